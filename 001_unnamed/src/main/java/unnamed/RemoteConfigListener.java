/*
 * Handles completion of a remote configuration fetch for the main activity. On success it reads
 * two numeric settings, raises each to a floor, publishes them through static BuildFlags fields,
 * saves them to the activity's preferences and logs them. On failure it does nothing. The
 * activity's remoteConfig and prefs fields must be set before the task completes, or an
 * uninitialized-property exception is thrown.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import jp.ne.veltenia.Panecal.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class RemoteConfigListener implements OnCompleteListener {
    public final MainActivity activity;

    public RemoteConfigListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onComplete(Task task) {
        MainActivity activity = this.activity;
        String tag = activity.logTag;
        // When task.isSuccessful() is false, nothing is read, clamped or stored.
        if (task.isSuccessful()) {
            Log.d(tag, "Config params updated: " + task.getResult());
            RemoteConfig remoteConfig = activity.remoteConfig;
            if (remoteConfig == null) {
                // This call always throws, so the throw null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("mFirebaseRemoteConfig");
                throw null;
            }
            // Casting the long keeps only its low 32 bits; a fetched 120 is stored here, then
            // replaced by 300 in the check below.
            int raterDialogAllowIndication = (int) remoteConfig.getLong("panecal_rater_dialog_allow_indication");
            BuildFlags.raterDialogAllowIndication = raterDialogAllowIndication;
            // Enforce minimum values for the remote settings
            if (raterDialogAllowIndication < 300) {
                BuildFlags.raterDialogAllowIndication = 300;
            }
            RemoteConfig remoteConfig2 = activity.remoteConfig;
            if (remoteConfig2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFirebaseRemoteConfig");
                throw null;
            }
            // Assigns and tests in one step: a fetched 3 is stored first, then replaced by 5.
            if ((BuildFlags.informationFrequency = (int) remoteConfig2.getLong("panecal_Android_information_frequency")) < 5) {
                BuildFlags.informationFrequency = 5;
            }
            SharedPreferences sharedPreferences = activity.prefs;
            if (sharedPreferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pref");
                throw null;
            }
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("raterDialogAllowIndication", BuildFlags.raterDialogAllowIndication);
            edit.putInt("informationFrequency", BuildFlags.informationFrequency);
            // apply writes to disk asynchronously; the two saved keys mirror the static fields
            // just set, after clamping.
            edit.apply();
            Log.d(tag, "panecal_RaterDialogAllowIndication is: " + BuildFlags.raterDialogAllowIndication);
            Log.d(tag, "VersionInfoFrequency is: " + BuildFlags.informationFrequency);
            return;
        }
    }
}
