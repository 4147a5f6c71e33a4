/*
 * Runs a space-separated key script against a Robolectric-built app and prints what each screen
 * shows. screens acts as a stack: every key goes to its top, finished activities are dropped after
 * each step, and followStarted pushes each newly started activity so later keys reach it. answer
 * turns "@" tokens into dialog or menu clicks. When the script ends, the main screen's mode labels
 * and display text are printed.
 */
package jp.ne.veltenia.Panecal

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/**
 * The README's start command, not a test (surefire runs it only when named): starts MainActivity
 * under Robolectric, presses the keys given in -Dkeys (labels separated by spaces) and prints the
 * mode labels and what the display shows. "@N" picks item N of the list dialog that is showing,
 * or entry N of the settings menu; "@TEXT" presses the button with that text of the dialog (or
 * the screen) that is showing. A screen that a key starts is started from its intent, printed,
 * and gets the keys that follow; an intent for another app is printed as its action and data.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    /**
     * Open screens in the order they started; the last one gets the keys.
     */
    private val screens = mutableListOf<Activity>()

    @Test
    fun start() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        screens += main
        // Picks up anything MainActivity started during setup, before any key is pressed.
        followStarted()
        // Empty tokens from repeated spaces are skipped; with no property set, only the initial
        // state is printed.
        for (key in System.getProperty("keys", "").split(" ").filter { it.isNotEmpty() }) {
            val screen = screens.last()
            if (key.startsWith("@")) answer(screen, key.substring(1)) else pressKeys(screen, listOf(key))
            ShadowLooper.idleMainLooper()
            // Finished screens are dropped so the next key goes to the screen under them.
            screens.removeAll { it.isFinishing }
            followStarted()
        }
        val labels = listOf(R.id.viewNumMode, R.id.viewDRG, R.id.viewFSE, R.id.viewKSC, R.id.labelAltShift)
        println(labels.joinToString(" ") { main.requireViewById<TextView>(it).text })
        println(main.requireViewById<AsDisplay>(R.id.display).text)
    }

    private fun answer(screen: Activity, answer: String) {
        // Only a dialog that is still showing counts, because the latest one may already be
        // dismissed.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
        val item = answer.toIntOrNull()
        when {
            dialog != null && item != null -> shadowOf(dialog).clickOnItem(item)
            // Presses the first of the three buttons whose label matches; first throws if none
            // does.
            dialog != null -> listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL)
                .map { dialog.getButton(it) }.first { it?.text?.toString() == answer }.performClick()
            // Without a dialog, a number on the settings screen clicks that entry, counted across
            // categories; anything else presses a screen button by label.
            screen is SettingsActivity && item != null -> entries(screen)[item].performClick()
            else -> pressKeys(screen, listOf(answer))
        }
    }

    /** The settings menu's entries, each category's in its place. */
    private fun entries(menu: SettingsActivity): List<Preference> {
        // Categories are flattened one level, so indexes count entries, not categories.
        val screen = (menu.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat).preferenceScreen
        return (0 until screen.preferenceCount).map { screen.getPreference(it) }
            .flatMap { if (it is PreferenceCategory) (0 until it.preferenceCount).map(it::getPreference) else listOf(it) }
    }

    /** Starts and prints each activity that was started, as the system would; prints other apps' intents. */
    private fun followStarted() {
        while (true) {
            // Drains the started-intent queue until it is empty.
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return
            val name = intent.component?.className
            // An intent without a component goes to another app, so it is printed instead of
            // started.
            if (name == null) {
                println(intent.action + " " + (intent.dataString ?: intent.getStringExtra(Intent.EXTRA_TEXT)))
                continue
            }
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
            screens += screen
            // The action-bar title comes first, and the activity title is used when there is none.
            println(screen.javaClass.simpleName + ": " + ((screen as? AppCompatActivity)?.supportActionBar?.title ?: screen.title))
            // The settings screen lists its entries with the @N that picks each one. Other screens
            // list each WebView's URL and each TextView's text, buttons included, in layout order.
            val shows = if (screen is SettingsActivity) entries(screen).mapIndexed { i, entry -> "@$i ${entry.title}" }
            else views(screen.requireViewById(android.R.id.content)).mapNotNull {
                when (it) {
                    is WebView -> shadowOf(it).lastLoadedUrl
                    is TextView -> it.text.toString()
                    else -> null
                }
            }
            shows.forEach { println("  $it") }
        }
    }
}
