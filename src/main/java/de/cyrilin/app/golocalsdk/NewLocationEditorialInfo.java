/*
 * Immutable holder of four editorial id strings. The no-argument constructor makes all four empty
 * strings, and the accessors return exactly what was passed, null included.
 */
package de.cyrilin.app.golocalsdk;

/**
 * The directory's editorial ids of an entry that golocal does not know yet, sent with a review
 * for that new location.
 */
public final class NewLocationEditorialInfo {
    private final String editorId;
    private final String editorNumber;
    private final String bookPartNumber;
    private final String productLineId;

    public NewLocationEditorialInfo() {
        // Delegates to the four-argument constructor, so the empty defaults are set in one place.
        this("", "", "", "");
    }

    /**
     * @param editorId       the publisher's id
     * @param editorNumber   the entry's id at the publisher
     */
    public NewLocationEditorialInfo(String editorId, String editorNumber, String bookPartNumber, String productLineId) {
        // There are no checks, so null or empty values are stored as given; an all-empty instance
        // is what the no-argument constructor produces.
        this.editorId = editorId;
        this.editorNumber = editorNumber;
        this.bookPartNumber = bookPartNumber;
        this.productLineId = productLineId;
    }

    public String editorId() {
        return editorId;
    }

    public String editorNumber() {
        return editorNumber;
    }

    public String bookPartNumber() {
        return bookPartNumber;
    }

    public String productLineId() {
        return productLineId;
    }
}
