/*
 * Shows MainSettingsFragment in the content area and closes when the up arrow is pressed.
 */
package jp.ne.veltenia.Panecal

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import unnamed.MainSettingsFragment

/** Hosts the settings menu; the fragment sets the title and the up arrow, which returns. */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager restores the fragment itself, so it is added
        // only on a first start.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, MainSettingsFragment()).commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
