/*
 * The topic filter is a whole Topic object, the same type TopicsListRequest builds from the topic
 * list response.
 */
package de.mellalor.oetb_search.requests.support.interfaces;

import de.mellalor.oetb_search.results.support.xml_objects.id_value_pairs.Topic;

/**
 * An interface to associate a class with a request field "filter topic".
 */
public interface IFiltrableByTopicSearch
{
    Topic get_filter_topic();
    void set_filter_topic(Topic value);
}
