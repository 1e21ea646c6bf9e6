/*
 * Checks strings against fixed regular expressions and formats numbers and dates as text. Each
 * validator returns false for an empty string before matching the whole string. The numeric
 * formatters go through BigDecimal, rounding HALF_DOWN to a fixed scale and printing without
 * exponent form. The date helpers create a new SimpleDateFormat with Locale.CHINA on every call,
 * so no formatter instance is shared. toOmit masks the middle of long strings.
 */
package com.dradebex.ex

import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * Requires 11 digits in total: one of the listed three-digit prefixes followed by exactly eight
 * digits. For example, "13812345678" passes and a 12-digit string fails.
 */
fun String.isMobileNum(): Boolean {

        val telRegex =
            "^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$"

        return if (isEmpty()) false else matches(telRegex.toRegex())
    }

    /**
     * matches() must cover the entire string, so any text before or after the address makes this
     * fail.
     */
    fun String.isMail(): Boolean {

        val mailRegex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"

        return if (isEmpty()) false else matches(mailRegex.toRegex())
    }

    /**
     * \w means a letter, digit or underscore, so "ab_123" passes and "ab-123" fails.
     */
    fun String.isUserName(): Boolean {

        val nameRegex = "^(\\w){6,30}$"

        return if (isEmpty()) false else matches(nameRegex.toRegex())
    }


    /**
     * Accepts 15 digits, 18 digits, or 17 digits followed by X or x. No checksum is computed.
     */
    fun String.isIDCard(): Boolean {
        val regex = "(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)"
        return if (isEmpty()) {
            false
        } else {
            if (matches(regex.toRegex())) {
                true
            } else {
                false
            }
        }
    }

    /**
     * Matches 0, an area code, an optional hyphen, then 7 or 8 digits. If that fails, isMobileNum
     * is tried, so mobile numbers also pass.
     */
    fun String.isTelPhone(): Boolean {

        val regex = "^0(10|2[0-5789]-|\\d{3})-?\\d{7,8}\$"

        return if (isEmpty()) {
            false
        } else {
            if (matches(regex.toRegex())) {
                true
            } else {

                matches(regex.toRegex()) || isMobileNum()

            }
        }
    }

    /**
     * Only digits, 8 to 28 of them.
     */
    fun String.isBankNum(): Boolean {

        val pwdRegex = "^(\\d){8,28}$"

        return if (isEmpty()) false else matches(pwdRegex.toRegex())

    }

    /**
     * Only word characters, 15 to 20 of them.
     */
    fun String.checkCode(): Boolean {

        val pwdRegex = "^(\\w){15,20}$"

        return if (isEmpty()) false else matches(pwdRegex.toRegex())
    }

    //密码
    fun String.checkPwd(): Boolean {

        // Only letters, digits or underscores, 8 to 24 of them.
        val pwdRegex = "^(\\w){8,24}$"

        return if (isEmpty()) false else matches(pwdRegex.toRegex())

    }

    fun String.checkTradPwd(): Boolean {

        // Exactly six digits.
        val pwdRegex = "^(\\d){6}$"

        return if (isEmpty()) false else matches(pwdRegex.toRegex())
    }

    fun String.isInteger(): Boolean {

        // Accepts an optional sign followed by any count of digits. Because * also allows zero
        // digits, "" and "+" return true.
        val compile = Pattern.compile("^[-+]?[\\d]*$")

        return compile.matcher(this).matches()
    }


    fun String.toPoint2(): String {

        val value = if (this.isNullOrBlank()) 0.0 else this.toDouble()

        // valueOf uses the double's shortest decimal form, so "1.005" stays 1.005 and HALF_DOWN
        // gives "1.00", while "1.006" gives "1.01".
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_DOWN).toPlainString()
    }

    fun String.toPoint4(): String {

        val value = if (this.isNullOrBlank()) 0.0 else this.toDouble()

        return BigDecimal.valueOf(value).setScale(4, BigDecimal.ROUND_HALF_DOWN).toPlainString()
    }

    fun String.toPoint6(): String {

        val value = if (this.isNullOrBlank()) 0.0 else this.toDouble()

        return BigDecimal.valueOf(value).setScale(6, BigDecimal.ROUND_HALF_DOWN).toPlainString()
    }

    fun Double.toPoint2(): String {

        // Uses the same rounding without the blank check, so 2.5 gives "2.50".
        return BigDecimal.valueOf(this).setScale(2, BigDecimal.ROUND_HALF_DOWN).toPlainString()
    }

    fun Double.toPoint4(): String {

        return BigDecimal.valueOf(this).setScale(4, BigDecimal.ROUND_HALF_DOWN).toPlainString()
    }

    fun Double.toPoint5(): String {

        return BigDecimal.valueOf(this).setScale(5, BigDecimal.ROUND_HALF_DOWN).toPlainString()
    }

    fun Double.toPoint6(): String {

        return BigDecimal.valueOf(this).setScale(6, BigDecimal.ROUND_HALF_DOWN).toPlainString()
    }

    fun Double.toPoint8(): String {

        return BigDecimal.valueOf(this).setScale(8, BigDecimal.ROUND_HALF_DOWN).toPlainString()
    }

    fun String.toBigDecimalString(): String {

        // stripTrailingZeros alone turns "100" into 1E+2, and toPlainString prints it as "100"
        // again. "1.500" becomes "1.5".
        return BigDecimal(this).stripTrailingZeros().toPlainString()
    }


    fun Double.toBigDecimalString(): String {

        // Goes through toString so the short decimal form is used, and 0.1 gives "0.1" instead of
        // its long binary expansion.
        return BigDecimal(this.toString()).stripTrailingZeros().toPlainString()
    }

    fun Date.toStr(pattern: String = "yyyy-MM-dd HH:mm:ss"): String {

        val formatter = SimpleDateFormat(pattern, Locale.CHINA)

        return formatter.format(this)

    }

    @Throws(ParseException::class)
    fun String.toDate(pattern: String = "yyyy-MM-dd HH:mm:ss"): Date {

        val formatter = SimpleDateFormat(pattern, Locale.CHINA)

        // Throws ParseException when the start of the text does not fit the pattern. Any text
        // after the match is ignored.
        return formatter.parse(this)


    }

    fun String.toOmit(): String {

        // Keeps the first 8 and last 4 characters, so "1234567890123456" becomes
        // "12345678****3456". Shorter strings come back unchanged.
        return if (length >= 16) {

            val start = substring(0, 8)

            val end = substring(length - 4, length)

            "$start****$end"

        } else this
    }
