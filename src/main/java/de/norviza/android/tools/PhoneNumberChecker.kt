/*
 * Normalises a number by stripping separators and turning a +49 or 0049 prefix into a leading 0,
 * then requires the whole remainder to match the mobile pattern.
 */
package de.norviza.android.tools

/**
 * Tells German mobile numbers (015x, 016x, 017x, also written +49 or 0049) from other numbers.
 */
object PhoneNumberChecker {
    private val separators = Regex("[\\s/()\\-.]")
    /**
     * 01, then 5, 6 or 7, then 7 to 10 more digits, so 10 to 13 digits in all.
     */
    private val mobile = Regex("01[567]\\d{7,10}")

    /** E.g. "0171 1234567", "+49 (171) 1234567" and "0049171-1234567" are mobile numbers; "030 123456" is not. */
    @JvmStatic
    fun isMobileNumber(number: String?): Boolean {
        if (number == null) return false
        var digits = number.replace(separators, "")
        // "+49 (171) 1234567" first loses its separators to "+491711234567" and then becomes
        // "01711234567".
        if (digits.startsWith("+49")) digits = "0" + digits.substring(3)
        else if (digits.startsWith("0049")) digits = "0" + digits.substring(4)
        return mobile.matches(digits)
    }
}
