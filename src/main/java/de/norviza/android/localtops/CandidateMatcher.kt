/*
 * Predicate for map entries that yields true when the entry's favourite id equals the given
 * directory favourite's id.
 */
package de.norviza.android.localtops

import de.cyrilin.localtops.client.model.DirectoryFavourite

internal class CandidateMatcher(private val candidate: DirectoryFavourite) :
    Function1<Map.Entry<String?, NorviZaFavorite?>?, Boolean?> {
    override fun invoke(entry: Map.Entry<String?, NorviZaFavorite?>?): Boolean {
        return candidate.id == entry?.value?.id
    }

}
