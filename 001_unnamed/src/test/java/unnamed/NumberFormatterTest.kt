/*
 * Tests NumberFormatter's decimal, fixed, scientific and engineering output, its degree and clock
 * output, fixed-width two's-complement output in bases 2, 8 and 16, and digit grouping under each
 * separator setting. Every result depends on the global settings in BuildFlags, which the tests
 * change in place, so later assertions in a test see what earlier lines set.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test

class NumberFormatterTest {
    @Before
    fun defaults() {
        // Resets every shared setting before each test, so no test depends on the order in which
        // they run.
        BuildFlags.baseNumber = 10
        BuildFlags.fseMode = FseMode.Normal
        BuildFlags.digits = 12
        BuildFlags.decimalSeparator = DecimalSeparator.Point
        BuildFlags.groupingSeparator = GroupingSeparator.CommaOrPoint
        BuildFlags.numberOfBits = NumberOfBits.B8
        BuildFlags.baseGroupingSeparator = BaseGroupingSeparator.Space
    }

    private fun value(x: Double) = NumberFormatter.format(x, 10, NumberStyle.Value)

    @Test
    fun eachDisplayMode() {
        assertEquals("1,234,568", value(1234568.0))
        // The double sum is slightly above 0.3, yet twelve digits round it back to "0.3".
        assertEquals("0.3", value(0.1 + 0.2))
        assertEquals("0.333333333333", value(1.0 / 3))
        assertEquals("1E20", value(1e20))
        assertEquals("1.5E-20", value(1.5e-20))
        BuildFlags.digits = 4
        // The integer part is kept in full even when it is longer than the digits setting.
        assertEquals("123,456", value(123456.0))
        BuildFlags.digits = 0
        assertEquals("3", value(3.0))
        BuildFlags.digits = 3
        BuildFlags.fseMode = FseMode.Fix
        // Fixed mode keeps exactly three decimals and still groups the integer part.
        assertEquals("-12,345.678", value(-12345.678))
        assertEquals("0.333", value(1.0 / 3))
        BuildFlags.fseMode = FseMode.Sci
        // Three significant digits, so 1234567 becomes 1.23 times ten to the sixth.
        assertEquals("1.23E6", value(1234567.0))
        BuildFlags.fseMode = FseMode.Eng
        // The exponent is kept a multiple of three: 0.333 becomes 333E-3.
        assertEquals("333E-3", value(1.0 / 3))
        assertEquals("12.3E3", value(12345.0))
    }

    @Test
    fun engShiftMovesTheExponent() {
        // The shift moves the exponent by its own value, and the mantissa's point moves the other
        // way.
        assertEquals("12.345E3", NumberFormatter.formatEng(12345.0, 0, false))
        assertEquals("12345E0", NumberFormatter.formatEng(12345.0, -3, false))
        assertEquals("0.012345E6", NumberFormatter.formatEng(12345.0, 3, false))
    }

    @Test
    fun degreesAndTime() {
        // 0.26° is 15.6 minutes, and 0.6 minutes is 36 seconds.
        assertEquals("30°15’36”", NumberFormatter.format(30.26, 10, NumberStyle.Degree))
        // The sign is kept even when the whole degrees are zero.
        assertEquals("-0°20’0”", NumberFormatter.formatDms(-1.0 / 3))
        assertEquals("1:30:0", NumberFormatter.format(1.5, 10, NumberStyle.Time))
    }

    @Test
    fun basesWithinTheBitWidth() {
        // -6 in eight bits is 11111010 (256 − 6 = 250), shown in groups of four; in octal that is
        // 372.
        assertEquals("1111 1010", NumberFormatter.format(-6.0, 2, NumberStyle.Value))
        assertEquals("372", NumberFormatter.format(-6.0, 8, NumberStyle.Value))
        assertEquals("FF", NumberFormatter.format(255.0, 16, NumberStyle.Value))
        // -128 is the lowest eight-bit value and shows as 80.
        assertEquals("80", NumberFormatter.formatPlain(16, -128.0))
        for (outside in listOf(256.0, -129.0)) {
            // Values outside −128 to 255 do not fit eight bits and must throw.
            assertThrows(OutOfRangeException::class.java) { NumberFormatter.format(outside, 16, NumberStyle.Value) }
        }
        BuildFlags.baseGroupingSeparator = BaseGroupingSeparator.None
        BuildFlags.numberOfBits = NumberOfBits.B16
        assertEquals("1111111111111010", NumberFormatter.format(-6.0, 2, NumberStyle.Value))
    }

    @Test
    fun groupingUnderEachSeparator() {
        // Each number in the text is grouped on its own, a bare ".5" gains a leading zero, and
        // already grouped text is left unchanged.
        assertEquals("1,234,567.891+0.5\n=1,234", NumberFormatter.applyGrouping("1234567.891+.5\n=1,234"))
        BuildFlags.decimalSeparator = DecimalSeparator.Comma
        // With a comma as the decimal mark, CommaOrPoint groups with points.
        assertEquals("1.234.567,891+0,5", NumberFormatter.applyGrouping("1234567,891+,5"))
        assertEquals("1234,5", NumberFormatter.formatPlain(10, 1234.5))
        // formatPlain follows the decimal setting without grouping, while plain always uses a
        // point.
        assertEquals("1234.5", NumberFormatter.plain(1234.5))
        BuildFlags.groupingSeparator = GroupingSeparator.Space
        assertEquals("1\u00A0234\u00A0567,891", NumberFormatter.applyGrouping("1234567,891"))
        BuildFlags.baseNumber = 16
        // Outside base 10, applyGrouping leaves the text unchanged.
        assertEquals("1234", NumberFormatter.applyGrouping("1234"))
    }
}
