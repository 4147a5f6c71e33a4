/*
 * Checks how BuildFlags persists its state. saveState followed by loadSettings must restore
 * answers, memories and histories. First-launch defaults must follow the default locale. Values
 * stored under the older key names must move to the current keys. Preferences are cleared before
 * every test, so each loadSettings call acts as a first launch unless the test writes keys first.
 */
package unnamed

import android.content.Context
import jp.ne.veltenia.Panecal.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class BuildFlagsTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()
    private val prefs = activity.getSharedPreferences(BuildFlags.getPreferencesName(activity), Context.MODE_PRIVATE)

    /** MainActivity's start has already loaded the settings once; each test begins as a first launch. */
    @Before
    fun firstLaunch() {
        prefs.edit().clear().commit()
    }

    @Test
    fun saveStateThenLoadSettingsGivesTheStateBack() {
        BuildFlags.loadSettings(activity)
        // The first load saves the current version string as previousVersion.
        assertEquals("7.8.0", prefs.getString("previousVersion", ""))
        BuildFlags.lastAnswer = 42.0
        BuildFlags.lastTextLines = "40+2\n=42\n"
        BuildFlags.memoryA = "1+2"
        BuildFlags.memoryA10 = 3.0
        BuildFlags.formulaHistory.push("40+2")
        BuildFlags.ansHistory.push("42")
        BuildFlags.saveState(activity)
        // Values are cleared in memory only, so the next load must bring them back from
        // preferences; ansHistory is left as it is.
        BuildFlags.lastAnswer = 0.0
        BuildFlags.memoryA = ""
        BuildFlags.memoryA10 = 0.0
        BuildFlags.formulaHistory.clear()

        BuildFlags.loadSettings(activity)
        assertEquals(42.0, BuildFlags.lastAnswer, 0.0)
        // The tape text is checked in preferences, not in a field.
        assertEquals("40+2\n=42\n", prefs.getString("lastTextLines", ""))
        assertEquals("1+2", BuildFlags.memoryA)
        assertEquals(3.0, BuildFlags.memoryA10, 0.0)
        assertEquals(listOf<Any>("40+2"), BuildFlags.formulaHistory)
        // previous() on a history with one entry returns that entry.
        assertEquals("40+2", BuildFlags.formulaHistory.previous())
        assertEquals("42", BuildFlags.ansHistory.last())
    }

    @Test
    fun firstLaunchDefaultsFollowTheCountry() {
        val locale = Locale.getDefault()
        try {
            // Japan gives Positive square priority and the Ja keyboard; after clearing, Taiwan
            // gives Negative and En.
            Locale.setDefault(Locale.JAPAN)
            BuildFlags.loadSettings(activity)
            assertEquals(SquarePriority.Positive, BuildFlags.squarePriority)
            assertEquals(PhysicalKeyboard.Ja, BuildFlags.physicalKeyboard)
            prefs.edit().clear().commit()
            Locale.setDefault(Locale.TAIWAN)
            BuildFlags.loadSettings(activity)
            assertEquals(SquarePriority.Negative, BuildFlags.squarePriority)
            assertEquals(PhysicalKeyboard.En, BuildFlags.physicalKeyboard)
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun settingsOfVersion70MoveToTheNewKeys() {
        // Keys in the older naming, with spaces, capitals and names such as PbHistory0 and
        // LastAns, and every value stored as a string.
        prefs.edit()
            .putString("Previous version", "7.0.2")
            .putString("Calculation priority", "enable")
            .putString("DRG", "1")
            .putString("Tab", "9")
            .putString("NumeralMode", "16")
            .putString("Decimal separator", "comma")
            .putString("PbHistory0", "1+2")
            .putString("AnsHistory0", "3")
            .putString("MemoryA", "12")
            .putString("MemoryM", "5")
            .putString("LastAns", "42.0")
            .putString("lastAnsFormula", "6×7")
            .commit()

        BuildFlags.loadSettings(activity)

        // Each old value maps to its new setting. "enable" becomes Negative square priority, DRG
        // "1" becomes radian, Tab "9" becomes 10 digits, and NumeralMode "16" becomes base 16.
        assertEquals(SquarePriority.Negative, BuildFlags.squarePriority)
        assertEquals(DrgMode.Radian, BuildFlags.drgMode)
        assertEquals(10, BuildFlags.digits)
        assertEquals(16, BuildFlags.baseNumber)
        assertEquals(DecimalSeparator.Comma, BuildFlags.decimalSeparator)
        assertEquals(listOf<Any>("1+2"), BuildFlags.formulaHistory)
        assertEquals("3", BuildFlags.ansHistory.last())
        assertEquals("12", BuildFlags.memoryA)
        // memoryM is read back under its new lowercase key.
        assertEquals("5", prefs.getString("memoryM", ""))
        assertEquals(42.0, BuildFlags.lastAnswer, 0.0)
        assertEquals("6×7", BuildFlags.lastAnsFormula)
        assertEquals(PhysicalKeyboard.En, BuildFlags.physicalKeyboard)
        // The current version is written under the new key, and the old key is left holding an
        // empty string rather than removed.
        assertEquals("7.8.0", prefs.getString("previousVersion", ""))
        assertEquals("", prefs.getString("Previous version", "x"))
    }
}
