/*
 * Describes a company as a Gson-mapped body: name, address, description, currency, a schedule of
 * steps, privacy links and service info. The schedule is the only collection. addScheduleItem
 * creates it on first use, getSchedule hands out a read-only view, and getScheduleModifiable
 * exposes the backing ArrayList itself. Modifiable copies the schedule into a list of its own
 * while sharing the Step, PrivacyLinks and ServiceInfo objects, and it overrides getSchedule to
 * return the live list. equals, hashCode and toString cover all nine fields.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A company that takes appointments.
 */
public class CompanyInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("name")
  private String name = null;

  @SerializedName("street")
  private String street = null;

  @SerializedName("zip")
  private String zip = null;

  @SerializedName("city")
  private String city = null;

  @SerializedName("description")
  private String description = null;

  @SerializedName("currency")
  private String currency = null;

  /**
   * Declared as ArrayList, the type the Modifiable getter returns. A null schedule means none was
   * given, and equals treats it as different from an empty list.
   */
  @SerializedName("schedule")
  private ArrayList<Step> schedule = null;

  @SerializedName("links")
  private PrivacyLinks links = null;

  @SerializedName("serviceInfo")
  private ServiceInfo serviceInfo = null;

  public CompanyInfo name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public CompanyInfo street(String street) {
    this.street = street;
    return this;
  }

  public String getStreet() {
    return street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public CompanyInfo zip(String zip) {
    this.zip = zip;
    return this;
  }

  public String getZip() {
    return zip;
  }

  public void setZip(String zip) {
    this.zip = zip;
  }

  public CompanyInfo city(String city) {
    this.city = city;
    return this;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public CompanyInfo description(String description) {
    this.description = description;
    return this;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public CompanyInfo currency(String currency) {
    this.currency = currency;
    return this;
  }

  public String getCurrency() {
    return currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  /**
   * Stores the caller's list itself, so later changes to that list show through this object.
   */
  public CompanyInfo schedule(ArrayList<Step> schedule) {
    this.schedule = schedule;
    return this;
  }

  /**
   * The list is created lazily on the first call. After schedule(null), the next add starts a
   * fresh one-element list.
   */
  public CompanyInfo addScheduleItem(Step scheduleItem) {
    if (this.schedule == null) {
      this.schedule = new ArrayList<>();
    }
    this.schedule.add(scheduleItem);
    return this;
  }

  /** a read-only view, null when unset */
  public List<Step> getSchedule() {
    // The view wraps the live list, so it reflects later additions, but calling add on it throws
    // UnsupportedOperationException.
    return schedule == null ? null : Collections.unmodifiableList(schedule);
  }

  /**
   * Returns the backing list, so edits made through it change this object and its equals and
   * hashCode results.
   */
  public ArrayList<Step> getScheduleModifiable() {
    return schedule;
  }

  public void setSchedule(ArrayList<Step> schedule) {
    this.schedule = schedule;
  }

  public CompanyInfo links(PrivacyLinks links) {
    this.links = links;
    return this;
  }

  public PrivacyLinks getLinks() {
    return links;
  }

  public void setLinks(PrivacyLinks links) {
    this.links = links;
  }

  public CompanyInfo serviceInfo(ServiceInfo serviceInfo) {
    this.serviceInfo = serviceInfo;
    return this;
  }

  public ServiceInfo getServiceInfo() {
    return serviceInfo;
  }

  public void setServiceInfo(ServiceInfo serviceInfo) {
    this.serviceInfo = serviceInfo;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof CompanyInfo)) {
      return false;
    }
    CompanyInfo other = (CompanyInfo) o;
    // The schedule is compared element by element in order, so the same steps in a different order
    // make two objects unequal.
    return Objects.equals(this.name, other.name)
        && Objects.equals(this.street, other.street)
        && Objects.equals(this.zip, other.zip)
        && Objects.equals(this.city, other.city)
        && Objects.equals(this.description, other.description)
        && Objects.equals(this.currency, other.currency)
        && Objects.equals(this.schedule, other.schedule)
        && Objects.equals(this.links, other.links)
        && Objects.equals(this.serviceInfo, other.serviceInfo);
  }

  @Override
  public int hashCode() {
    // The schedule is hashed by content, so changing it after the object is placed in a hash set
    // or map leaves the entry under a stale hash code.
    return Objects.hash(name, street, zip, city, description, currency, schedule, links, serviceInfo);
  }

  @Override
  public String toString() {
    // A nested Step list or PrivacyLinks that prints several lines gets those lines indented by
    // toIndentedString.
    return "class CompanyInfo {\n"
        + "    name: " + toIndentedString(name) + "\n"
        + "    street: " + toIndentedString(street) + "\n"
        + "    zip: " + toIndentedString(zip) + "\n"
        + "    city: " + toIndentedString(city) + "\n"
        + "    description: " + toIndentedString(description) + "\n"
        + "    currency: " + toIndentedString(currency) + "\n"
        + "    schedule: " + toIndentedString(schedule) + "\n"
        + "    links: " + toIndentedString(links) + "\n"
        + "    serviceInfo: " + toIndentedString(serviceInfo) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends CompanyInfo {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(CompanyInfo companyInfo) {
      if (companyInfo == null) {
        return;
      }
      setName(companyInfo.getName());
      setStreet(companyInfo.getStreet());
      setZip(companyInfo.getZip());
      setCity(companyInfo.getCity());
      setDescription(companyInfo.getDescription());
      setCurrency(companyInfo.getCurrency());
      // getSchedule returns either a view or, for a Modifiable source, the live list. In both
      // cases new ArrayList copies the elements into a separate list, so adding to the copy leaves
      // the source alone, although the Step objects themselves are shared.
      setSchedule(companyInfo.getSchedule() == null ? null : new ArrayList<>(companyInfo.getSchedule()));
      // PrivacyLinks and ServiceInfo are passed by reference, so changes to them show in both the
      // source and the copy.
      setLinks(companyInfo.getLinks());
      setServiceInfo(companyInfo.getServiceInfo());
    }

    @Override
    public Modifiable name(String name) {
      super.name(name);
      return this;
    }

    @Override
    public Modifiable street(String street) {
      super.street(street);
      return this;
    }

    @Override
    public Modifiable zip(String zip) {
      super.zip(zip);
      return this;
    }

    @Override
    public Modifiable city(String city) {
      super.city(city);
      return this;
    }

    @Override
    public Modifiable description(String description) {
      super.description(description);
      return this;
    }

    @Override
    public Modifiable currency(String currency) {
      super.currency(currency);
      return this;
    }

    @Override
    public Modifiable schedule(ArrayList<Step> schedule) {
      super.schedule(schedule);
      return this;
    }

    @Override
    public Modifiable addScheduleItem(Step scheduleItem) {
      super.addScheduleItem(scheduleItem);
      return this;
    }

    @Override
    public ArrayList<Step> getSchedule() {
      // Overrides with the narrower ArrayList return type, so on a Modifiable, getSchedule gives
      // the writable list instead of a read-only view. This also applies when the object is held
      // as a plain CompanyInfo, because the call dispatches to this override.
      return getScheduleModifiable();
    }

    @Override
    public Modifiable links(PrivacyLinks links) {
      super.links(links);
      return this;
    }

    @Override
    public Modifiable serviceInfo(ServiceInfo serviceInfo) {
      super.serviceInfo(serviceInfo);
      return this;
    }
  }
}
