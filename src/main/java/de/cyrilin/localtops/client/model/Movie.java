/*
 * Holds one movie record as read from or written to JSON by Gson, with each field bound to a JSON
 * key through @SerializedName and left null when the key is absent. Every field has three
 * accessors: a fluent method that sets it and returns the object for chaining, a getter, and a
 * void setter. equals, hashCode and toString each cover the same 21 fields, so two records compare
 * and hash equal exactly when every field matches, nulls included. The nested Modifiable subclass
 * adds a copy constructor and narrows the fluent methods' return type, so a chain of calls on a
 * copy keeps the subclass type.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Implements Serializable so instances can go through Java serialization; every field is a String,
 * Integer or Boolean, and each of those types is itself serializable.
 */
public class Movie implements Serializable {

    /**
     * Fixed version number for Java serialization; while it stays the same, a stream written
     * before a field was added or removed still loads, with added fields left null and removed
     * ones dropped.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed types let each numeric field be null, which is how a key missing from the JSON is told
     * apart from a value of 0.
     */
    @SerializedName("id")
    private Integer id = null;

    /**
     * The JSON key "new" is a Java keyword, so it lands in a field with a leading underscore; the
     * getter and setter drop the underscore again (isNew, setNew), while the fluent method keeps
     * it as _new.
     */
    @SerializedName("new")
    private Boolean _new = null;

    @SerializedName("fsk")
    private Integer fsk = null;

    @SerializedName("length")
    private Integer length = null;

    @SerializedName("year")
    private Integer year = null;

    @SerializedName("premier")
    private String premier = null;

    @SerializedName("version")
    private String version = null;

    @SerializedName("title")
    private String title = null;

    @SerializedName("subtitle")
    private String subtitle = null;

    @SerializedName("title_original")
    private String titleOriginal = null;

    @SerializedName("country")
    private String country = null;

    @SerializedName("script")
    private String script = null;

    @SerializedName("director")
    private String director = null;

    @SerializedName("actors")
    private String actors = null;

    @SerializedName("genre")
    private String genre = null;

    /**
     * picture, pictureX3 and pictureX10 are three independent strings from three distinct JSON
     * keys; nothing in this class links or derives one from another.
     */
    @SerializedName("picture")
    private String picture = null;

    @SerializedName("pictureX3")
    private String pictureX3 = null;

    @SerializedName("pictureX10")
    private String pictureX10 = null;

    @SerializedName("url")
    private String url = null;

    @SerializedName("trailer")
    private String trailer = null;

    @SerializedName("content")
    private String content = null;

    /**
     * Fluent setter: stores the value, including null, and returns this, so calls can be chained
     * as new Movie().id(7).title("X"); Modifiable overrides each one to return its own type.
     */
    public Movie id(Integer id) {
        this.id = id;
        return this;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Plain setter with the same effect as the fluent form; the copy constructor of Modifiable
     * goes through these setters.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Movie _new(Boolean _new) {
        this._new = _new;
        return this;
    }

    /**
     * Returns the boxed value as stored, so it is null when the JSON had no "new" key; assigning
     * it straight to a boolean would then throw NullPointerException.
     */
    public Boolean isNew() {
        return _new;
    }

    public void setNew(Boolean _new) {
        this._new = _new;
    }

    public Movie fsk(Integer fsk) {
        this.fsk = fsk;
        return this;
    }

    public Integer getFsk() {
        return fsk;
    }

    public void setFsk(Integer fsk) {
        this.fsk = fsk;
    }

    public Movie length(Integer length) {
        this.length = length;
        return this;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Movie year(Integer year) {
        this.year = year;
        return this;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Movie premier(String premier) {
        this.premier = premier;
        return this;
    }

    public String getPremier() {
        return premier;
    }

    public void setPremier(String premier) {
        this.premier = premier;
    }

    public Movie version(String version) {
        this.version = version;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Movie title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Movie subtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Movie titleOriginal(String titleOriginal) {
        this.titleOriginal = titleOriginal;
        return this;
    }

    public String getTitleOriginal() {
        return titleOriginal;
    }

    public void setTitleOriginal(String titleOriginal) {
        this.titleOriginal = titleOriginal;
    }

    public Movie country(String country) {
        this.country = country;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Movie script(String script) {
        this.script = script;
        return this;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public Movie director(String director) {
        this.director = director;
        return this;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public Movie actors(String actors) {
        this.actors = actors;
        return this;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public Movie genre(String genre) {
        this.genre = genre;
        return this;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public Movie picture(String picture) {
        this.picture = picture;
        return this;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public Movie pictureX3(String pictureX3) {
        this.pictureX3 = pictureX3;
        return this;
    }

    public String getPictureX3() {
        return pictureX3;
    }

    public void setPictureX3(String pictureX3) {
        this.pictureX3 = pictureX3;
    }

    public Movie pictureX10(String pictureX10) {
        this.pictureX10 = pictureX10;
        return this;
    }

    public String getPictureX10() {
        return pictureX10;
    }

    public void setPictureX10(String pictureX10) {
        this.pictureX10 = pictureX10;
    }

    public Movie url(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Movie trailer(String trailer) {
        this.trailer = trailer;
        return this;
    }

    public String getTrailer() {
        return trailer;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public Movie content(String content) {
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
     * Field-by-field equality over all 21 fields; Objects.equals treats two nulls as equal and a
     * null against a value as unequal, so a record with only id 7 differs from one with id 7 and a
     * title set.
     */
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        // instanceof accepts subclasses, so a Movie and a Modifiable with the same field values
        // are equal whichever side is asked; Modifiable adds no fields of its own.
        if (!(o instanceof Movie))
            return false;
        Movie movie = (Movie) o;
        return Objects.equals(this.id, movie.id) && Objects.equals(this._new, movie._new) && Objects.equals(this.fsk, movie.fsk)
                && Objects.equals(this.length, movie.length) && Objects.equals(this.year, movie.year)
                && Objects.equals(this.premier, movie.premier) && Objects.equals(this.version, movie.version)
                && Objects.equals(this.title, movie.title) && Objects.equals(this.subtitle, movie.subtitle)
                && Objects.equals(this.titleOriginal, movie.titleOriginal) && Objects.equals(this.country, movie.country)
                && Objects.equals(this.script, movie.script) && Objects.equals(this.director, movie.director)
                && Objects.equals(this.actors, movie.actors) && Objects.equals(this.genre, movie.genre)
                && Objects.equals(this.picture, movie.picture) && Objects.equals(this.pictureX3, movie.pictureX3)
                && Objects.equals(this.pictureX10, movie.pictureX10) && Objects.equals(this.url, movie.url)
                && Objects.equals(this.trailer, movie.trailer) && Objects.equals(this.content, movie.content);
    }

    /**
     * Hashes the same 21 fields that equals compares, which keeps equal records on equal hashes;
     * changing any field can change the hash, so a record should not be changed while it is a key
     * in a HashMap or an element of a HashSet.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, _new, fsk, length, year, premier, version, title, subtitle, titleOriginal, country, script,
                director, actors, genre, picture, pictureX3, pictureX10, url, trailer, content);
    }


    /**
     * Builds a multi-line dump with one "    name: value" line per field in declaration order
     * between "class Movie {" and "}"; a record with only id 7 prints "    id: 7" followed by
     * twenty lines ending in ": null".
     */
    @Override
    public java.lang.String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("class Movie {\n");

        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    _new: ").append(toIndentedString(_new)).append("\n");
        sb.append("    fsk: ").append(toIndentedString(fsk)).append("\n");
        sb.append("    length: ").append(toIndentedString(length)).append("\n");
        sb.append("    year: ").append(toIndentedString(year)).append("\n");
        sb.append("    premier: ").append(toIndentedString(premier)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("    title: ").append(toIndentedString(title)).append("\n");
        sb.append("    subtitle: ").append(toIndentedString(subtitle)).append("\n");
        sb.append("    titleOriginal: ").append(toIndentedString(titleOriginal)).append("\n");
        sb.append("    country: ").append(toIndentedString(country)).append("\n");
        sb.append("    script: ").append(toIndentedString(script)).append("\n");
        sb.append("    director: ").append(toIndentedString(director)).append("\n");
        sb.append("    actors: ").append(toIndentedString(actors)).append("\n");
        sb.append("    genre: ").append(toIndentedString(genre)).append("\n");
        sb.append("    picture: ").append(toIndentedString(picture)).append("\n");
        sb.append("    pictureX3: ").append(toIndentedString(pictureX3)).append("\n");
        sb.append("    pictureX10: ").append(toIndentedString(pictureX10)).append("\n");
        sb.append("    url: ").append(toIndentedString(url)).append("\n");
        sb.append("    trailer: ").append(toIndentedString(trailer)).append("\n");
        sb.append("    content: ").append(toIndentedString(content)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Turns a value into text for toString: null becomes the word "null", and any newline in the
     * value's own text gets four spaces after it so continuation lines stay indented under the
     * field; for example "a\nb" becomes "a\n    b".
     */
    private java.lang.String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Subclass used where a record is copied and then edited; it has no fields of its own, so
     * equals and hashCode from Movie apply unchanged and a copy equals its source until one of
     * them is changed.
     */
    public static class Modifiable extends Movie {

        /**
         * Creates a record with every field null, the same state as new Movie().
         */
        public Modifiable() {
        }

        /**
         * Copies every field of the given record through the setters, so the copy can then be
         * changed without touching the source; all fields hold immutable String, Integer or
         * Boolean values, so sharing those references links nothing between the two objects.
         */
        public Modifiable(Movie this1) {
            // A null source gives the same all-null record as the no-argument constructor rather
            // than an exception.
            if (this1 == null)
                return;
            // The setters are called on this subclass, so they dispatch to the Modifiable
            // overrides, which in turn store through Movie.
            this.setId(this1.getId());
            this.setNew(this1.isNew());
            this.setFsk(this1.getFsk());
            this.setLength(this1.getLength());
            this.setYear(this1.getYear());
            this.setPremier(this1.getPremier());
            this.setVersion(this1.getVersion());
            this.setTitle(this1.getTitle());
            this.setSubtitle(this1.getSubtitle());
            this.setTitleOriginal(this1.getTitleOriginal());
            this.setCountry(this1.getCountry());
            this.setScript(this1.getScript());
            this.setDirector(this1.getDirector());
            this.setActors(this1.getActors());
            this.setGenre(this1.getGenre());
            this.setPicture(this1.getPicture());
            this.setPictureX3(this1.getPictureX3());
            this.setPictureX10(this1.getPictureX10());
            this.setUrl(this1.getUrl());
            this.setTrailer(this1.getTrailer());
            this.setContent(this1.getContent());
        }

        /**
         * Covariant override: calls Movie's fluent method to store the value and returns this
         * typed as Modifiable, so new Modifiable(m).id(7).title("X") yields a Modifiable, not a
         * plain Movie.
         */
        @Override
        public Modifiable id(Integer id) {
            super.id(id);
            return this;
        }

        /**
         * Delegates unchanged to Movie; the override adds no behaviour of its own.
         */
        @Override
        public void setId(Integer id){
            super.setId(id);
        }

        @Override
        public Modifiable _new(Boolean _new) {
            super._new(_new);
            return this;
        }

        @Override
        public void setNew(Boolean _new){
            super.setNew(_new);
        }

        @Override
        public Modifiable fsk(Integer fsk) {
            super.fsk(fsk);
            return this;
        }

        @Override
        public void setFsk(Integer fsk){
            super.setFsk(fsk);
        }

        @Override
        public Modifiable length(Integer length) {
            super.length(length);
            return this;
        }

        @Override
        public void setLength(Integer length){
            super.setLength(length);
        }

        @Override
        public Modifiable year(Integer year) {
            super.year(year);
            return this;
        }

        @Override
        public void setYear(Integer year){
            super.setYear(year);
        }

        @Override
        public Modifiable premier(String premier) {
            super.premier(premier);
            return this;
        }

        @Override
        public void setPremier(String premier){
            super.setPremier(premier);
        }

        @Override
        public Modifiable version(String version) {
            super.version(version);
            return this;
        }

        @Override
        public void setVersion(String version){
            super.setVersion(version);
        }

        @Override
        public Modifiable title(String title) {
            super.title(title);
            return this;
        }

        @Override
        public void setTitle(String title){
            super.setTitle(title);
        }

        @Override
        public Modifiable subtitle(String subtitle) {
            super.subtitle(subtitle);
            return this;
        }

        @Override
        public void setSubtitle(String subtitle){
            super.setSubtitle(subtitle);
        }

        @Override
        public Modifiable titleOriginal(String titleOriginal) {
            super.titleOriginal(titleOriginal);
            return this;
        }

        @Override
        public void setTitleOriginal(String titleOriginal){
            super.setTitleOriginal(titleOriginal);
        }

        @Override
        public Modifiable country(String country) {
            super.country(country);
            return this;
        }

        @Override
        public void setCountry(String country){
            super.setCountry(country);
        }

        @Override
        public Modifiable script(String script) {
            super.script(script);
            return this;
        }

        @Override
        public void setScript(String script){
            super.setScript(script);
        }

        @Override
        public Modifiable director(String director) {
            super.director(director);
            return this;
        }

        @Override
        public void setDirector(String director){
            super.setDirector(director);
        }

        @Override
        public Modifiable actors(String actors) {
            super.actors(actors);
            return this;
        }

        @Override
        public void setActors(String actors){
            super.setActors(actors);
        }

        @Override
        public Modifiable genre(String genre) {
            super.genre(genre);
            return this;
        }

        @Override
        public void setGenre(String genre){
            super.setGenre(genre);
        }

        @Override
        public Modifiable picture(String picture) {
            super.picture(picture);
            return this;
        }

        @Override
        public void setPicture(String picture){
            super.setPicture(picture);
        }

        @Override
        public Modifiable pictureX3(String pictureX3) {
            super.pictureX3(pictureX3);
            return this;
        }

        @Override
        public void setPictureX3(String pictureX3){
            super.setPictureX3(pictureX3);
        }

        @Override
        public Modifiable pictureX10(String pictureX10) {
            super.pictureX10(pictureX10);
            return this;
        }

        @Override
        public void setPictureX10(String pictureX10){
            super.setPictureX10(pictureX10);
        }

        @Override
        public Modifiable url(String url) {
            super.url(url);
            return this;
        }

        @Override
        public void setUrl(String url){
            super.setUrl(url);
        }

        @Override
        public Modifiable trailer(String trailer) {
            super.trailer(trailer);
            return this;
        }

        @Override
        public void setTrailer(String trailer){
            super.setTrailer(trailer);
        }

        /**
         * Last of the fluent overrides, all built on the same pattern; a new field needs its field
         * and three accessors in Movie, a term in equals, hashCode and toString, a line in the
         * copy constructor, and a matching pair of overrides here.
         */
        @Override
        public Modifiable content(String content) {
            super.content(content);
            return this;
        }

        @Override
        public void setContent(String content){
            super.setContent(content);
        }
    }
}
