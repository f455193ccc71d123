/*
 * Builds a social-network profile from one XML node. Name, city, homepage, company and profession
 * come from child elements, and the id comes from an attribute. Then each content child is
 * dispatched on its name attribute to fill languages, picture, business category, extra info,
 * career entries, source network and degree. Content entries are read after the direct children,
 * so a profession content entry replaces the value of the profession child. The collections are
 * filled only during construction, and the getters hand out those same objects.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SocialNetwork implements IInitializableFromXmlNode, Serializable {

    private String lastName = "";
    private String firstName = "";
    private String city = "";
    private String sourceNetwork = "";
    private String userID = "";
    private String sourceURL = "";
    private String profession = "";
    private String company = "";
    private final String companyLocation = "";
    private String bizcat = "";
    private String degree = "";
    private String homepage = "";
    private String picURL = "";
    private String wntID = "";
    /**
     * Career entries in document order, each built from an item whose company value is non-empty.
     */
    private final ArrayList<VitaItem> vitaItemList = new ArrayList<>();
    private final ArrayList<String> languages = new ArrayList<>();
    /**
     * Maps each extra-info type to its value; a later item with the same type replaces the earlier
     * one.
     */
    private final Map<String, String> addinfo = new HashMap<>();
    /**
     * Both stay 0 when no pic content entry is present.
     */
    private int picHeight;
    private int picWidth;

    public SocialNetwork(XmlNode source) {
        lastName = source.child_node("na").value();
        firstName = source.child_node("fn").value();
        city = source.child_node("ci").value();
        homepage = source.child_node("hom").value();
        company = source.child_node("bizcomp").value();
        profession = source.child_node("profession").value();
        wntID = source.attribute("id");

        // Content names not listed in the switch are ignored.
        for (XmlNode contentNode : source.child_nodes("content")) {
            switch (contentNode.attribute("name")) {
                case "profession":
                    profession = contentNode.value();
                    break;
                case "la":
                    // Collects each non-empty language name from the item children; duplicates are
                    // kept in order.
                    List<XmlNode> laItems = contentNode.child_nodes("item");
                    for (XmlNode laItem : laItems) {
                        String language = laItem.child_node("name").value();
                        if (language != null && !language.equals("")) {
                            languages.add(laItem.child_node("name").value());
                        }
                    }
                    break;
                case "pic":
                     // Reads url, height and width from the item child; a height or width that is
                     // not a decimal integer makes Integer.valueOf throw NumberFormatException,
                     // and construction fails.
                     picURL = contentNode.child_node("item").child_node("url").value();
                     picHeight = Integer.valueOf(contentNode.child_node("item").child_node("height").value());
                     picWidth = Integer.valueOf(contentNode.child_node("item").child_node("width").value());
                     break;
                case "bizcat":
                     bizcat = contentNode.value();
                     break;
                case "addinfo":
                     List<XmlNode> addInfoItems = contentNode.child_nodes("item");
                     for (XmlNode addInfoItem : addInfoItems) {
                         // Each item's value children are matched by name, and for a repeated name
                         // the last one wins.
                         String type = "";
                         String value = "";
                         List<XmlNode> valueItems = addInfoItem.child_nodes("value");
                         for (XmlNode valueItem : valueItems) {
                             switch (valueItem.attribute("name")) {
                                 case "type":
                                     type = valueItem.value();
                                     break;
                                 case "value":
                                     value = valueItem.value();
                             }
                         }
                         // An item is stored when either part is non-empty, so a value without a
                         // type ends up under the empty-string key.
                         if (!type.equals("") || !value.equals("")) {
                             addinfo.put(type, value);
                         }
                     }
                     break;
                case "vita":
                     List<XmlNode> contentVitaItems = contentNode.child_nodes("item");
                     for (XmlNode vitaItem : contentVitaItems) {
                         // These locals shadow the company field, so vita values never change what
                         // get_company returns.
                         String company = "";
                         String from = "";
                         String to = "";
                         String title = "";
                         List<XmlNode> valueItems = vitaItem.child_nodes("value");
                         for (XmlNode valueItem : valueItems) {
                             switch (valueItem.attribute("name")) {
                                 case "company":
                                     company = valueItem.value();
                                     break;
                                 case "from":
                                     from = valueItem.value();
                                     break;
                                 case "to":
                                     to = valueItem.value();
                                     break;
                                 case "title":
                                     title = valueItem.value();
                             }
                         }
                         // Entries without a company are dropped even when dates or title are
                         // present.
                         if (!company.equals(""))
                             this.vitaItemList.add(new VitaItem(company, from, to, title));
                     }
                     break;
                case "sourcenetwork":
                    List<XmlNode> sourceNetworkItems = contentNode.child_nodes("value");
                    for (XmlNode sourceNetworkItem : sourceNetworkItems) {
                        switch (sourceNetworkItem.attribute("name")) {
                            case "key":
                                // The key is turned into a display label, for example linkedin
                                // becomes LinkedIn-Profil.
                                formatSourceNetwork(sourceNetworkItem.value());
                                break;
                            case "id":
                                userID = sourceNetworkItem.value();
                                break;
                            case "url":
                                sourceURL = sourceNetworkItem.value();
                                break;
                        }
                    }
                    break;
                case "edudegree":
                    // Keeps the first non-empty degree: once it is set, later edudegree entries
                    // skip to the next content node, because continue targets the for loop, not
                    // the switch.
                    if (!degree.equals("")) continue;
                    degree = contentNode.value();
                    break;
            }
        }
    }

    /**
     * Joins with one space, so first name A and last name B give A B, and two empty parts give a
     * single space.
     */
    public String get_name() {
        return firstName + " " + lastName;
    }

    public String get_city() { return city; }

    public void set_city(String city) { this.city = city; }

    public String getSourceNetwork() {
        return sourceNetwork;
    }

    /**
     * Always appends -Profil, so passing XING stores XING-Profil; passing an already formatted
     * value adds the suffix a second time.
     */
    public void setSourceNetwork(String sourceNetwork) {
        this.sourceNetwork = String.format("%s-Profil", sourceNetwork);
    }

    public String get_wntID() {
        return wntID;
    }

    public String get_userid() {
        return userID;
    }

    public String get_source_url() {
        return sourceURL;
    }

    public String get_profession() {
        return profession;
    }

    public String get_company() {
        return company;
    }

    public String get_company_location() { return companyLocation; }

    public String get_bizcat() {
        return bizcat;
    }

    public String get_degree() {
        return degree;
    }

    public String get_homepage() {
        return homepage;
    }

    public String get_pic_url() {
        return picURL;
    }

    public int get_pic_height() { return picHeight; }

    public int get_pic_width() { return picWidth; }

    public ArrayList<String> get_languages() { return languages; }

    public Map<String, String> get_addinfo() {
        return addinfo;
    }

    public ArrayList<VitaItem> get_vita() { return vitaItemList; }

    /**
     * XING keeps its spelling, linkedin becomes LinkedIn, and any other key gets its first
     * character upper-cased, so example becomes Example-Profil. Matching is case-sensitive, so
     * xing falls to the default branch and becomes Xing-Profil. An empty key makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private void formatSourceNetwork(String sourceNetworkKey) {
        switch (sourceNetworkKey) {
            case "XING":
                setSourceNetwork(sourceNetworkKey.toUpperCase());
                break;
            case "linkedin":
                setSourceNetwork("LinkedIn");
                break;
            default:
                setSourceNetwork(sourceNetworkKey.substring(0, 1).toUpperCase() + sourceNetworkKey.substring(1));
        }
    }

    /**
     * A career entry holding company, start, end and title exactly as read. It is a non-static
     * inner class, so each instance keeps a reference to its enclosing SocialNetwork, and its
     * private constructor is reachable only from within SocialNetwork.
     */
    public class VitaItem implements Serializable {
        private final String vitaCompany;
        private final String vitaFrom;
        private final String vitaTo;
        private final String vitaTitle;

        private VitaItem(String vitaCompany, String vitaFrom, String vitaTo, String vitaTitle) {
            this.vitaCompany = vitaCompany;
            this.vitaFrom = vitaFrom;
            this.vitaTo = vitaTo;
            this.vitaTitle = vitaTitle;
        }

        public String getVitaCompany() {
            return vitaCompany;
        }

        public String getVitaFrom() {
            return vitaFrom;
        }

        public String getVitaTo() {
            return vitaTo;
        }

        public String getVitaTitle() {
            return vitaTitle;
        }
    }
}
