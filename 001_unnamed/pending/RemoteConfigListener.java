package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import jp.ne.veltenia.Panecal.MainActivity;

public final class RemoteConfigListener implements OnCompleteListener {
    public final MainActivity activity;

    public RemoteConfigListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onComplete(Task task) {
        MainActivity activity = this.activity;
        String str = activity.logTag;
        // When task.m() is false, nothing is read, clamped or stored.
        if (task.m()) {
            Log.d(str, "Config params updated: " + (Boolean) task.j());
            RemoteConfig remoteConfig = activity.remoteConfig;
            if (remoteConfig == null) {
                NullChecks.throwUninitialized("mFirebaseRemoteConfig");
                throw null;
            }
            // The cast keeps only the low 32 bits, so out-of-range long values wrap before the
            // minimum check.
            int raterDialogAllowIndication = (int) remoteConfig.getLong("panecal_rater_dialog_allow_indication");
            SettingsStore.raterDialogAllowIndication = raterDialogAllowIndication;
            // Enforce minimum values for the remote settings
            if (raterDialogAllowIndication < 300) {
                // The static field is overwritten before saving, so a remote 120 is stored as 300.
                SettingsStore.raterDialogAllowIndication = 300;
            }
            RemoteConfig remoteConfig2 = activity.remoteConfig;
            if (remoteConfig2 == null) {
                NullChecks.throwUninitialized("mFirebaseRemoteConfig");
                throw null;
            }
            if ((SettingsStore.informationFrequency = (int) remoteConfig2.getLong("panecal_Android_information_frequency")) < 5) {
                // Same floor rule as above; a remote 2 becomes 5.
                SettingsStore.informationFrequency = 5;
            }
            SharedPreferences sharedPreferences = activity.prefs;
            if (sharedPreferences == null) {
                NullChecks.throwUninitialized("pref");
                throw null;
            }
            // Runs after both clamps, so the preferences only receive the adjusted values. apply()
            // writes in the background.
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("raterDialogAllowIndication", SettingsStore.raterDialogAllowIndication);
            edit.putInt("informationFrequency", SettingsStore.informationFrequency);
            edit.apply();
            Log.d(str, "panecal_RaterDialogAllowIndication is: " + SettingsStore.raterDialogAllowIndication);
            Log.d(str, "VersionInfoFrequency is: " + SettingsStore.informationFrequency);
            return;
        }
    }
}
