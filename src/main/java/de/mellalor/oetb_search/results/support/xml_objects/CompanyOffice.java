package de.mellalor.oetb_search.results.support.xml_objects;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class CompanyOffice implements IInitializableFromXmlNode, Serializable {
    private static final long serialVersionUID = 7076699201627573427L;

    public static class Ceo implements IInitializableFromXmlNode, Serializable {
        private static final long serialVersionUID = -8643918826135123570L;

        public Ceo(XmlNode node) {
            _gender = node.child_node("gender").value().equals("M") ? Gender.MALE : Gender.FEMALE;
            _name = node.child_node("name").value();
            _type = node.child_node("type").value();
        }

        public final Gender get_gender() {
            return _gender;
        }

        public final void set_gender(Gender value) {
            _gender = value;
        }

        public final String get_name() {
            return _name;
        }

        public final void set_name(String value) {
            _name = value;
        }

        public final String get_type() {
            return _type;
        }

        public final void set_type(String value) {
            _type = value;
        }

        private Gender _gender = Gender.FEMALE;
        private String _name = "";
        private String _type = "";
    }

    public enum Gender {
        FEMALE, 
        MALE;

        public final int get_Value() {
            return ordinal();
        }

        public static Gender forValue(int value) {
            return values()[value];
        }
    }

    public static class CeoGroup implements IInitializableFromXmlNode, Serializable {
        private static final long serialVersionUID = 5588516091891638857L;

        public CeoGroup(XmlNode node) {
            _title = node.child_node("title").value();
            _type = node.child_node("type").value();
        }

        public final String get_title() {
            return _title;
        }

        public final void set_title(String value) {
            _title = value;
        }

        public final String get_type() {
            return _type;
        }

        public final void set_type(String value) {
            _type = value;
        }

        public final List<Ceo> get_ceos() {
            return _ceos;
        }

        private String _title = "";
        private String _type = "";
        private final List<Ceo> _ceos = new ArrayList<CompanyOffice.Ceo>();
    }

    public CompanyOffice() {
    }

    public CompanyOffice(String xml) {
        this(new XmlNode(xml, XmlNode.Root.empty));
    }

    public CompanyOffice(XmlNode node) {
        if (!node.get_error())
            _valid_info = true;

        XmlNode node_address = node.child_node("address");
        _name = node_address.child_node("name").value();
        _address_street = node_address.child_node("street").value();
        _address_house_number = node_address.child_node("houseNumber").value();
        _address_zip_code = node_address.child_node("postalCode").value();
        _address_city = node_address.child_node("city").value();
        _email = node.child_node("emails").value();
        _web_url = node.child_node("url").value();

        List<XmlNode> node_call_numbers = node.child_nodes("callNumbers");
        if (node_call_numbers.size() >= 1)
            _phone_number = node_call_numbers.get(0).child_node("string").value();
        if (node_call_numbers.size() >= 2)
            _fax_number = node_call_numbers.get(1).child_node("string").value();

        _ceo_groups = XmlObjectsList.parse("ceoGroups", node, CeoGroup.class);
        int i = _ceo_groups.size();
        while (i > 0) {
            if (_ceo_groups.get(i - 1).get_type().length() == 0) {
                _ceo_groups.remove(i - 1);
            }
            i--;
        }

        for (final Ceo ceo : XmlObjectsList.parse("ceos", node, Ceo.class)) {
            for (final CeoGroup ceo_group : _ceo_groups) {
                if (ceo.get_type().equals(ceo_group.get_type())) {
                    ceo_group.get_ceos().add(ceo);
                    break;
                }
            }
        }

        XmlNode node_registry_court = node.child_node("registryCourt");
        _registry_court_name = node_registry_court.child_node("name").value();
        _registry_court_id = node_registry_court.child_node("number").value();

        XmlNode node_sales_tax_id = node.child_node("salesTaxId");
        String sales_tax_id_country = node_sales_tax_id.child_node("country").value();
        String sales_tax_id_value = node_sales_tax_id.child_node("number").value();
        if (sales_tax_id_value.length() > 0)
            _tax_registration_id = sales_tax_id_country + " " + sales_tax_id_value;

        _miscellaneous_info = node.child_node("misc").value();
    }

    public boolean get_valid_info() {
        return _valid_info;
    }

    public void set_valid_info(boolean value) {
        _valid_info = value;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String value) {
        _name = value;
    }

    public String get_address_street() {
        return _address_street;
    }

    public void set_address_street(String value) {
        _address_street = value;
    }

    public String get_address_house_number() {
        return _address_house_number;
    }

    public void set_address_house_number(String value) {
        _address_house_number = value;
    }

    public String get_address_zip_code() {
        return _address_zip_code;
    }

    public void set_address_zip_code(String value) {
        _address_zip_code = value;
    }

    public String get_address_city() {
        return _address_city;
    }

    public void set_address_city(String value) {
        _address_city = value;
    }

    public String get_email() {
        return _email;
    }

    public void set_email(String value) {
        _email = value;
    }

    public String get_web_url() {
        return _web_url;
    }

    public void set_web_url(String value) {
        _web_url = value;
    }

    public String get_phone_number() {
        return _phone_number;
    }

    public void set_phone_number(String value) {
        _phone_number = value;
    }

    public String get_fax_number() {
        return _fax_number;
    }

    public void set_fax_number(String value) {
        _fax_number = value;
    }

    public ArrayList<CeoGroup> get_ceo_groups() {
        return new ArrayList<CompanyOffice.CeoGroup>(_ceo_groups);
    }

    public void set_ceo_groups(ArrayList<CeoGroup> value) {
        _ceo_groups = new ArrayList<CompanyOffice.CeoGroup>(value);
    }

    public String get_registry_court_name() {
        return _registry_court_name;
    }

    public void set_registry_court_name(String value) {
        _registry_court_name = value;
    }

    public String get_registry_court_id() {
        return _registry_court_id;
    }

    public void set_registry_court_id(String value) {
        _registry_court_id = value;
    }

    public String get_tax_registration_id() {
        return _tax_registration_id;
    }

    public void set_tax_registration_id(String value) {
        _tax_registration_id = value;
    }

    public String get_miscellaneous_info() {
        return _miscellaneous_info;
    }

    public void set_miscellaneous_info(String value) {
        _miscellaneous_info = value;
    }

    public String toHtml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<p>");
        sb.append("<strong><i><u>");
        sb.append(encode(_name));
        sb.append("</u></i></strong><br>");
        sb.append(encode(_address_street));
        sb.append(" ");
        sb.append(encode(_address_house_number));
        sb.append("<br>");
        sb.append(encode(_address_zip_code));
        sb.append(" ");
        sb.append(encode(_address_city));
        sb.append("<p>");
        String closing = "";

        if (_email != null && !"".equals(_email)) {
            closing = "";
            sb.append(closing);
            sb.append("E-Mail: <a href='mailto:");
            sb.append(encode(_email));
            sb.append("'>");
            sb.append(encode(_email));
            sb.append("</a>");

            closing = "<br>";
        }
        if (_web_url != null && !"".equals(_web_url)) {
            sb.append(closing);
            sb.append("Internet: <a href='");
            sb.append(encode(_web_url));
            sb.append("'>");
            sb.append(encode(_web_url));
            sb.append("</a>");
            closing = "<br>";
        }
        if (_phone_number != null && !"".equals(_phone_number)) {
            sb.append(closing);
            sb.append("Tel.: <a href='tel:");
            sb.append(encode(PhoneNumberUtils.formatNumber(_phone_number)));
            sb.append("'>");
            sb.append(encode(_phone_number));
            sb.append("</a>");
            closing = "<br>";
        }
        if (_fax_number != null && !"".equals(_fax_number)) {
            sb.append(closing);
            sb.append("Fax.: <a href='tel:");
            sb.append(encode(PhoneNumberUtils.formatNumber(_fax_number)));
            sb.append("'>");
            sb.append(encode(_fax_number));
            sb.append("</a>");
        }
        sb.append("</p>");

        sb.append("<p>");
        for (CeoGroup ceoGroup : _ceo_groups) {
            sb.append(encode(format(ceoGroup.get_title())));
            sb.append(":<br>");
            String divider = "";
            for (Ceo ceo : ceoGroup.get_ceos()) {
                sb.append(divider);
                sb.append(encode(ceo.get_name()));
                divider = ", ";
            }

        }
        sb.append("</p>");
        sb.append("<p>");
        sb.append("Handelsregister:<br>");
        sb.append(encode(format(_registry_court_name)));
        sb.append(" ");
        sb.append(encode(format(_registry_court_id)));
        sb.append("<br>");
        sb.append("USt-IdNr.: ");
        sb.append(encode(format(_tax_registration_id)));
        if (!"".equals(_miscellaneous_info)) {
            sb.append("<br>Sonstige Informationen: ");
            sb.append(encode(_miscellaneous_info));
        }

        sb.append("</p>");

        sb.append("</p>");

        return sb.toString();
    }

    private static String encode(final String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private static String format(final String value) {
        if (value == null) {
            return "";
        }
        return value.replaceAll("\n","").replaceAll("\r","").replaceAll("\u000c","").replaceAll("\u000b","").trim();
    }

    private boolean _valid_info = false;
    private String _name = "";
    private String _address_street = "";
    private String _address_house_number = "";
    private String _address_zip_code = "";
    private String _address_city = "";
    private String _email = "";
    private String _web_url = "";
    private String _phone_number = "";
    private String _fax_number = "";
    private List<CeoGroup> _ceo_groups = new ArrayList<CompanyOffice.CeoGroup>();
    private String _registry_court_name = "";
    private String _registry_court_id = "";
    private String _tax_registration_id = "";
    private String _miscellaneous_info = "";
}
