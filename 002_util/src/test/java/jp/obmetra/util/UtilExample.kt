/*
 * Repeats SignatureGetterTest's setup but prints both results instead of asserting them, so a
 * formula can be tried by hand and compared against that test's expectations.
 */
package jp.obmetra.util

import android.content.pm.Signature
import jp.ne.veltenia.Panecal.Help
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's example for 002_util, not a test (surefire runs it only when named): starts the
 * app's Help screen under Robolectric, gives its package a made-up signature as an installed app
 * has one (never the maker's) and prints what getSignature and analyzer_Panecal return for the
 * formula given in -Dformula.
 */
@RunWith(RobolectricTestRunner::class)
class UtilExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Help::class.java).setup().get()
        // This must come before getSignature, which reads the signatures from this package info.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
            .signatures = arrayOf(Signature("3082aa0130820abc0a0b0c0d"))
        val getter = SignatureGetter()
        println("getSignature: " + getter.getSignature(activity))
        // Without the property, the input is "2sin30", for which SignatureGetterTest expects
        // "2×sin30+1". The base is always 10.
        println("analyzer_Panecal: " + getter.analyzer_Panecal(activity, System.getProperty("formula", "2sin30"), 10))
    }
}
