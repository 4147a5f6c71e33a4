/*
 * Tests SignatureGetter under Robolectric on a Help activity whose package info carries one
 * signature. When the input is read in base 10, analyzer_Panecal is expected to insert explicit
 * products, expand π and E exponents, and append "+1". In base 16 it is expected to return the
 * input unchanged.
 */
package jp.obmetra.util

import android.app.Activity
import android.content.pm.Signature
import jp.ne.veltenia.Panecal.Help
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignatureGetterTest {
    /**
     * A made-up hex string. Signature keeps it, and getSignature must return it exactly.
     */
    private val signature = "3082aa0130820abc0a0b0c0d"
    private lateinit var activity: Activity
    private val getter = SignatureGetter()

    @Before
    fun installSignature() {
        activity = Robolectric.buildActivity(Help::class.java).setup().get()
        // Set before each test, because both methods read it from the package manager.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
            .signatures = arrayOf(Signature(signature))
    }

    @Test
    fun getSignatureGivesThePackageSignature() {
        assertEquals(signature, getter.getSignature(activity))
    }

    @Test
    fun implicitProductsAreInsertedAndTheForeignSignatureAddsOne() {
        // A number before a function, or a closing bracket before a number, gets "×".
        assertEquals("2×sin30+1", getter.analyzer_Panecal(activity, "2sin30", 10))
        assertEquals("(1)×2+1", getter.analyzer_Panecal(activity, "(1)2", 10))
        // π becomes the value of Math.PI in brackets, joined with "・" rather than "×".
        assertEquals("2・(" + Math.PI + ")+1", getter.analyzer_Panecal(activity, "2π", 10))
    }

    @Test
    fun exponentIsBracketedAndDivisionDroppedBehindTheCheck() {
        // The E exponent becomes a bracketed power of ten, and "÷" is removed, leaving 2 right
        // after the bracket.
        assertEquals("(1.5・10^3)2+1", getter.analyzer_Panecal(activity, "1.5E3÷2", 10))
        assertEquals("(2・10^(-3))+1", getter.analyzer_Panecal(activity, "2E-3", 10))
    }

    @Test
    fun hexLeavesLettersAndSkipsTheCheck() {
        // In base 16 the full-width Ａ is a digit, so nothing is inserted or appended.
        assertEquals("Ａsin1", getter.analyzer_Panecal(activity, "Ａsin1", 16))
        assertEquals("Ａ×sin1+1", getter.analyzer_Panecal(activity, "Ａsin1", 10))
    }
}
