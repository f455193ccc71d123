/*
 * Names the directories and builds the separated list of them that a request can send; getType is
 * just the constant's own name.
 */
package de.evlavo.cdand.model;

/**
 * Directories the web service searches: the partner directory and the spam number list.
 */
public enum Directory {

	DAS_OERTLICHE,
	EVLAVO_SPAM;

	public String getType() {
		return name();
	}

	/**
	 * Joins the names, e.g. "DAS_OERTLICHE,EVLAVO_SPAM" for the separator ",".
	 */
	public static String join(Directory[] directories, String separator) {
		// The length check puts the separator only between names, which works because no constant
		// name is empty; an empty array gives an empty string.
		StringBuilder joined = new StringBuilder();
		for (Directory directory : directories) {
			if (joined.length() > 0) {
				joined.append(separator);
			}
			joined.append(directory.name());
		}
		return joined.toString();
	}
}
