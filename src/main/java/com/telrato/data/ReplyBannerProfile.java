/*
 * Holds a reply of kind "banner_profile": a profile name, a type that defaults to "client",
 * provider and info strings, and key/value profile data added one entry at a time. Until they are
 * set, the string fields are empty strings rather than null.
 */
package com.telrato.data;

import com.telrato.util.TelratoLog;

import java.util.HashMap;
import java.util.Map;

public class ReplyBannerProfile extends BaseReply {

  private static final long serialVersionUID = 558843491130078866L;
  Map<String, String> profileData = new HashMap<String, String>();

  String name = "";

  String type = "client";
  String provider = "";
  String info = "";

  public ReplyBannerProfile() {
    super("banner_profile");
  }

  public void setProfileName(String name) {
    this.name = name;
  }

  public String getProfileName() {
    return name;
  }

  public void addProfileData(String key, String value) {
    // Putting a key again replaces its earlier value; the log line reads the stored value back
    // from the map.
    profileData.put(key, value);
    TelratoLog.log("telrato banner", "profileData value added = " + profileData.get(key));
  }

  /**
   * Returns the map itself rather than a copy, so changes a caller makes are seen by this object.
   */
  public Map<String, String> getProfileData() {
    return profileData;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getProvider() {
    return provider;
  }

  public void setProvider(String provider) {
    this.provider = provider;
  }

  public String getInfo() {
    return info;
  }

  public void setInfo(String info) {
    this.info = info;
  }
}
