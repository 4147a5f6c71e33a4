/*
 * Starts MainActivity from the package's launch intent and works it through its on-screen keys. It
 * checks the tape, the mode labels, and the state BuildFlags restores after a restart. Two tests
 * write launch counts and frequencies into the saved preferences before starting. Those values
 * decide whether the start opens the message screen or asks for an in-app review.
 */
package jp.ne.veltenia.Panecal

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import unnamed.BuildFlags
import unnamed.DrgMode

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is the same file the app reads at start, so values committed here before start() are
     * the ones the launch sees.
     */
    private val prefs = app.getSharedPreferences(BuildFlags.getPreferencesName(app), Context.MODE_PRIVATE)

    private fun start(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()

    private fun press(activity: MainActivity, vararg labels: String) = pressKeys(activity, labels.toList())

    private fun text(activity: MainActivity) = activity.requireViewById<AsDisplay>(R.id.display).text.toString()

    private fun label(activity: MainActivity, id: Int) = activity.requireViewById<android.widget.TextView>(id).text.toString()

    @Test
    fun launcherOpensTheCalculatorWhoseKeysEvaluate() {
        // The launcher entry must resolve to MainActivity, since start() launches through that
        // intent.
        assertEquals(MainActivity::class.java.name, app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className)
        val activity = start().get()
        assertEquals("DEC", label(activity, R.id.viewNumMode))
        assertEquals("[DEG]", label(activity, R.id.viewDRG))
        assertEquals("NORM", label(activity, R.id.viewFSE))
        assertEquals("KSC:OFF", label(activity, R.id.viewKSC))
        press(activity, "1", "+", "2", "=")
        assertEquals("1+2\n=3\n", text(activity))
        // Shift changes only the next function key: sin becomes asin, the label clears after use,
        // and asin 0.5 = 30 in the default degree mode. ALT likewise gives acos, and acos 1 = 0.
        press(activity, "Shift")
        assertEquals("SHIFT", label(activity, R.id.labelAltShift))
        press(activity, "sin", "0", ".", "5", "=")
        assertEquals("", label(activity, R.id.labelAltShift))
        assertTrue(text(activity).endsWith("asin0.5\n=30\n"))
        press(activity, "ALT")
        assertEquals("ALT", label(activity, R.id.labelAltShift))
        press(activity, "cos", "1", "=")
        assertTrue(text(activity).endsWith("acos1\n=0\n"))
    }

    @Test
    fun tapeMemoriesAndModesComeBackAfterARestart() {
        val controller = start()
        val first = controller.get()
        // Shift then Ａ stores the formula on the line into memory A. DRG opens the angle list, and
        // item 1 is radian.
        press(first, "2", "×", "3", "=", "Shift", "Ａ", "DRG")
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val tape = text(first)
        // The first instance goes through pause, stop and destroy before a second instance starts,
        // which must show the same tape and settings.
        controller.pause().stop().destroy()

        val again = start().get()
        assertEquals(tape, text(again))
        assertEquals("2×3", BuildFlags.memoryA)
        assertEquals(DrgMode.Radian, BuildFlags.drgMode)
        assertEquals("[RAD]", label(again, R.id.viewDRG))
        // Memory A holds the formula and evaluates it on recall: 2×3 + 1 = 7.
        press(again, "Ａ", "+", "1", "=")
        assertTrue(text(again).endsWith("=7\n"))
        // Each of the two starts counts one opening.
        assertEquals(2, BuildFlags.countViewOpen)
    }

    @Test
    fun informationFrequencyOpenShowsTheMessageBox() {
        // A fresh process: the check runs with the frequencies' initial values.
        BuildFlags.informationFrequency = 13
        // This start raises the stored count from 12 to 13, the value of informationFrequency, and
        // the message screen is started.
        prefs.edit().putString("previousVersion", "7.8.0").putInt("countViewOpen", 12).commit()
        val activity = start().get()
        assertEquals(MsgboxActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(BuildFlags.isMsgboxPending)
    }

    @Test
    fun raterOpenAsksPlaysReviewManager() {
        BuildFlags.informationFrequency = 13
        BuildFlags.raterDialogAllowIndication = 300
        // A count of 299 reaches raterDialogAllowIndication of 300 on this start. The review
        // request shows up in the PlayCore log, no activity is started, and the keys keep working.
        prefs.edit().putString("previousVersion", "7.8.0").putInt("countViewOpen", 299).commit()
        val controller = start()
        assertTrue(ShadowLog.getLogsForTag("PlayCore").any { it.msg.contains("requestInAppReview") })
        assertEquals(null, shadowOf(controller.get()).nextStartedActivity)
        press(controller.get(), "4", "=")
        assertTrue(text(controller.get()).endsWith("=4\n"))
    }
}
