/*
 * Helpers shared by the Robolectric tests for walking a view tree and pressing buttons by their
 * visible labels.
 */
package jp.ne.veltenia.Panecal

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import org.robolectric.shadows.ShadowLooper

/** view and every view below it, in layout order. */
fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

/** Clicks the keys (or other buttons) of activity's screen with these labels, in order. */
fun pressKeys(activity: Activity, labels: List<String>) {
    // If two buttons share a label, the later one in layout order wins.
    val keys = views(activity.window.decorView).filterIsInstance<Button>().associateBy { it.text.toString() }
    for (label in labels) {
        (keys[label] ?: throw IllegalArgumentException("no key $label")).performClick()
        // Lets each press take effect before the next one.
        ShadowLooper.idleMainLooper()
    }
}
