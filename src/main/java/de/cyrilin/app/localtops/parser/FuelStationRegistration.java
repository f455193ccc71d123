/*
 * Holds one fuel-station subscription: the station, a fuel type, a price kept as separate euro and
 * cent integers, and the inherited registration settings such as days, push, sound and time span.
 * Constructors fill it from a base Registration, from another instance, or from a station plus,
 * optionally, the stored default registration. setPrice parses text into the two integers and
 * getPrice joins them back, so getPriceText and the defaults copy both go through that same x.yy
 * form.
 */
package de.cyrilin.app.localtops.parser;

import android.content.Context;

import de.cyrilin.app.localtops.storage.LocalTopsStorage;
import de.cyrilin.app.localtops.tools.Logging;

import java.io.Serializable;

public class FuelStationRegistration extends Registration implements Serializable {
    private static final long serialVersionUID = -2905611990186819163L;

    String stationId;

    FuelType fuel;
    int priceEuro;
    int priceCent;

    String description;
    String waitMinutes;

    /**
     * Copies only the inherited fields; stationId, fuel, price, description and waitMinutes stay
     * null or zero.
     */
    public FuelStationRegistration(final Registration registration) {
        registrationId = registration.registrationId;
        unreadMessages = registration.unreadMessages;
        days = registration.days;
        push = registration.push;
        sound = registration.sound;
        from = registration.from;
        to = registration.to;
    }

    @Override
    public String toString() {
        return "id: " + stationId + ", description: " + description + ", push: " + push;
    }

    public FuelStationRegistration() {
        super();
    }

    public FuelStationRegistration(final boolean applyDefaults) {
        super(applyDefaults);
    }

    public FuelStationRegistration(Context context, FuelStation station, boolean useDefaultsAsBaseUnsubscribe) {
        stationId = station.getId();
        // The description joins name, street and city, e.g. "Name Street in City"; when the flag
        // is false, only stationId and description are set here.
        description = station.getName() + " " + station.getStreet() + " in " + station.getCity();
        if (useDefaultsAsBaseUnsubscribe) {
            final FuelStationRegistration defaultRegistration = LocalTopsStorage.getDefaultFuelStationRegistration(context);
            fuel = defaultRegistration.getFuel();
            from = defaultRegistration.getFrom();
            to = defaultRegistration.getTo();
            push = defaultRegistration.isPush();
            sound = defaultRegistration.hasSound();
            setDays(defaultRegistration.getDays());
            // The price travels through the string form, so a default of 1 euro and 5 cents
            // becomes "1.05" and comes back as 1 and 5.
            setPrice(defaultRegistration.getPrice());
        }
    }

    /**
     * Copies the station fields and the inherited days, from, to, push, sound and registrationId;
     * unreadMessages is not taken over.
     */
    public FuelStationRegistration(final FuelStationRegistration oldReg) {

        this.days = oldReg.days;
        this.description = oldReg.description;
        this.from = oldReg.from;
        this.fuel = oldReg.fuel;
        this.priceCent = oldReg.priceCent;
        this.priceEuro = oldReg.priceEuro;
        this.push = oldReg.push;
        this.registrationId = oldReg.registrationId;
        this.sound = oldReg.sound;
        this.stationId = oldReg.stationId;
        this.to = oldReg.to;
        this.waitMinutes = oldReg.waitMinutes;
    }

    public FuelType getFuel() {
        return fuel;
    }

    public void setFuel(FuelType fuel) {
        this.fuel = fuel;
    }

    public int getPriceEuro() {
        return priceEuro;
    }

    public void setPriceEuro(int priceEuro) {
        this.priceEuro = priceEuro;
    }

    public int getPriceCent() {
        return priceCent;
    }

    public void setPriceCent(int priceCent) {
        this.priceCent = priceCent;
    }

    /**
     * @return price number in the format x.y with x number of euros and y number of cents.
     */
    public String getPrice() {
        final String priceCentString = String.valueOf(this.priceCent);
        // Cents below 10 get a leading zero: 1 and 5 give "1.05", while 1 and 45 give "1.45".
        return String.valueOf(this.priceEuro) + "." + (priceCent < 10 ? "0" + String.valueOf(this.priceCent) : priceCentString);
    }

    /**
     * Sets the price from a string
     *
     * @param price Price as formated String
     */
    public void setPrice(String price) {
        // Accepts both "1,45" and "1.45"; a null price throws NullPointerException here.
        price = price.replace(",", ".");
        double value = 0.0;
        try {
            value = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            // On failure value stays 0.0, so the price becomes 0 euro and 0 cents.
            Logging.error("failed to parse to double: " + price);
        }

        // The cast truncates toward zero, so 1.45 gives 1 euro.
        priceEuro = (int) value;
        // Cents are rounded to hide binary error: 1.45 gives 1 and round(44.999...) = 45; a value
        // like 1.999 rounds to 100 cents, which carry over to the euros.
        priceCent = (int) Math.round((value - (double) priceEuro) * 100.0);
        if (priceCent >= 100) {
            priceEuro += priceCent / 100;
            priceCent = priceCent % 100;
        }
    }

    /**
     *
     * @return price number in the format x,y € with x number of euros and y number of cents. this format is the same as displayed to the user
     */
    public String getPriceText() {
        // Turns "1.05" into "1,05 €".
        return getPrice().replace(".", ",") + " \u20ac";
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWaitMinutes() {
        return waitMinutes;
    }

    public void setWaitMinutes(String waitMinutes) {
        this.waitMinutes = waitMinutes;
    }
}
