/*
 * Wraps a movie response as a hit list of MovieItem objects starting at index 0. It also keeps the
 * response timestamp and the filter options. Filters given to the constructor take precedence.
 * Otherwise they are built from the response's own filter. hasFiltersSet reports whether any
 * option is checked.
 */
package de.norviza.android.data.hitlists

import de.norviza.android.application.Query
import de.norviza.android.data.MovieFilterOption
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.MovieItem
import de.norviza.android.localtops.MovieFilterType
import de.norviza.android.searchtools.SearchCollectionLocalTops
import de.cyrilin.localtops.client.model.GetMovies
import de.cyrilin.localtops.client.model.Movie
import de.cyrilin.localtops.tools.LtStringFormats
import java.util.Calendar
import java.util.Date

class MovieHitList (movies: GetMovies?, lt: Query.QueryLt<*, MovieHitList>?, filters: Map<MovieFilterType, List<MovieFilterOption>>?) :
    HitListBase<MovieHitList, MovieItem, Movie>(0, movies?.getData() ?: emptyList(), lt as? Query<*, MovieHitList>) {

    /**
     * Without a response, the timestamp is the moment the list was built.
     */
    val timeStamp: Date = if (movies != null) LtStringFormats.convertStringToDate(movies.getTimestamp()) else Calendar.getInstance().getTime()
    val filters: Map<MovieFilterType, List<MovieFilterOption>>? = filters ?: SearchCollectionLocalTops.wrapAsOptions(movies?.getFilter())


    override fun getHitItemFromOriginalType(t: Movie, i: Int): MovieItem {
        return MovieItem(t, this, i)
    }

    /**
     * False when filters is null or no option in any filter type is checked.
     */
    fun hasFiltersSet(): Boolean {
        filters?.values?.forEach { opt ->
            opt.forEach { option ->
                if (option.isChecked) return true
            }
        }
        return false
    }
}
