/*
 * Holds the list of available topics and hands out copies of it.
 */
package de.mellalor.oetb_search.results;

import de.mellalor.oetb_search.results.support.xml_objects.id_value_pairs.Topic;
import de.mellalor.search_service.IResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives all available topics.
 */

public final class TopicsListResult implements IResult {
	
	private static final long serialVersionUID = -6198457690951532707L;

	public List<Topic> _topics;
	
	/**
	 * get _topics
	 * @return List<Topic>
	 */
	public List<Topic> get_topics() {
		// _topics has no initializer, so it must be assigned before this call; the ArrayList copy
		// constructor throws NullPointerException on null.
		return new ArrayList<Topic>(_topics);
	}
	
}
