/*
 * Builds its screen in code with no layout file: a vertical column holding the app name with its
 * version, the message and an OK button.
 */
package jp.ne.veltenia.Panecal

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import unnamed.BuildFlags

/** The message box that loadSettings and the menu's about entry open: name, version and a short message. */
class MsgboxActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        title = getString(R.string.app_name)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(TextView(this).apply { text = getString(R.string.app_name) + " " + version })
        layout.addView(TextView(this).apply { text = getString(R.string.msgbox_message) })
        layout.addView(Button(this).apply {
            text = getString(R.string.ok)
            setOnClickListener {
                // Only the OK button clears the pending flag; leaving the screen any other way
                // keeps it set.
                BuildFlags.isMsgboxPending = false
                finish()
            }
        })
        setContentView(layout)
    }
}
