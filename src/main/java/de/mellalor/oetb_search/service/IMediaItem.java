package de.mellalor.oetb_search.service;

/**
 * An item of an entry's media gallery: an image or a video.
 */
public interface IMediaItem
{
	/**
	 * The service the item comes from, "" for the entry's own media.
	 */
	String getSource();
}
