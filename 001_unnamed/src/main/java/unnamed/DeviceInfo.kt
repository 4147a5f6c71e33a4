/*
 * Maps the default locale's country code to a region number; any country not listed gives 0.
 */
package unnamed

import java.util.Locale

object DeviceInfo {
    /** The keyboard region of the default locale's country: 1 for JP, 2 for CN, HK and TW, 0 otherwise. */
    @JvmStatic
    fun getRegion(): Int = when (Locale.getDefault().country) {
        "JP" -> 1
        "CN", "HK", "TW" -> 2
        else -> 0
    }
}
