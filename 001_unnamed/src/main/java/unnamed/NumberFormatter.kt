/*
 * Every path reads BuildFlags at call time, so a changed setting shows in the next call. Base 10
 * text starts as a plain BigDecimal string; mark then swaps in the decimal mark, and group inserts
 * the grouping last. Other bases go through inBase and never get a decimal mark.
 */
package unnamed

import java.math.BigDecimal
import java.math.BigInteger
import java.math.MathContext
import java.math.RoundingMode

/**
 * Writes numbers for the display and for formulas, with the settings BuildFlags holds: the display
 * mode and digits, the decimal mark, the grouping, and for bases 2, 8 and 16 the bit width. Every
 * text it gives reads back through AsCalc.normalizeFormula: E notation as 1.5E20 or 12E0, degrees
 * as d°m’s”, time as h:m:s.
 */
object NumberFormatter {
    private const val SECONDS_SCALE = 6
    /** Significant digits in Normal mode: the digit count belongs to Fix, Sci and Eng. */
    private const val NORMAL_DIGITS = 12

    /**
     * The result text of value: in base 10 by style and display mode (Normal, Fix, Sci, Eng),
     * grouped; in bases 2, 8 and 16 the whole value within the bit width, negatives in two's
     * complement, grouped by baseGroupingSeparator. A value beyond the bit width throws
     * OutOfRangeException.
     */
    fun format(value: Double, base: Int, style: NumberStyle): String {
        if (base != 10) return inBase(value, base, BuildFlags.baseGroupingSeparator == BaseGroupingSeparator.Space)
        return group(when (style) {
            NumberStyle.Degree -> formatDms(value)
            NumberStyle.Time -> sexagesimal(value, ":", ":", "")
            NumberStyle.Value -> when (BuildFlags.fseMode) {
                // BigDecimal.valueOf goes through Double.toString, so 2.345 at 2 digits rounds
                // half-up to 2.35.
                FseMode.Fix -> mark(BigDecimal.valueOf(value).setScale(BuildFlags.digits, RoundingMode.HALF_UP).toPlainString())
                FseMode.Sci -> exponential(value, 1, 0)
                FseMode.Eng -> exponential(value, 3, 0)
                else -> normal(value)
            }
        })
    }

    /**
     * Regroups every decimal number in the display text and writes "0." for a bare decimal mark.
     * Outside base 10, and for numbers written with base grouping (next to a space), the text
     * stays as it is.
     */
    fun applyGrouping(text: String): String = if (BuildFlags.baseNumber == 10) group(text) else text

    /** value with no grouping and the settings' decimal mark, to go back into a formula. */
    fun formatPlain(base: Int, value: Double): String =
        if (base == 10) mark(plain(value)) else inBase(value, base, false)

    /** value as degrees, minutes and seconds: 30.26 gives 30°15’36”. */
    fun formatDms(value: Double): String = sexagesimal(value, "°", "’", "”")

    /**
     * value in ENG notation, its exponent a multiple of 3 moved by shift: 12345 gives 12.345E3,
     * with shift -3 12345E0 and with shift 3 0.012345E6.
     */
    fun formatEng(value: Double, shift: Int, grouped: Boolean): String {
        val text = exponential(value, 3, shift)
        return if (grouped) group(text) else text
    }

    /** value as plain digits with a decimal point, whatever the settings: text that toDouble reads. */
    fun plain(value: Double): String = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()

    /**
     * Keeps at least 1 digit, so a digit setting of 0 still shows one significant digit.
     */
    private fun significant(digits: Int): MathContext = MathContext(digits.coerceAtLeast(1), RoundingMode.HALF_UP)

    /**
     * Must run before group: in comma mode, group adds points as separators, and this would turn
     * them into commas.
     */
    private fun mark(text: String): String =
        if (BuildFlags.decimalSeparator == DecimalSeparator.Comma) text.replace('.', ',') else text

    /** Up to 12 significant digits; E notation once the exponent reaches ±12. */
    private fun normal(value: Double): String {
        if (value == 0.0) return "0"
        val rounded = BigDecimal.valueOf(value).round(significant(NORMAL_DIGITS))
        // The power of ten of the leading digit, taken after rounding: 1234.5 has precision 5 and
        // scale 1, which gives 3; 1E12 gives 12 and switches to E notation.
        val exponent = rounded.precision() - rounded.scale() - 1
        if (exponent >= NORMAL_DIGITS || exponent < -NORMAL_DIGITS) return exponential(value, 1, 0, NORMAL_DIGITS)
        return mark(rounded.stripTrailingZeros().toPlainString())
    }

    /** `digits` significant digits times a power of ten that is a multiple of step, plus shift. */
    private fun exponential(value: Double, step: Int, shift: Int, digits: Int = BuildFlags.digits): String {
        if (value == 0.0) return "0"
        val rounded = BigDecimal.valueOf(value).round(significant(digits))
        val magnitude = rounded.precision() - rounded.scale() - 1
        // floorDiv rounds negative magnitudes down: 0.5 has magnitude −1, so with step 3 the
        // exponent is −3 and the text is 500E-3.
        val exponent = Math.floorDiv(magnitude, step) * step + shift
        return mark(rounded.movePointLeft(exponent).stripTrailingZeros().toPlainString()) + "E" + exponent
    }

    private fun sexagesimal(value: Double, degreeMark: String, minuteMark: String, secondMark: String): String {
        val totalSeconds = BigDecimal.valueOf(Math.abs(value)).multiply(BigDecimal(3600))
            .setScale(SECONDS_SCALE, RoundingMode.HALF_UP)
        val wholeSeconds = totalSeconds.toBigInteger()
        val degrees = wholeSeconds.divide(BigInteger.valueOf(3600))
        val minutes = wholeSeconds.mod(BigInteger.valueOf(3600)).divide(BigInteger.valueOf(60))
        val seconds = totalSeconds.subtract(BigDecimal(degrees * BigInteger.valueOf(3600) + minutes * BigInteger.valueOf(60)))
        // The sign comes from value, but only when the rounded total is not zero, so a tiny
        // negative gives 0°0’0” without a minus.
        val sign = if (value < 0 && totalSeconds.signum() != 0) "-" else ""
        return sign + degrees + degreeMark + minutes + minuteMark + mark(seconds.stripTrailingZeros().toPlainString()) + secondMark
    }

    private fun inBase(value: Double, base: Int, grouped: Boolean): String {
        val limit = BigInteger.ONE.shiftLeft(BuildFlags.numberOfBits.value.toInt())
        var whole = BigDecimal.valueOf(value).toBigInteger()
        // Accepts −2^(bits−1) up to 2^bits − 1, which at 8 bits is −128 to 255; toBigInteger drops
        // the fraction toward zero.
        if (whole >= limit || whole < -limit.shiftRight(1)) throw OutOfRangeException()
        // Two's complement: at 8 bits, −1 becomes 255, written FF.
        if (whole.signum() < 0) whole += limit
        val digits = whole.toString(base).uppercase()
        if (!grouped) return digits
        // Groups from the right: 11111111 in base 2 becomes 1111 1111, and octal goes by threes.
        return digits.reversed().chunked(if (base == 8) 3 else 4).joinToString(" ").reversed()
    }

    private fun group(text: String): String {
        val comma = BuildFlags.decimalSeparator == DecimalSeparator.Comma
        val point = if (comma) ',' else '.'
        val separator = if (BuildFlags.groupingSeparator == GroupingSeparator.Space) '\u00A0' else if (comma) '.' else ','
        val p = "\\$point"
        val g = "\\$separator"
        // A decimal mark with no digit before it gets a 0, so .5 becomes 0.5. The next pattern
        // matches digit runs, with any old separators inside, that follow neither a digit, a space
        // nor the mark, so fraction digits and space-grouped base text are skipped. Each run is
        // stripped to its digits and regrouped by threes from the right: 1234567.5 gives
        // 1,234,567.5, and text that is already grouped comes out unchanged.
        return text.replace(Regex("(?<![0-9])$p"), "0$point")
            .replace(Regex("(?<![0-9 $p])[0-9](?:[0-9$g]*[0-9])?(?![0-9 ])")) { run ->
                run.value.filter { it.isDigit() }.reversed().chunked(3).joinToString(separator.toString()).reversed()
            }
    }
}
