/*
 * Runnable that completes an icon request with a null image. Mode 0 also logs that async icon
 * loading can only be used after the ad has loaded, while every other mode delivers null without
 * logging.
 */
package unnamed;

import android.util.Log;

public final class LoadIconRunnable implements Runnable {
    public final int mode;
    public final ImageCallback callback;

    public LoadIconRunnable(ImageCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Log.e("com.five_corp.ad.FiveAdNative", "You can use `loadIconImageAsync` after ad is loaded.");
                this.callback.onImage(null);
                break;
            default:
                this.callback.onImage(null);
                break;
        }
    }
}
