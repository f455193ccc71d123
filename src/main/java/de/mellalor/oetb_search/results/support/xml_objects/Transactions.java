/*
 * Parses a transactions node into a list of Transaction objects, one for each distinct transaction
 * child. For each child, the type attribute is lowercased and mapped to a TransactionType, and
 * unknown values become OTHER. The optional subtype, the action and the image are copied onto the
 * same object. The getter and setter copy the list, so callers never hold the internal one.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.oetb_search.results.support.Transaction;
import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
sample:
    <transactions>
	<transaction type="HRS" name="HRS Hotel Buchen">
	<action text="Hotel Buchen" devicesupport="D" id="ACT2674549288279152748-00"><![CDATA[action url]]></action>
	<image type="PORTAL"><![CDATA[image url]]></image>
	</transaction>
</transactions>
 */
public final class Transactions implements IInitializableFromXmlNode, Serializable  {

    private static final long serialVersionUID = -2745480424978535520L;

    //region *** contructors
    public Transactions(){
        this._transactions = new ArrayList<>();
    }
    public Transactions(String xml_string) {
        this(new XmlNode(xml_string, XmlNode.Root.empty));
    }
    public Transactions(XmlNode node){
        this._transactions = new ArrayList<>();
        Transaction transaction;
        for (XmlNode subNode: node.child_nodes("transaction"))
        {
            transaction = new Transaction();

            // Lowercasing makes the switch case-insensitive: HRS becomes hrs and maps to
            // TransactionType.HRS, while an unlisted value such as Taxi falls through to OTHER.
            String type = subNode.attribute("type").toLowerCase();
            // The name attribute is stored twice, here as the type name and below as the name.
            transaction.set_type_name(subNode.attribute("name"));

            switch (type){
                case "catappointment":
                    transaction.set_type(Transaction.TransactionType.CAT_APPOINTMENT);
                    break;
                case "cattable":
                    transaction.set_type(Transaction.TransactionType.CAT_TABLE);
                    break;
                case "booking":
                    transaction.set_type(Transaction.TransactionType.BOOKING);
                    break;
                case "doxter":
                    transaction.set_type(Transaction.TransactionType.DOXTER);
                    break;
                case "speisekarte":
                    transaction.set_type(Transaction.TransactionType.SPEISEKARTE);
                    break;
                case "livebooking":
                    transaction.set_type(Transaction.TransactionType.BOOK_A_TABLE);
                    break;
                case "hrs":
                    transaction.set_type(Transaction.TransactionType.HRS);
                    break;
                case "agendize":
                    transaction.set_type(Transaction.TransactionType.AGENDIZE);
                    break;
                case "offer":
                    transaction.set_type(Transaction.TransactionType.OFFER);
                    break;
                case "resmio":
                    transaction.set_type(Transaction.TransactionType.RESMIO);
                    break;
                default:
                    transaction.set_type(Transaction.TransactionType.OTHER);
                    break;
            }

            transaction.set_name(subNode.attribute("name"));
            String subtype = subNode.attribute("subtype");
            // The subtype is optional, and without the attribute set_subtype is never called.
            // Otherwise one2one and one2many are matched case-insensitively, and any other value
            // goes to SubType.OTHER through setVal with the original text.
            if(subtype!=null){
                switch (subtype.toLowerCase()){
                    case "one2one":
                        transaction.set_subtype(Transaction.SubType.ONE_TO_ONE);
                        break;
                    case "one2many":
                        transaction.set_subtype(Transaction.SubType.ONE_TO_MANY);
                        break;
                    default:
                        transaction.set_subtype(Transaction.SubType.OTHER.setVal(subtype));
                        break;
                }
            }
            // The action URL is the action node's text; its text, devicesupport and id attributes
            // are copied as well.
            XmlNode action = subNode.child_node("action");
            transaction.set_action(action.value());
            transaction.set_action_text(action.attribute("text"));
            transaction.set_action_devicesupport(action.attribute("devicesupport"));
            transaction.set_action_id(action.attribute("id"));

            XmlNode image =  subNode.child_node("image");
            transaction.set_image(image.value());
            transaction.set_image_type(image.attribute("type"));

            // Skips a transaction already in the list, judged by Transaction's equals, so
            // identical entries appear once and first-seen order is kept.
            if(!_transactions.contains(transaction)){
                _transactions.add(transaction);
            }
        }

    }
    //endregion

    private List<Transaction> _transactions;

    //region *** getter / setter
    public List<Transaction> get_transactions() {
        // Returns a copy, so changes to the result do not reach this object.
        return new ArrayList<>(_transactions);
    }

    public void set_transactions(final List<Transaction> transactions) {
        // Stores a copy of the argument; a null argument throws NullPointerException from the
        // ArrayList copy constructor.
        this._transactions = new ArrayList<>(transactions);
    }

    //endregion

}
