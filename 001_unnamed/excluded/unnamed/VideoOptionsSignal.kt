/*
 * Mutable video options: starts muted by default, with click-to-expand and custom controls off.
 */
package unnamed

data class VideoOptionsSignal(
    @b04("startMuted")
    var startMuted: Boolean = true,
    @b04("clickToExpandRequested")
    var clickToExpandRequested: Boolean = false,
    @b04("customControlsRequested")
    var customControlsRequested: Boolean = false,
)
