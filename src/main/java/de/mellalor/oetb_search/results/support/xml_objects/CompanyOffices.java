/*
 * Groups a publisher id with a main office and a branch office, each parsed by CompanyOffice. The
 * node constructor reads "verlag_id" and hands the "mainOffice" and "branchOffices" child nodes to
 * CompanyOffice. Both offices are mutable and can be replaced through setters.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

public final class CompanyOffices implements IInitializableFromXmlNode, Serializable {
    private static final long serialVersionUID = 7732116563968303322L;

    public CompanyOffices() {
    }

    public CompanyOffices(String xml) {
        this(new XmlNode(xml, XmlNode.Root.empty));
    }

    /**
     * The editor id is read from the "verlag_id" child value.
     */
    public CompanyOffices(XmlNode node) {
        _editor_id = node.child_node("verlag_id").value();
        _main_office = new CompanyOffice(node.child_node("mainOffice"));
        // The whole "branchOffices" node becomes a single CompanyOffice. CompanyOffice marks its
        // info valid only when the node reports no error.
        _branch_office = new CompanyOffice(node.child_node("branchOffices"));
    }

    public final String get_editor_id() {
        return _editor_id;
    }

    public final void set_editor_id(String value) {
        _editor_id = value;
    }

    public final CompanyOffice get_main_office() {
        return _main_office;
    }

    public final void set_main_office(CompanyOffice value) {
        _main_office = value;
    }

    public final CompanyOffice get_branch_office() {
        return _branch_office;
    }

    public final void set_branch_office(CompanyOffice value) {
        _branch_office = value;
    }

    private String _editor_id = "";
    /**
     * The defaults are no-arg CompanyOffice instances, whose valid-info flag stays false.
     */
    private CompanyOffice _main_office = new CompanyOffice();
    private CompanyOffice _branch_office = new CompanyOffice();
}
