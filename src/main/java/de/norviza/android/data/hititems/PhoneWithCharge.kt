/*
 * Pairs a phone number with its call-charge note; toString shows only the number.
 */
package de.norviza.android.data.hititems

class PhoneWithCharge(val number: String, val chargeInfo: String) {

    override fun toString() = number

    fun hasChargeInfo() = "" != chargeInfo

    companion object {
        /**
         * Null or blank numbers yield the shared empty instance; the charge is trimmed, and null
         * becomes "", so hasChargeInfo is then false.
         */
        fun create(number: String?, chargeInfo: String?): PhoneWithCharge =
                if (null != number && number.trim { it <= ' ' }.isNotEmpty()) {
                    PhoneWithCharge(number, chargeInfo?.trim { it <= ' ' } ?: "")
                } else empty

        val empty: PhoneWithCharge = PhoneWithCharge("", "")
    }
}
