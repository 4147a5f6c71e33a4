/*
 * Static pass-throughs to PopupWindow methods added in API level 29, so callers must guard them
 * with an SDK check on older devices.
 */
package unnamed;

import android.graphics.Rect;
import android.widget.PopupWindow;

public abstract class PopupWindowApi29 {
    public static void setEpicenterBounds(PopupWindow popupWindow, Rect bounds) {
        popupWindow.setEpicenterBounds(bounds);
    }

    public static void setClippedToScreen(PopupWindow popupWindow, boolean inScreen) {
        popupWindow.setIsClippedToScreen(inScreen);
    }
}
