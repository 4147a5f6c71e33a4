/*
 * Turns an EditText into a multi-line calculator tape, where each line holds either a formula or a
 * result such as "=5", "Q=3" or "r=5". Editing keys change the line under the cursor through
 * insertText, backspace, deleteFunctionToken and insertAtSelection; these regroup the digits with
 * NumberFormatter and then move the cursor by the change in separator count. evaluateCurrent reads
 * that line with extractCurrentFormula and sends it to a base conversion, evaluateCoordinates,
 * evaluateModulo or evaluateAndAppend, which call AsCalc and append the result. Shared state lives
 * in BuildFlags: lastTextLines marks the committed tape and lastAnsPosition the end of the last
 * answer, while lastAnswer, the histories and the memory slots feed later keys. The lateinit views
 * must be assigned before any method that resets modifier keys or updates a label.
 */
package jp.ne.veltenia.Panecal

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.regex.Pattern

import unnamed.AnsFormat
import unnamed.KeyboardHelper
import unnamed.DmsFormat
import unnamed.DmsMode
import unnamed.DrgMode
import unnamed.DecimalSeparator
import unnamed.IgnoredInputException
import unnamed.FseMode
import unnamed.SilentCalcException
import unnamed.GroupingSeparator
import unnamed.KeepScreen
import unnamed.CalculationException
import unnamed.FormulaException
import unnamed.EvaluationException
import unnamed.OutOfRangeException
import unnamed.OverflowException
import unnamed.NumberStyle
import unnamed.NumberFormatter
import unnamed.BuildFlags
import unnamed.ClrKeyAction

/**
 * Calls the three-argument EditText constructor with defStyleAttr 0, so only the attributes from
 * the layout style this view.
 */
class AsDisplay(context: Context, attrs: AttributeSet) : EditText(context, attrs, 0) {

    /**
     * These buttons and labels belong to the surrounding layout and are only referenced here.
     * Reading one before the host assigns it throws UninitializedPropertyAccessException, and
     * resetModifierKeys touches three of them on almost every key.
     */
    lateinit var btKeyALT: Button
    lateinit var btKeyShift: Button
    lateinit var viewNumMode: TextView
    lateinit var viewKSC: TextView
    lateinit var viewDRG: TextView
    lateinit var viewFSE: TextView
    lateinit var labelAltShift: TextView
    /**
     * Set through setALT and setShift. resetModifierKeys clears both, and most editing methods
     * call it first, so a modifier lasts for one key.
     */
    var altPressed = false
    var shiftPressed = false

    init {
        // Enable onDraw()
        setWillNotDraw(false)
    }

    /**
     * setSelection throws for an index outside the text, so such positions are dropped and the
     * cursor stays put. With five characters, 0 through 5 are accepted and 6 or -1 are ignored.
     */
    private fun moveCursorSafely(display: AsDisplay, position: Int) {
        if (position < 0 || position > display.text.toString().length) return
        display.setSelection(position)
    }

    /**
     * Walks left from the character before the cursor to the nearest newline and returns the index
     * just after it, or 0 if there is none. For "12\n34" with the cursor at 5 it passes '4' and
     * '3', meets '\n' at 2 and returns 3. With the cursor at 0 the loop never runs and 0 is
     * returned.
     */
    private fun findLineStart(display: AsDisplay): Int {
        val curPos = display.selectionStart
        val str = display.text.toString()
        var start = 0
        for (i in curPos - 1 downTo 0) {
            val c = str[i]
            if (i == 0) start = i
            if (c == '\n') {
                start = i + 1
                break
            }
        }
        return start
    }

    /**
     * Walks right from the cursor, counting a negative selectionStart as 0, and returns the first
     * newline index or the text length. The loop stops before the last character, so for "12\n"
     * with the cursor at 0 it checks indices 0 and 1 and returns 3. For "12\n34" it returns 2.
     */
    private fun findLineEnd(display: AsDisplay): Int {
        val curPos = display.selectionStart
        var end = display.length()
        val str = display.text.toString()
        val len = display.length() - 1
        for (i in (if (curPos < 0) 0 else curPos) until len) {
            val c = str[i]
            if (c == '\n') {
                end = i
                break
            }
        }
        return end
    }

    // 最初に閉じる括弧が式の末尾にあるか
    private fun isSingleParenGroup(expr: String): Boolean {
        // count is the 1-based position of the current character, so it equals the length only
        // when the bracket that first brings depth back to 0 is the last character. "Pol(3，4)"
        // returns true at 8 of 8, "Pol(3，4)+1" returns false at 8 of 10, and a string with no
        // brackets falls through to false.
        var depth = 0
        var count = 1
        for (i in 0 until expr.length) {
            val token = expr[i].toString()
            if (token == "(") depth++
            if (token == ")") {
                depth--
                if (depth == 0) return count == expr.length
            }
            count++
        }
        return false
    }

    /**
     * Replaces the whole text and puts the cursor at its end. Most edits here rebuild the string
     * and pass it through this method instead of changing the Editable in place.
     */
    private fun setTextCursorPosition(str: String) {
        this.setText(str)
        moveCursorSafely(this, str.length)
    }

    /**
     * Works as a "next" key only when the cursor is at the very end. Anywhere else it jumps to the
     * start of the following line; on the last line that position lies past the end, and
     * moveCursorSafely ignores it.
     */
    fun showNextHistory() {
        if (this.selectionStart == this.length()) {
            val history = BuildFlags.formulaHistory

            if (history.index < history.size - 1) {
                // The index is first capped at size-3; then the entry two above it is read and the
                // index goes up by one. With size 5 and index 1, entry 3 is shown and the index
                // becomes 2. With index 3 it is capped to 2, entry 4 is read and the index is 3
                // again, so further presses keep showing the newest entry.
                if (history.index > history.size - 3) {
                    history.index = history.size - 3
                }
                val formula = history[history.index + 2]
                history.index = history.index + 1
                moveCursorSafely(this, this.length())
                // The cursor was sent to the end first, so findLineStart returns the start of the
                // last line. Cutting the text there and inserting the formula replaces only that
                // line and keeps the earlier tape.
                if (this.text.toString() != "") {
                    val curPos = findLineStart(this)
                    val str = this.text.toString().substring(0, curPos)
                    setTextCursorPosition(str)
                }
                this.insertText(formula.toString())
            }
            return
        }
        // findLineEnd gives the newline that ends this line, and one past it is the first
        // character of the next line.
        moveCursorSafely(this, findLineEnd(this) + 1)
    }

    fun showPreviousHistory() {
        val history = BuildFlags.formulaHistory
        // A negative index leaves the display untouched. Otherwise the last line is replaced with
        // the entry from previous(), the same way showNextHistory does it.
        if (history.index < 0) return
        val formula = history.previous()
        moveCursorSafely(this, this.length())
        if (this.text.toString() != "") {
            val curPos = findLineStart(this)
            val str = this.text.toString().substring(0, curPos)
            setTextCursorPosition(str)
        }
        this.insertText(formula.toString())
    }

    fun resetAltState() {
        altPressed = false
        labelAltShift.text = ""
        btKeyALT.background = resources.getDrawable(R.drawable.key_alt, null)
    }

    /**
     * Only bases 2, 8, 16 and 10 get a shift-key drawable; for any other base the background keeps
     * whatever it had before.
     */
    fun resetModifierKeys() {
        resetAltState()
        shiftPressed = false
        labelAltShift.text = ""
        when (BuildFlags.baseNumber) {
            2, 8, 16 ->
                btKeyShift.background = resources.getDrawable(R.drawable.key_shift_base, null)
            10 ->
                btKeyShift.background = resources.getDrawable(R.drawable.key_shift, null)
        }
        altPressed = false
        labelAltShift.text = ""
        shiftPressed = false
        labelAltShift.text = ""
    }

    /**
     * The label includes the bit width for BIN, OCT and HEX but not for DEC. The base is saved
     * only for these four values; any other base changes neither the label nor the stored setting.
     */
    fun updateNumModeLabel() {
        when (BuildFlags.baseNumber) {
            2 -> { viewNumMode.text = "BIN" + BuildFlags.numberOfBits.value; BuildFlags.saveBaseNumber(this.context) }
            8 -> { viewNumMode.text = "OCT" + BuildFlags.numberOfBits.value; BuildFlags.saveBaseNumber(this.context) }
            10 -> { viewNumMode.text = "DEC"; BuildFlags.saveBaseNumber(this.context) }
            16 -> { viewNumMode.text = "HEX" + BuildFlags.numberOfBits.value; BuildFlags.saveBaseNumber(this.context) }
        }
    }

    /**
     * Handles the memory keys: text is the key label and formula is the current line. The "→X"
     * keys evaluate the line and store the result, MC clears M, MR inserts M, and M+ and M- fold
     * the line or the last answer into M. An empty line means "use the last answer". A leading '+'
     * is dropped from the copy that gets evaluated, while str keeps the line as typed.
     */
    fun handleKeyInput(text: String, formula: String) {
        var toEvaluate = formula
        val str = toEvaluate

        var storedText = ""
        var storedValue = 0.0
        val storeStr: String

        val display = this

        // メモリに格納する式と値を決める
        fun storeResult(ans: Double) {
            // In base 10 a slot keeps formula text with constants substituted, which MR later
            // recalculates, plus its double value; in other bases both hold the number. On an
            // empty line evaluateAndAppend returns 0.0 after echoing the last answer, so the
            // values are read from BuildFlags here instead of from ans.
            if (BuildFlags.baseNumber == 10) {
                if (str == "") {
                    storedText = AsCalc.substituteConstants(BuildFlags.lastAnsFormula, text)
                    storedValue = BuildFlags.lastAnswer
                } else {
                    storedText = AsCalc.substituteConstants(str, text)
                    storedValue = ans
                }
            } else {
                if (str == "") {
                    storedText = BuildFlags.lastAnswer.toString()
                    storedValue = BuildFlags.lastAnswer
                } else {
                    storedText = ans.toString()
                    storedValue = ans
                }
            }
        }

        // Clears any pending ALT or SHIFT state before the key takes effect, so a modifier never
        // carries over to the next key.
        resetModifierKeys()

        // On an empty line the "=" goes on that same line; otherwise the result starts on the line
        // below. Pressing →Ａ on "2+3" leaves "2+3" followed by a new line "=5→Ａ".
        if (str == "") storeStr = "="
        else {
            if (str.substring(0, 1) == "+") {
                toEvaluate = str.substring(1, str.length)
            }
            storeStr = "\n="
        }

        when (text) {
            "→Ａ" -> {
                // The suffix writes the key label after the result. extractCurrentFormula later
                // strips a trailing "→" plus one character, so the line still reads back as a
                // plain number.
                storeResult(display.evaluateAndAppend(toEvaluate, BuildFlags.baseNumber, storeStr, text + "\n"))
                BuildFlags.memoryA = storedText
                BuildFlags.memoryA10 = storedValue
            }
            "→Ｂ" -> {
                storeResult(display.evaluateAndAppend(toEvaluate, BuildFlags.baseNumber, storeStr, text + "\n"))
                BuildFlags.memoryB = storedText
                BuildFlags.memoryB10 = storedValue
            }
            "→Ｃ" -> {
                storeResult(display.evaluateAndAppend(toEvaluate, BuildFlags.baseNumber, storeStr, text + "\n"))
                BuildFlags.memoryC = storedText
                BuildFlags.memoryC10 = storedValue
            }
            "→Ｄ" -> {
                storeResult(display.evaluateAndAppend(toEvaluate, BuildFlags.baseNumber, storeStr, text + "\n"))
                BuildFlags.memoryD = storedText
                BuildFlags.memoryD10 = storedValue
            }
            "→Ｅ" -> {
                storeResult(display.evaluateAndAppend(toEvaluate, BuildFlags.baseNumber, storeStr, text + "\n"))
                BuildFlags.memoryE = storedText
                BuildFlags.memoryE10 = storedValue
            }
            "→Ｆ" -> {
                storeResult(display.evaluateAndAppend(toEvaluate, BuildFlags.baseNumber, storeStr, text + "\n"))
                BuildFlags.memoryF = storedText
                BuildFlags.memoryF10 = storedValue
            }
            "→Ｍ" -> {
                storeResult(display.evaluateAndAppend(toEvaluate, BuildFlags.baseNumber, storeStr, text + "\n"))
                BuildFlags.memoryM = storedText
                BuildFlags.memoryM10 = storedValue
            }
            "ＭＣ" -> {
                // M is reset both as text and as a value. The extra newline keeps "Memory Clear"
                // from joining a line that already holds a formula.
                BuildFlags.memoryM = "0"
                BuildFlags.memoryM10 = 0.0
                if (this.extractCurrentFormula(display) != "") display.insertText("\n")
                display.insertText("Memory Clear\n")
            }
            "ＭＲ" -> {
                try {
                    val baseNumber = BuildFlags.baseNumber
                    val dp = NumberStyle.Value
                    if (baseNumber == 10) {
                        // In base 10 memoryM is formula text, rebuilt from the double when empty,
                        // and is recalculated on each recall; other bases use the stored double
                        // directly. Any exception from either path is shown as "Calculation error"
                        // with the raw line.
                        if (BuildFlags.memoryM == "") BuildFlags.memoryM = BuildFlags.memoryM10.toString()
                        val decimalNum = AsCalc.calculate(BuildFlags.memoryM)
                        display.insertText(NumberFormatter.format(decimalNum, BuildFlags.baseNumber, dp))
                    } else {
                        val decimalNum = BuildFlags.memoryM10
                        display.insertText(NumberFormatter.format(decimalNum, BuildFlags.baseNumber, dp))
                    }
                } catch (err: Exception) {
                    display.showError("Calculation error", str)
                }
            }
            "Ｍ+", "Ｍ-" -> {
                // An empty memoryM becomes "0" so the formula built below starts from a number.
                if (BuildFlags.memoryM == "") BuildFlags.memoryM = "0"
                if (BuildFlags.baseNumber == 10) {
                    if (toEvaluate == "") {
                        // memoryM grows as text. With memoryM "0" and lastAnsFormula "2+3", M+
                        // gives "0+(2+3)"; a later M- on the line "4" gives "0+(2+3)-(4)". The
                        // double memoryM10 is updated alongside by plain addition or subtraction.
                        BuildFlags.memoryM = BuildFlags.memoryM + (if (text == "Ｍ+") "+" else "-") + "(" + BuildFlags.lastAnsFormula + ")"
                        if (text == "Ｍ+") BuildFlags.memoryM10 = BuildFlags.memoryM10 + BuildFlags.lastAnswer
                        else if (text == "Ｍ-") BuildFlags.memoryM10 = BuildFlags.memoryM10 - BuildFlags.lastAnswer
                        // The echo line is written only when the newest answer-history entry is a
                        // String.
                        val tmp = BuildFlags.ansHistory.last()
                        if (tmp is String) display.insertText(tmp + "→" + text + "\n")
                    } else {
                        val memoABStr = "→" + text + "\n"
                        // A non-empty line is evaluated with "→Ｍ+" or "→Ｍ-" as its suffix, and the
                        // returned value is added to or subtracted from memoryM10.
                        val answer = display.evaluateAndAppend(toEvaluate, BuildFlags.baseNumber, "\n=", memoABStr)
                        if (text == "Ｍ+") BuildFlags.memoryM10 = BuildFlags.memoryM10 + answer
                        else if (text == "Ｍ-") BuildFlags.memoryM10 = BuildFlags.memoryM10 - answer
                        BuildFlags.memoryM = BuildFlags.memoryM + (if (text == "Ｍ+") "+" else "-") + "(" + toEvaluate + ")"
                    }
                }
                // Outside base 10, memoryM does not keep a formula; it is overwritten with the
                // text of memoryM10 after each step.
                if (BuildFlags.baseNumber != 10) {
                    if (toEvaluate == "") {
                        if (text == "Ｍ+") BuildFlags.memoryM10 = BuildFlags.memoryM10 + BuildFlags.lastAnswer
                        else if (text == "Ｍ-") BuildFlags.memoryM10 = BuildFlags.memoryM10 - BuildFlags.lastAnswer
                        BuildFlags.memoryM = BuildFlags.memoryM10.toString()
                        display.insertText(BuildFlags.ansHistory.last().toString() + "→" + text + "\n")
                    } else {
                        val memoABStr = "→" + text + "\n"
                        val answer = display.evaluateAndAppend(toEvaluate, BuildFlags.baseNumber, "\n=", memoABStr)
                        if (text == "Ｍ+") BuildFlags.memoryM10 = BuildFlags.memoryM10 + answer
                        else if (text == "Ｍ-") BuildFlags.memoryM10 = BuildFlags.memoryM10 - answer
                        BuildFlags.memoryM = BuildFlags.memoryM10.toString()
                    }
                }
            }
        }
    }

    /**
     * Drops anything typed after the committed text, writes the failing line with "=title" under
     * it, and commits the result. With lastTextLines "1+1\n=2\n" and str "5÷", the text becomes
     * "1+1\n=2\n5÷\n=Calculation error\n". An empty str adds no extra newline.
     */
    fun showError(title: String, str: String) {
        resetModifierKeys()
        setTextCursorPosition(BuildFlags.lastTextLines + str)
        var cr = if (str != "") "\n" else ""
        setTextCursorPosition(this.text.toString() + cr + "=" + title + "\n")
        // Once committed, the error line is part of lastTextLines, so a later rebuild from an
        // earlier line keeps it on the tape.
        BuildFlags.lastTextLines = this.text.toString()
        BuildFlags.lastAnsPosition = this.length()
    }

    /**
     * Inserts at the cursor and regroups the whole text. In the middle of the text, separators
     * before the cursor are counted before and after regrouping, and the difference moves the
     * cursor. For "123" with the cursor after "1", inserting "4" counts 0 in "14". If regrouping
     * gives "1,423", the first two characters "1," hold 1, so the cursor lands at 1+1+1 = 3, just
     * after the "4".
     */
    fun insertText(input: String) {
        resetModifierKeys()
        val curPos     = this.selectionStart
        var str        = input
        var plusString = ""
        var cntSepCurToAfter = 0

        // With a comma decimal separator the point key becomes ',' here, so callers always pass
        // ".".
        if (BuildFlags.decimalSeparator == DecimalSeparator.Comma && str == ".") str = ","

        // カーソルがテキストの末尾にある場合は置き換え不要
        if (this.length() == this.selectionStart) {
            setTextCursorPosition(NumberFormatter.applyGrouping(this.text.toString() + str))
            moveCursorSafely(this, this.length())
            return
        }

        // カーソルの前後文字列を取得
        val strCurToLast = this.text.toString().substring(0, curPos)
        // The text is split at the cursor so the separator count can be taken on the left part
        // plus the new input.
        val strCurToNext = this.text.toString().substring(curPos, this.length())
        // 前後にコンマが何個あるか取得
        cntSepCurToAfter = this.countSeparators(strCurToLast.plus(str))
        // カーソル挿入位置のコンマ数
        plusString = NumberFormatter.applyGrouping(strCurToLast + str + strCurToNext)
        // The prefix covers the left part plus the inserted text and is clamped to the regrouped
        // length, so substring never runs past the end.
        val substr = plusString.substring(0, if (str.length + curPos < plusString.length) str.length + curPos else plusString.length)
        var cntPlusCurToAfter = this.countSeparators(substr)
        var add         = str

        // 小数点の入力で0が補われた場合はカーソル位置を補正
        if (str == "." || str == ",") {
            // When regrouping made a decimal-point insertion longer, the cursor advances as if
            // "0." had been typed, so it still lands after the point.
            if (plusString.length > (strCurToLast + str + strCurToNext).length) {
                add = "0."
            }
        }

        // The regrouped text replaces everything; the cursor position worked out below overrides
        // the end position set here.
        setTextCursorPosition(plusString)
        // 前後のコンマ数の差を求める
        var separatorShift = cntPlusCurToAfter - cntSepCurToAfter
        // カーソルの位置を求める
        moveCursorSafely(this, separatorShift + ( curPos + add.length ))
    }

    /**
     * At the end, the current line is replaced. Elsewhere, edits after lastTextLines are discarded
     * and the line is appended. Either way the result becomes the committed text.
     */
    fun commitInput(line: String) {
        if (this.selectionStart == this.text.toString().length) {
            this.insertAtSelection(line)
        } else {
            this.setText(BuildFlags.lastTextLines + line)
            moveCursorSafely(this, this.text.toString().length)
        }
        // Setting lastAnsPosition to the full length lets evaluateEquals treat a press right after
        // this commit as a press right after an answer.
        BuildFlags.lastTextLines = this.text.toString()
        BuildFlags.lastAnsPosition = this.text.toString().length
    }

    fun showMonthPicker() {
        resetModifierKeys()
        // Each item is a two-digit month followed by the R.string.month_unit text. The chosen item
        // goes through insertText as shown, unit included.
        val items =
            arrayOf(
                "01" + resources.getString(R.string.month_unit),
                "02" + resources.getString(R.string.month_unit),
                "03" + resources.getString(R.string.month_unit),
                "04" + resources.getString(R.string.month_unit),
                "05" + resources.getString(R.string.month_unit),
                "06" + resources.getString(R.string.month_unit),
                "07" + resources.getString(R.string.month_unit),
                "08" + resources.getString(R.string.month_unit),
                "09" + resources.getString(R.string.month_unit),
                "10" + resources.getString(R.string.month_unit),
                "11" + resources.getString(R.string.month_unit),
                "12" + resources.getString(R.string.month_unit)
            )
        val builder = AlertDialog.Builder(context)
        builder
            .setTitle(resources.getString(R.string.month_picker_title))
            .setItems(items) { _: DialogInterface, i: Int -> this.insertText(items[i]) }
        val dialog = builder.create()
        dialog.show()
    }

    fun showAngleModePicker() {
        resetModifierKeys()
        // The picked index selects DrgMode.values()[which], so these three strings must stay in
        // DrgMode's declaration order.
        val items =
            arrayOf(resources.getString(R.string.angle_degree), resources.getString(R.string.angle_radian),
                    resources.getString(R.string.angle_grad))
        val builder = AlertDialog.Builder(context)
        builder
            .setTitle(resources.getString(R.string.angle_picker_title))
            .setItems(items) { _: DialogInterface, which: Int -> this.setTitleDRG(DrgMode.values()[which]) }
        val dialog = builder.create()
        dialog.show()
    }

    fun showFseDialog() {
        resetModifierKeys()
        // Index i selects FseMode.values()[i], so these four labels must stay in FseMode's
        // declaration order.
        val items = arrayOf("Normal", "Fix", "Sci", "Eng")
        val builder = AlertDialog.Builder(context)
        builder
            .setTitle(resources.getString(R.string.display_mode_picker_title))
            .setItems(items) { _: DialogInterface, i: Int -> setTitleFSE(FseMode.values()[i]) }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Recomputed on every read from the line under the cursor.
     */
    val currentFormula: String
        get() = this.extractCurrentFormula(this)

    /**
     * An empty display switches base at once. Otherwise the current line is re-evaluated in the
     * new base. lastToken is cleared so no pending operator is reused, then restored.
     */
    fun setNumberMode(kbNum: LinearLayout, base: Int) {
        if(this.text.toString() == "") {
            BuildFlags.baseNumber = base
            resetModifierKeys()
            KeyboardHelper.setButton(kbNum, base)
            updateNumModeLabel()
        } else {
            // lastToken is blanked because, on an empty line, evaluateCurrent reaches
            // evaluateAndAppend with suffix "\n", which would rebuild a repeat formula from it.
            // With it blank, the last answer is echoed in the new base, and then the saved token
            // is put back.
            val lastTokenBackup = BuildFlags.lastToken
            BuildFlags.lastToken = ""
            resetAltState()
            evaluateCurrent(base)
            BuildFlags.lastToken = lastTokenBackup
        }
    }

    /**
     * Deletes the character before the cursor, with two exceptions: a function name at the cursor
     * is handed to deleteFunctionToken, and a full-width comma only moves the cursor left. The
     * token around the cursor is bounded by the nearest sep characters on the line, then narrowed
     * when a number touches a function name. Nothing happens on empty text or with the cursor at
     * 0.
     */
    fun backspace() {
        val curPos: Int = this.selectionStart
        val curBase = this.text.toString()
        if (curBase != "" && curPos != 0) {
            var start       = findLineStart(this)
            var end         = findLineEnd(this)
            var str         = this.text.toString()
            var strEnd      = end
            var i           = curPos - 1
            val startTemp   = i
            // A token ends at any of these: newline, space, operators, brackets, '=', π, √, the
            // full-width comma and the letters C and P.
            val sep         = setOf("\n", " ", "!", "(", ")", "*", "+", "-", "/", "=", "C", "P", "^", "×", "÷", "π", "√", "，")

            // カーソル前の区切り文字を行頭まで探す
            if (start <= i) {
                // start ends just after the nearest separator before the cursor, or stays at the
                // line start if there is none.
                while (true) {
                    str = this.text.toString().substring(i, i + 1)
                    if (str in sep) {
                        start = i + 1
                        break
                    } else if (i != start) {
                        i -= 1
                    } else {
                        break
                    }
                }
            }

            i = curPos

            // strEnd becomes the first separator at or after the cursor, or the line end if there
            // is none.
            while (i < end) {
                str = this.text.toString().substring(i, i + 1)
                if (str in sep) {
                    strEnd = i
                    break
                }
                i += 1
            }

            str = if (start <= strEnd) {
                this.text.toString().substring(start, strEnd) } else { "" }

            // A number written right before a function name, as in "2sin", is split off. If the
            // cursor is inside "2" the token ends where "sin" begins; otherwise the token starts
            // there.
            if (Pattern.compile("([0-9.Ａ-ＦＭπ]+)(sin|cos|tan|log|ln|asin|acos|atan|mod|，)").matcher(str).find() == true) {
                val trimSubStr  = Pattern.compile("([0-9.Ａ-ＦＭπ]+)(sin|cos|tan|log|ln|asin|acos|atan|mod|，)").matcher(str).replaceAll("$2")
                val subStrLength= str.length - trimSubStr.length
                val startTmp    = start + subStrLength

                if (curPos <= startTmp) {
                    strEnd = startTmp
                } else {
                    start = startTmp
                }

                str = this.text.toString().substring(start, strEnd)
            }

            // For a name followed by a number, as in "sin30", the character before the cursor
            // decides. A digit, point or comma makes the number the token; anything else makes the
            // name the token. With the cursor after the "n", str becomes "sin".
            if (Pattern.compile("(sin|cos|tan|log|ln|asin|acos|atan|mod|，)([0-9.,Ａ-ＦＭπ]+)").matcher(
                    str
                ).find() == true
            ) {
                val tempStr = this.text.toString().substring(startTemp, curPos)
                val trimVal = Pattern.compile("(sin|cos|tan|log|ln|asin|acos|atan|mod|，)([0-9.,Ａ-ＦＭπ]+)").matcher(str).replaceAll("$1")
                str         = Pattern.compile("(sin|cos|tan|log|ln|asin|acos|atan|mod|，)([0-9.,Ａ-ＦＭπ]+)").matcher(str).replaceAll("$2")

                if (tempStr in setOf(",", ".", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9")) {
                    start += trimVal.length
                } else {
                    str = trimVal
                }
            }

            // A "，" right before the cursor is stepped over, not deleted, unless it is the first
            // character of the line.
            if ( this.text.toString().substring(curPos - 1, curPos) == "，" &&
                    findLineStart(this) + 1 != curPos
            ) { moveCursorSafely(this, curPos - 1); return }
            // Listed names are removed as one unit by deleteFunctionToken. The cursor must be past
            // start, so a name lying to its right is left alone.
            if ( curPos > start && str in setOf("OR", "ln", "AND", "NOT", "Mod", "Pol", "Rec", "XOR", "cos", "log", "sin", "tan", "Pol，", "Rec，", "acos", "asin", "atan")
            ) { this.deleteFunctionToken(); return }

            start       = curPos
            end         = this.text.toString().length
            // From here only the character at curPos-1 is removed before regrouping. The cursor
            // moves back by the separators lost before it. For "1,234" with the cursor at 5, the
            // left part "1,23" holds 1. If regrouping gives "123", the prefix is clamped to 3
            // characters and holds 0, so the cursor goes to 5-(1-0)-1 = 3.
            str         = this.text.toString().substring(0, start - 1)
            var strEnd2  = this.text.toString().substring(start, end)
            var separatorCount = this.countSeparators(str)

            val virStart = NumberFormatter.applyGrouping( str + strEnd2)
            // The prefix length is clamped to the regrouped length and, below, to at least 0.
            val virCnt  = (if (virStart.length < start - 1) virStart.length else start - 1)
            var virEnd  = virStart.substring(0, Math.max(virCnt, 0))
            val virCntCurToAfter = this.countSeparators(virEnd)
            setTextCursorPosition(NumberFormatter.applyGrouping(str + strEnd2))
            var newStart = (start - (separatorCount - virCntCurToAfter)) - 1

            // If the corrected position falls outside the new text, the cursor goes to the end.
            if (newStart in 0..this.text.toString().length) {
                moveCursorSafely(this, newStart)
            } else {
                moveCursorSafely(this, this.text.toString().length)
            }
        }
    }

    /**
     * Besides emptying the view, resets the committed tape, the history index and the pending
     * repeat operator and operand. The next "=" on an empty line therefore cannot rebuild a
     * formula from before the clear.
     */
    fun clearAll() {
        setTextCursorPosition("")
        BuildFlags.formulaHistory.resetIndex()
        BuildFlags.lastTextLines = ""
        BuildFlags.currentText = ""
        BuildFlags.lastToken = ""
        BuildFlags.lastOperand = BigDecimal.ZERO
    }

    fun onClearPressed() {
        resetModifierKeys()
        // Tap clears at once and History asks for confirmation first; any other ClrKeyAction value
        // only resets the modifier keys.
        when (BuildFlags.clrKeyAction) {
            ClrKeyAction.Tap -> this.clearAll()
            ClrKeyAction.History -> {
                val builder = AlertDialog.Builder(context)
                val dialog =
                    builder
                        .setTitle(resources.getString(R.string.clear_history_title))
                        .setMessage(resources.getString(R.string.clear_history_message))
                        .setPositiveButton(R.string.ok) { _: DialogInterface, _: Int ->
                            this.clearAll()
                        }
                        .setNegativeButton("Cancel") { dialogInterface: DialogInterface, i: Int -> }
                        .create()
                dialog.show()
                return
            }
        }
    }

    /**
     * Builds a line on top of the last answer. On an empty line after a result, "-" starts
     * "<answer>-" or "Ans-", depending on ansFormat. Pressing "-" on exactly that line replaces it
     * with "-", and "-" on a line holding only "-" brings the answer back, so after "=5" repeated
     * presses give "5-", "-", "5-". Other cases just insert text.
     */
    fun handleSignKey(text: String) {
        try {
            val str = this.extractCurrentFormula(this)
            val buf = BuildFlags.ansHistory.last().toString()
            val dp: NumberStyle

            // The newest answer-history entry decides the style, so an answer shown with "°" or
            // ":" is offered back in that form and matches the "$numText-" comparison below.
            dp = if (buf.contains("°")) NumberStyle.Degree
            else if (buf.contains(":")) NumberStyle.Time
            else NumberStyle.Value

            val numText =
                NumberFormatter.format(BuildFlags.lastAnswer, BuildFlags.baseNumber, dp)
            if ((str == "Ans-" || str == "$numText-") && text == "-") { this.insertAtSelection(text); return }

            if (str == "-" && text == "-" && this.text.toString() != "-") {
                if (BuildFlags.ansFormat == AnsFormat.Value) {
                    this.insertAtSelection(
                        NumberFormatter.format(
                            BuildFlags.lastAnswer,
                            BuildFlags.baseNumber,
                            dp
                        ) + text
                    )
                }
                else
                    this.insertAtSelection("Ans-")
            } else if (str == "" && this.text.toString() != "") {
                if (BuildFlags.ansFormat == AnsFormat.Value) {
                    this.insertText(NumberFormatter.format(BuildFlags.lastAnswer, BuildFlags.baseNumber, dp) + text)
                }
                else
                    this.insertText("Ans" + text)
            } else this.insertText(text)
        } catch (exception: OutOfRangeException) {
            // An OutOfRangeException raised while formatting in a bit-limited base is shown with
            // the bit width and the normalized line.
            val title = "Out of range(" + BuildFlags.numberOfBits.value + " bits)"
            showError(title, AsCalc.normalizeFormula(extractCurrentFormula(this)))
        }
    }

    /** The line of text that holds iCurPos, or "null" for an empty line. */
    private fun lineAt(text: String, iCurPos: Int): String {
        // With iCurPos 0, lastIndexOf searches from -1 and returns -1, so start is 0. For "12\n34"
        // with iCurPos 5, start is 3 and end is 5, giving "34". With the cursor just after a
        // trailing newline the slice is empty and "null" is returned.
        val start = text.lastIndexOf('\n', iCurPos - 1) + 1
        val end = text.indexOf('\n', iCurPos).let { if (it < 0) text.length else it }
        return text.substring(start, end).ifEmpty { "null" }
    }

    // 桁区切り文字の数を数える
    fun countSeparators(segment: String): Int {
        var result = 0

        // Counts only the grouping character: a no-break space under Space grouping, otherwise
        // whichever of '.' and ',' is not the decimal separator. "1.234,5" with a comma decimal
        // separator counts 1.
        if (BuildFlags.groupingSeparator == GroupingSeparator.Space) {
            val c = segment.toCharArray()
            for (i in c.indices) if (c[i] == '\u00A0') result++
        } else {
            val separator = if (BuildFlags.decimalSeparator == DecimalSeparator.Comma) '.' else ','
            val c = segment.toCharArray()
            for (i in c.indices) if (c[i] == separator) result++
        }
        return result
    }

    fun extractCurrentFormula(display: AsDisplay): String {
        val curPos    = display.selectionStart
        val strCurPos = display.text.toString()

        if (strCurPos == "") {
            return ""
        }

        val strNowLines = lineAt(
            strCurPos, curPos
        )
        // This requires lineAt to return a non-empty string for non-empty text; substring(0, 1) would
        // throw otherwise.
        val takeFirst   = if (strNowLines.substring(0, 1) == "=") strNowLines.substring(1, strNowLines.length)
                          else strNowLines
        // After one leading '=' is removed, a one-character label followed by '=', such as "Q=",
        // "r=" or "x=", is dropped, and a trailing "→" plus one character is cut. "=12→Ａ" reads as
        // "12" and "Q=3" as "3", so answer lines can be re-entered as formulas.
        val trimFirst   = Pattern.compile("^.=(.*)").matcher(takeFirst).replaceAll("$1")
        val trimLast    = Pattern.compile("^(.*)→.$").matcher(trimFirst).replaceAll("$1")
        // Every "null" in the line is removed, not only the one returned by lineAt.
        val trimNull    = trimLast.replace("null", "")

        return trimNull
    }

    /**
     * Removes the whole token at the cursor, such as a function name or the number after it, using
     * the same boundary rules as backspace, then regroups and puts the cursor where the token
     * began. It falls back to backspace on an empty line, an empty token, or a cursor at or before
     * the token start. Any exception is caught and discarded.
     */
    fun deleteFunctionToken() {
        try {
            resetModifierKeys()
            if (this.extractCurrentFormula(this) == "") {
                backspace()
                return
            }
            val curPos  = this.selectionStart
            var start   = findLineStart(this)
            var end     = findLineEnd(this)
            var str     = this.text.toString()
            var strEnd  = end
            var i       = curPos - 1
            val startTemp = i
            val sep: Set<String> = setOf("\n", " ", "!", "(", ")", "*", "+", "-", "/", "=", "C", "P", "^", "×", "÷", "π", "√", "，")

            if (start <= i) {
                while (true) {
                    str = this.text.toString().substring(i, i + 1)
                    if (str in sep) {
                        start = i + 1
                        break
                    } else if (i != start) {
                        i -= 1
                    } else {
                        break
                    }
                }
            }

            i = curPos

            while (i < end) {
                str = this.text.toString().substring(i, i + 1)
                if (str in sep) {
                    strEnd = i
                    break
                }
                i += 1
            }

            str = if (start <= strEnd) this.text.toString().substring(start, strEnd) else ""

            // A leading number such as the "2" of "2sin" is split off, as in backspace, so the
            // deletion keeps to one side of the name.
            if (Pattern.compile("([0-9.Ａ-ＦＭπ]+)(sin|cos|tan|log|ln|asin|acos|atan|mod|，)").matcher(str).find()) {
                val pattern = Pattern.compile("([0-9.Ａ-ＦＭπ]+)(sin|cos|tan|log|ln|asin|acos|atan|mod|，)")
                val trimSubStr = pattern.matcher(str).replaceAll("$2")
                val subStrLength = str.length - trimSubStr.length
                val startTmp = start + subStrLength

                if (curPos <= startTmp) {
                    strEnd = startTmp
                } else {
                    start = startTmp
                }

                str = this.text.toString().substring(start, strEnd)
            }

            if (Pattern.compile("(sin|cos|tan|log|ln|asin|acos|atan|mod|，)([0-9.,Ａ-ＦＭπ]+)").matcher(str).find() == true) {
                val tempStr = this.text.toString().substring(startTemp, curPos)
                var trimFirst = Pattern.compile("(sin|cos|tan|log|ln|asin|acos|atan|mod|，)([0-9.,Ａ-ＦＭπ]+)").matcher(str).replaceAll("$1")
                str = Pattern.compile("(sin|cos|tan|log|ln|asin|acos|atan|mod|，)([0-9.,Ａ-ＦＭπ]+)").matcher(str).replaceAll("$2")

                // With a digit before the cursor, the number after the name is deleted: in "sin30"
                // with the cursor at the end, start becomes 3 and strEnd 5, leaving "sin".
                // Otherwise only the name, start to start+3, is deleted.
                if (tempStr in setOf(",", ".", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9")) {
                    start += trimFirst.length
                    strEnd = start + str.length
                } else {
                    strEnd = start + trimFirst.length
                }
            }

            val startLine   = findLineStart(this)
            // An empty span or a cursor at or before the token start leaves nothing to remove as a
            // unit, so a single character is deleted instead.
            if (start == strEnd) { backspace(); return }
            if (curPos <= start) { backspace(); return }
            // The deletion never reaches into the previous line.
            if (start < startLine) start = startLine

            val sblleft     = StringBuilder(this.text.toString().substring(0, start))
            val sbright     = StringBuilder(this.text.toString().substring(strEnd, this.text.toString().length))
            setTextCursorPosition(NumberFormatter.applyGrouping( sblleft.toString() + sbright.toString() ))

            // The cursor goes back to where the token began, provided the regrouped text still
            // reaches that far.
            if ( this.text.toString().length >= start ) {
                moveCursorSafely(this, start)
            }
        } catch (error: Exception) {

        }
    }

    /**
     * Replaces the whole current line, from findLineStart to findLineEnd, with str and puts the
     * cursor after it; other lines are kept. Empty text with an empty str changes nothing.
     */
    fun insertAtSelection(str: String) {
        if (this.text.toString() == "") {
            if (str == "") {
                return
            }
        }
        val start   = findLineStart(this)
        val end     = findLineEnd(this)
        val sbright = this.text.toString().substring(end, this.text.toString().length)
        val sbleft  = this.text.toString().substring(0, start)
        this.setText(sbleft + str + sbright)
        moveCursorSafely(this, start + str.length)
    }

    // 度分秒記号を入力
    fun evaluateEquals() {
        resetModifierKeys()
        // Does two jobs. Right after an answer, it appends the last answer again in the other
        // notation. Elsewhere it inserts the next degree–minute–second mark for the number before
        // the cursor. lastToken and lastOperand are cleared so no repeat operation survives either
        // way.
        if (this.text.toString() == "") return

        BuildFlags.lastToken = ""
        BuildFlags.lastOperand = BigDecimal.ZERO
        val curPos      = this.selectionStart

        // With the tape ending "=1.5\n", the cursor moves back onto that line. Its formula has no
        // "°" or ":", so "=" plus formatDms(1.5) is appended; a second press finds the mark and
        // appends the plain value. lastAnsPosition moves to the new end, so the presses keep
        // alternating.
        if (curPos == BuildFlags.lastAnsPosition) {
            moveCursorSafely(this, if (this.length() - 1 > 0) this.length() - 1 else 0)
            val str     = this.extractCurrentFormula(this)
            if (str.contains("°") == true || str.contains(":") == true) {
                val strNum      = NumberFormatter.formatPlain(10, BuildFlags.lastAnswer)
                setTextCursorPosition(this.text.toString() + "=" + strNum + "\n")
            } else {
                val strNum      = NumberFormatter.formatDms(BuildFlags.lastAnswer)
                setTextCursorPosition(this.text.toString() + "=" + strNum + "\n")
            }
            BuildFlags.lastAnsPosition = this.length()
            return
        }
        // Same boundary scan as backspace; only the resulting start of the number before the
        // cursor is used.
        var start   = findLineStart(this)
        var end     = findLineEnd(this)
        var str     = this.text.toString()
        var strEnd  = end
        var i       = curPos - 1
        val sep     = setOf("\n", " ", "!", "(", ")", "*", "+", "-", "/", "=", "C", "P", "^", "×", "÷", "π", "√", "，")
        val startTemp = i

        if (start <= i) {
            while (true) {
                str = this.text.toString().substring(i, i + 1)
                if (str in sep) {
                    start = i + 1
                    break
                } else if (i != start) {
                    i -= 1
                } else {
                    break
                }
            }
        }

        i = curPos

        while (i < end) {
            str = this.text.toString().substring(i, i + 1)
            if (str in sep) {
                strEnd = i
                break
            }
            i += 1
        }

        str = if (start <= strEnd) this.text.toString().substring(start, strEnd) else ""

        if (Pattern.compile("([0-9.Ａ-ＦＭπ]+)(sin|cos|tan|log|ln|asin|acos|atan|mod|，)").matcher(str).find() == true) {
            val trimSubStr = Pattern.compile("([0-9.Ａ-ＦＭπ]+)(sin|cos|tan|log|ln|asin|acos|atan|mod|，)").matcher(str).replaceAll("$2")
            val strLength = str.length - trimSubStr.length
            val startTmp = start + strLength

            if (curPos <= startTmp) {
                strEnd = startTmp
            } else {
                start = startTmp
            }

            str = this.text.toString().substring(start, strEnd)
        }

        if (Pattern.compile("(sin|cos|tan|log|ln|asin|acos|atan|mod|，)([0-9.,Ａ-ＦＭπ]+)").matcher(str).find() == true) {
            val tempStr = this.text.toString().substring(startTemp, curPos)
            var trimFirst = Pattern.compile("(sin|cos|tan|log|ln|asin|acos|atan|mod|，)([0-9.,Ａ-ＦＭπ]+)").matcher(str).replaceAll("$1")

            if (tempStr in setOf(",", ".", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9")) {
                start += trimFirst.length
            }
        }

        str     = this.text.toString().substring(start, this.selectionStart)
        // ” marks are removed before counting, so only °, ’ and : raise the count.
        str     = str.replace("”", "")
        var degree      = 0
        var subDegree   = ""

        i       = 0

        // Each mark raises the count, and the next mark follows from it: none gives "°", one "’",
        // two "”", three nothing. Any character that cannot be part of a number resets the count.
        // For "12°30" one mark is found and "’" is inserted.
        while (i < str.length) {
            val str1 = str[i].toString()
            if (str1 == "°" || str1 == "’" || str1 == "”" || str1 == ":") {
                degree++
                if (degree == 1) subDegree = "’"
                else if (degree == 2) subDegree = "”"
                else subDegree = ""
                if (degree > 3) degree = 0
            } else if (!(str1 == "0"
                || str1 == "1"
                || str1 == "2"
                || str1 == "3"
                || str1 == "4"
                || str1 == "5"
                || str1 == "6"
                || str1 == "7"
                || str1 == "8"
                || str1 == "9"
                || str1 == "."
                || str1 == ","
                || str1 == "\u00A0"
                || str1 == "("
                || str1 == ")"
                || str1 == "π"
                || str1 == "e"
                || str1 == "Ａ"
                || str1 == "Ｂ"
                || str1 == "Ｃ"
                || str1 == "Ｄ"
                || str1 == "Ｅ"
                || str1 == "Ｆ"
                || str1 == "Ｍ")
            ) {
                degree = 0
            }
            i++
        }

        if (degree == 0) subDegree = "°"

        // In time mode the marks become ':' and the third is dropped: "1" gets ":", "1:30" gets
        // ":", and "1:30:15" gets nothing.
        if (BuildFlags.dmsMode == DmsMode.Time) {
            subDegree = subDegree.replace("°", ":")
            subDegree = subDegree.replace("’", ":")
            subDegree = subDegree.replace("”", "")
        }

        this.insertText(subDegree)
    }

    fun setALT(alt: Boolean) {
        this.altPressed = alt
    }

    fun setCursorPositionInt(pos: Int) {
        moveCursorSafely(this, pos)
    }

    /**
     * A stored size of 0.0 means none has been set yet. The size is then the screen height in dp
     * divided by 30, truncated to one decimal, and saved under "fontSize" as text. A 2400 px
     * screen at density 3.0 is 800 dp; 800/30*10 = 266.67 truncates to 266, giving 26.6. The
     * textSize setter takes scaled pixels.
     */
    fun setFontSize(activity: Activity) {
        var fontSize = BuildFlags.fontSize
        if (fontSize == 0.0) {
            val size        = 30
            val factor      = 10.0f
            val deviceHeight: Int
            val metrics     = DisplayMetrics()
            val density: Float

            // From API 30 the activity's display gives the real metrics, system bars included;
            // older versions read the default display's metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val display = activity.display
                display!!.getRealMetrics(metrics)
            } else {
                val display = activity.windowManager.defaultDisplay
                display.getMetrics(metrics)
            }
            density = metrics.density
            deviceHeight = metrics.heightPixels
            fontSize = (deviceHeight / density / size * factor).toInt() / factor.toDouble()
            val context = this.context
            BuildFlags.fontSize = fontSize
            // カスタムファイル名指定
            val prefs = context.getSharedPreferences(BuildFlags.getPreferencesName(context), Context.MODE_PRIVATE)
            val editor = prefs.edit()
            // The size is stored as text and is computed only while the stored value is 0.0, so
            // later calls reuse it.
            editor.putString("fontSize", BuildFlags.fontSize.toString())
            editor.apply()
        }
        this.textSize = fontSize.toFloat()
    }

    /**
     * FLAG_KEEP_SCREEN_ON keeps the screen lit while this window is visible, and the label shows
     * which state was applied.
     */
    fun setKSC(window: Window) {
        if (BuildFlags.keepScreen == KeepScreen.Disable) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            viewKSC.text = "KSC:OFF"
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            viewKSC.text = "KSC:ON"
        }
    }

    fun setShift(shift: Boolean) {
        this.shiftPressed = shift
    }

    fun setTitleDIGS(num: Int) {
        BuildFlags.digits = num
        // Normal shows the mode label alone; other modes add the digit count to the label. The
        // count is saved either way.
        if (BuildFlags.fseMode == FseMode.Normal) viewFSE.text = BuildFlags.fseMode.label
        else viewFSE.text = BuildFlags.fseMode.label + BuildFlags.digits.toString()
        BuildFlags.saveDigits(this.context)
    }

    fun setTitleDRG(mode: DrgMode) {
        BuildFlags.drgMode = mode
        // The label shows the mode in brackets, and the mode is saved at once.
        viewDRG.text = "[" + BuildFlags.drgMode.label + "]"
        BuildFlags.saveDrg(this.context)
    }

    fun setTitleFSE(mode: FseMode) {
        BuildFlags.fseMode = mode
        // Same labelling rule as setTitleDIGS, using the current digit count.
        if (BuildFlags.fseMode == FseMode.Normal) viewFSE.text = BuildFlags.fseMode.label
        else viewFSE.text = BuildFlags.fseMode.label + BuildFlags.digits.toString()
        BuildFlags.saveFse(this.context)
    }

    // ENG表示の指数を3つ下げて再表示
    fun decreaseEngExponent() {
        // The first press only sets the shift to 0; later presses lower it by 3, stopping at -9.
        // Starting from null: 0, -3, -6, -9, -9. The last line of the tape is then replaced with
        // lastAnswer in ENG form at that shift.
        if (BuildFlags.engExponentShift
            == null
        ) {
            BuildFlags.engExponentShift = 0
        } else {
            BuildFlags.engExponentShift = BuildFlags.engExponentShift?.minus(3)
        }
        if (BuildFlags.engExponentShift!! < -9) {
            BuildFlags.engExponentShift = -9
        }
        moveCursorSafely(this, this.length())

        if (this.text.toString() != "") {
            val curPos = findLineStart(this)
            val str = this.text.toString().substring(0, curPos)
            setTextCursorPosition(str)
        }
        this.insertText(
            NumberFormatter.formatEng(
                BuildFlags.lastAnswer,
                BuildFlags.engExponentShift!!, false
            )
        )
    }

    // ENG表示の指数を3つ上げて再表示
    fun increaseEngExponent() {
        // Mirror of decreaseEngExponent: null becomes 0, then +3 per press, capped at 9.
        if (BuildFlags.engExponentShift
            == null
        ) {
            BuildFlags.engExponentShift = 0
        } else {
            BuildFlags.engExponentShift = BuildFlags.engExponentShift?.plus(3)
        }
        if (BuildFlags.engExponentShift!! > 9) {
            BuildFlags.engExponentShift = 9
        }
        moveCursorSafely(this, this.length())
        if (this.text.toString() != "") {
            val curPos = findLineStart(this)
            val str = this.text.toString().substring(0, curPos)
            setTextCursorPosition(str)
        }
        this.insertText(
            NumberFormatter.formatEng(
                BuildFlags.lastAnswer,
                BuildFlags.engExponentShift!!, false
            )
        )
    }

    // 数式を再計算
    fun evaluateAndAppend(formula: String, radix: Int, prefix: String, suffix: String): Double {
        // Evaluates formula, writes it and prefix + result + suffix onto the tape, records the
        // history and the last answer, and returns the value. Errors are shown with showError and
        // not rethrown; the return value is then whatever ans held, 0.0 if AsCalc.calculate threw.
        var str = formula

        var ans: Double = 0.0
        val buffer: String
        var dp: NumberStyle = NumberStyle.Value
        var startFormLine   = false

        try {
            // An empty formula either repeats the last operation or just echoes the last answer.
            if (str == "") {
                // 前回の演算子が残っている場合
                if (suffix == "\n" &&
                    (BuildFlags.lastToken == "+" || BuildFlags.lastToken == "-" || BuildFlags.lastToken == "×" || BuildFlags.lastToken == "÷")) {
                    // String concatenation, not a recomputation: lastAnsFormula "2+3",
                    // lastToken "×" and lastOperand 4 give "2+3×4", which is then evaluated
                    // as written.
                    buffer = BuildFlags.lastAnsFormula + BuildFlags.lastToken + NumberFormatter.formatPlain(radix, BuildFlags.lastOperand.toDouble())
                    // The repeat formula itself is not written to the tape, only its result. Since
                    // formula is empty, nothing is pushed to history.
                    startFormLine = true
                } else {
                    // 前回の計算結果から式を表示して計算する
                    this.insertText(prefix)
                    // Echo path: writes prefix, the last answer in the requested radix and suffix,
                    // then returns 0.0 without touching history or the committed tape.
                    this.insertText(NumberFormatter.format(BuildFlags.lastAnswer, radix, dp))
                    this.insertText(suffix)
                    return 0.0
                }
            } else {
                // 上記以外は先頭行の式を表示して計算する
                buffer = str
            }
            str = buffer
            // Decimal Degree
            if (str.contains("°") == true) {
                // The checks run in order and later ones win. "°" gives Degree and ":" gives Time,
                // but a trig name or a division by an angle or time switches back to Value, and
                // DmsFormat.Value always forces Value. "90÷30°" matches "÷30°" and shows a plain
                // number.
                dp = NumberStyle.Degree
            } else if (str.contains(":") == true) {
                dp = NumberStyle.Time
            }
            // 三角関数を含むときは小数点表示
            if (str.contains("sin") == true || str.contains("cos") == true || str.contains("tan") == true) {
                dp = NumberStyle.Value
            } else if ( Pattern.compile("[÷\\/][-0-9.Ａ-ＦＭπ]+[°:]").matcher(str)
                    .find() == true) {
                dp = NumberStyle.Value
            }
            // DMS 自動判別
            if (BuildFlags.dmsFormat === DmsFormat.Value) {
                dp = NumberStyle.Value
            }
            // Only this call computes; everything after it formats and records the value.
            ans = AsCalc.calculate(str)
            var strNum = NumberFormatter.format(ans, radix, dp)
            val curCurPos = this.selectionStart
            // With the cursor at the end, the current line is replaced by the formula and the
            // result is appended. With the cursor on an earlier line, the tape is rebuilt from
            // lastTextLines, dropping uncommitted edits, and the formula is added at the bottom,
            // so evaluating an old line copies it down.
            if (curCurPos == this.length()) {
                if (!startFormLine) {
                    this.insertAtSelection(str)
                    setTextCursorPosition(this.text.toString() + prefix + strNum + suffix)
                } else {
                    setTextCursorPosition(this.text.toString() + prefix + strNum + suffix)
                }
            } else {
                setTextCursorPosition(BuildFlags.lastTextLines + str)
                setTextCursorPosition(this.text.toString() + prefix + strNum + suffix)
            }
            // 履歴に追加
            if (formula != "") {
                // Only a non-empty formula is recorded. Both indexes are reset so browsing starts
                // again from the newest entry.
                BuildFlags.formulaHistory.push(str)
                BuildFlags.ansHistory.push(strNum)
                BuildFlags.formulaHistory.resetIndex()
                BuildFlags.ansHistory.resetIndex()
            }
            // These three values are what later keys treat as "the last answer" and "the committed
            // tape".
            BuildFlags.lastAnswer = ans
            BuildFlags.lastTextLines = this.text.toString()
            BuildFlags.lastAnsPosition = this.length()
        } catch (err: CalculationException) {
            // Each exception type maps to its own title, and the line that failed is echoed above
            // it.
            showError("Calculation error", str)

        } catch (err: FormulaException) {
            showError("Calculation error", str)

        } catch (err: EvaluationException) {
            showError("Calculation error", str)

        } catch (err: OutOfRangeException) {
            showError("Out of range(" + BuildFlags.numberOfBits.value + " bits)", str)

        } catch (err: OverflowException) {
            showError("Overflow error", str)

        } catch (err: Exception) {
            showError("Exception error", str)

        }
        return ans
    }

    // 現在行の式を指定の基数で計算
    fun evaluateCurrent(base: Int) {
        // Evaluates the line under the cursor in radix base, choosing a path from the line's
        // shape: a trailing toDEC/toHEX/toOCT/toBIN, a whole-line Pol or Rec call, any "Mod", an
        // empty line, or an ordinary expression. Empty text does nothing. Helper exceptions become
        // error lines, except IgnoredInputException and SilentCalcException, which are dropped.
        val current = this.text.toString()
        var formula = ""
        if (current != "") {
            try {
                // The line is checked here and evaluated as typed: calculate normalizes it once.
                formula = extractCurrentFormula(this).also { AsCalc.normalizeFormula(it) }
                // For "255toHEX" the command is "toHEX", the formula "255" and the target 16; the
                // tape shows "255 toHEX", then "=" and the result. A bare "toHEX" converts the
                // last answer, formatted in the current base. The target comes from the command,
                // and base is not used on this path.
                if (Pattern.compile("(.*)(toDEC|toHEX|toOCT|toBIN)").matcher(formula).matches()) {
                    val command = Pattern.compile("(.*)(toDEC|toHEX|toOCT|toBIN)").matcher(formula).replaceAll("$2")
                    formula = formula.replace(command, "").replace(" ", "")
                    if (formula == "") {
                        formula = NumberFormatter.format(BuildFlags.lastAnswer, BuildFlags.baseNumber, NumberStyle.Value)
                    }
                    val target = when (command) { "toHEX" -> 16; "toOCT" -> 8; "toBIN" -> 2; else -> 10 }
                    evaluateAndAppend(formula, target, " " + command + "\n=", "\n")
                    return
                }
                // The balanced text is used only for the Pol/Rec test and call; the other paths
                // get the line as typed.
                val balanced = AsCalc.balanceParentheses(formula)
                if (Pattern.compile("^Pol\\((.*)，(.*)\\)$|^Rec\\((.*)，(.*)\\)$").matcher(balanced).find()) {
                    // Pol/Rec go to evaluateCoordinates only when the call spans the whole line,
                    // its closing bracket typed or not. "Pol(3，4)+1" is evaluated as an ordinary expression.
                    if (isSingleParenGroup(balanced)) {
                        evaluateCoordinates(base, balanced)
                        return
                    }
                    evaluateAndAppend(formula, base, "\n=", "\n")
                    return
                }
                // Any "Mod" in the line sends it to evaluateModulo, which splits the line and
                // evaluates each side on its own.
                if (formula.contains("Mod")) {
                    evaluateModulo(base, formula)
                    return
                }
                // An empty line gets "=" on that same line; evaluateAndAppend then repeats the
                // last operation or echoes the last answer.
                if (formula == "") {
                    evaluateAndAppend(formula, base, "=", "\n")
                    return
                }
                evaluateAndAppend(formula, base, "\n=", "\n")
            } catch (err: CalculationException) {
                showError("Calculation error", formula)
            } catch (err: FormulaException) {
                showError("Calculation error", formula)
            } catch (err: EvaluationException) {
                showError("Calculation error", formula)
            } catch (err: OutOfRangeException) {
                showError("Out of range(" + BuildFlags.numberOfBits.value + " bits)", formula)
            } catch (err: OverflowException) {
                showError("Overflow error", formula)
            } catch (err: IgnoredInputException) {
            } catch (err: SilentCalcException) {
            } catch (err: Exception) {
                showError("Exception error", formula)
            }
        }
    }

    // Mod計算
    fun evaluateModulo(base: Int, formula: String) {
        // Splits at the last "Mod", since the first group is greedy, evaluates each side at 13
        // decimal places and appends "Q=" and "R=" lines in base 10 whatever base is. The quotient
        // is truncated toward zero and the remainder takes the dividend's sign: 17 Mod 5 gives
        // Q=3, R=2, and -17 Mod 5 gives Q=-3, R=-2.
        var str = formula
        val dividendText: String
        val divisorText: String
        val buf: String
        var quotient: Double
        var remainder: Double
        val dividend: BigDecimal
        val divisor: BigDecimal

        if (Pattern.compile("(.*)Mod(.*)").matcher(str).find() == true) {
            // 被除数と除数を分離
            dividendText = Pattern.compile("(.*)Mod(.*)").matcher(str).replaceAll("$1")
            divisorText = Pattern.compile("(.*)Mod(.*)").matcher(str).replaceAll("$2")

            var dividendFormula = dividendText.replace(" ", "")
            var divisorFormula = divisorText.replace(" ", "")
            // A side that is blank once spaces are removed, as in "Mod5", raises
            // CalculationException, which evaluateCurrent shows as an error.
            if (dividendFormula == "" || divisorFormula == "") {
                throw CalculationException("")
            }

            try {
                dividend = BigDecimal.valueOf(AsCalc.calculate(dividendFormula)).setScale(13, RoundingMode.HALF_UP)
                divisor = BigDecimal.valueOf(AsCalc.calculate(divisorFormula)).setScale(13, RoundingMode.HALF_UP)


                if (divisor === BigDecimal.valueOf(0L)) {
                    throw CalculationException("")
                }
                // The quotient is limited to the Int range.
                if (StrictMath.abs(AsCalc.divide(dividend, divisor).toDouble()) > Int.MAX_VALUE) {
                    throw CalculationException("")
                }

                // The quotient is truncated by going through a double and then a Long, so 3.4
                // becomes 3 and -3.4 becomes -3. The range check above keeps it within Int.
                val quotientScaled = BigDecimal.valueOf(dividend.divide(divisor, 13, RoundingMode.HALF_UP).toDouble()
                    .toLong()).setScale(13, RoundingMode.HALF_UP)
                quotient = quotientScaled.toDouble()
                remainder = dividend.subtract(quotientScaled.multiply(divisor)).toDouble()

            } catch (exception: Exception) {
                // Any failure inside, arithmetic ones included, leaves as CalculationException.
                throw CalculationException("")
            }
            val quotientText = NumberFormatter.format(quotient, 10, NumberStyle.Value)
            val remainderText = NumberFormatter.format(remainder, 10, NumberStyle.Value)
            buf = "Q=$quotientText" + "\nR=" + remainderText
            val curPos = this.selectionStart

            // As in evaluateAndAppend, a cursor that is not at the end rebuilds the tape from
            // lastTextLines before the result lines are added.
            if (curPos == this.length()) {
                setTextCursorPosition(this.text.toString() + "\n" + buf + "\n")
            } else {
                setTextCursorPosition(BuildFlags.lastTextLines + str)
                setTextCursorPosition(this.text.toString() + "\n" + buf + "\n")
            }
            // 履歴に追加
            BuildFlags.formulaHistory.push(str)
            // Only Q enters the answer history, lastAnswer and lastAnsFormula (Ans). Q and R
            // overwrite memoryE and memoryF.
            BuildFlags.ansHistory.push(quotientText)
            BuildFlags.formulaHistory.resetIndex()
            BuildFlags.ansHistory.resetIndex()
            BuildFlags.lastAnswer = quotient
            BuildFlags.lastAnsFormula = NumberFormatter.formatPlain(10, quotient)
            BuildFlags.lastTextLines = this.text.toString()
            BuildFlags.lastAnsPosition = this.length()
            // MemoryにQとRを格納
            BuildFlags.memoryE = quotientText
            BuildFlags.memoryF = remainderText
        } else {
            this.evaluateAndAppend(str, base, "\n=", "\n")
        }
    }

    // 極・直交座標変換(CnvCd)
    fun evaluateCoordinates(base: Int, formula: String) {
        // Handles whole-line Pol(x，y) and Rec(r，θ) calls and adds a closing bracket when the
        // formula has none. Each call shows two lines in base 10, "r=" and "θ=" or "x=" and "y=".
        // The first value becomes Ans and enters the answer history, and memoryE and memoryF
        // receive formula text for both values. A call that does not match falls back to
        // evaluateAndAppend.
        var str = formula
        var buf: String

        if (formula.contains("Pol(") == true) {
            // 末尾括弧あり・なしを許容
            if (!formula.contains(")")) {
                str = "$formula)"
            }
            if (Pattern.compile("^Pol\\((.*)，(.*)\\)$").matcher(str).find() == true) {
                // The first group is greedy, so the split falls at the last full-width comma:
                // "Pol(3，4)" gives "3" and "4", and "Pol(1，2，3)" gives "1，2" and "3".
                val strX    = Pattern.compile("^Pol\\((.*)，(.*)\\)$").matcher(str).replaceAll("$1")
                val strY    = Pattern.compile("^Pol\\((.*)，(.*)\\)$").matcher(str).replaceAll("$2")
                val xR      = AsCalc.calculate(strX)
                val yTheta  = AsCalc.calculate(strY)
                // x,yが両方0の場合
                if (xR == 0.0 && yTheta == 0.0) {
                    // With both arguments zero the call is rejected before toPolar runs.
                    throw CalculationException("")
                }
                val pl      = AsCalc.toPolar(xR, yTheta)
                val strR = NumberFormatter.format(pl.magnitude, 10, NumberStyle.Value)
                val strTheta = NumberFormatter.format(pl.angle, 10, NumberStyle.Value)
                // The angle line uses the angle value from toPolar.
                buf = "r=$strR\nθ=$strTheta"
                val curPos = this.selectionStart
                if (curPos == this.length()) {
                    setTextCursorPosition(this.text.toString() + "\n" + buf + "\n")
                } else {
                    setTextCursorPosition(BuildFlags.lastTextLines + formula)
                    setTextCursorPosition(this.text.toString() + "\n" + buf + "\n")
                }
                // 履歴に追加
                BuildFlags.formulaHistory.push(formula)
                BuildFlags.ansHistory.push(strR)
                BuildFlags.formulaHistory.resetIndex()
                BuildFlags.ansHistory.resetIndex()
                // Pol sets lastAnsFormula to the plain text of r, so a later Ans uses the number,
                // not the call.
                BuildFlags.lastAnswer = pl.magnitude
                BuildFlags.lastAnsFormula = NumberFormatter.formatPlain(10, pl.magnitude)
                BuildFlags.lastTextLines = this.text.toString()
                BuildFlags.lastAnsPosition = this.length()
                // MemoryにRとθを格納
                BuildFlags.memoryE = AsCalc.substituteConstants("√((" + strX + ")^2+(" + strY + ")^2)", "")
                // memoryE keeps √((x)^2+(y)^2) and memoryF a Poθ expression of the same arguments,
                // both as text passed through substituteConstants.
                BuildFlags.memoryF = AsCalc.substituteConstants("Poθ((" + strX + ")，(" + strY + "))", "")
            }
            else this.evaluateAndAppend(formula, base, "\n=", "\n")
        }

        // Tests str, which the Pol branch changes only by appending a bracket.
        if (str.contains("Rec(") == true) {
            // 末尾括弧あり・なしを許容
            if (!str.contains(")")) {
                str = "$str)"
            }
            if (Pattern.compile("^Rec\\((.*)，(.*)\\)$").matcher(str).find() == true) {
                val strR    = Pattern.compile("^Rec\\((.*)，(.*)\\)$").matcher(str).replaceAll("$1")
                val strTheta= Pattern.compile("^Rec\\((.*)，(.*)\\)$").matcher(str).replaceAll("$2")
                // Unlike the Pol branch, which calculates both arguments first, this passes the
                // argument text to toRectangular as written.
                val pl      = AsCalc.toRectangular(strR, strTheta)
                val strX = NumberFormatter.format(pl.x, 10, NumberStyle.Value)
                val strY = NumberFormatter.format(pl.y, 10, NumberStyle.Value)
                buf = "x=$strX" + "\ny=" + strY
                val curPos = this.selectionStart

                if (curPos == this.length()) {
                    setTextCursorPosition(this.text.toString() + "\n" + buf + "\n")
                } else {
                    setTextCursorPosition(BuildFlags.lastTextLines + formula)
                    setTextCursorPosition(this.text.toString() + "\n" + buf + "\n")
                }
                // 履歴に追加
                BuildFlags.formulaHistory.push(formula)
                BuildFlags.ansHistory.push(strX)
                BuildFlags.formulaHistory.resetIndex()
                BuildFlags.ansHistory.resetIndex()
                BuildFlags.lastAnswer = pl.x
                BuildFlags.lastAnsFormula = NumberFormatter.formatPlain(10, pl.x)
                BuildFlags.lastTextLines = this.text.toString()
                BuildFlags.lastAnsPosition = this.length()
                // Memoryにxとyを格納
                BuildFlags.memoryE = AsCalc.substituteConstants("(" + strR + ")cos((" + strTheta + "))", "")
                // memoryE and memoryF keep "(r)cos((θ))" and "(r)sin((θ))" as text.
                BuildFlags.memoryF = AsCalc.substituteConstants("(" + strR + ")sin((" + strTheta + "))", "")
                // Returning here keeps the fallback below from evaluating the line a second time.
                return
            }
            this.evaluateAndAppend(formula, base, "\n=", "\n")
        }
    }
}
