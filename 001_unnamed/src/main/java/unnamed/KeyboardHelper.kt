/*
 * Walks a key layout recursively and enables or disables each one-character digit key by comparing
 * its hex value with the base.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

object KeyboardHelper {
    /**
     * Enables the digit keys (0-9, A-F) in kbNum that are valid in base and disables the others:
     * 0-1 in base 2, 0-7 in 8, 0-9 in 10, all in 16. Other keys are left as they are.
     */
    fun setButton(kbNum: LinearLayout, base: Int) {
        forEachDigitKey(kbNum) { key, digit -> key.isEnabled = digit < base }
    }

    private fun forEachDigitKey(view: View, action: (Button, Int) -> Unit) {
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) forEachDigitKey(view.getChildAt(i), action)
        } else if (view is Button) {
            val text = view.text.toString()
            // Character.digit in radix 16 gives 10 to 15 for A to F, so in base 10 the letter keys
            // compare as 10 or more and are disabled.
            if (text.length == 1 && (text[0] in '0'..'9' || text[0] in 'A'..'F')) action(view, Character.digit(text[0], 16))
        }
    }
}
