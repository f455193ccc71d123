/*
 * Lets a search request read and replace the list of subscriber types it uses as a result filter.
 */
package de.mellalor.oetb_search.requests.support.interfaces;

import de.mellalor.oetb_search.results.support.xml_objects.SubscriberType;

import java.util.List;

public interface IFiltrableBySubscriberKindSearch {
    List<SubscriberType> get_filter_subscriber_kind();
    void set_filter_subscriber_kind(List<SubscriberType> filter);
}
