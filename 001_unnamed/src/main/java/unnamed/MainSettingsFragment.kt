/*
 * Shows the main settings menu from an XML preference resource, then trims it. It removes
 * rBookScreen outside the JP country locale, the plus-version and EEA ad-consent entries in the
 * alternate build, and the invite entry in the premium build. It then attaches a
 * SettingsClickListener to each remaining menu screen, each with its own index from 0 to 6.
 * onResume sets the action bar title and up arrow each time the fragment comes back to the
 * foreground.
 */
package unnamed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceScreen
import jp.ne.veltenia.Panecal.R
import java.util.Locale

class MainSettingsFragment : PreferenceFragmentCompat() {
    /**
     * Runs on every resume, so the title and up arrow are set again whenever the fragment returns;
     * the cast requires the host to be an AppCompatActivity.
     */
    override fun onResume() {
        super.onResume()
        (activity as AppCompatActivity).supportActionBar?.setTitle(getString(R.string.nav_main_settings))
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreatePreferences(savedInstanceBundle: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_mainmenu, rootKey)

        // The country check uses the default locale when the preferences are created; for example,
        // a US locale removes rBookScreen and a JP locale keeps it.
        if (Locale.getDefault().country != "JP") {
            val menuCategory: PreferenceGroup? = preferenceScreen.findPreference<PreferenceCategory>("menuCategory")
            val rBookScreen = preferenceScreen.findPreference<PreferenceScreen>("rBookScreen")
            if (rBookScreen != null) {
                // Precondition: menuCategory must exist whenever rBookScreen is found, or the !!
                // throws.
                menuCategory!!.removePreference(rBookScreen)
            }
        }

        if (BuildFlags.isAlternateBuild) {
            val menuCategory: PreferenceGroup? = preferenceScreen.findPreference<PreferenceCategory>("menuCategory")
            val plusVersionScreen = preferenceScreen.findPreference<PreferenceScreen>("plusVersionScreen")
            if (plusVersionScreen != null) {
                menuCategory!!.removePreference(plusVersionScreen)
            }

            val privacyScreen: PreferenceGroup? = preferenceScreen.findPreference<PreferenceScreen>("privacyScreen")
            val eeaAdConsentScreen = preferenceScreen.findPreference<PreferenceScreen>("eeaAdConsentScreen")
            if (eeaAdConsentScreen != null) {
                privacyScreen!!.removePreference(eeaAdConsentScreen)
            }
        }

        if (BuildFlags.isPremium) {
            val menuCategory: PreferenceGroup? = preferenceScreen.findPreference<PreferenceCategory>("menuCategory")
            val inviteScreen = preferenceScreen.findPreference<PreferenceScreen>("inviteScreen")
            if (inviteScreen != null) {
                menuCategory!!.removePreference(inviteScreen)
            }
        }

        // These run after the removals; findPreference returns null for removed entries, so the ?.
        // skips them instead of attaching a listener.
        findPreference<PreferenceScreen>("aboutItScreen")?.onPreferenceClickListener = SettingsClickListener(this, 0)
        findPreference<PreferenceScreen>("userManualScreen")?.onPreferenceClickListener = SettingsClickListener(this, 1)
        findPreference<PreferenceScreen>("rBookScreen")?.onPreferenceClickListener = SettingsClickListener(this, 2)
        findPreference<PreferenceScreen>("reviewScreen")?.onPreferenceClickListener = SettingsClickListener(this, 3)
        findPreference<PreferenceScreen>("inviteScreen")?.onPreferenceClickListener = SettingsClickListener(this, 4)
        findPreference<PreferenceScreen>("webSiteScreen")?.onPreferenceClickListener = SettingsClickListener(this, 5)
        findPreference<PreferenceScreen>("plusVersionScreen")?.onPreferenceClickListener = SettingsClickListener(this, 6)
    }
}
