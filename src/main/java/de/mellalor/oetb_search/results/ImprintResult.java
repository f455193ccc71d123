/*
 * Parses an imprint XML document into a success flag, an error message, four company-office
 * sections taken from fixed child elements, and a list built from every imprint child. The stream
 * constructor goes through fromEncoding, which decodes the stream as ISO-8859-1 before parsing. A
 * read failure becomes an error node rather than an exception, so the node constructor still runs
 * and records the failure in _success and _error_message.
 */
package de.mellalor.oetb_search.results;

import de.mellalor.oetb_search.results.support.xml_objects.CompanyOffices;
import de.mellalor.search_service.IResult;
import de.norviza.android.libraries.userplatform.internals.utilities.Utilities;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ImprintResult implements IResult
{
    private static final long serialVersionUID = -8961466352748683808L;

    public boolean _success = false;

    public String _error_message = "";

    public CompanyOffices _detemedien_company_info = new CompanyOffices();
    public CompanyOffices _marketing_company_info = new CompanyOffices();
    public CompanyOffices _design_company_info = new CompanyOffices();
    public CompanyOffices _production_companies_info = new CompanyOffices();
    public List<CompanyOffices> _other_companies_info = new ArrayList<CompanyOffices>();


    /**
     * On IOException the caller still gets an XmlNode: an anonymous subclass on the bare root
     * whose get_error returns true and whose get_error_message returns the exception's message.
     */
    public static XmlNode fromEncoding(final InputStream imprint_inputstream,
                                       final XmlNode.Root root)
    {
        try
        {
            final String imprint_xml = Utilities.string_from_stream(imprint_inputstream,
                                                                    Utilities.Encoding.ISO_8859_1);
            return new XmlNode(imprint_xml, root);
        }
        catch (final IOException io_exception)
        {
            return new XmlNode(root) {
                @Override public boolean get_error()
                {
                    return true;
                }

                @Override
                public String get_error_message()
                {
                    return io_exception.getMessage();
                }
            };
        }

    }

    public ImprintResult(final InputStream imprint_inputstream,
                         final XmlNode.Root root)
    {
        this(ImprintResult.fromEncoding(imprint_inputstream, root));
    }

    public ImprintResult(final XmlNode client_xmlnode)
    {
        // Set from the node's own error state, so a failed read in fromEncoding yields false here,
        // with the IO message as the error text.
        this._success = !client_xmlnode.get_error();
        this._error_message = client_xmlnode.get_error_message();

        this._detemedien_company_info = new CompanyOffices(client_xmlnode
                .child_node("detemedien"));

        this._marketing_company_info = new CompanyOffices(client_xmlnode
                .child_node("marketing"));

        this._design_company_info = new CompanyOffices(client_xmlnode
                .child_node("design"));

        this._production_companies_info = new CompanyOffices(client_xmlnode
                .child_node("produktion"));

        // Each imprint child of the root becomes one CompanyOffices entry in this list.
        this._other_companies_info = XmlObjectsList.parse("imprint",
                client_xmlnode, CompanyOffices.class);
    }

    public String get_error_message()
    {
        return this._error_message;
    }

    public CompanyOffices get_detemedien_company_info()
    {
        return this._detemedien_company_info;
    }

    public CompanyOffices get_marketing_company_info()
    {
        return this._marketing_company_info;
    }

    /**
     * Returns a fresh copy of the list, while the single-section getters above hand out the stored
     * objects.
     */
    public List<CompanyOffices> get_other_companies_info()
    {
        return new ArrayList<CompanyOffices>(this._other_companies_info);
    }
}
