/*
 * Holds one teaser item as read from JSON: sixteen values bound to their JSON keys through Gson
 * @SerializedName. They are stored as strings, boxed integers and one TeaserActionEnum, with no
 * parsing or validation. Each value has a fluent method returning this and a void setter, both
 * writing the same field, and a getter returning it unchanged. equals, hashCode and toString all
 * cover the full set of sixteen fields. The nested Modifiable subclass adds no state; it narrows
 * fluent return types and offers a copy constructor.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Every field starts null, and nothing here enforces a required value, so any getter may return
 * null.
 */
public class Teaser implements Serializable {
    /**
     * Kept at 1L so serialized Teaser data stays readable; a different value makes older streams
     * fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The annotation value is the JSON key; here each key matches its field name, so renaming a
     * field while keeping its annotation leaves the JSON format unchanged.
     */
    @SerializedName( "id" )
    private String id = null;

    @SerializedName( "group" )
    private String group = null;

    /**
     * Kept as raw text; this class does no parsing, so any comparison on it here is plain string
     * equality.
     */
    @SerializedName( "modified" )
    private String modified = null;

    /**
     * Boxed so a missing value stays null instead of defaulting to 0; dad and distance follow the
     * same rule.
     */
    @SerializedName( "book" )
    private Integer book = null;

    @SerializedName( "dad" )
    private Integer dad = null;

    @SerializedName( "hyphenation" )
    private String hyphenation = null;

    @SerializedName( "name" )
    private String name = null;

    /**
     * start and stop are separate strings with no check linking them; equals treats them as text,
     * so two spellings of the same value count as different.
     */
    @SerializedName( "start" )
    private String start = null;

    @SerializedName( "stop" )
    private String stop = null;

    /**
     * No unit or range is checked; a negative or null distance is stored as given.
     */
    @SerializedName( "distance" )
    private Integer distance = null;

    @SerializedName( "contentType" )
    private String contentType = null;

    @SerializedName( "content" )
    private String content = null;

    /**
     * Typed as TeaserActionEnum, whereas the related action value is a plain String; the two are
     * set independently and nothing here keeps them consistent.
     */
    @SerializedName( "actionType" )
    private TeaserActionEnum actionType = null;

    @SerializedName( "action" )
    private String action = null;

    /**
     * viewTracking and actionTracking are strings that this class only stores, compares and
     * prints.
     */
    @SerializedName( "viewTracking" )
    private String viewTracking = null;

    @SerializedName( "actionTracking" )
    private String actionTracking = null;

    /**
     * Fluent form of setId: writes the same field and returns this so several values can be set in
     * one chain, such as new Teaser().id(x).name(y).
     */
    public Teaser id(String id) {
        this.id = id;
        return this;
    }

    /**
     * Returns the stored id as is; no default is supplied when it is null.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Teaser group(String group) {
        this.group = group;
        return this;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Teaser modified(String modified) {
        this.modified = modified;
        return this;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public Teaser book(Integer book) {
        this.book = book;
        return this;
    }

    /**
     * Returns the boxed value; assigning a null result to an int unboxes it and throws
     * NullPointerException, so check for null first. The same applies to getDad and getDistance.
     */
    public Integer getBook() {
        return book;
    }

    public void setBook(Integer book) {
        this.book = book;
    }

    public Teaser dad(Integer dad) {
        this.dad = dad;
        return this;
    }

    public Integer getDad() {
        return dad;
    }

    public void setDad(Integer dad) {
        this.dad = dad;
    }

    public Teaser hyphenation(String hyphenation) {
        this.hyphenation = hyphenation;
        return this;
    }

    public String getHyphenation() {
        return hyphenation;
    }

    public void setHyphenation(String hyphenation) {
        this.hyphenation = hyphenation;
    }

    public Teaser name(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Teaser start(String start) {
        this.start = start;
        return this;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public Teaser stop(String stop) {
        this.stop = stop;
        return this;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public Teaser distance(Integer distance) {
        this.distance = distance;
        return this;
    }

    /**
     * Boxed like getBook; a null here means no distance was set, not a distance of zero.
     */
    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Teaser contentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Teaser content(String content) {
        this.content = content;
        return this;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Like the other fluent methods, accepts null, which clears the value.
     */
    public Teaser actionType(TeaserActionEnum actionType) {
        this.actionType = actionType;
        return this;
    }

    /**
     * Get actionType.
     *
     * @return actionType
     **/
    public TeaserActionEnum getActionType() {
        return actionType;
    }

    /**
     * Accepts null, after which getActionType returns null; equals then matches only another
     * Teaser whose actionType is also null.
     */
    public void setActionType(TeaserActionEnum actionType) {
        this.actionType = actionType;
    }

    /**
     * Sets only the action string; actionType is left unchanged.
     */
    public Teaser action(String action) {
        this.action = action;
        return this;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Teaser viewTracking(String viewTracking) {
        this.viewTracking = viewTracking;
        return this;
    }

    public String getViewTracking() {
        return viewTracking;
    }

    public void setViewTracking(String viewTracking) {
        this.viewTracking = viewTracking;
    }

    public Teaser actionTracking(String actionTracking) {
        this.actionTracking = actionTracking;
        return this;
    }

    public String getActionTracking() {
        return actionTracking;
    }

    public void setActionTracking(String actionTracking) {
        this.actionTracking = actionTracking;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Accepts o when it is any Teaser, so a Teaser and a Teaser.Modifiable with the same
        // sixteen field values match each other in both directions.
        if (!(o instanceof Teaser)) {
            return false;
        }
        Teaser teaser = (Teaser) o;
        // Objects.equals makes two nulls equal and compares Integer fields by value: two distinct
        // Integer objects holding 1000 match even though == on them would be false. All sixteen
        // fields must match.
        return Objects.equals(this.id, teaser.id) &&
                Objects.equals(this.group, teaser.group) &&
                Objects.equals(this.modified, teaser.modified) &&
                Objects.equals(this.book, teaser.book) &&
                Objects.equals(this.dad, teaser.dad) &&
                Objects.equals(this.hyphenation, teaser.hyphenation) &&
                Objects.equals(this.name, teaser.name) &&
                Objects.equals(this.start, teaser.start) &&
                Objects.equals(this.stop, teaser.stop) &&
                Objects.equals(this.distance, teaser.distance) &&
                Objects.equals(this.contentType, teaser.contentType) &&
                Objects.equals(this.content, teaser.content) &&
                Objects.equals(this.actionType, teaser.actionType) &&
                Objects.equals(this.action, teaser.action) &&
                Objects.equals(this.viewTracking, teaser.viewTracking) &&
                Objects.equals(this.actionTracking, teaser.actionTracking);
    }

    @Override
    public int hashCode() {
        // Hashes the same sixteen fields in a fixed order, consistent with equals. Changing any
        // field changes the hash, so a Teaser stored in a hash-based collection must not be
        // altered there.
        return Objects.hash(id, group, modified, book, dad, hyphenation, name, start, stop, distance, contentType, content, actionType, action, viewTracking, actionTracking);
    }

    @Override
    public String toString() {
        // Prints every field, null ones as the word null, one per line inside a class Teaser
        // block.
        return "class Teaser {\n" +
                "    id: " + toIndentedString(id) + "\n" +
                "    group: " + toIndentedString(group) + "\n" +
                "    modified: " + toIndentedString(modified) + "\n" +
                "    book: " + toIndentedString(book) + "\n" +
                "    dad: " + toIndentedString(dad) + "\n" +
                "    hyphenation: " + toIndentedString(hyphenation) + "\n" +
                "    name: " + toIndentedString(name) + "\n" +
                "    start: " + toIndentedString(start) + "\n" +
                "    stop: " + toIndentedString(stop) + "\n" +
                "    distance: " + toIndentedString(distance) + "\n" +
                "    contentType: " + toIndentedString(contentType) + "\n" +
                "    content: " + toIndentedString(content) + "\n" +
                "    actionType: " + toIndentedString(actionType) + "\n" +
                "    action: " + toIndentedString(action) + "\n" +
                "    viewTracking: " + toIndentedString(viewTracking) + "\n" +
                "    actionTracking: " + toIndentedString(actionTracking) + "\n" +
                "}";
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        // Indents any continuation lines of a value by four spaces: a content value "a\nb" prints
        // as "a\n    b", so it stays inside the block.
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Adds no fields of its own; the base Teaser setters already allow changes, and the overrides
     * here only narrow the fluent return type to Modifiable or delegate unchanged.
     */
    public static class Modifiable extends Teaser {
        
        /**
         * Covariant override: a chain started on a Modifiable keeps the Modifiable type, so later
         * calls in it can still return Modifiable.
         */
        @Override
        public Modifiable id(String id) {
            super.id(id);
            return this;
        }
        
        @Override
        public void setId(String id) {
            super.setId(id);
        }
        
        @Override
        public Modifiable group(String group) {
            super.group(group);
            return this;
        }
        
        @Override
        public void setGroup(String group) {
            super.setGroup(group);
        }
        
        @Override
        public Modifiable modified(String modified) {
            super.modified(modified);
            return this;
        }
        
        @Override
        public void setModified(String modified) {
            super.setModified(modified);
        }
        
        @Override
        public Modifiable book(Integer book) {
            super.book(book);
            return this;
        }
        
        @Override
        public void setBook(Integer book) {
            super.setBook(book);
        }
        
        @Override
        public Modifiable dad(Integer dad) {
            super.dad(dad);
            return this;
        }
        
        @Override
        public void setDad(Integer dad) {
            super.setDad(dad);
        }
        
        @Override
        public Modifiable hyphenation(String hyphenation) {
            super.hyphenation(hyphenation);
            return this;
        }
        
        @Override
        public void setHyphenation(String hyphenation) {
            super.setHyphenation(hyphenation);
        }
        
        @Override
        public Modifiable name(String name) {
            super.name(name);
            return this;
        }
        
        @Override
        public void setName(String name) {
            super.setName(name);
        }
        
        @Override
        public Modifiable start(String start) {
            super.start(start);
            return this;
        }
        
        @Override
        public void setStart(String start) {
            super.setStart(start);
        }
        
        @Override
        public Modifiable stop(String stop) {
            super.stop(stop);
            return this;
        }
        
        @Override
        public void setStop(String stop) {
            super.setStop(stop);
        }
        
        @Override
        public Modifiable distance(Integer distance) {
            super.distance(distance);
            return this;
        }
        
        @Override
        public void setDistance(Integer distance) {
            super.setDistance(distance);
        }
        
        @Override
        public Modifiable contentType(String contentType) {
            super.contentType(contentType);
            return this;
        }
        
        @Override
        public void setContentType(String contentType) {
            super.setContentType(contentType);
        }
        
        @Override
        public Modifiable content(String content) {
            super.content(content);
            return this;
        }
        
        @Override
        public void setContent(String content) {
            super.setContent(content);
        }
        
        @Override
        public Modifiable actionType(TeaserActionEnum actionType) {
            super.actionType(actionType);
            return this;
        }
        
        @Override
        public void setActionType(TeaserActionEnum actionType) {
            super.setActionType(actionType);
        }
        
        @Override
        public Modifiable action(String action) {
            super.action(action);
            return this;
        }
        
        @Override
        public void setAction(String action) {
            super.setAction(action);
        }
        
        @Override
        public Modifiable viewTracking(String viewTracking) {
            super.viewTracking(viewTracking);
            return this;
        }
        
        @Override
        public void setViewTracking(String viewTracking) {
            super.setViewTracking(viewTracking);
        }
        
        @Override
        public Modifiable actionTracking(String actionTracking) {
            super.actionTracking(actionTracking);
            return this;
        }
        
        @Override
        public void setActionTracking(String actionTracking) {
            super.setActionTracking(actionTracking);
        }
        
        /**
         * Leaves all sixteen fields null.
         */
        public Modifiable() {

        }
        
        /**
         * Copy constructor; a null orig gives a Modifiable with every field null.
         */
        public Modifiable(Teaser orig) {
            if (orig == null) {
                return;
            }
            // Copies each value by reference. String and Integer are immutable and later set calls
            // replace the field rather than change the object, so a set on the copy never changes
            // orig; the actionType reference is shared.
            setId(orig.getId());
            setGroup(orig.getGroup());
            setModified(orig.getModified());
            setBook(orig.getBook());
            setDad(orig.getDad());
            setHyphenation(orig.getHyphenation());
            setName(orig.getName());
            setStart(orig.getStart());
            setStop(orig.getStop());
            setDistance(orig.getDistance());
            setContentType(orig.getContentType());
            setContent(orig.getContent());
            setActionType(orig.getActionType());
            setAction(orig.getAction());
            setViewTracking(orig.getViewTracking());
            setActionTracking(orig.getActionTracking());
        }
    }

    
}
