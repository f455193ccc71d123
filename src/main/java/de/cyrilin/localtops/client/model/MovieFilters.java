/*
 * Holds four lists of FixedFilter objects (genre, fsk, country, version) bound to JSON keys by
 * Gson, each null until it is set or first added to. Reading through getGenre and its siblings
 * returns a read-only view of the stored list, built lazily and cached in transient fields keyed
 * on the identity of the list it wraps. The getters ending in Modifiable, and the Modifiable
 * subclass, hand out the live list instead. equals, hashCode and toString use only the four lists,
 * not the cached views.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class MovieFilters implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("genre")
    private ArrayList<FixedFilter> genre = null;

    @SerializedName("fsk")
    private ArrayList<FixedFilter> fsk = null;

    @SerializedName("country")
    private ArrayList<FixedFilter> country = null;

    @SerializedName("version")
    private ArrayList<FixedFilter> version = null;

    /**
     * Cached read-only view of genre, paired with the field below that records the exact list it
     * was built over; both are transient, so Gson and Java serialization skip them and they start
     * null again after deserialization.
     */
    private transient List<FixedFilter> genreUnmodifiable = null;

    private transient ArrayList<FixedFilter> genreReferencedByUnmodifiable = null;

    private transient List<FixedFilter> fskUnmodifiable = null;

    private transient ArrayList<FixedFilter> fskReferencedByUnmodifiable = null;

    private transient List<FixedFilter> countryUnmodifiable = null;

    private transient ArrayList<FixedFilter> countryReferencedByUnmodifiable = null;

    private transient List<FixedFilter> versionUnmodifiable = null;

    private transient ArrayList<FixedFilter> versionReferencedByUnmodifiable = null;

    public MovieFilters genre(ArrayList<FixedFilter> genre) {
        this.genre = genre;
        return this;
    }

    /**
     * Creates the list on first use, so adding to a record whose genre is null yields a
     * one-element list rather than a NullPointerException.
     */
    public MovieFilters addGenreItem(FixedFilter genreItem) {
        if (this.genre == null) {
            this.genre = new ArrayList<>();
        }
        this.genre.add(genreItem);
        return this;
    }

    /**
     * Rebuilds the read-only view only when the stored list is a different object from the one
     * last wrapped, compared by identity with !=. After setGenre(listB) replaces listA, the next
     * call wraps listB; adding to the same list keeps the cached view, which still shows the new
     * element because it reads through to the list. While genre is null this returns null, not an
     * empty list.
     */
    public List<FixedFilter> getGenre() {
        if (this.genre != genreReferencedByUnmodifiable) {
            genreUnmodifiable = this.genre == null ? null : Collections.unmodifiableList(this.genre);
            genreReferencedByUnmodifiable = this.genre;
        }
        return genreUnmodifiable;
    }

    /**
     * Returns the stored list itself; changes through it alter this object and show up in later
     * getGenre views.
     */
    public ArrayList<FixedFilter> getGenreModifiable() {
        return genre;
    }

    /**
     * Stores the list by reference without copying, so the caller and this object share it
     * afterward.
     */
    public void setGenre(ArrayList<FixedFilter> genre) {
        this.genre = genre;
    }

    public MovieFilters fsk(ArrayList<FixedFilter> fsk) {
        this.fsk = fsk;
        return this;
    }

    public MovieFilters addFskItem(FixedFilter fskItem) {
        if (this.fsk == null) {
            this.fsk = new ArrayList<>();
        }
        this.fsk.add(fskItem);
        return this;
    }

    public List<FixedFilter> getFsk() {
        if (this.fsk != fskReferencedByUnmodifiable) {
            fskUnmodifiable = this.fsk == null ? null : Collections.unmodifiableList(this.fsk);
            fskReferencedByUnmodifiable = this.fsk;
        }
        return fskUnmodifiable;
    }

    public ArrayList<FixedFilter> getFskModifiable() {
        return fsk;
    }

    public void setFsk(ArrayList<FixedFilter> fsk) {
        this.fsk = fsk;
    }

    public MovieFilters country(ArrayList<FixedFilter> country) {
        this.country = country;
        return this;
    }

    public MovieFilters addCountryItem(FixedFilter countryItem) {
        if (this.country == null) {
            this.country = new ArrayList<>();
        }
        this.country.add(countryItem);
        return this;
    }

    public List<FixedFilter> getCountry() {
        if (this.country != countryReferencedByUnmodifiable) {
            countryUnmodifiable = this.country == null ? null : Collections.unmodifiableList(this.country);
            countryReferencedByUnmodifiable = this.country;
        }
        return countryUnmodifiable;
    }

    public ArrayList<FixedFilter> getCountryModifiable() {
        return country;
    }

    public void setCountry(ArrayList<FixedFilter> country) {
        this.country = country;
    }

    public MovieFilters version(ArrayList<FixedFilter> version) {
        this.version = version;
        return this;
    }

    public MovieFilters addVersionItem(FixedFilter versionItem) {
        if (this.version == null) {
            this.version = new ArrayList<>();
        }
        this.version.add(versionItem);
        return this;
    }

    public List<FixedFilter> getVersion() {
        if (this.version != versionReferencedByUnmodifiable) {
            versionUnmodifiable = this.version == null ? null : Collections.unmodifiableList(this.version);
            versionReferencedByUnmodifiable = this.version;
        }
        return versionUnmodifiable;
    }

    public ArrayList<FixedFilter> getVersionModifiable() {
        return version;
    }

    public void setVersion(ArrayList<FixedFilter> version) {
        this.version = version;
    }


    /**
     * Compares the four lists with Objects.equals, which for ArrayList means same size and
     * pairwise-equal elements in order; a null list and an empty list are not equal.
     */
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        if (!(o instanceof MovieFilters))
            return false;
        MovieFilters movieFilters = (MovieFilters) o;
        return Objects.equals(this.genre, movieFilters.genre) && Objects.equals(this.fsk, movieFilters.fsk)
                && Objects.equals(this.country, movieFilters.country) && Objects.equals(this.version, movieFilters.version);
    }

    /**
     * Hashes the same four lists; the cached views are left out of both equals and hashCode.
     */
    @Override
    public int hashCode() {
        return Objects.hash(genre, fsk, country, version);
    }


    @Override
    public java.lang.String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("class MovieFilters {\n");

        sb.append("    genre: ").append(toIndentedString(genre)).append("\n");
        sb.append("    fsk: ").append(toIndentedString(fsk)).append("\n");
        sb.append("    country: ").append(toIndentedString(country)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private java.lang.String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Subclass whose list getters return the live ArrayList instead of a read-only view, so
     * callers can edit the lists in place.
     */
    public static class Modifiable extends MovieFilters {

        public Modifiable() {
        }

        /**
         * Copies each non-null list into a new ArrayList, so adding to or removing from the copy's
         * lists leaves the source's lists as they were; the FixedFilter elements themselves are
         * shared, not copied. Null lists stay null, and a null source gives a record with all four
         * lists null.
         */
        public Modifiable(MovieFilters this1) {
            if (this1 == null)
                return;
            // On a plain source this getter yields the read-only view, on a Modifiable source the
            // live list; copying into a new ArrayList gives the same result either way.
            if (this1.getGenre() != null) {
                this.setGenre(new ArrayList<>(this1.getGenre()));
            }
            if (this1.getFsk() != null) {
                this.setFsk(new ArrayList<>(this1.getFsk()));
            }
            if (this1.getCountry() != null) {
                this.setCountry(new ArrayList<>(this1.getCountry()));
            }
            if (this1.getVersion() != null) {
                this.setVersion(new ArrayList<>(this1.getVersion()));
            }
        }

        @Override
        public Modifiable genre(ArrayList<FixedFilter> genre) {
            super.genre(genre);
            return this;
        }

        @Override
        public Modifiable addGenreItem(FixedFilter genreItem) {
            super.addGenreItem(genreItem);
            return this;
        }

        @Override
        public void setGenre(ArrayList<FixedFilter> genre){
            super.setGenre(genre);
        }

        @Override
        public Modifiable fsk(ArrayList<FixedFilter> fsk) {
            super.fsk(fsk);
            return this;
        }

        @Override
        public Modifiable addFskItem(FixedFilter fskItem) {
            super.addFskItem(fskItem);
            return this;
        }

        @Override
        public void setFsk(ArrayList<FixedFilter> fsk){
            super.setFsk(fsk);
        }

        @Override
        public Modifiable country(ArrayList<FixedFilter> country) {
            super.country(country);
            return this;
        }

        @Override
        public Modifiable addCountryItem(FixedFilter countryItem) {
            super.addCountryItem(countryItem);
            return this;
        }

        @Override
        public void setCountry(ArrayList<FixedFilter> country){
            super.setCountry(country);
        }

        @Override
        public Modifiable version(ArrayList<FixedFilter> version) {
            super.version(version);
            return this;
        }

        @Override
        public Modifiable addVersionItem(FixedFilter versionItem) {
            super.addVersionItem(versionItem);
            return this;
        }

        @Override
        public void setVersion(ArrayList<FixedFilter> version){
            super.setVersion(version);
        }

        /**
         * Covariant override returning the stored ArrayList directly, which also bypasses the
         * cached read-only view fields.
         */
        @Override
        public ArrayList<FixedFilter> getGenre(){
            return getGenreModifiable();
        }

        @Override
        public ArrayList<FixedFilter> getFsk(){
            return getFskModifiable();
        }

        @Override
        public ArrayList<FixedFilter> getCountry(){
            return getCountryModifiable();
        }

        @Override
        public ArrayList<FixedFilter> getVersion(){
            return getVersionModifiable();
        }
    }
}
