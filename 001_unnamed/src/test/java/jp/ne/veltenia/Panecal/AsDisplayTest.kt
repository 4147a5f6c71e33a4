/*
 * Drives the calculator display of a Robolectric-built MainActivity through the display's own
 * methods instead of through key presses, then checks the tape text and the values kept in
 * BuildFlags. BuildFlags outlives any one activity, so each test gets a fresh activity and inflate
 * also clears two of its values. type, enter and lastLine insert keys, evaluate the current line
 * and read the tape back. Dialog tests pick an item in the newest dialog and idle the main looper,
 * so the click's work has run before anything is asserted.
 */
package jp.ne.veltenia.Panecal

import android.app.AlertDialog
import android.content.Context
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import unnamed.BuildFlags
import unnamed.ClrKeyAction
import unnamed.DrgMode
import unnamed.FseMode

@RunWith(RobolectricTestRunner::class)
class AsDisplayTest {
    /**
     * All three are rebuilt before every test; display and kbNum are looked up in this activity's
     * layout, so they belong to that one instance.
     */
    private lateinit var activity: MainActivity
    private lateinit var display: AsDisplay
    private lateinit var kbNum: LinearLayout

    @Before
    fun inflate() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        display = activity.requireViewById(R.id.display)
        kbNum = activity.requireViewById(R.id.kbNum)
        // These two BuildFlags values would otherwise carry over from an earlier test; the other
        // flags stay as the activity's setup loaded them.
        BuildFlags.lastToken = ""
        BuildFlags.engExponentShift = 0
    }

    /**
     * Each string is one insertText call, so "1234" is a single insertion while "1", "2" are
     * separate ones.
     */
    private fun type(vararg keys: String) = keys.forEach { display.insertText(it) }

    private fun enter(formula: String): String {
        type(formula)
        // Evaluates in the base BuildFlags holds right now, so hex tests must switch the mode
        // before calling enter.
        display.evaluateCurrent(BuildFlags.baseNumber)
        return display.text.toString()
    }

    /**
     * Text after the last newline. Right after an evaluation this is empty, because the tape then
     * ends with a newline.
     */
    private fun lastLine() = display.text.toString().substringAfterLast('\n')

    private fun pick(item: Int) {
        // The newest dialog is the one opened by the preceding show call; idling lets the click's
        // queued work finish before the test asserts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun typedFormulaIsGroupedAndItsResultGetsItsOwnLine() {
        type("1", "2", "3", "4")
        // Digits are grouped in threes as they are typed, so four digits get one comma.
        assertEquals("1,234", display.text.toString())
        display.insertText(".")
        display.insertText("5")
        assertEquals("1,234.5", display.text.toString())
        display.setText("")
        type("1", "2", "3", "4", "5", "6", "7", "+", "1")
        display.evaluateCurrent(10)
        // Evaluation keeps the formula line and puts the result on its own line after "=":
        // 1234567+1 gives 1,234,568, and the trailing newline starts a fresh entry line.
        assertEquals("1,234,567+1\n=1,234,568\n", display.text.toString())
        assertEquals(1234568.0, BuildFlags.lastAnswer, 0.0)
    }

    @Test
    fun errorsAreShownOnTheTape() {
        // On an empty tape an incomplete formula leaves only the error line; the formula itself is
        // not kept.
        assertEquals("=Calculation error\n", enter("1+"))
        assertTrue(enter("10^400").endsWith("10^400\n=Overflow error\n"))
        assertTrue(enter("1÷0").endsWith("1÷0\n=Calculation error\n"))
        // With 8 bits, FF+1 = 256 is out of range, and the message names the width.
        BuildFlags.numberOfBits = unnamed.NumberOfBits.B8
        display.clearAll()
        // The tape is cleared first, so the switch finds no formula to convert (numberBases covers
        // that case).
        display.setNumberMode(kbNum, 16)
        assertTrue(enter("FF+1").endsWith("FF+1\n=Out of range(8 bits)\n"))
    }

    @Test
    fun backspaceAndDelete() {
        type("1234")
        // "1234" shows as "1,234", so position 3 is after "1,2". Backspace removes the 2, and
        // "1,34" is regrouped to "134".
        display.setSelection(3)
        display.backspace()
        assertEquals("134", display.text.toString())
        display.setText("")
        type("2+sin")
        // Backspace removes the whole function name at once, not one letter.
        display.backspace()
        assertEquals("2+", display.text.toString())
        type("34")
        display.deleteFunctionToken()
        assertEquals("2+", display.text.toString())
    }

    @Test
    fun clearAtOnceOrAfterAsking() {
        enter("1+1")
        // With Tap the clear key empties the tape at once. With History it only opens a
        // confirmation, and the tape stays until the positive button is clicked.
        BuildFlags.clrKeyAction = ClrKeyAction.Tap
        display.onClearPressed()
        assertEquals("", display.text.toString())
        enter("1+1")
        BuildFlags.clrKeyAction = ClrKeyAction.History
        display.onClearPressed()
        assertEquals("1+1\n=2\n", display.text.toString())
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("", display.text.toString())
    }

    @Test
    fun historyUpAndDown() {
        enter("1+1")
        enter("2+2")
        // History is walked newest first, and each step replaces the line being edited.
        display.showPreviousHistory()
        assertEquals("2+2", lastLine())
        display.showPreviousHistory()
        assertEquals("1+1", lastLine())
        display.showNextHistory()
        assertEquals("2+2", lastLine())
    }

    @Test
    fun memoriesAndVariables() {
        type("1+2")
        display.handleKeyInput("→Ａ", display.currentFormula)
        assertEquals("1+2\n=3→Ａ\n", display.text.toString())
        assertTrue(enter("Ａ×2").endsWith("=6\n"))
        type("5")
        display.handleKeyInput("Ｍ+", display.currentFormula)
        type("2")
        display.handleKeyInput("Ｍ-", display.currentFormula)
        // Ｍ+ and Ｍ- evaluate the current line and add it to or subtract it from memoryM10: 5 − 2 =
        // 3.
        assertEquals(3.0, BuildFlags.memoryM10, 0.0)
        display.handleKeyInput("ＭＲ", display.currentFormula)
        assertEquals("3", lastLine())
        display.handleKeyInput("ＭＣ", display.currentFormula)
        // ＭＣ writes a "Memory Clear" line and sets memoryM to the string "0".
        assertTrue(display.text.toString().endsWith("3\nMemory Clear\n"))
        assertEquals("0", BuildFlags.memoryM)
        type("1+")
        // Storing the incomplete "1+" fails, and the recall that follows reports an error as well
        // instead of the earlier 3.
        display.handleKeyInput("→Ｍ", display.currentFormula)
        display.handleKeyInput("ＭＲ", display.currentFormula)
        assertTrue(display.text.toString().endsWith("=Calculation error\n=Calculation error\n"))
    }

    @Test
    fun equalsOnAnEmptyLineRepeatsTheLastOperation() {
        enter("2+3")
        // Equals on an empty line applies the last operator and operand to the answer again: 5 + 3
        // = 8, shown on a bare "=" line.
        assertEquals("2+3\n=5\n=8\n", enter(""))
        assertEquals(8.0, BuildFlags.lastAnswer, 0.0)
    }

    @Test
    fun signKeyCyclesOnAnEmptyLine() {
        enter("2+3")
        // On an empty line the sign key cycles: first the last answer with the operator (5-), then
        // the operator alone, then back again.
        display.handleSignKey("-")
        assertEquals("5-", lastLine())
        display.handleSignKey("-")
        assertEquals("-", lastLine())
        display.handleSignKey("-")
        assertEquals("5-", lastLine())
    }

    @Test
    fun dmsKeyInsertsUnitMarksAndTogglesTheLastAnswer() {
        type("12")
        // With a number on the line, evaluateEquals adds the next unit mark in turn (degrees,
        // minutes, seconds) instead of evaluating.
        display.evaluateEquals()
        type("30")
        display.evaluateEquals()
        type("15")
        display.evaluateEquals()
        assertEquals("12°30’15”", display.text.toString())
        assertTrue(enter("").endsWith("\n=12°30’15”\n"))
        // On an empty line the key switches the last answer between forms: 12 + 30/60 + 15/3600 =
        // 12.5041666…, and the next press turns it back into the marked form.
        display.evaluateEquals()
        assertTrue(display.text.toString().endsWith("\n=12.504166666666666\n"))
        display.evaluateEquals()
        assertTrue(display.text.toString().endsWith("\n=12°30’15”\n"))
    }

    @Test
    fun numberBases() {
        // With an empty tape the switch only changes the base and its label.
        display.setNumberMode(kbNum, 16)
        assertEquals(16, BuildFlags.baseNumber)
        assertEquals("HEX32", display.viewNumMode.text.toString())
        // FF + 1 = 255 + 1 = 256, which is 100 in hex.
        assertTrue(enter("FF+1").endsWith("=100\n"))
        display.clearAll()
        display.setNumberMode(kbNum, 10)
        assertEquals("DEC", display.viewNumMode.text.toString())
        type("255")
        // With a decimal formula on the line, the switch instead evaluates it and shows the result
        // in hex (255 = FF), while baseNumber stays 10.
        display.setNumberMode(kbNum, 16)
        assertEquals("255\n=FF\n", display.text.toString())
        assertEquals(10, BuildFlags.baseNumber)
        // The display puts a space before the conversion suffix.
        assertTrue(enter("255toHEX").endsWith("255 toHEX\n=FF\n"))
        // toBIN on its own applies to the last answer; binary output is grouped in fours.
        assertTrue(enter("toBIN").endsWith(" toBIN\n=1111 1111\n"))
    }

    @Test
    fun moduloAndCoordinates() {
        // Mod prints the quotient and the remainder: 17 = 3×5 + 2. The remainder goes to memoryF
        // and the quotient becomes Ans, so Ans+1 = 4.
        assertTrue(enter("17Mod5").endsWith("\nQ=3\nR=2\n"))
        assertEquals("2", BuildFlags.memoryF)
        assertTrue(enter("Ans+1").endsWith("\n=4\n"))
        // For (3，4), r = 5 and θ = atan(4/3) ≈ 53.13 in the default angle mode; Ans then holds r,
        // so Ans×2 gives 10.
        assertTrue(enter("Pol(3，4)").endsWith("\nr=5\nθ=53.1301023542\n"))
        assertTrue(enter("Ans×2").endsWith("\n=10\n"))
        assertTrue(enter("Rec(5，53.1301023542)").endsWith("\nx=3\ny=4\n"))
        // A missing closing parenthesis is accepted and the line is kept as typed; Rec(2，30) gives
        // x = 2·cos30 ≈ 1.732 and y = 1.
        assertTrue(enter("Pol(3，4").endsWith("Pol(3，4\nr=5\nθ=53.1301023542\n"))
        assertTrue(enter("Rec(2，30").endsWith("\nx=1.73205080757\ny=1\n"))
    }

    @Test
    fun engShiftRewritesTheLastAnswer() {
        enter("12345")
        // Each step moves the exponent by three and rewrites the last line in place: 12345 becomes
        // 0.012345E6 one step up, and 12,345E0 one step below the start.
        display.increaseEngExponent()
        assertEquals("0.012345E6", lastLine())
        display.decreaseEngExponent()
        display.decreaseEngExponent()
        assertEquals("12,345E0", lastLine())
        repeat(5) { display.decreaseEngExponent() }
        assertEquals(-9, BuildFlags.engExponentShift)
    }

    @Test
    fun pickersSetTheirLabelsAndSave() {
        // The file name comes from BuildFlags, so the test reads the same preferences the pickers
        // write.
        val prefs = activity.getSharedPreferences(BuildFlags.getPreferencesName(activity), Context.MODE_PRIVATE)
        display.showAngleModePicker()
        // The chosen item's index is saved as a string, here "1".
        pick(1)
        assertEquals(DrgMode.Radian, BuildFlags.drgMode)
        assertEquals("[RAD]", display.viewDRG.text.toString())
        assertEquals("1", prefs.getString("DRG", ""))
        display.showFseDialog()
        pick(1)
        assertEquals(FseMode.Fix, BuildFlags.fseMode)
        // FIX also needs a digit count; the label joins mode and count, and both are saved.
        display.setTitleDIGS(3)
        assertEquals("FIX3", display.viewFSE.text.toString())
        assertEquals("1", prefs.getString("FSE", ""))
        assertEquals("3", prefs.getString("DIGS", ""))
        display.showMonthPicker()
        // Item 2 of the month list inserts the third month over twelve.
        pick(2)
        assertEquals("03÷12", display.text.toString())
    }

    @Test
    fun digitKeysFollowTheBase() {
        // kbNum holds rows of buttons, so each button is reached two levels down and keyed by its
        // label.
        val keys = (0 until kbNum.childCount).flatMap { row ->
            val group = kbNum.getChildAt(row) as LinearLayout
            (0 until group.childCount).map { group.getChildAt(it) as android.widget.Button }
        }.associateBy { it.text.toString() }
        // setButton enables only the digits valid in the given base, and operators stay enabled:
        // in base 2, "1" works and "2" does not.
        unnamed.KeyboardHelper.setButton(kbNum, 2)
        assertTrue(keys.getValue("1").isEnabled)
        assertFalse(keys.getValue("2").isEnabled)
        assertTrue(keys.getValue("+").isEnabled)
        unnamed.KeyboardHelper.setButton(kbNum, 8)
        assertTrue(keys.getValue("7").isEnabled)
        assertFalse(keys.getValue("8").isEnabled)
        unnamed.KeyboardHelper.setButton(kbNum, 10)
        assertTrue(keys.getValue("9").isEnabled)
        assertFalse(keys.getValue("A").isEnabled)
        unnamed.KeyboardHelper.setButton(kbNum, 16)
        assertTrue(keys.getValue("F").isEnabled)
    }
}
