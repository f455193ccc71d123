/*
 * Lets a search request read and replace the list of subscriber attributes it uses as a filter for
 * its results.
 */
package de.mellalor.oetb_search.requests.support.interfaces;

import de.mellalor.oetb_search.results.support.xml_objects.SubscriberAttribute;

import java.util.List;

public interface IFiltrableByAttributesSearch {
    List<SubscriberAttribute> get_filter_subscriber_attribute();
    void set_filter_subscriber_attribute(List<SubscriberAttribute> filter);
}
