/*
 * Double helpers (factorial, fallingFactorial, convertAngle) sit beside BigDecimal ones. pow
 * builds on expBig and logarithm. sinBig and cosBig reduce the angle with reduceToPeriod and then
 * sum a Taylor series. Every division goes through divideDecimal at MATH_CONTEXT. Results that are
 * too large come out as OverflowException, and inputs outside a domain as EvaluationException. The
 * exact checks use Kotlin's == on BigDecimal, which is equals and so compares scale as well as
 * value.
 */
package unnamed

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

/** Which half-turn convertAngle folds an angle into; None leaves it as it is. */
enum class RangeSign { Positive, Negative, None }

/**
 * The calculator's BigDecimal maths (moved out of NullMarker's companion) and the constants it uses.
 * PI has fewer digits than MATH_CONTEXT keeps, so PI·180/180 and the multiples of HALF_PI come out
 * exact and compare equal, scale included.
 */
object BigMath {
    /**
     * 100 significant digits with half-even rounding; divideDecimal uses it.
     */
    @JvmField val MATH_CONTEXT = MathContext(100, RoundingMode.HALF_EVEN)
    @JvmField val ZERO: BigDecimal = BigDecimal.ZERO
    @JvmField val ONE: BigDecimal = BigDecimal.ONE
    @JvmField val TWO = BigDecimal(2)
    @JvmField val THREE = BigDecimal(3)
    @JvmField val E = BigDecimal("2.71828182845904523536028747135266249775724709369995957496696762772")
    @JvmField val PI = BigDecimal("3.14159265358979323846264338327950288419716939937510582097494459231")
    /**
     * Halving a finite decimal always terminates, so divide without a MathContext gives the exact
     * value here and cannot throw.
     */
    @JvmField val HALF_PI: BigDecimal = PI.divide(TWO)
    @JvmField val TWO_PI: BigDecimal = PI.multiply(TWO)
    @JvmField val HALF_TURN_DEGREES = BigDecimal(180)
    @JvmField val HALF_TURN_GRADIANS = BigDecimal(200)

    @kotlin.jvm.JvmStatic
    fun logarithm(decimal: BigDecimal): BigDecimal {
        if (decimal <= BigMath.ZERO) {
            throw EvaluationException("")
        }
        if (decimal == BigMath.ONE) {
            return BigMath.ZERO
        }
        try {
            // The value goes through Double and Math.log, so the result carries a Double's
            // precision. A value too large for a Double becomes Infinity, and so does its
            // logarithm; BigDecimal("Infinity") then throws NumberFormatException, which the catch
            // turns into OverflowException.
            val value = decimal.toDouble()
            val base = BigMath.E.toDouble()
            val logBase = if (!(base <= 0.0) && base != 1.0) Math.log(value) / Math.log(base) else Double.NaN
            return BigDecimal(logBase.toString())
        } catch (e: Exception) {
            throw OverflowException("")
        }
    }

    @kotlin.jvm.JvmStatic
    fun fallingFactorial(n: Double, k: Double): Double {
        // Zero items give the empty product, 1; k above n, or a negative n or k, gives 0.
        if (k == 0.0) return 1.0
        if (!(k > n) && !(k < 0.0) && !(n < 0.0)) {
            // As in factorial: k above 170 overflows (the product is at least k!), and a
            // fractional k never reaches productDownTo's stop value.
            if (k > 170.0) {
                throw OverflowException("")
            }
            if (k - k.toInt() > 0.0) {
                throw EvaluationException("")
            }
            // Multiplies n down to n − k + 1: n = 5 and k = 2 give productDownTo(5, 4) = 4 · 5 =
            // 20.
            return productDownTo(n, n - k + 1.0)
        }
        return 0.0
    }

    @kotlin.jvm.JvmStatic
    fun pow(base: BigDecimal, exponent: BigDecimal): BigDecimal {
        var value = base
        // A larger exponent would not fit the Int argument of value.pow below.
        if (exponent > BigDecimal(Int.MAX_VALUE)) throw OverflowException("")
        if (value == BigMath.ZERO && exponent == BigMath.ZERO) return BigMath.ONE
        if (value == BigMath.ZERO) return BigMath.ZERO
        if (exponent == BigMath.ZERO) return BigMath.ONE
        // A negative exponent becomes a reciprocal: 2^-3 = 1 / 2^3 = 0.125.
        if (exponent < BigMath.ZERO) {
            return divideDecimal(BigMath.ONE, pow(value, exponent * -BigMath.ONE))
        }
        val sign: BigDecimal
        if (value < BigMath.ZERO) {
            // a negative base only works with whole exponents; odd ones flip the sign
            if (!(exponent.remainder(BigMath.TWO) == BigMath.ZERO)) {
                if (!(exponent.remainder(BigMath.TWO) == BigMath.ONE)) {
                    throw EvaluationException("")
                }
                sign = -BigMath.ONE
            } else {
                sign = BigMath.ONE
            }
            // For a negative base the exponent is whole by this point, so fractionPart is zero and
            // logarithm never sees a negative value.
            value = -value
        } else {
            sign = BigMath.ONE
        }
        // FLOOR splits 2.5 into 2 and 0.5, so fractionPart always lies in [0, 1).
        val wholePart = exponent.setScale(0, RoundingMode.FLOOR)
        val fractionPart = exponent - wholePart

        val wholePower = value.pow(wholePart.toInt())

        var fractionPower = BigMath.ONE
        if (fractionPart != BigMath.ZERO) {
            // The fractional power is e^(f · ln value): 2^0.5 = e^(0.5 · ln 2) ≈ 1.41421.
            fractionPower = expBig(fractionPart * logarithm(value))
        }
        return wholePower * fractionPower * sign
    }

    @kotlin.jvm.JvmStatic
    fun convertAngle(d: Double, mode: DrgMode, sign: RangeSign): Double {
        // Turns a result in radians into the mode's unit. Positive lifts a negative angle by a
        // half turn, and Negative lowers a positive one by a half turn: −π/4 in Degree with
        // Positive gives −45 + 180 = 135.
        when (mode) {
            DrgMode.Degree -> {
                var degrees = StrictMath.toDegrees(d)
                if (sign === RangeSign.Positive && degrees < 0.0) {
                    degrees += 180.0
                }
                return if (sign === RangeSign.Negative && degrees > 0.0) degrees - 180.0 else degrees
            }

            DrgMode.Radian -> {
                var radians = d
                if (sign === RangeSign.Positive && radians < 0.0) {
                    radians += Math.PI
                }
                return if (sign === RangeSign.Negative && radians > 0.0) radians - Math.PI else radians
            }

            DrgMode.Grad -> {
                var gradians = d / Math.PI * 200.0
                if (sign === RangeSign.Positive && gradians < 0.0) {
                    gradians += 200.0
                }
                return if (sign === RangeSign.Negative && gradians > 0.0) gradians - 200.0 else gradians
            }
        }
    }

    @kotlin.jvm.JvmStatic
    fun convertAngleDecimal(decimal: BigDecimal, mode: DrgMode): BigDecimal {
        // Returning the ZERO constant keeps scale 0, so the == checks in sinBig and cosBig still
        // match; π · 0 would carry π's scale and compare unequal.
        if (decimal == BigMath.ZERO) return BigMath.ZERO
        return when (mode) {
            // Converts the mode's value to radians: 30 degrees gives π · 30 / 180 = π/6, and 100
            // gradians give π/2.
            DrgMode.Degree -> divideDecimal(BigMath.PI * decimal, BigMath.HALF_TURN_DEGREES)
            DrgMode.Radian -> decimal
            DrgMode.Grad -> divideDecimal(decimal * BigMath.PI, BigMath.HALF_TURN_GRADIANS)
        }
    }

    @kotlin.jvm.JvmStatic
    fun reduceToPeriod(decimal: BigDecimal): BigDecimal {
        if (decimal == BigMath.ZERO) return BigMath.ZERO

        // FLOOR brings the result into [0, 2π): for −π/2 the quotient is −0.25, floored to −1, so
        // the result is −π/2 + 2π = 3π/2.
        val multiplied =
            divideDecimal(decimal, BigMath.TWO_PI).setScale(0, RoundingMode.FLOOR) * BigMath.TWO_PI
        return decimal - multiplied
    }

    @kotlin.jvm.JvmStatic
    fun sinBig(decimal: BigDecimal): BigDecimal {
        var angle: BigDecimal = reduceToPeriod(decimal)
        // Exact answers at 0, π/2, π and 3π/2 keep results such as sin 180° at exactly 0 instead
        // of a tiny series remainder.
        if (angle == BigMath.ZERO) return BigMath.ZERO
        if (angle == BigMath.HALF_PI) return BigMath.ONE
        if (angle == BigMath.PI) return BigMath.ZERO
        if (angle == BigMath.THREE * BigMath.HALF_PI) return -BigMath.ONE
        var sign: BigDecimal = BigMath.ONE

        // fold the angle into the first quadrant
        when {
            // In the second quadrant π − x keeps the sign; the third quadrant subtracts π and the
            // fourth takes 2π − x, and both negate.
            BigMath.HALF_PI < angle && angle <= BigMath.PI -> {
                angle = BigMath.PI - angle
            }

            BigMath.PI < angle && angle <= BigMath.HALF_PI * BigMath.THREE -> {
                angle = angle - BigMath.PI; sign = -sign
            }

            BigMath.HALF_PI * BigMath.THREE < angle -> {
                angle = BigMath.TWO_PI - angle; sign = -sign
            }
        }

        // Taylor series with 20 terms
        val squared = angle * angle
        val terms = arrayListOf(*arrayOf(angle))
        var term = angle
        // After folding, x ≤ π/2, so the last term, x^39/39!, is below 10^-38.
        for (i in 1 until 20) {
            // Each step multiplies by −x²/((2i+1)(2i)), so term i is (−1)^i x^(2i+1)/(2i+1)!.
            term *= divideDecimal(-squared, BigDecimal((i * 2 + 1) * (i * 2)))
            terms.add(term)
        }

        var result = BigDecimal.valueOf(0L)
        for (index in 0 until terms.size) {
            result += terms[index]
        }

        return result * sign
    }

    @kotlin.jvm.JvmStatic
    fun cosBig(decimal: BigDecimal): BigDecimal {
        var angle = reduceToPeriod(decimal)
        if (angle == BigMath.ZERO) return BigMath.ONE
        if (angle == BigMath.HALF_PI) return BigMath.ZERO
        if (angle == BigMath.PI) return -BigMath.ONE
        if (angle == BigMath.THREE * BigMath.HALF_PI) return BigMath.ZERO

        // fold the angle into the first quadrant
        var sign = BigMath.ONE
        when {
            // Cosine is negative in the second and third quadrants only, so the
            // fourth-quadrant fold keeps the sign.
            BigMath.HALF_PI < angle && angle <= BigMath.PI -> {
                angle = BigMath.PI - angle; sign = -sign
            }

            BigMath.PI < angle && angle <= BigMath.HALF_PI * BigMath.THREE -> {
                angle = angle - BigMath.PI; sign = -sign
            }

            BigMath.HALF_PI * BigMath.THREE < angle -> {
                angle = BigMath.TWO_PI - angle
            }
        }

        // Taylor series with 20 terms
        val squared = angle * angle
        val terms = arrayListOf(*arrayOf(BigMath.ONE))
        var term = BigMath.ONE
        // With x ≤ π/2, the last term, x^38/38!, stays below 10^-37.
        for (i in 1 until 20) {
            // Each step multiplies by −x²/((2i−1)(2i)), so term i is (−1)^i x^(2i)/(2i)!.
            term *= divideDecimal(-squared, BigDecimal((i * 2 - 1) * 2 * i))
            terms.add(term)
        }

        var result = BigDecimal.valueOf(0L)
        for (index in 0 until terms.size) {
            result += terms[index]
        }

        return result * sign
    }

    @kotlin.jvm.JvmStatic
    fun divideDecimal(decimal: BigDecimal, divisor: BigDecimal): BigDecimal {
        // Every quotient is rounded to 100 significant digits; a zero divisor throws
        // ArithmeticException.
        return decimal.divide(divisor, BigMath.MATH_CONTEXT)
    }

    @kotlin.jvm.JvmStatic
    fun expBig(decimal: BigDecimal): BigDecimal {
        if (decimal > BigDecimal(Int.MAX_VALUE)) throw OverflowException("")
        if (decimal == BigMath.ZERO) return BigMath.ONE
        if (decimal < BigMath.ZERO) {
            // e^−x is 1 / e^x, so the rest of the method only ever sees positive input.
            return divideDecimal(BigMath.ONE, expBig(-decimal))
        }

        val wholePart = decimal.setScale(0, RoundingMode.FLOOR)
        val fractionPart = decimal - wholePart

        // e^x = e^whole · e^fraction: 2.5 splits into E^2 and the series for e^0.5.
        val wholePower = BigMath.E.pow(wholePart.toInt())

        // Taylor series for e^fraction with 35 terms
        val terms = arrayListOf(*arrayOf(BigMath.ONE, fractionPart))
        var term = fractionPart
        // Term i is f^i / i! for i from 2 to 34; with f in [0, 1), the last term is below 1/34!.
        for (i in 2 until 35) {
            term *= divideDecimal(fractionPart, BigDecimal(i))
            terms.add(term)
        }
        var result = BigDecimal.valueOf(0L)
        for (index in 0 until terms.size) {
            result += terms[index]
        }

        return wholePower * result
    }

    @kotlin.jvm.JvmStatic
    fun factorial(d: Double): Double {
        if (d.isNaN()) {
            throw EvaluationException("")
        }
        if (d < 0.0) return 0.0
        if (d != 0.0) {
            // 170! is the largest factorial a Double holds; 171! is above Double.MAX_VALUE.
            if (d > 170.0) {
                throw OverflowException("")
            }
            if (d - d.toInt() > 0.0) {
                throw EvaluationException("")
            }
            if (d != 0.0) {
                // Recursion down to 0: 5 gives 5 · 4 · 3 · 2 · 1 · 1 = 120.
                return factorial(d - 1.0) * d
            }
        }
        return 1.0
    }

    @kotlin.jvm.JvmStatic
    fun productDownTo(
        from: Double,
        last: Double
    ): Double {
        // from − last must be a whole number of at least 0, which fallingFactorial's checks
        // ensure; the recursion stops when from reaches last.
        if (from == last) return from
        return productDownTo(from - 1.0, last) * from
    }
}
