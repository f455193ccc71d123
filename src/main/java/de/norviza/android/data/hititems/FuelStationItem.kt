/*
 * Adapts a FuelStation model into a hit item and adds fuel price lookup, favourite registration,
 * amenity text and a shareable phone. Price lookup reads the station's price blocks and picks one
 * by fuel type. That type comes from the favourite registration, from the stored favourite fuel
 * type, or from an explicit type together with a list of compatible type names. Registration and
 * favourite state come from LocalTopsClient, keyed by id().toInt(), and the companion object
 * formats the station's update timestamp for display.
 */
package de.norviza.android.data.hititems

import android.content.Context
import android.content.res.Resources
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.NorviZaFavorite
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.tools.HititemStringsTool
import de.cyrilin.localtops.client.model.FuelStation
import de.cyrilin.localtops.client.model.FuelType
import de.cyrilin.localtops.client.model.OpeningInformation
import de.cyrilin.localtops.client.model.PriceBlock
import de.cyrilin.localtops.tools.FuelTypesTool
import de.cyrilin.localtops.tools.LocalTopsStorage
import de.mellalor.oetb_search.results.support.xml_objects.Phone
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat

class FuelStationItem(station: FuelStation, fuelStationHitList: FuelStationHitList, absoluteIndex: Int) : HitItemBase<FuelStationHitList, FuelStationItem, FuelStation>(station, fuelStationHitList, absoluteIndex) {
    override fun id(): String {
        return if (raw.id == null) "" else raw.id.toString()
    }

    fun ltId(): Int? {
        return raw.id
    }

    override fun name(): String? {
        return raw.name
    }

    /**
     * Yields an empty string instead of a number text when the coordinate is missing.
     */
    override fun getLatitude(): String {
        return raw.lat?.toString() ?: ""
    }

    override fun getLongitude(): String {
        return raw.lon?.toString() ?: ""
    }

    fun distanceMeters(): Int {
        return Nullsafe.unbox(raw.distance, 0)
    }

    override fun getAddress(): String {
        return HititemStringsTool.getAddressString(raw.city, raw.zip, raw.street)
    }

    /**
     * Returns at most one LANDLINE entry, and only when StringFormatTool.hasText accepts the phone
     * text.
     */
    override fun phones(): List<Phone> {
        val listPhones: MutableList<Phone> = ArrayList()
        val myPhone = Phone()
        val phone = raw.phone
        if (StringFormatTool.hasText(phone)) {
            myPhone.set_number(phone)
            myPhone.set_type(Phone.Type.LANDLINE)
            listPhones.add(myPhone)
            return listPhones
        }
        return listPhones
    }

    override fun faxes(): List<String?> {
        val listFaxes: MutableList<String?> = ArrayList()
        listFaxes.add(raw.fax)
        return listFaxes
    }

    override fun phoneFaxes(): List<String> {
        return ArrayList()
    }

    override fun hasLocation(): Boolean {
        return Nullsafe.unbox(raw.lat, 0.0) != 0.0 && Nullsafe.unbox(raw.lon, 0.0) != 0.0
    }

    /**
     * registration is read first on every call, so its id().toInt() lookup runs even when
     * preferRegistration is false and throws if the id is empty. The registration's fuel type is
     * used only when a registration exists and preferRegistration is true; otherwise the stored
     * favourite fuel type is read from LocalTopsStorage. A first pass returns the block whose type
     * equals the chosen type exactly. Only if none matches does a second pass return the first
     * block whose type FuelTypesTool considers related. Null means no type was resolved or nothing
     * matched.
     */
    fun getFuelPrice(context: Context?, preferRegistration: Boolean): PriceBlock? {
        val fuelStationFavourite = registration
        var fuelByTypeName = if (fuelStationFavourite != null && preferRegistration) FuelTypesTool.getFuelByTypeName(fuelStationFavourite.fuelType) else LocalTopsStorage.getFavoriteFuelType(context, true)
        if (fuelByTypeName != null && fuelByTypeName.type != null) {
            for (priceBlock in Nullsafe.iterable(raw.prices)) {
                if (fuelByTypeName.type == priceBlock.type) {
                    return priceBlock
                }
            }
        }
        if (fuelByTypeName != null) {
            for (priceBlock in Nullsafe.iterable(raw.prices)) {
                val compareTo: FuelType = FuelTypesTool.getFuelByTypeName(priceBlock.type)
                if (FuelTypesTool.areFuelTypesRelated(compareTo, fuelByTypeName)) {
                    return priceBlock
                }
            }
        }
        return null
    }

    /**
     * With a non-empty compatible list, the first block in list order that matches either the
     * exact type or a compatible name wins. For example, prices [E10, E5] with type E5 and
     * compatible [E10] return the E10 block. Blocks with a null type are skipped, and the
     * exact-only loop below decides when the list is null or empty.
     */
    fun getFuelPrice(fuelType: FuelType?, compatibleFuelTypes: List<String>?): PriceBlock? {
        if (fuelType == null) {
            return null
        }
        if (compatibleFuelTypes != null && compatibleFuelTypes.isNotEmpty()) {
            for (priceBlock in fuelPriceList) {
                if (priceBlock.type != null && (priceBlock.type == fuelType.type
                                || compatibleFuelTypes.contains(priceBlock.type))) {
                    return priceBlock
                }
            }
        }
        for (priceBlock in fuelPriceList) {
            if (priceBlock.type != null && priceBlock.type == fuelType.type) {
                return priceBlock
            }
        }
        return null
    }

    val registration: NorviZaFavorite?
        get() = LocalTopsClient.getFuelStationFavourite(id().toInt())

    val isFavorite: Boolean
        get() = LocalTopsClient.isFuelStationFavourite(id().toInt())

    val fuelPriceList: List<PriceBlock>
        get() = raw.prices ?: listOf()

    override fun getCity(): String? {
        return raw.city
    }

    override fun getStr(): String? {
        return raw.street
    }

    override fun getZip(): String? {
        return raw.zip
    }

    override fun getHouseNr(): String {
        return ""
    }

    override fun getShareEmail(): String {
        return ""
    }

    override fun getShareUrl(): String {
        return ""
    }

    val openingStatus: OpeningInformation?
        get() = raw.openingInformation

    val payment: String?
        get() = raw.payment
    /**
     * Joins the set amenity flags in a fixed order with "<br/>" between them; hasInfos records
     * whether a separator is needed, and a null flag counts as unset. For example, isOpen24 and
     * isShop give "24 Stunden geöffnet<br/>Shop", and no set flags give an empty string.
     */
    val extraText: String
        get() {
            val sb = StringBuilder()
            var hasInfos = false
            if (raw.isOpen24 == true) {
                sb.append("24 Stunden geöffnet")
                hasInfos = true
            }
            if (raw.isHighway == true) {
                if (hasInfos) sb.append("<br/>") else hasInfos = true
                sb.append("Autobahntankstelle")
            }
            if (raw.isShop == true) {
                if (hasInfos) sb.append("<br/>") else hasInfos = true
                sb.append("Shop")
            }
            if (raw.isCarRepair == true) {
                if (hasInfos) sb.append("<br/>") else hasInfos = true
                sb.append("Werkstatt")
            }
            if (raw.isCarWash == true) {
                if (hasInfos) sb.append("<br/>") else hasInfos = true
                sb.append("Autowäsche")
            }
            if (raw.isAutomate == true) {
                if (hasInfos) sb.append("<br/>")
                sb.append("Tankautomat")
            }
            return sb.toString()
        }

    override fun getSharePhone(): PhoneWithCharge {
        val phone = raw.phone
        return if (StringFormatTool.hasText(phone)) PhoneWithCharge.create(phone, null) else PhoneWithCharge.empty
    }

    companion object {
        /**
         * Returns an empty string when updated has no text or does not match the pattern
         * yyyy-MM-dd HH:mm:ss. Otherwise it joins the day name and the time text from
         * HititemStringsTool with a space.
         */
        fun getTimeText(res: Resources, station: FuelStation): String {
            if (!StringFormatTool.hasText(station.updated)) {
                return ""
            }
            val df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return try {
                val date = df.parse(station.updated)
                HititemStringsTool.getDayName(date, res, false) + " " + HititemStringsTool.getTimeString(date, res)
            } catch (e: ParseException) {
                e.printStackTrace()
                ""
            }
        }
    }
}
