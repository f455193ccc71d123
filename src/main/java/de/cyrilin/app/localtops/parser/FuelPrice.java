package de.cyrilin.app.localtops.parser;

import de.cyrilin.app.localtops.tools.StringTool;

import java.io.Serializable;
import java.util.Date;

/**
 * Object to hold the fuel prices
 */
public class FuelPrice implements Serializable {
	/**
	 * Fixed so that instances serialized earlier still deserialize after field changes.
	 */
	private static final long serialVersionUID = -3586287365050878087L;
	String price;
    FuelType type;
    Date timeStamp;

    @Override
    public String toString() {
        return "price: " + price + ", type: " + type;
    }

    public FuelPrice() {

    }

    /**
     *
     * @param price String representation of the fuel price
     * @param type Fuel type
     * @param timeStamp timestamp of fuel price
     */
    public FuelPrice(final String price, final FuelType type, final Date timeStamp) {
        this.price = price;
        this.type = type;
        this.timeStamp = timeStamp;
    }

    /**
     * Usual representation in german is major currency . minor currency, e.g. '1.4' for 1€ and 40 cents
     * @return the price with a comma and two decimals, e.g. '1,45' for '1.459'
     */
    public String getFirstPrice() {
        // A "0" price counts as no price and shows as empty.
        if (StringTool.isEmpty(price) || price.equals("0")) return "";
        String result = price.replace(".", ",");

        // Only a value with exactly one separator is adjusted; any other form is returned with
        // just the dot replaced.
        String[] elements = result.split(",");
        if (elements != null && elements.length == 2) {
            if (elements[1].length() == 3) // 1,459 will be converted to 1,45
            {
                // Drops the third decimal, which getSecondPrice shows separately: "1.459" becomes
                // "1,45" plus "9".
                result = result.substring(0, result.length() - 1);
            }
            if (elements[1].length() == 1) // 1,4 will be converted to 1,40
            {
                result = result + "0";
            }
            if (elements[0].length() == 0) // a missing major value gets a leading 0: ,45 -> 0,45
            {
                result = "0" + result;
            }
        }
        return result;
    }
    /**
     * Usual representation in german is major currency . minor currency, e.g. '1.4' for 1€ and 40 cents
     * @return the last digit of a price with at least 5 characters, e.g. '9' for '1.459'
     */
    public String getSecondPrice() {
        if (StringTool.isEmpty(price)) return "";
        if (price.equals("0")) return "";
        // Only prices with at least 5 characters, such as "1.459", have a trailing tenth digit to
        // show.
        if (price.length() < 5) return "";

        return price.substring(price.length() - 1, price.length());
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public FuelType getType() {
        return type;
    }

    public void setType(FuelType type) {
        this.type = type;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }
}
