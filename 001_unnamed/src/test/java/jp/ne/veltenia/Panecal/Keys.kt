package jp.ne.veltenia.Panecal

import android.view.View
import android.view.ViewGroup
import org.robolectric.shadows.ShadowLooper
import unnamed.KeyButton

/** Clicks the keys of activity's screen with these labels, in order. */
fun pressKeys(activity: MainActivity, labels: List<String>) {
    val keys = HashMap<String, KeyButton>()
    fun collect(view: View) {
        if (view is KeyButton) keys[view.text.toString()] = view
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
    }
    collect(activity.window.decorView)
    for (label in labels) {
        (keys[label] ?: throw IllegalArgumentException("no key $label")).performClick()
        ShadowLooper.idleMainLooper()
    }
}
