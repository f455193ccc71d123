/*
 * Empty marker interface; listener interfaces extend it to carry this tag.
 */
package de.norviza.android.map.mapviews;

public interface ListenOnAnyThread {
}
