/*
 * Wraps a single DirectoryFavourite under the JSON key directory, so Gson writes it as an object
 * nested inside that key. equals, hashCode and toString delegate to the wrapped object. The nested
 * Modifiable subclass adds chaining that keeps its own type, plus a copy constructor.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class DirectoryFavouriteRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("directory")
    private DirectoryFavourite directory = null;

    public DirectoryFavouriteRequest directory(DirectoryFavourite directory) {
        this.directory = directory;
        return this;
    }

    /**
     * Get directory
     *
     * @return directory
     */
    public DirectoryFavourite getDirectory() {
        return directory;
    }

    public void setDirectory(DirectoryFavourite directory) {
        this.directory = directory;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A base instance and a Modifiable with the same fields are equal in both directions.
        if (!(o instanceof DirectoryFavouriteRequest)) {
            return false;
        }
        DirectoryFavouriteRequest directoryFavouriteRequest = (DirectoryFavouriteRequest) o;
        // Delegates to DirectoryFavourite.equals, so requests that wrap field-equal favourites are
        // equal, and two requests with no favourite also match.
        return Objects.equals(this.directory, directoryFavouriteRequest.directory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(directory);
    }

    @Override
    public String toString() {
        return "class DirectoryFavouriteRequest {\n" + "    directory: " + toIndentedString(directory) + "\n" + "}";
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // A wrapped favourite's field lines already carry four spaces, and each newline gains four
        // more here, so its id line ends up eight spaces in and its closing brace four in, under
        // directory.
        return o.toString().replace("\n", "\n" + "    ");
    }

    public static class Modifiable extends DirectoryFavouriteRequest {

        @Override
        public Modifiable directory(DirectoryFavourite directory) {
            super.directory(directory);
            return this;
        }

        @Override
        public void setDirectory(DirectoryFavourite directory) {
            super.setDirectory(directory);
        }

        public Modifiable() {
        }

        public Modifiable(DirectoryFavouriteRequest toCopy) {
            if (toCopy == null) {
                return;
            }
            // Stores the same DirectoryFavourite reference rather than a copy, so a change to that
            // favourite through either request shows in both.
            setDirectory(toCopy.getDirectory());
        }
    }

}
