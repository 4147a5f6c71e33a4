/*
 * Setup runs in a fixed order: the preferences open, the earlier open count is read, settings
 * load, and then the layout's views are handed to AsDisplay. Every Button under kbFunc and kbNum,
 * at any depth, goes to onKey. onKey turns the key's label into one AsDisplay call or into typed
 * text. BuildFlags is the state the screen shares with AsDisplay and KeyboardHelper: the tape and
 * the current text come back from it at start, and onPause copies the display into it before
 * saveState writes it out.
 */
package jp.ne.veltenia.Panecal

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnCompleteListener
import unnamed.BuildFlags
import unnamed.KeyboardHelper
import unnamed.RemoteConfig
import unnamed.RemoteConfigListener

/**
 * The calculator screen and the app's start: loads the settings, lays out the display and its
 * keys, puts the saved tape back and fetches the remote settings; saves the state on pause.
 */
class MainActivity : AppCompatActivity() {
    @JvmField val logTag = "MainActivity"
    /**
     * Opened in onCreate; because it is lateinit, any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var prefs: SharedPreferences
    lateinit var remoteConfig: RemoteConfig
    private lateinit var display: AsDisplay
    private lateinit var kbNum: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BuildFlags.mainActivity = this
        prefs = getSharedPreferences(BuildFlags.getPreferencesName(this), MODE_PRIVATE)
        // The opens before this one; the message box and review checks in loadSettings use it.
        BuildFlags.countViewOpen = prefs.getInt("countViewOpen", 0)
        BuildFlags.loadSettings(this)
        // The count goes up only after loadSettings has read the earlier value, so this open is
        // counted from here on.
        BuildFlags.countViewOpen++

        setContentView(R.layout.activity_main)
        // requireViewById throws instead of returning null, so an id missing from activity_main
        // fails here rather than later.
        display = requireViewById(R.id.display)
        kbNum = requireViewById(R.id.kbNum)
        display.viewNumMode = requireViewById(R.id.viewNumMode)
        display.viewKSC = requireViewById(R.id.viewKSC)
        display.viewDRG = requireViewById(R.id.viewDRG)
        display.viewFSE = requireViewById(R.id.viewFSE)
        display.labelAltShift = requireViewById(R.id.labelAltShift)
        display.btKeyALT = requireViewById(R.id.btKeyALT)
        display.btKeyShift = requireViewById(R.id.btKeyShift)
        // Each lambda captures its own key, so onKey always gets the button that was tapped.
        forEachKey(requireViewById(R.id.kbFunc)) { key -> key.setOnClickListener { onKey(key) } }
        forEachKey(kbNum) { key -> key.setOnClickListener { onKey(key) } }

        display.setFontSize(this)
        display.setKSC(window)
        display.setTitleDRG(BuildFlags.drgMode)
        display.setTitleFSE(BuildFlags.fseMode)
        display.updateNumModeLabel()
        display.resetModifierKeys()
        // Only the digit keys valid in the restored base stay enabled; in base 2, for example,
        // only 0 and 1.
        KeyboardHelper.setButton(kbNum, BuildFlags.baseNumber)

        // getString gives a platform type, so the elvis turns a null into an empty text.
        BuildFlags.lastTextLines = prefs.getString("lastTextLines", "") ?: ""
        BuildFlags.currentText = prefs.getString("currentText", "") ?: ""
        display.setText(BuildFlags.currentText)
        display.setCursorPositionInt(BuildFlags.currentText.length)

        remoteConfig = RemoteConfig.getInstance()
        // RemoteConfigListener is a raw OnCompleteListener.
        @Suppress("UNCHECKED_CAST")
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, RemoteConfigListener(this) as OnCompleteListener<Boolean>)
    }

    override fun onPause() {
        super.onPause()
        // The text on screen goes into BuildFlags first, so saveState stores what is shown and not
        // the value read at start.
        BuildFlags.currentText = display.text.toString()
        BuildFlags.saveState(this)
    }

    /** Opens the plus version's store page. */
    fun openStorePage() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.calculatorplus")))
    }

    private fun forEachKey(view: View, action: (Button) -> Unit) {
        // Depth-first walk: a group passes the action down to each child, a Button receives it,
        // and any other view is skipped.
        if (view is ViewGroup) for (i in 0 until view.childCount) forEachKey(view.getChildAt(i), action)
        else if (view is Button) action(view)
    }

    /** A key gives its second label (its tag) while Shift or ALT is on. */
    private fun onKey(key: Button) {
        // A key with no tag has only its own text, whatever the modifiers.
        val second = key.tag as String?
        val label = if (second != null && (display.altPressed || display.shiftPressed)) second else key.text.toString()
        when (label) {
            "ALT" -> if (display.altPressed) display.resetAltState() else {
                display.setALT(true)
                display.labelAltShift.text = "ALT"
                display.btKeyALT.setBackgroundResource(R.drawable.key_alt_on)
            }
            "Shift" -> if (display.shiftPressed) display.resetModifierKeys() else {
                display.setShift(true)
                display.labelAltShift.text = "SHIFT"
                display.btKeyShift.setBackgroundResource(R.drawable.key_shift_on)
            }
            "=" -> display.evaluateCurrent(BuildFlags.baseNumber)
            "BS" -> display.backspace()
            "DEL" -> display.deleteFunctionToken()
            "CLR" -> display.onClearPressed()
            "←" -> display.setCursorPositionInt(display.selectionStart - 1)
            "→" -> display.setCursorPositionInt(display.selectionStart + 1)
            "↑" -> display.showPreviousHistory()
            "↓" -> display.showNextHistory()
            "DRG" -> display.showAngleModePicker()
            "FSE" -> display.showFseDialog()
            "DIGS" -> display.setTitleDIGS((BuildFlags.digits + 1) % 13)
            "ENG←" -> display.decreaseEngExponent()
            "ENG→" -> display.increaseEngExponent()
            "°’”" -> display.evaluateEquals()
            "MONTH" -> display.showMonthPicker()
            "BIN" -> display.setNumberMode(kbNum, 2)
            "OCT" -> display.setNumberMode(kbNum, 8)
            "DEC" -> display.setNumberMode(kbNum, 10)
            "HEX" -> display.setNumberMode(kbNum, 16)
            "+", "-", "×", "÷", "^" -> display.handleSignKey(label)
            "Menu" -> startActivity(Intent(this, SettingsActivity::class.java))
            "Help" -> startActivity(Intent(this, Help::class.java))
            "ＭＣ", "ＭＲ", "Ｍ+", "Ｍ-" -> display.handleKeyInput(label, display.currentFormula)
            else -> if (label.startsWith("→")) display.handleKeyInput(label, display.currentFormula) else display.insertText(label)
        }
    }
}
