/*
 * Wraps one saved favourite of three kinds (directory entry, cinema or fuel station) behind a
 * single interface for push-notification settings. Each constructor stores the source as its
 * Modifiable form in exactly one field and records the kind in sourceType. Every accessor branches
 * on sourceType and reads or writes only that field. Kinds without a given setting return a
 * default on read and ignore writes. Weekdays are packed into one Int bit mask, which is unpacked
 * again for the per-day flags, the DayInfo list and the short text.
 */
package de.norviza.android.localtops

import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.StringFormatTool
import de.cyrilin.localtops.client.model.Cinema
import de.cyrilin.localtops.client.model.CinemaFavourite
import de.cyrilin.localtops.client.model.DirectoryFavourite
import de.cyrilin.localtops.client.model.FuelStation
import de.cyrilin.localtops.client.model.FuelStationFavourite
import de.cyrilin.localtops.client.model.Record
import de.cyrilin.localtops.tools.FromToHelper.DayInfo
import de.cyrilin.localtops.tools.LtStringFormats
import java.io.Serializable

class NorviZaFavorite : Serializable {
    /**
     * Set only by the constructors, so it is fixed for the object's lifetime. It is the single
     * switch that decides which source field the accessors dereference with !!.
     */
    var sourceType: SourceEnum = SourceEnum.NONE
        private set
    /**
     * At most one of these three is non-null: the one matching sourceType. That is why the !!
     * calls in each matching branch do not throw.
     */
    val sourceDirectoryFavourite: DirectoryFavourite.Modifiable?
    val sourceCinemaFavourite: CinemaFavourite.Modifiable?
    val sourceFuelStationFavourite: FuelStationFavourite.Modifiable?

    var detailsD: Record? = null
    var detailsF: FuelStation? = null
    var detailsC: Cinema? = null

    /**
     * Creates an instance with no source. Its sourceType is NONE, so every getter below falls
     * through to its else branch and returns its default (empty string, null, 0 or false).
     */
    constructor() {
        sourceDirectoryFavourite = null
        sourceCinemaFavourite = null
        sourceFuelStationFavourite = null
        from = "08:00:00"
        to = "20:00:00"
        setDays(true, true, true, true, true, true, true)
    }

    constructor(source: DirectoryFavourite) {
        this.sourceDirectoryFavourite = DirectoryFavourite.Modifiable(source)
        sourceCinemaFavourite = null
        sourceFuelStationFavourite = null
        sourceType = SourceEnum.DIRECTORY
    }

    constructor(source: CinemaFavourite) {
        sourceDirectoryFavourite = null
        this.sourceCinemaFavourite = CinemaFavourite.Modifiable(source)
        sourceFuelStationFavourite = null
        sourceType = SourceEnum.CINEMA
    }

    constructor(source: FuelStationFavourite) {
        sourceDirectoryFavourite = null
        sourceCinemaFavourite = null
        this.sourceFuelStationFavourite = FuelStationFavourite.Modifiable(source)
        sourceType = SourceEnum.FUEL_STATION
    }

    /**
     * The directory kind routes its record value through Nullsafe.string. Cinema and fuel station
     * use the toString of their cinema or station value, or "" when that value is null.
     */
    val recordId: String
        get() = when (sourceType) {
            SourceEnum.DIRECTORY -> Nullsafe.string(sourceDirectoryFavourite!!.getRecord())
            SourceEnum.CINEMA -> if (sourceCinemaFavourite!!.getCinema() != null) sourceCinemaFavourite.getCinema().toString() else ""
            SourceEnum.FUEL_STATION -> if (sourceFuelStationFavourite!!.getStation() != null) sourceFuelStationFavourite.getStation().toString() else ""
            else -> ""
        }

    /**
     * Only directory favourites carry a publisher; every other kind yields null.
     */
    val publisherId: Int?
        get() = if (sourceType == SourceEnum.DIRECTORY) sourceDirectoryFavourite!!.getPublisher() else null

    /**
     * Only fuel-station favourites have a fuel type. For other kinds, reads return null and writes
     * are dropped.
     */
    var fuelType: String?
        get() {
            if (sourceType == SourceEnum.FUEL_STATION) {
                return sourceFuelStationFavourite!!.getFuelType()
            }
            return null
        }
        set(fuelType) {
            if (sourceType == SourceEnum.FUEL_STATION) {
                sourceFuelStationFavourite!!.setFuelType(fuelType)
            }
        }

    /**
     * The push price limit exists only on fuel-station favourites. Any other kind reads null and
     * ignores the setter.
     */
    var pricelimit: Double?
        get() {
            if (sourceType == SourceEnum.FUEL_STATION) {
                return sourceFuelStationFavourite!!.getPushPriceLimit()
            }
            return null
        }
        set(pricelimit) {
            if (sourceType == SourceEnum.FUEL_STATION) {
                sourceFuelStationFavourite!!.setPushPriceLimit(pricelimit)
            }
        }

    val id: Int?
        get() {
            return when (sourceType) {
                SourceEnum.DIRECTORY -> sourceDirectoryFavourite!!.getId()
                SourceEnum.CINEMA -> sourceCinemaFavourite!!.getId()
                SourceEnum.FUEL_STATION -> sourceFuelStationFavourite!!.getId()
                else -> null
            }
        }

    /**
     * Weekday bit mask built by getDaysAsInt (Monday = 1 … Sunday = 64). Cinema favourites have no
     * push days, so they read 0 and ignore writes. A null stored value also reads 0 through
     * Nullsafe.unbox.
     */
    var days: Int
        get() {
            return when (sourceType) {
                SourceEnum.DIRECTORY -> Nullsafe.unbox(sourceDirectoryFavourite!!.getPushDays(), 0)
                SourceEnum.FUEL_STATION -> Nullsafe.unbox(
                    sourceFuelStationFavourite!!.getPushDays(),
                    0
                )

                else -> 0
            }
        }
        set(days) {
            when (sourceType) {
                SourceEnum.DIRECTORY -> sourceDirectoryFavourite!!.setPushDays(days)
                SourceEnum.FUEL_STATION -> sourceFuelStationFavourite!!.setPushDays(days)
                else -> {}
            }
        }

    /**
     * A null push flag on the source reads as false. NONE also reads false, and its setter does
     * nothing.
     */
    var isPush: Boolean
        get() = when (sourceType) {
            SourceEnum.DIRECTORY -> Nullsafe.unbox(sourceDirectoryFavourite!!.isPush(), false)
            SourceEnum.CINEMA -> Nullsafe.unbox(sourceCinemaFavourite!!.isPush(), false)
            SourceEnum.FUEL_STATION -> Nullsafe.unbox(
                sourceFuelStationFavourite!!.isPush(),
                false
            )

            else -> false
        }
        set(push) {
            when (sourceType) {
                SourceEnum.DIRECTORY -> sourceDirectoryFavourite!!.setPush(push)
                SourceEnum.CINEMA -> sourceCinemaFavourite!!.setPush(push)
                SourceEnum.FUEL_STATION -> sourceFuelStationFavourite!!.setPush(push)
                else -> {}
            }
        }

    /**
     * Sound is stored as the string "1" or "0" rather than a boolean, so it must be written
     * through this method to be recognised by hasSound.
     */
    fun setSound(hasSound: Boolean) {
        when (sourceType) {
            SourceEnum.DIRECTORY -> sourceDirectoryFavourite!!.setPushSound(if (hasSound) "1" else "0")
            SourceEnum.CINEMA -> sourceCinemaFavourite!!.setPushSound(if (hasSound) "1" else "0")
            SourceEnum.FUEL_STATION -> sourceFuelStationFavourite!!.setPushSound(if (hasSound) "1" else "0")
            else -> {}
        }
    }

    /**
     * Only the exact string "1" counts as on. "0", null or any other value reads as false.
     */
    fun hasSound(): Boolean {
        return when (sourceType) {
            SourceEnum.DIRECTORY -> "1" == sourceDirectoryFavourite!!.getPushSound()
            SourceEnum.CINEMA -> "1" == sourceCinemaFavourite!!.getPushSound()
            SourceEnum.FUEL_STATION -> "1" == sourceFuelStationFavourite!!.getPushSound()
            else -> false
        }
    }

    /**
     * Only directory and fuel-station favourites have a time window. The cinema kind returns null
     * here, so callers such as getFromHours fall back to "08:00:00".
     */
    var from: String?
        get() {
            when (sourceType) {
                SourceEnum.DIRECTORY -> {
                    return sourceDirectoryFavourite!!.getPushFromTime()
                }

                SourceEnum.FUEL_STATION -> {
                    return sourceFuelStationFavourite!!.getPushFromTime()
                }

                else -> {
                    return null
                }
            }
        }
        set(from) {
            when (sourceType) {
                SourceEnum.DIRECTORY -> {
                    // Blank text is stored as null rather than as an empty string. A later read
                    // therefore returns null and the hour and minute helpers use their default.
                    sourceDirectoryFavourite!!.setPushFromTime(if (StringFormatTool.hasText(from)) from else null)
                }

                SourceEnum.FUEL_STATION -> {
                    sourceFuelStationFavourite!!.setPushFromTime(if (StringFormatTool.hasText(from)) from else null)
                }

                else -> {}
            }
        }

    fun setFrom(hours: Int, minutes: Int) {
        // Joins the two formatted parts with a colon and adds no seconds part, unlike the
        // "08:00:00" default strings.
        from = LtStringFormats.numberPadToTwoDigits(hours) + ":" + LtStringFormats.numberPadToTwoDigits(minutes)
    }

    var to: String?
        get() {
            when (sourceType) {
                SourceEnum.DIRECTORY -> {
                    return sourceDirectoryFavourite!!.getPushToTime()
                }

                SourceEnum.FUEL_STATION -> {
                    return sourceFuelStationFavourite!!.getPushToTime()
                }

                else -> {
                    return null
                }
            }
        }
        set(to) {
            when (sourceType) {
                // Same blank-to-null rule as the from setter, so a cleared end time reads back as
                // null and getToHours falls back to "20:00:00".
                SourceEnum.DIRECTORY -> sourceDirectoryFavourite!!.setPushToTime(if (StringFormatTool.hasText(to)) to else null)
                SourceEnum.FUEL_STATION -> sourceFuelStationFavourite!!.setPushToTime(if (StringFormatTool.hasText(to)) to else null)
                else -> {}
            }
        }

    fun setTo(hours: Int, minutes: Int) {
        to = LtStringFormats.numberPadToTwoDigits(hours) + ":" + LtStringFormats.numberPadToTwoDigits(minutes)
    }

    fun setDays(
        isMonday: Boolean,
        isTuesday: Boolean,
        isWednesday: Boolean,
        isThursday: Boolean,
        isFriday: Boolean,
        isSaturday: Boolean,
        isSunday: Boolean
    ) {
        // Writes through the days setter, so the mask only reaches the source for directory and
        // fuel-station kinds.
        days = getDaysAsInt(
            isMonday,
            isTuesday,
            isWednesday,
            isThursday,
            isFriday,
            isSaturday,
            isSunday
        )
    }

    fun setDays(dayInfos: List<DayInfo>) {
        // Any day missing from the list stays false, so a partial list switches the omitted days
        // off rather than keeping their previous state.
        var isMonday = false
        var isTuesday = false
        var isWednesday = false
        var isThursday = false
        var isFriday = false
        var isSaturday = false
        var isSunday = false

        for (d in dayInfos) {
            // Matches on the exact German day names that getDaysToInfoList produces. Unknown names
            // are ignored, and if a name appears twice the later entry wins.
            when (d.getName()) {
                "Montag" -> isMonday = d.isChosen()
                "Dienstag" -> isTuesday = d.isChosen()
                "Mittwoch" -> isWednesday = d.isChosen()
                "Donnerstag" -> isThursday = d.isChosen()
                "Freitag" -> isFriday = d.isChosen()
                "Samstag" -> isSaturday = d.isChosen()
                "Sonntag" -> isSunday = d.isChosen()
                else -> {}
            }
        }
        // Rebuilds the whole mask from the seven flags and replaces the previous value.
        this.setDays(isMonday, isTuesday, isWednesday, isThursday, isFriday, isSaturday, isSunday)
    }

    // Bit i of the days value (Monday = bit 0) is stored at index 6 - i
    fun daysToBinary(): BooleanArray {
        // Example: days 69 (1 + 4 + 64, i.e. Monday, Wednesday, Sunday) sets bits 0, 2 and 6,
        // giving true at indices 6, 4 and 0 and false elsewhere.
        val daysToBinaryArray = BooleanArray(7)
        val daysInt = this.days

        for (i in 0..6) {
            val dayInt: Int = 1 shl i
            val day: Boolean = (dayInt and daysInt) != 0
            daysToBinaryArray[6 - i] = day
        }

        return daysToBinaryArray
    }

    /**
     * Each of the seven getters below rebuilds the full array from days and picks one index.
     * Monday is index 6, down to Sunday at index 0.
     */
    val isMonday: Boolean
        get() = daysToBinary()[6]

    val isTuesday: Boolean
        get() = daysToBinary()[5]

    val isWednesday: Boolean
        get() = daysToBinary()[4]

    val isThursday: Boolean
        get() = daysToBinary()[3]

    val isFriday: Boolean
        get() = daysToBinary()[2]

    val isSaturday: Boolean
        get() = daysToBinary()[1]

    val isSunday: Boolean
        get() = daysToBinary()[0]

    /**
     * Produces the list in Monday-to-Sunday order using the same names that setDays(List)
     * recognises, so the two round-trip.
     */
    fun getDaysToInfoList(): MutableList<DayInfo> {
        val dayList: MutableList<DayInfo> = ArrayList<DayInfo>()
        dayList.add(DayInfo("Montag", this.isMonday))
        dayList.add(DayInfo("Dienstag", this.isTuesday))
        dayList.add(DayInfo("Mittwoch", this.isWednesday))
        dayList.add(DayInfo("Donnerstag", this.isThursday))
        dayList.add(DayInfo("Freitag", this.isFriday))
        dayList.add(DayInfo("Samstag", this.isSaturday))
        dayList.add(DayInfo("Sonntag", this.isSunday))
        return dayList
    }

    /**
     * Builds two-letter German abbreviations in weekday order.
     */
    fun getDaysText(): String {
        var daysToString: String = ""

        val daysList: MutableList<String?> = ArrayList<String?>()
        if (this.isMonday) {
            daysList.add("Mo")
        }
        if (this.isTuesday) {
            daysList.add("Di")
        }
        if (this.isWednesday) {
            daysList.add("Mi")
        }
        if (this.isThursday) {
            daysList.add("Do")
        }
        if (this.isFriday) {
            daysList.add("Fr")
        }
        if (this.isSaturday) {
            daysList.add("Sa")
        }
        if (this.isSunday) {
            daysList.add("So")
        }

        // Adds a comma and space after every entry except the last. Monday, Wednesday and Sunday
        // give "Mo, Mi, So", and an empty mask gives "".
        var count: Int = 0
        for (day in daysList) {
            daysToString += day
            count++
            if (count < daysList.size) {
                daysToString = "$daysToString, "
            }
        }

        return daysToString
    }

    fun getFromMinutes(): Int {
        // A null start time, as returned for cinema, NONE or a blank value, is parsed as
        // "08:00:00" instead.
        return LtStringFormats.convertTimeStringExtractMinutes(Nullsafe.defaultIfNull(this.from, "08:00:00"))
    }

    fun getFromHours(): Int {
        return LtStringFormats.convertTimeStringExtractHours(Nullsafe.defaultIfNull(this.from, "08:00:00"))
    }

    fun getToMinutes(): Int {
        // A null end time is parsed as "20:00:00", so the default window is 08:00 to 20:00.
        return LtStringFormats.convertTimeStringExtractMinutes(Nullsafe.defaultIfNull(this.to, "20:00:00"))
    }

    fun getToHours(): Int {
        return LtStringFormats.convertTimeStringExtractHours(Nullsafe.defaultIfNull(this.to, "20:00:00"))
    }

    /**
     * NONE is used only by the no-argument constructor and makes every accessor return its
     * default.
     */
    enum class SourceEnum {
        DIRECTORY, CINEMA, FUEL_STATION, NONE
    }

    companion object {
        /**
         * Fixed serialization version, so serialized instances of this class keep matching this
         * class definition.
         */
        private const val serialVersionUID = 3981300422672773043L

        @JvmField
        val TAG: String = NorviZaFavorite::class.java.simpleName

        fun getDaysAsInt(
            isMonday: Boolean,
            isTuesday: Boolean,
            isWednesday: Boolean,
            isThursday: Boolean,
            isFriday: Boolean,
            isSaturday: Boolean,
            isSunday: Boolean
        ): Int {
            // Each weekday adds its own power of two, so the result ranges from 0 (no day) to 127
            // (all days). For example, Tuesday and Friday give 2 + 16 = 18.
            var daysTotal = 0
            if (isMonday) {
                daysTotal += 1
            }
            if (isTuesday) {
                daysTotal += 2
            }
            if (isWednesday) {
                daysTotal += 4
            }
            if (isThursday) {
                daysTotal += 8
            }
            if (isFriday) {
                daysTotal += 16
            }
            if (isSaturday) {
                daysTotal += 32
            }
            if (isSunday) {
                daysTotal += 64
            }
            return daysTotal
        }
    }
}
