/*
 * Nullable runtime free, max and total memory readings plus a WebView count, all defaulting to
 * null.
 */
package unnamed

data class MemorySignals(
    @b04("runtime_free")
    var runtimeFreeMemory: Long? = null,
    @b04("runtime_max")
    var runtimeMaxMemory: Long? = null,
    @b04("runtime_total")
    var runtimeTotalMemory: Long? = null,
    @b04("web_view_count")
    var webviewCount: Int? = null,
)
