/*
 * Common read-only contract for one search hit, covering identity, string coordinates, address
 * parts, phone and fax lists, share fields, distance, kind and premium flag.
 */
package de.norviza.android.data.hititems;

import de.mellalor.oetb_search.results.support.xml_objects.Phone;

import java.util.List;

public interface IHitItemBase {

    String id();

    String name();

    String getLatitude();

    String getLongitude();

    String getAddress();

    boolean hasLocation();

    String getCity();

    String getStr();

    String getZip();

    String getHouseNr();

    List<Phone> phones();

    List<String> faxes();

    String getSharePhone();

    int distanceMeters();

    String getShareEmail();

    String getShareUrl();

    HitItemType type();

    boolean isPremium();
}
