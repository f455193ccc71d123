/*
 * Wraps one page of reviews that Gson decodes from the content key, and hands it out only as a
 * read-only view.
 */
package de.mellalor.goupclient.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Gson model of one page of reviews.
 */
public class PagedReviewResponse implements Serializable
{
    @SerializedName ("content")
    private List<ReviewResponse> content = null;


    private static final long serialVersionUID = 1L;

    /**
     * Read-only view of the page's reviews, null when the reply has none.
     */
    public List<ReviewResponse> getContent ()
    {
        // A new wrapper on each call stops callers from changing the list, though the view still
        // reflects the stored list.
        return content == null ? null : Collections.unmodifiableList (content);
    }
}
