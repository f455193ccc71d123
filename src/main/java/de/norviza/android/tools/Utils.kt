/*
 * Stateless helpers for three jobs: Java object serialization to and from byte arrays, normalizing
 * URLs to the https scheme, and ordering fuel types by their sort index. Serialization failures
 * are swallowed and become null, so callers must treat null as failure.
 */
package de.norviza.android.tools

import com.google.common.collect.Ordering

import de.norviza.android.libraries.utilities.StringFormatTool
import de.cyrilin.localtops.client.model.FuelType

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections

object Utils {

	/**
	 * Wandelt ein serializable Objekt in ein Byte Array um.
	 *
	 * @param s
	 * das zu konvertierende, serializable Objekt
	 * @return ein Byte Array, das den Inhalt des Serializable Objekts darstellt.
	 */
	fun serialize(s: Serializable?): ByteArray? {
		// Null input and an IOException during writing both give null, so a null result does not
		// tell the two apart.
		if (s != null) {
			// 512 is only the starting capacity; the buffer grows as needed.
			val bos = ByteArrayOutputStream(512)
			try {
				// use closes the ObjectOutputStream, which flushes its buffered data into bos
				// before toByteArray reads it.
				ObjectOutputStream(bos).use { out -> out.writeObject(s) }
				return bos.toByteArray()
			} catch (ignored: IOException) {
			}
		}
		return null
	}

	/**
	 * Wandelt ein ByteArray in ein serializable Object um.
	 *
	 * @param o
	 * Byte Array
	 * @return ein serializable Objekt
	 */
	fun <T> deserialize(o: ByteArray?): T? {
		if (o == null) {
			return null
		}
		val bis = ByteArrayInputStream(o)
		return try {
			// The return inside use leaves the function directly, and use still closes the stream
			// first.
			ObjectInputStream(bis).use { `in` -> return `in`.readObject() as T }
		} catch (e: ClassNotFoundException) {
			e.printStackTrace()
			null
		} catch (e: IOException) {
			e.printStackTrace()
			null
		}
	}

	/**
	 * Stellt einer Url 'https://' voran bzw. ersetzt 'http://' durch 'https://'.
	 *
	 * @return die Url mit 'https://', oder null bei leerer Url.
	 */
	@JvmStatic
	fun addHTTPSSuffixToURL(url: String?): String? {
		if (url != null) {
			var trimmedUrl = url.trim()
			if (!StringFormatTool.hasText(trimmedUrl)) {
				return null
			}
			if (trimmedUrl.startsWith("http://")) {
				trimmedUrl = trimmedUrl.replace("http://", "https://")
			} else if (!trimmedUrl.startsWith("https://")) {
				trimmedUrl = "https://$trimmedUrl"
			}
			return trimmedUrl
		}
		return null
	}

	@JvmStatic
	fun sortFuelTypeListBySortIndex(toSort: List<FuelType>): List<FuelType> {
		// Works on a copy, so the caller's list keeps its order.
		val types: MutableList<FuelType> = ArrayList(toSort)
		// Sorts ascending by sortIndex and places null indexes last; the sort is stable, so
		// entries with equal indexes keep their input order.
		Collections.sort(types, Ordering.natural<Int>().nullsLast<Int>().onResultOf<FuelType> { fuelType: FuelType? -> fuelType!!.sortIndex })
		return types
	}
}
