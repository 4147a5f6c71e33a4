/*
 * Checks the settings menu opened from the main screen, the web page screens, the help page picked
 * by locale, the clamping of remotely supplied settings, and the tracker cache kept per type.
 * Tests change process-wide state: the default locale and two BuildFlags build switches. restore
 * puts these back after every test, so later tests see launch defaults. Menu entries are found by
 * preference key and clicked, and their effect is read from the next started intent.
 */
package jp.ne.veltenia.Panecal

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import androidx.preference.PreferenceFragmentCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import unnamed.BuildFlags
import unnamed.RemoteConfig
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read when the test instance is built, so restore can bring back the locale a test changed.
     */
    private val locale = Locale.getDefault()

    @After
    fun restore() {
        Locale.setDefault(locale)
        BuildFlags.isAlternateBuild = false
        BuildFlags.isPremium = false
    }

    /**
     * The Menu key starts the settings screen, and its intent is used to build SettingsActivity as
     * the system would.
     */
    private fun openMenu(): Pair<MainActivity, SettingsActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        pressKeys(main, listOf("Menu"))
        val intent = shadowOf(main).nextStartedActivity
        val menu = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        return main to menu
    }

    private fun fragment(menu: SettingsActivity) =
        menu.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat

    @Test
    fun eachEntryStartsItsScreenOrIntentAndClosesTheMenu() {
        // Under the Japanese locale the rBookScreen entry is present, and the manual page chosen
        // ends in JP.
        Locale.setDefault(Locale.JAPAN)
        // One check per entry, in the same order as keys; entries that open other apps only carry
        // a data URI or a send action.
        val expected = listOf<(Intent) -> Unit>(
            { assertEquals(MsgboxActivity::class.java.name, it.component!!.className) },
            {
                assertEquals(WebViewActivity::class.java.name, it.component!!.className)
                assertEquals("file:///android_asset/users_manual_Panecal_JP.html", it.getStringExtra("URL"))
            },
            { assertEquals("https://appmaker.example/cms/calculator/calculator_rbook", it.dataString) },
            { assertEquals("https://play.google.com/store/apps/details?id=com.example.calculator", it.dataString) },
            {
                assertEquals(Intent.ACTION_SEND, it.action)
                assertEquals(app.getString(R.string.invite_text), it.getStringExtra(Intent.EXTRA_TEXT))
            },
            { assertEquals("https://appmaker.example", it.dataString) },
            { assertEquals("https://play.google.com/store/apps/details?id=com.example.calculatorplus", it.dataString) },
        )
        val keys = listOf("aboutItScreen", "userManualScreen", "rBookScreen", "reviewScreen", "inviteScreen", "webSiteScreen", "plusVersionScreen")
        // A new main screen and menu are built for every entry, because each click finishes the
        // menu.
        keys.forEachIndexed { i, key ->
            val (main, menu) = openMenu()
            assertEquals(app.getString(R.string.nav_main_settings), menu.supportActionBar!!.title)
            fragment(menu).findPreference<androidx.preference.Preference>(key)!!.performClick()
            expected[i](shadowOf(main).nextStartedActivity)
            assertTrue(key, menu.isFinishing)
        }
        // The about entry left a message box pending; its third child, a button, closes it and
        // clears the flag.
        assertTrue(BuildFlags.isMsgboxPending)
        val box = Robolectric.buildActivity(MsgboxActivity::class.java).setup().get()
        val content = box.requireViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        (content.getChildAt(2) as Button).performClick()
        assertFalse(BuildFlags.isMsgboxPending)
        assertTrue(box.isFinishing)
    }

    @Test
    fun entriesRemovedByCountryAndBuild() {
        val (_, menu) = openMenu()
        // The default locale drops rBookScreen and keeps the upgrade entry.
        assertNull(fragment(menu).findPreference("rBookScreen"))
        assertNotNull(fragment(menu).findPreference("plusVersionScreen"))
        // With both switches on, a newly built settings screen drops the upgrade, consent and
        // invite entries but keeps about.
        BuildFlags.isAlternateBuild = true
        BuildFlags.isPremium = true
        val other = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        for (key in listOf("plusVersionScreen", "eeaAdConsentScreen", "inviteScreen")) assertNull(key, fragment(other).findPreference(key))
        assertNotNull(fragment(other).findPreference("aboutItScreen"))
    }

    @Test
    fun manualPageLoadsWithJavaScript() {
        // All extras are strings, including "true" for JAVASCRIPT.
        val intent = Intent(app, WebViewActivity::class.java)
            .putExtra("URL", "file:///android_asset/users_manual_Panecal_EN.html")
            .putExtra("JAVASCRIPT", "true")
            .putExtra("TITLE", app.getString(R.string.users_manual_title))
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // The WebView is the content view itself, not a child of a layout.
        val webView = page.requireViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("file:///android_asset/users_manual_Panecal_EN.html", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals("User's manual", page.title)
        assertTrue(app.assets.list("")!!.contains("users_manual_Panecal_EN.html"))
    }

    @Test
    fun helpOpensFromTheMainScreenWithThePageOfTheCountry() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // One Help intent is reused under three locales: Japan gives JP, Hong Kong Chinese gives
        // CN, and the US gives EN.
        pressKeys(main, listOf("Help"))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Help::class.java.name, intent.component!!.className)
        for ((country, page) in listOf(Locale.JAPAN to "JP", Locale("zh", "HK") to "CN", Locale.US to "EN")) {
            Locale.setDefault(country)
            val help = Robolectric.buildActivity(Help::class.java, intent).setup().get()
            val webView = help.requireViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
            assertEquals("file:///android_asset/help_PanecalPlus_$page.html", shadowOf(webView).lastLoadedUrl)
        }
    }

    @Test
    fun remoteSettingsAreClampedAndStored() {
        val prefs = app.getSharedPreferences(BuildFlags.getPreferencesName(app), Context.MODE_PRIVATE)
        val config = RemoteConfig.getInstance()
        try {
            // These defaults are what the settings read returns at start, below and then above the
            // lower limits.
            config.setDefaultsAsync(mapOf("panecal_rater_dialog_allow_indication" to 120L, "panecal_Android_information_frequency" to 2L))
            Robolectric.buildActivity(MainActivity::class.java).setup()
            ShadowLooper.idleMainLooper()
            // Values under the floor are raised (120 to 300, 2 to 5); values over it (400, 7) are
            // stored unchanged.
            assertEquals(300, prefs.getInt("raterDialogAllowIndication", 0))
            assertEquals(5, prefs.getInt("informationFrequency", 0))
            config.setDefaultsAsync(mapOf("panecal_rater_dialog_allow_indication" to 400L, "panecal_Android_information_frequency" to 7L))
            Robolectric.buildActivity(MainActivity::class.java).setup()
            ShadowLooper.idleMainLooper()
            assertEquals(400, prefs.getInt("raterDialogAllowIndication", 0))
            assertEquals(7, prefs.getInt("informationFrequency", 0))
        } finally {
            // Zero defaults are set again so later starts in this process do not get these values.
            config.setDefaultsAsync(mapOf("panecal_rater_dialog_allow_indication" to 0L, "panecal_Android_information_frequency" to 0L))
        }
    }

    @Test
    fun oneCachedTrackerPerType() {
        val analytics = app as AnalyticsApp
        // getTracker caches one tracker per TrackerType: repeat calls return the same object, and
        // the three types get three different ones.
        val trackers = TrackerType.values().map { analytics.getTracker(it) }
        TrackerType.values().forEachIndexed { i, type -> assertSame(trackers[i], analytics.getTracker(type)) }
        assertEquals(3, trackers.toSet().size)
        assertNotSame(trackers[0], trackers[1])
    }
}
