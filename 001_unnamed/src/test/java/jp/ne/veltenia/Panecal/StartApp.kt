package jp.ne.veltenia.Panecal

import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command, not a test (surefire runs it only when named): starts MainActivity
 * under Robolectric, presses the keys given in -Dkeys (labels separated by spaces) and prints the
 * mode labels and what the display shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        pressKeys(activity, System.getProperty("keys", "").split(" ").filter { it.isNotEmpty() })
        val labels = listOf(R.id.viewNumMode, R.id.viewDRG, R.id.viewFSE, R.id.viewKSC, R.id.labelAltShift)
        println(labels.joinToString(" ") { activity.requireViewById<TextView>(it).text })
        println(activity.requireViewById<AsDisplay>(R.id.display).text)
    }
}
