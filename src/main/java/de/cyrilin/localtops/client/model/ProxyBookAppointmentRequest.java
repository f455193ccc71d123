/*
 * Collects the fields of an appointment booking as a Gson bean: a count, the date and time as
 * strings, the contact details, and the service, staff and resource strings, each under a JSON key
 * equal to its field name. All fields start null and are set through either fluent methods, to
 * build a request in one chain, or plain setters. equals, hashCode and toString cover all ten
 * fields in declaration order. The nested Modifiable copies every field from another request and
 * re-types the fluent methods so chains stay on the subclass.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Books an appointment.
 */
public class ProxyBookAppointmentRequest implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * A boxed Integer, so an unset count stays null. With Gson's default settings, null fields are
   * left out when serializing, so unset fields do not appear in the JSON.
   */
  @SerializedName("count")
  private Integer count = null;

  /**
   * Date and time are plain strings and are stored exactly as given, with no parsing or checks
   * here.
   */
  @SerializedName("date")
  private String date = null;

  @SerializedName("time")
  private String time = null;

  @SerializedName("firstName")
  private String firstName = null;

  @SerializedName("lastName")
  private String lastName = null;

  @SerializedName("phone")
  private String phone = null;

  @SerializedName("mail")
  private String mail = null;

  @SerializedName("service")
  private String service = null;

  @SerializedName("staff")
  private String staff = null;

  @SerializedName("resource")
  private String resource = null;

  /**
   * Returns this so calls chain, as in new ProxyBookAppointmentRequest().count(2).date(d).time(t).
   * Each fluent method stores the value exactly as the matching setter does.
   */
  public ProxyBookAppointmentRequest count(Integer count) {
    this.count = count;
    return this;
  }

  public Integer getCount() {
    return count;
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  public ProxyBookAppointmentRequest date(String date) {
    this.date = date;
    return this;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public ProxyBookAppointmentRequest time(String time) {
    this.time = time;
    return this;
  }

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public ProxyBookAppointmentRequest firstName(String firstName) {
    this.firstName = firstName;
    return this;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public ProxyBookAppointmentRequest lastName(String lastName) {
    this.lastName = lastName;
    return this;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public ProxyBookAppointmentRequest phone(String phone) {
    this.phone = phone;
    return this;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public ProxyBookAppointmentRequest mail(String mail) {
    // The mail address is sent under the key "mail", and no format check happens here.
    this.mail = mail;
    return this;
  }

  public String getMail() {
    return mail;
  }

  public void setMail(String mail) {
    this.mail = mail;
  }

  public ProxyBookAppointmentRequest service(String service) {
    this.service = service;
    return this;
  }

  public String getService() {
    return service;
  }

  public void setService(String service) {
    this.service = service;
  }

  public ProxyBookAppointmentRequest staff(String staff) {
    this.staff = staff;
    return this;
  }

  public String getStaff() {
    return staff;
  }

  public void setStaff(String staff) {
    this.staff = staff;
  }

  public ProxyBookAppointmentRequest resource(String resource) {
    this.resource = resource;
    return this;
  }

  public String getResource() {
    return resource;
  }

  public void setResource(String resource) {
    this.resource = resource;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ProxyBookAppointmentRequest)) {
      return false;
    }
    ProxyBookAppointmentRequest other = (ProxyBookAppointmentRequest) o;
    // Compares all ten fields with Objects.equals and stops at the first mismatch; a field that is
    // null on both sides matches.
    return Objects.equals(this.count, other.count)
        && Objects.equals(this.date, other.date)
        && Objects.equals(this.time, other.time)
        && Objects.equals(this.firstName, other.firstName)
        && Objects.equals(this.lastName, other.lastName)
        && Objects.equals(this.phone, other.phone)
        && Objects.equals(this.mail, other.mail)
        && Objects.equals(this.service, other.service)
        && Objects.equals(this.staff, other.staff)
        && Objects.equals(this.resource, other.resource);
  }

  @Override
  public int hashCode() {
    // Hashes the same ten fields that equals compares, so equal requests hash alike. A new field
    // must go into equals, hashCode, toString and the copy constructor together.
    return Objects.hash(count, date, time, firstName, lastName, phone, mail, service, staff, resource);
  }

  @Override
  public String toString() {
    // Prints every field one per line, indented four spaces, so the text includes the name, phone
    // and mail exactly as stored.
    return "class ProxyBookAppointmentRequest {\n"
        + "    count: " + toIndentedString(count) + "\n"
        + "    date: " + toIndentedString(date) + "\n"
        + "    time: " + toIndentedString(time) + "\n"
        + "    firstName: " + toIndentedString(firstName) + "\n"
        + "    lastName: " + toIndentedString(lastName) + "\n"
        + "    phone: " + toIndentedString(phone) + "\n"
        + "    mail: " + toIndentedString(mail) + "\n"
        + "    service: " + toIndentedString(service) + "\n"
        + "    staff: " + toIndentedString(staff) + "\n"
        + "    resource: " + toIndentedString(resource) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends ProxyBookAppointmentRequest {

    /**
     * Leaves all ten fields null, as in the base class.
     */
    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(ProxyBookAppointmentRequest proxyBookAppointmentRequest) {
      // A null source yields a request with all ten fields null, the same as the no-argument
      // constructor.
      if (proxyBookAppointmentRequest == null) {
        return;
      }
      // Copies each field through its getter and setter in declaration order. Every field is a
      // String or an Integer, both immutable, so the copy shares no mutable state with the source.
      setCount(proxyBookAppointmentRequest.getCount());
      setDate(proxyBookAppointmentRequest.getDate());
      setTime(proxyBookAppointmentRequest.getTime());
      setFirstName(proxyBookAppointmentRequest.getFirstName());
      setLastName(proxyBookAppointmentRequest.getLastName());
      setPhone(proxyBookAppointmentRequest.getPhone());
      setMail(proxyBookAppointmentRequest.getMail());
      setService(proxyBookAppointmentRequest.getService());
      setStaff(proxyBookAppointmentRequest.getStaff());
      setResource(proxyBookAppointmentRequest.getResource());
    }

    @Override
    public Modifiable count(Integer count) {
      super.count(count);
      return this;
    }

    @Override
    public Modifiable date(String date) {
      super.date(date);
      return this;
    }

    @Override
    public Modifiable time(String time) {
      super.time(time);
      return this;
    }

    @Override
    public Modifiable firstName(String firstName) {
      super.firstName(firstName);
      return this;
    }

    @Override
    public Modifiable lastName(String lastName) {
      super.lastName(lastName);
      return this;
    }

    @Override
    public Modifiable phone(String phone) {
      super.phone(phone);
      return this;
    }

    @Override
    public Modifiable mail(String mail) {
      super.mail(mail);
      return this;
    }

    @Override
    public Modifiable service(String service) {
      super.service(service);
      return this;
    }

    @Override
    public Modifiable staff(String staff) {
      super.staff(staff);
      return this;
    }

    @Override
    public Modifiable resource(String resource) {
      super.resource(resource);
      return this;
    }
  }
}
