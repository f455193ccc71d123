/*
 * Holds the address and contact data entered for a location that the directory lacks, as mutable
 * strings. Every field starts as an empty string and changes only through its setter. The
 * area-code, category and comment fields are final, so they have getters but no setters and always
 * yield an empty string.
 */
package de.cyrilin.app.golocalsdk;

/**
 * Address and contact data of a location that golocal does not know yet. The area codes, category
 * and comment are sent empty: the app sets none of them.
 */
public final class NewLocation {
    /**
     * An empty string, not null, is the default for every field, so a getter returns null only
     * after a setter was given null.
     */
    private String name = "";
    private String street = "";
    private String houseNumber = "";
    private String zipCode = "";
    private String city = "";
    /**
     * Final and empty, so getPhoneAreaCode always returns an empty string; a caller's area code
     * can reach this object only inside phoneNumber, which has a setter.
     */
    private final String phoneAreaCode = "";
    private String phoneNumber = "";
    /**
     * Final and empty, like phoneAreaCode, so faxNumber is the only fax value a caller can set.
     */
    private final String faxAreaCode = "";
    private String faxNumber = "";
    /**
     * Final and empty, so mobilePhoneNumber is the only mobile value a caller can set.
     */
    private final String mobilePhoneAreaCode = "";
    private String mobilePhoneNumber = "";
    private String email = "";
    private String webSite = "";
    /**
     * Final and empty; there is no setter, so getCategory always returns an empty string.
     */
    private final String category = "";
    /**
     * Final and empty; there is no setter, so getComment always returns an empty string.
     */
    private final String comment = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Always an empty string, because the field is final and set at declaration.
     */
    public String getPhoneAreaCode() {
        return phoneAreaCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getFaxAreaCode() {
        return faxAreaCode;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
    }

    public String getMobilePhoneAreaCode() {
        return mobilePhoneAreaCode;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public String getCategory() {
        return category;
    }

    public String getComment() {
        return comment;
    }
}
