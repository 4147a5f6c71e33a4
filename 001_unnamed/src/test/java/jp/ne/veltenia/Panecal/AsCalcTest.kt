/*
 * Runs AsCalc.calculate on formula strings and checks the Double it returns or the exception it
 * throws. The settings it reads live in BuildFlags, which every test shares, so tests switch modes
 * midway to show one formula under two settings.
 */
package jp.ne.veltenia.Panecal

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import unnamed.BuildFlags
import unnamed.CalculationException
import unnamed.DecimalSeparator
import unnamed.DrgMode
import unnamed.IgnoredInputException
import unnamed.NumberOfBits
import unnamed.OverflowException
import unnamed.ParenthesesPriority
import unnamed.PercentMode
import unnamed.SilentCalcException
import unnamed.SquarePriority

class AsCalcTest {
    @Before
    fun defaults() {
        // Without this reset, a mode switched in one test would carry into whichever test JUnit
        // runs next.
        BuildFlags.baseNumber = 10
        BuildFlags.drgMode = DrgMode.Degree
        BuildFlags.decimalSeparator = DecimalSeparator.Point
        BuildFlags.parenthesesPriority = ParenthesesPriority.Enable
        BuildFlags.squarePriority = SquarePriority.Positive
        BuildFlags.percentMode = PercentMode.Complex
        BuildFlags.numberOfBits = NumberOfBits.B32
        BuildFlags.lastAnsFormula = ""
        BuildFlags.lastAnswer = 0.0
    }

    private fun calc(formula: String) = AsCalc.calculate(formula)

    @Test
    fun precedence() {
        assertEquals(7.0, calc("1+2×3"), 0.0)
        assertEquals(1 / (2 * Math.PI), calc("1÷2π"), 1e-15)
        assertEquals(1.0 / 6, calc("1÷2(3)"), 1e-15)
        BuildFlags.parenthesesPriority = ParenthesesPriority.Disable
        assertEquals(1.5, calc("1÷2(3)"), 0.0)
        // With Positive the sign is applied before the power, so (−2)^2 = 4; with Negative the
        // result is −(2^2).
        assertEquals(4.0, calc("-2^2"), 0.0)
        BuildFlags.squarePriority = SquarePriority.Negative
        assertEquals(-4.0, calc("-2^2"), 0.0)
        assertEquals(3.0, calc("8-3-2"), 0.0)
    }

    @Test
    fun powersAndRoots() {
        assertEquals(1024.0, calc("2^10"), 0.0)
        assertEquals(Math.sqrt(2.0), calc("2^0.5"), 1e-15)
        assertEquals(0.125, calc("2^-3"), 0.0)
        assertEquals(4.0, calc("√(16)"), 0.0)
        // x√ is the x-th root: the cube root of −8 is −2, and the −2nd root of 4 is 4^(−1/2) =
        // 0.5.
        assertEquals(-2.0, calc("3x√(-8)"), 0.0)
        assertEquals(0.5, calc("(-2)x√(4)"), 0.0)
    }

    @Test
    fun trigonometryInEachAngleMode() {
        assertEquals(0.5, calc("sin(30)"), 1e-15)
        assertEquals(0.5, calc("sin30°"), 1e-15)
        // A delta of 0.0 asks for exact zeros, which BigMath's quarter-turn checks give.
        for (exact in listOf("sin(180)", "cos(90)", "tan(180)")) assertEquals(exact, 0.0, calc(exact), 0.0)
        assertEquals(1.0, calc("sin(90)"), 0.0)
        assertEquals(30.0, calc("asin(0.5)"), 1e-12)
        assertThrows(CalculationException::class.java) { calc("tan(90)") }
        // The full-width comma separates arguments: Pol(3，4) is the distance 5, and Rec(2，60)
        // gives 2 · cos 60° = 1.
        assertEquals(5.0, calc("Pol(3，4)"), 0.0)
        assertEquals(2.0, calc("Rec(2，60)+1"), 1e-12)
        BuildFlags.drgMode = DrgMode.Radian
        assertEquals(0.0, calc("sin(π)"), 0.0)
        assertEquals(1.0, calc("sin(π÷2)"), 0.0)
        assertThrows(CalculationException::class.java) { calc("tan(π÷2)") }
        BuildFlags.drgMode = DrgMode.Grad
        assertEquals(1.0, calc("sin(100)"), 0.0)
        assertThrows(CalculationException::class.java) { calc("tan(100)") }
    }

    @Test
    fun logarithmsAndCombinatorics() {
        assertEquals(3.0, calc("log2(8)"), 1e-15)
        assertEquals(2.0, calc("log(100)"), 1e-15)
        assertEquals(1.0, calc("ln(e)"), 1e-15)
        assertThrows(CalculationException::class.java) { calc("log(0)") }
        // 5P2 = 5 · 4 = 20, 5C2 = 20 / 2! = 10, and with k above n, 3C5 = 0.
        assertEquals(20.0, calc("5P2"), 0.0)
        assertEquals(10.0, calc("5C2"), 0.0)
        assertEquals(0.0, calc("3C5"), 0.0)
        assertThrows(CalculationException::class.java) { calc("5P2.5") }
        assertThrows(CalculationException::class.java) { calc("20000P10000") }
        assertEquals(120.0, calc("5!"), 0.0)
        assertThrows(CalculationException::class.java) { calc("(-1)!") }
        assertThrows(CalculationException::class.java) { calc("2.5!") }
    }

    @Test
    fun percentInBothModes() {
        // Complex takes the percent of the left side: 200 ± 20 and 50 × 0.1; Simple reads 10% as
        // 0.1.
        assertEquals(220.0, calc("200+10%"), 0.0)
        assertEquals(180.0, calc("200-10%"), 0.0)
        assertEquals(5.0, calc("50×10%"), 0.0)
        BuildFlags.percentMode = PercentMode.Simple
        assertEquals(200.1, calc("200+10%"), 1e-12)
    }

    @Test
    fun exponentNotationAndDecimalComma() {
        assertEquals(1500.0, calc("1.5E3"), 0.0)
        assertEquals(0.002, calc("2E-3"), 0.0)
        // In Point mode a comma is grouping and is dropped; Comma mode swaps the two roles.
        assertEquals(1235.5, calc("1,234.5+1"), 0.0)
        BuildFlags.decimalSeparator = DecimalSeparator.Comma
        assertEquals(1500.0, calc("1,5E3"), 0.0)
        assertEquals(1235.5, calc("1.234,5+1"), 0.0)
    }

    @Test
    fun hexAndBitwise() {
        BuildFlags.baseNumber = 16
        BuildFlags.numberOfBits = NumberOfBits.B8
        // The sum is not capped at 8 bits here; formatting 256 in NumberFormatter.inBase at 8 bits
        // would throw, since its limit is 2^8 = 256.
        assertEquals(256.0, calc("FF+1"), 0.0)
        assertEquals(1.0, calc("3AND5"), 0.0)
        assertEquals(7.0, calc("3OR5"), 0.0)
        assertEquals(6.0, calc("3XOR5"), 0.0)
        // NOT flips the 8 bits and reads them as signed: 00000101 becomes 11111010, which is −6,
        // and FF becomes 0; 100 is 256, which is wider than 8 bits.
        assertEquals(-6.0, calc("NOT5"), 0.0)
        assertEquals(0.0, calc("NOTFF"), 0.0)
        assertThrows(CalculationException::class.java) { calc("NOT100") }
    }

    @Test
    fun answerAndVariablesAreSubstituted() {
        BuildFlags.memoryA = "1+2"
        // A variable holding a formula is put in as (1+2), so Ａ×2 = 6.
        assertEquals(6.0, calc("Ａ×2"), 0.0)
        BuildFlags.memoryB = "5"
        // The target of the assignment, Ａ in →Ａ, is left as it is; other variables are put in
        // within parentheses.
        assertEquals("Ａ+(5)", AsCalc.substituteConstants("Ａ+Ｂ", "→Ａ"))
        calc("3+4")
        // Ans stands for the last formula, and lastAnsFormula records the expansion, which nests
        // again in the next step.
        assertEquals(14.0, calc("Ans×2"), 0.0)
        assertEquals("(3+4)×2", BuildFlags.lastAnsFormula)
        assertEquals(15.0, calc("Ans+Rec(2，60)"), 1e-12)
        assertEquals("((3+4)×2)+Rec(2，60)", BuildFlags.lastAnsFormula)
        BuildFlags.baseNumber = 16
        BuildFlags.memoryB10 = 255.0
        // In base 16 the memory is read from memoryB10 (255), not from the memoryB text.
        assertEquals(256.0, calc("Ｂ+1"), 0.0)
    }

    @Test
    fun eachErrorHasItsException() {
        assertThrows(CalculationException::class.java) { calc("1+") }
        assertThrows(CalculationException::class.java) { calc("1÷0") }
        assertThrows(CalculationException::class.java) { calc("1.2.3") }
        assertThrows(OverflowException::class.java) { calc("10^400") }
        assertThrows(IgnoredInputException::class.java) { calc("1+2=3") }
        assertThrows(SilentCalcException::class.java) { calc("1+2→Ａ") }
    }
}
