/*
 * Groups three favourite lists read from the JSON keys fuelstations, cinemas and directory. Each
 * list has a chaining setter, an add-item method that creates the list on first use, a plain
 * setter, a getter returning a read-only view and a getter returning the backing ArrayList. Each
 * read-only view is cached in transient fields together with the list it wraps. It is rebuilt
 * whenever the field points at a different list. The Modifiable subclass instead returns the
 * backing lists from the plain getters and can copy each list of another instance.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class AllFavouritesList implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("fuelstations")
    private ArrayList<FuelStationFavourite> fuelstations = null;

    @SerializedName("cinemas")
    private ArrayList<CinemaFavourite> cinemas = null;

    @SerializedName("directory")
    private ArrayList<DirectoryFavourite> directory = null;

    /**
     * Cached read-only view of fuelstations. It is transient, so neither Java serialization nor
     * Gson's default settings write it, and after deserialization it starts null.
     */
    private transient List<FuelStationFavourite> fuelstationsUnmodifiable = null;

    /**
     * The exact list that the cached view wraps; it is compared by identity to decide whether the
     * view is stale.
     */
    private transient ArrayList<FuelStationFavourite> fuelstationsReferencedByUnmodifiable = null;

    private transient List<CinemaFavourite> cinemasUnmodifiable = null;

    private transient ArrayList<CinemaFavourite> cinemasReferencedByUnmodifiable = null;

    private transient List<DirectoryFavourite> directoryUnmodifiable = null;

    private transient ArrayList<DirectoryFavourite> directoryReferencedByUnmodifiable = null;

    public AllFavouritesList fuelstations(ArrayList<FuelStationFavourite> fuelstations) {
        this.fuelstations = fuelstations;
        return this;
    }

    /**
     * Creates the list on the first call, so adding works on an instance whose list is null; the
     * new list also makes getFuelstations rebuild its view.
     */
    public AllFavouritesList addFuelstationsItem(FuelStationFavourite fuelstationsItem) {
        if (this.fuelstations == null) {
            this.fuelstations = new ArrayList<>();
        }
        this.fuelstations.add(fuelstationsItem);
        return this;
    }


    public List<FuelStationFavourite> getFuelstations() {
        // The check uses identity, not equals, so replacing the list with an equal copy still
        // rebuilds the view. For example, after setFuelstations(a) the first call wraps a and
        // remembers it, and later calls return the same view, which shows items added to a. After
        // setFuelstations(b) the next call wraps b. At the start both fields are null, so the
        // result is null and nothing is built.
        if (fuelstations != fuelstationsReferencedByUnmodifiable) {
            fuelstationsUnmodifiable = fuelstations == null ? null : Collections.unmodifiableList(fuelstations);
            fuelstationsReferencedByUnmodifiable = fuelstations;
        }
        return fuelstationsUnmodifiable;
    }


    /**
     * Returns the backing list itself; changes made through it show up in the view from
     * getFuelstations, because that view wraps the same list.
     */
    public ArrayList<FuelStationFavourite> getFuelstationsModifiable() {
        return fuelstations;
    }

    public void setFuelstations(ArrayList<FuelStationFavourite> fuelstations) {
        this.fuelstations = fuelstations;
    }

    public AllFavouritesList cinemas(ArrayList<CinemaFavourite> cinemas) {
        this.cinemas = cinemas;
        return this;
    }

    public AllFavouritesList addCinemasItem(CinemaFavourite cinemasItem) {
        if (this.cinemas == null) {
            this.cinemas = new ArrayList<>();
        }
        this.cinemas.add(cinemasItem);
        return this;
    }


    public List<CinemaFavourite> getCinemas() {
        // Same caching as getFuelstations: the view is rebuilt only when cinemas points at a
        // different list or becomes null.
        if (cinemas != cinemasReferencedByUnmodifiable) {
            cinemasUnmodifiable = cinemas == null ? null : Collections.unmodifiableList(cinemas);
            cinemasReferencedByUnmodifiable = cinemas;
        }
        return cinemasUnmodifiable;
    }


    public ArrayList<CinemaFavourite> getCinemasModifiable() {
        return cinemas;
    }

    public void setCinemas(ArrayList<CinemaFavourite> cinemas) {
        this.cinemas = cinemas;
    }

    public AllFavouritesList directory(ArrayList<DirectoryFavourite> directory) {
        this.directory = directory;
        return this;
    }

    public AllFavouritesList addDirectoryItem(DirectoryFavourite directoryItem) {
        if (this.directory == null) {
            this.directory = new ArrayList<>();
        }
        this.directory.add(directoryItem);
        return this;
    }


    public List<DirectoryFavourite> getDirectory() {
        // Same caching as the other two getters; setting directory to null makes this method
        // return null.
        if (directory != directoryReferencedByUnmodifiable) {
            directoryUnmodifiable = directory == null ? null : Collections.unmodifiableList(directory);
            directoryReferencedByUnmodifiable = directory;
        }
        return directoryUnmodifiable;
    }


    public ArrayList<DirectoryFavourite> getDirectoryModifiable() {
        return directory;
    }

    public void setDirectory(ArrayList<DirectoryFavourite> directory) {
        this.directory = directory;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A base instance and a Modifiable with the same fields are equal in both directions.
        if (!(o instanceof AllFavouritesList)) {
            return false;
        }
        AllFavouritesList allFavouritesList = (AllFavouritesList) o;
        // Compares the backing lists element by element through ArrayList equality. The cached
        // views take no part, so two instances can be equal whether or not their views were built.
        return Objects.equals(fuelstations, allFavouritesList.fuelstations) &&
                Objects.equals(cinemas, allFavouritesList.cinemas) &&
                Objects.equals(directory, allFavouritesList.directory);
    }

    @Override
    public int hashCode() {
        // Hashes the same three lists that equals compares, so equal instances hash alike.
        return Objects.hash(fuelstations, cinemas, directory);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("class AllFavouritesList {\n");
        sb.append("    fuelstations: ").append(toIndentedString(fuelstations)).append("\n");
        sb.append("    cinemas: ").append(toIndentedString(cinemas)).append("\n");
        sb.append("    directory: ").append(toIndentedString(directory)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Modifiable variant whose list getters return the backing lists, with a copy constructor.
     */
    public static class Modifiable extends AllFavouritesList {

        @Override
        public Modifiable fuelstations(ArrayList<FuelStationFavourite> fuelstations) {
            super.fuelstations(fuelstations);
            return this;
        }

        @Override
        public Modifiable addFuelstationsItem(FuelStationFavourite fuelstationsItem) {
            super.addFuelstationsItem(fuelstationsItem);
            return this;
        }

        @Override
        public void setFuelstations(ArrayList<FuelStationFavourite> fuelstations) {
            super.setFuelstations(fuelstations);
        }

        @Override
        public Modifiable cinemas(ArrayList<CinemaFavourite> cinemas) {
            super.cinemas(cinemas);
            return this;
        }

        @Override
        public Modifiable addCinemasItem(CinemaFavourite cinemasItem) {
            super.addCinemasItem(cinemasItem);
            return this;
        }

        @Override
        public void setCinemas(ArrayList<CinemaFavourite> cinemas) {
            super.setCinemas(cinemas);
        }

        @Override
        public Modifiable directory(ArrayList<DirectoryFavourite> directory) {
            super.directory(directory);
            return this;
        }

        @Override
        public Modifiable addDirectoryItem(DirectoryFavourite directoryItem) {
            super.addDirectoryItem(directoryItem);
            return this;
        }

        @Override
        public void setDirectory(ArrayList<DirectoryFavourite> directory) {
            super.setDirectory(directory);
        }

        /**
         * Covariant override that returns the backing ArrayList, so callers of a Modifiable can
         * change the list in place and the read-only cache is bypassed.
         */
        @Override
        public ArrayList<FuelStationFavourite> getFuelstations() {
            return getFuelstationsModifiable();
        }

        @Override
        public ArrayList<CinemaFavourite> getCinemas() {
            return getCinemasModifiable();
        }

        @Override
        public ArrayList<DirectoryFavourite> getDirectory() {
            return getDirectoryModifiable();
        }

        public Modifiable() {
            super();
        }

        /**
         * Copies each non-null list of the source into a new ArrayList, so later adds on either
         * side do not reach the other, while the favourite objects themselves are shared. A null
         * list stays null.
         */
        public Modifiable(AllFavouritesList allFavouritesList) {
            if (allFavouritesList == null) {
                return;
            }
            // Calls the source's getter, which builds or reuses the cached view on a plain
            // instance and returns the backing list on a Modifiable; either one works as input to
            // the ArrayList copy constructor.
            if (allFavouritesList.getFuelstations() != null) {
                this.setFuelstations(new ArrayList<>(allFavouritesList.getFuelstations()));
            }
            if (allFavouritesList.getCinemas() != null) {
                this.setCinemas(new ArrayList<>(allFavouritesList.getCinemas()));
            }
            if (allFavouritesList.getDirectory() != null) {
                this.setDirectory(new ArrayList<>(allFavouritesList.getDirectory()));
            }
        }
    }
}
