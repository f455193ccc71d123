/*
 * Holds a summary payload whose fields are bound to JSON keys through Gson @SerializedName
 * annotations: two single objects, three lists and two string-keyed maps of model items. Each
 * field has a fluent method that returns this, a void setter and a getter. Each collection also
 * has an add or put method that creates the collection on first use. Collection getters hand out
 * read-only views, cached in transient fields and rebuilt only when the backing collection is
 * replaced. The nested Modifiable subclass returns the backing collections directly, and its copy
 * constructor builds one from any Summary with fresh collection containers.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Plain Summary instances still allow changes through setters, fluent methods, add or put methods
 * and the ...Modifiable getters; only the collection getters restrict writes.
 */
public class Summary implements Serializable {
    /**
     * Fixed so Java serialization of this class keeps one stream version; changing it makes
     * instances written under the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName( "feedbackInfos" )
    private FeedbackInfos feedbackInfos = null;

    @SerializedName( "counter" )
    private Counter counter = null;

    @SerializedName( "quicksearches" )
    private ArrayList<QuickSearch> quicksearches = null;

    @SerializedName( "popularDirectoryRecords" )
    private ArrayList<PopularDirectoryRecord> popularDirectoryRecords = null;

    /**
     * LinkedHashMap keeps keys in the order they were first put, so iteration and toString follow
     * that order; the same holds for retargetings.
     */
    @SerializedName( "fuelstations" )
    private LinkedHashMap<String, FuelStation> fuelstations = null;

    @SerializedName( "movies" )
    private ArrayList<Movie> movies = null;

    @SerializedName( "retargetings" )
    private LinkedHashMap<String, ListOfRetargetings> retargetings = null;

    public Summary feedbackInfos(FeedbackInfos feedbackInfos) {
        this.feedbackInfos = feedbackInfos;
        return this;
    }

    /**
     * Get feedbackInfos.
     *
     * @return feedbackInfos
     **/
    public FeedbackInfos getFeedbackInfos() {
        return feedbackInfos;
    }

    public void setFeedbackInfos(FeedbackInfos feedbackInfos) {
        this.feedbackInfos = feedbackInfos;
    }

    public Summary counter(Counter counter) {
        this.counter = counter;
        return this;
    }

    /**
     * Get counter.
     *
     * @return counter
     **/
    public Counter getCounter() {
        return counter;
    }

    public void setCounter(Counter counter) {
        this.counter = counter;
    }

    public Summary quicksearches(ArrayList<QuickSearch> quicksearches) {
        this.quicksearches = quicksearches;
        return this;
    }

    /**
     * Creates the list on the first add, so a Summary whose quicksearches is null gains a
     * one-element list. Otherwise it appends to whatever list is current, including one passed in
     * by quicksearches(...) or setQuicksearches(...), which the caller still holds.
     */
    public Summary addQuicksearchesItem(QuickSearch quicksearchesItem) {
        if (this.quicksearches == null) {
            this.quicksearches = new ArrayList<>();
        }
        this.quicksearches.add(quicksearchesItem);
        return this;
    }

    /**
     * Get quicksearches.
     *
     * @return quicksearches
     **/
    public List<QuickSearch> getQuicksearches() {
        // Rebuilds the cached view only when the field now refers to a different list than the one
        // last wrapped. Trace: on a fresh object both are null, so null is returned. After
        // setQuicksearches(a) the check sees a, wraps a and records a. A second call returns that
        // same view, and after setQuicksearches(b) it wraps b.
        if( this.quicksearches != this.quicksearchesReferencedByUnmodifiable ) {
            // The wrapper is a live view, so items added later through addQuicksearchesItem or the
            // modifiable getter appear in it without a rebuild. Calls such as add on the view
            // throw UnsupportedOperationException.
            this.quicksearchesUnmodifiable = this.quicksearches == null ? null : Collections.unmodifiableList(this.quicksearches);
            this.quicksearchesReferencedByUnmodifiable = this.quicksearches;
        }
        return this.quicksearchesUnmodifiable;
    }

    /**
     * Returns the backing list itself, which may be null; changes made through it alter this
     * Summary and its equals and hashCode results.
     */
    public ArrayList<QuickSearch> getQuicksearchesModifiable() {
        return quicksearches;
    }

    public void setQuicksearches(ArrayList<QuickSearch> quicksearches) {
        this.quicksearches = quicksearches;
    }

    public Summary popularDirectoryRecords(ArrayList<PopularDirectoryRecord> popularDirectoryRecords) {
        this.popularDirectoryRecords = popularDirectoryRecords;
        return this;
    }

    public Summary addPopularDirectoryRecordsItem(PopularDirectoryRecord popularDirectoryRecordsItem) {
        if (this.popularDirectoryRecords == null) {
            this.popularDirectoryRecords = new ArrayList<>();
        }
        this.popularDirectoryRecords.add(popularDirectoryRecordsItem);
        return this;
    }

    /**
     * Get popularDirectoryRecords.
     *
     * @return popularDirectoryRecords
     **/
    public List<PopularDirectoryRecord> getPopularDirectoryRecords() {
        // Same reference check as getQuicksearches; a null field gives null, never an empty list.
        if( this.popularDirectoryRecords != this.popularDirectoryRecordsReferencedByUnmodifiable ) {
            this.popularDirectoryRecordsUnmodifiable = this.popularDirectoryRecords == null ? null : Collections.unmodifiableList(this.popularDirectoryRecords);
            this.popularDirectoryRecordsReferencedByUnmodifiable = this.popularDirectoryRecords;
        }
        return this.popularDirectoryRecordsUnmodifiable;
    }

    public ArrayList<PopularDirectoryRecord> getPopularDirectoryRecordsModifiable() {
        return popularDirectoryRecords;
    }

    public void setPopularDirectoryRecords(ArrayList<PopularDirectoryRecord> popularDirectoryRecords) {
        this.popularDirectoryRecords = popularDirectoryRecords;
    }

    public Summary fuelstations(LinkedHashMap<String, FuelStation> fuelstations) {
        this.fuelstations = fuelstations;
        return this;
    }

    /**
     * Creates the map on first use. Putting an existing key replaces its value and, per
     * LinkedHashMap, keeps that key at its original position in the order.
     */
    public Summary putFuelstationsItem(String key, FuelStation fuelstationsItem) {
        if (this.fuelstations == null) {
            this.fuelstations = new LinkedHashMap<>();
        }
        this.fuelstations.put(key, fuelstationsItem);
        return this;
    }

    /**
     * Get fuelstations.
     *
     * @return fuelstations
     **/
    public Map<String, FuelStation> getFuelstations() {
        // Uses Collections.unmodifiableMap under the same reference check as the list getters;
        // put, remove and clear on the returned map throw UnsupportedOperationException.
        if( this.fuelstations != this.fuelstationsReferencedByUnmodifiable ) {
            this.fuelstationsUnmodifiable = this.fuelstations == null ? null : Collections.unmodifiableMap(this.fuelstations);
            this.fuelstationsReferencedByUnmodifiable = this.fuelstations;
        }
        return this.fuelstationsUnmodifiable;
    }

    /**
     * Typed as Map rather than LinkedHashMap, unlike the list counterparts; it returns the backing
     * map, or null.
     */
    public Map<String, FuelStation> getFuelstationsModifiable() {
        return fuelstations;
    }

    public void setFuelstations(LinkedHashMap<String, FuelStation> fuelstations) {
        this.fuelstations = fuelstations;
    }

    public Summary movies(ArrayList<Movie> movies) {
        this.movies = movies;
        return this;
    }

    public Summary addMoviesItem(Movie moviesItem) {
        if (this.movies == null) {
            this.movies = new ArrayList<>();
        }
        this.movies.add(moviesItem);
        return this;
    }

    /**
     * Get movies.
     *
     * @return movies
     **/
    public List<Movie> getMovies() {
        if( this.movies != this.moviesReferencedByUnmodifiable ) {
            this.moviesUnmodifiable = this.movies == null ? null : Collections.unmodifiableList(this.movies);
            this.moviesReferencedByUnmodifiable = this.movies;
        }
        return this.moviesUnmodifiable;
    }

    public ArrayList<Movie> getMoviesModifiable() {
        return movies;
    }

    public void setMovies(ArrayList<Movie> movies) {
        this.movies = movies;
    }

    public Summary retargetings(LinkedHashMap<String, ListOfRetargetings> retargetings) {
        this.retargetings = retargetings;
        return this;
    }

    public Summary putRetargetingsItem(String key, ListOfRetargetings retargetingsItem) {
        if (this.retargetings == null) {
            this.retargetings = new LinkedHashMap<>();
        }
        this.retargetings.put(key, retargetingsItem);
        return this;
    }

    /**
     * Get retargetings.
     *
     * @return retargetings
     **/
    public Map<String, ListOfRetargetings> getRetargetings() {
        if( this.retargetings != this.retargetingsReferencedByUnmodifiable ) {
            this.retargetingsUnmodifiable = this.retargetings == null ? null : Collections.unmodifiableMap(this.retargetings);
            this.retargetingsReferencedByUnmodifiable = this.retargetings;
        }
        return this.retargetingsUnmodifiable;
    }

    public Map<String, ListOfRetargetings> getRetargetingsModifiable() {
        return retargetings;
    }

    public void setRetargetings(LinkedHashMap<String, ListOfRetargetings> retargetings) {
        this.retargetings = retargetings;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Accepts o when it is any Summary, including a Modifiable, so a plain Summary and a
        // Modifiable holding equal fields match in both directions. The comparison uses the backing
        // collections, never the cached views.
        if (!(o instanceof Summary)) {
            return false;
        }
        Summary summary = (Summary) o;
        // Lists are compared element by element in order, while the maps follow Map equality,
        // which ignores order. Maps holding keys a then b and b then a with equal values are
        // equal, but lists [x, y] and [y, x] are not. A null collection never equals an empty one.
        return Objects.equals(this.feedbackInfos, summary.feedbackInfos) &&
                Objects.equals(this.counter, summary.counter) &&
                Objects.equals(this.quicksearches, summary.quicksearches) &&
                Objects.equals(this.popularDirectoryRecords, summary.popularDirectoryRecords) &&
                Objects.equals(this.fuelstations, summary.fuelstations) &&
                Objects.equals(this.movies, summary.movies) &&
                Objects.equals(this.retargetings, summary.retargetings);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal summaries give equal hash
        // codes. Changing a collection's contents changes the hash, so a Summary kept in a HashSet
        // or as a HashMap key must not be changed while stored there.
        return Objects.hash(feedbackInfos, counter, quicksearches, popularDirectoryRecords, fuelstations, movies, retargetings);
    }

    @Override
    public String toString() {
        // Builds a multi-line dump with one line per field; nested values pass through
        // toIndentedString so their own line breaks stay indented under this block.
        return "class Summary {\n" +
                "    feedbackInfos: " + toIndentedString(feedbackInfos) + "\n" +
                "    counter: " + toIndentedString(counter) + "\n" +
                "    quicksearches: " + toIndentedString(quicksearches) + "\n" +
                "    popularDirectoryRecords: " + toIndentedString(popularDirectoryRecords) + "\n" +
                "    fuelstations: " + toIndentedString(fuelstations) + "\n" +
                "    movies: " + toIndentedString(movies) + "\n" +
                "    retargetings: " + toIndentedString(retargetings) + "\n" +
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
        // Example: a nested value printing as "class X {\n    a: 1\n}" becomes "class X {\n
        // a: 1\n    }", pushing its inner lines four more spaces to the right.
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Variant whose collection getters return the backing ArrayList or Map instead of a read-only
     * view, typed narrowly so callers can change contents in place. Its fluent overrides return
     * Modifiable so chains keep that type, and its setter overrides only delegate to Summary.
     */
    public static class Modifiable extends Summary {
        
        @Override
        public Modifiable feedbackInfos(FeedbackInfos feedbackInfos) {
            super.feedbackInfos(feedbackInfos);
            return this;
        }
        
        @Override
        public void setFeedbackInfos(FeedbackInfos feedbackInfos) {
            super.setFeedbackInfos(feedbackInfos);
        }
        
        @Override
        public Modifiable counter(Counter counter) {
            super.counter(counter);
            return this;
        }
        
        @Override
        public void setCounter(Counter counter) {
            super.setCounter(counter);
        }
        
        @Override
        public Modifiable quicksearches(ArrayList<QuickSearch> quicksearches) {
            super.quicksearches(quicksearches);
            return this;
        }
        
        @Override
        public Modifiable addQuicksearchesItem(QuickSearch quicksearchesItem) {
            super.addQuicksearchesItem(quicksearchesItem);
            return this;
        }
        
        @Override
        public void setQuicksearches(ArrayList<QuickSearch> quicksearches) {
            super.setQuicksearches(quicksearches);
        }
        
        @Override
        public Modifiable popularDirectoryRecords(ArrayList<PopularDirectoryRecord> popularDirectoryRecords) {
            super.popularDirectoryRecords(popularDirectoryRecords);
            return this;
        }
        
        @Override
        public Modifiable addPopularDirectoryRecordsItem(PopularDirectoryRecord popularDirectoryRecordsItem) {
            super.addPopularDirectoryRecordsItem(popularDirectoryRecordsItem);
            return this;
        }
        
        @Override
        public void setPopularDirectoryRecords(ArrayList<PopularDirectoryRecord> popularDirectoryRecords) {
            super.setPopularDirectoryRecords(popularDirectoryRecords);
        }
        
        @Override
        public Modifiable fuelstations(LinkedHashMap<String, FuelStation> fuelstations) {
            super.fuelstations(fuelstations);
            return this;
        }
        
        @Override
        public Modifiable putFuelstationsItem(String key, FuelStation fuelstationsItem) {
            super.putFuelstationsItem(key, fuelstationsItem);
            return this;
        }
        
        @Override
        public void setFuelstations(LinkedHashMap<String, FuelStation> fuelstations) {
            super.setFuelstations(fuelstations);
        }
        
        @Override
        public Modifiable movies(ArrayList<Movie> movies) {
            super.movies(movies);
            return this;
        }
        
        @Override
        public Modifiable addMoviesItem(Movie moviesItem) {
            super.addMoviesItem(moviesItem);
            return this;
        }
        
        @Override
        public void setMovies(ArrayList<Movie> movies) {
            super.setMovies(movies);
        }
        
        @Override
        public Modifiable retargetings(LinkedHashMap<String, ListOfRetargetings> retargetings) {
            super.retargetings(retargetings);
            return this;
        }
        
        @Override
        public Modifiable putRetargetingsItem(String key, ListOfRetargetings retargetingsItem) {
            super.putRetargetingsItem(key, retargetingsItem);
            return this;
        }
        
        @Override
        public void setRetargetings(LinkedHashMap<String, ListOfRetargetings> retargetings) {
            super.setRetargetings(retargetings);
        }
        
        /**
         * Bypasses the cached view, so the transient cache fields stay unused here; the result may
         * be null when no list is set.
         */
        @Override
        public ArrayList<QuickSearch> getQuicksearches() {
            return super.getQuicksearchesModifiable();
        }
        
        @Override
        public ArrayList<PopularDirectoryRecord> getPopularDirectoryRecords() {
            return super.getPopularDirectoryRecordsModifiable();
        }
        
        @Override
        public ArrayList<Movie> getMovies() {
            return super.getMoviesModifiable();
        }
        
        @Override
        public Map<String, FuelStation> getFuelstations() {
            return super.getFuelstationsModifiable();
        }
        
        @Override
        public Map<String, ListOfRetargetings> getRetargetings() {
            return super.getRetargetingsModifiable();
        }
        
        /**
         * Leaves every field null, matching a Summary created with no data.
         */
        public Modifiable() {

        }
        
        /**
         * Copy constructor: a null orig yields an empty Modifiable. Collection contents are copied
         * into new containers, so adding to or removing from the copy leaves orig unchanged, but
         * the elements themselves are the same objects in both.
         */
        public Modifiable(Summary orig) {
            if (orig == null) {
                return;
            }
            // feedbackInfos and counter are not copied; both objects share them, so changes made
            // inside them show in orig and the copy alike.
            setFeedbackInfos(orig.getFeedbackInfos());
            setCounter(orig.getCounter());
            if (orig.getQuicksearches() != null) {
                // Reads through the getter, which on a plain Summary orig is the read-only view
                // and on a Modifiable orig is the backing list; either way new ArrayList copies
                // its current elements. A null source is skipped, leaving the field null.
                setQuicksearches(new ArrayList<>(orig.getQuicksearches()));
            }
            if (orig.getPopularDirectoryRecords() != null) {
                setPopularDirectoryRecords(new ArrayList<>(orig.getPopularDirectoryRecords()));
            }
            if (orig.getMovies() != null) {
                setMovies(new ArrayList<>(orig.getMovies()));
            }
            if (orig.getFuelstations() != null) {
                // new LinkedHashMap copies entries in the source map's iteration order, so key
                // order survives the copy.
                setFuelstations(new LinkedHashMap<>(orig.getFuelstations()));
            }
            if (orig.getRetargetings() != null) {
                setRetargetings(new LinkedHashMap<>(orig.getRetargetings()));
            }
        }
    }

    
    // Transient fields
    private transient List<QuickSearch> quicksearchesUnmodifiable = null;
    /**
     * Records which backing list the cached view above wraps; the getter compares references, not
     * contents. All cache fields are transient, so Java serialization and Gson skip them. After
     * deserialization they are null, and the first getter call rebuilds the view when the field is
     * non-null.
     */
    private transient ArrayList<QuickSearch> quicksearchesReferencedByUnmodifiable = null;
    private transient List<PopularDirectoryRecord> popularDirectoryRecordsUnmodifiable = null;
    private transient ArrayList<PopularDirectoryRecord> popularDirectoryRecordsReferencedByUnmodifiable = null;
    private transient Map<String, FuelStation> fuelstationsUnmodifiable = null;
    private transient Map<String, FuelStation> fuelstationsReferencedByUnmodifiable = null;
    private transient List<Movie> moviesUnmodifiable = null;
    private transient ArrayList<Movie> moviesReferencedByUnmodifiable = null;
    private transient Map<String, ListOfRetargetings> retargetingsUnmodifiable = null;
    private transient Map<String, ListOfRetargetings> retargetingsReferencedByUnmodifiable = null;

}
