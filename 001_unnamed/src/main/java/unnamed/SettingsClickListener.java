/*
 * Handles clicks on settings entries by launching a message box, the bundled manual, a web page, a
 * store page or a share sheet, then closing the settings activity. The mode given with the
 * fragment at construction picks the branch. BuildFlags.mainActivity must already be set when a
 * click arrives, because every branch calls through it. The manual branch maps the device locale's
 * country to one of three bundled pages, and BuildFlags choose the store link.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.preference.Preference;

import java.util.Locale;

import jp.ne.veltenia.Panecal.MainActivity;
import jp.ne.veltenia.Panecal.MsgboxActivity;
import jp.ne.veltenia.Panecal.R;
import jp.ne.veltenia.Panecal.WebViewActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * One class serves several settings entries, and mode selects the action. Every branch clears
 * isLegacyMode, starts an activity from BuildFlags.mainActivity, then finishes the host
 * activity.
 */
public final class SettingsClickListener implements Preference.OnPreferenceClickListener {

    /**
     * Branch selector fixed at construction: values 0 to 5 have their own cases, and any other
     * value takes the default.
     */
    public final int mode;
    public final MainSettingsFragment fragment;

    public SettingsClickListener(MainSettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (mode) {
            case 0:
                // isMsgboxPending is set before the message box activity starts, so it is already
                // true when that activity runs.
                BuildFlags.isLegacyMode = false;
                BuildFlags.isMsgboxPending = true;

                MainActivity mainActivity = BuildFlags.mainActivity;

                Application application = mainActivity.getApplication();
                // The application is used only as the context that resolves the target class; the
                // start call itself goes through mainActivity.
                Intent intent = new Intent(application, MsgboxActivity.class);
                mainActivity.startActivity(intent);
                fragment.requireActivity().finish();
                break;
            case 1:
                BuildFlags.isLegacyMode = false;

                MainActivity mainActivity2 = BuildFlags.mainActivity;

                String countryCode = Locale.getDefault().getCountry();
                // i selects the manual page: 1 when the country is JP, 2 for CN, HK or TW, and 0
                // for any other country.
                int i = Intrinsics.areEqual(countryCode, "JP") ? 1 : 0;

                if (countryCode != null) {
                    // The case labels are the String hash codes of the literals, for example
                    // 'C'*31+'N' = 67*31+78 = 2155 for CN. The equals checks reject other codes
                    // that share the same hash.
                    switch (countryCode.hashCode()) {
                        case 2155:
                            if (countryCode.equals("CN")) {
                                i = 2;
                            }
                            break;
                        case 2307:
                            if (countryCode.equals("HK")) {
                                i = 2;
                            }
                            break;
                        case 2691:
                            if (countryCode.equals("TW")) {
                                i = 2;
                            }
                            break;
                    }
                }

                // Example: country TW gives i=2 and the CN page, while US keeps i=0 and gets the
                // EN page.
                String dataUri = (i == 1) ?
                        "file:///android_asset/users_manual_Panecal_JP.html" :
                        (i == 2) ? "file:///android_asset/users_manual_Panecal_CN.html" : "file:///android_asset/users_manual_Panecal_EN.html";

                Application application2 = mainActivity2.getApplication();
                Intent intent2 = new Intent(application2, WebViewActivity.class);
                intent2.putExtra("URL", dataUri);
                // JAVASCRIPT is stored as the string "true", not as a boolean extra, so the
                // receiving side must read it as a string.
                intent2.putExtra("JAVASCRIPT", "true");
                intent2.putExtra("TITLE", mainActivity2.getString(R.string.users_manual_title));
                mainActivity2.startActivity(intent2);

                // The settings activity finishes as soon as startActivity returns; requireActivity
                // throws if the fragment is no longer attached.
                fragment.requireActivity().finish();
                break;
            case 2:
                BuildFlags.isLegacyMode = false;
                MainActivity mainActivity3 = BuildFlags.mainActivity;
                Uri uri = Uri.parse("https://appmaker.example/cms/calculator/calculator_rbook");
                Intent intent3 = new Intent("android.intent.action.VIEW", uri);
                mainActivity3.startActivity(intent3);

                fragment.requireActivity().finish();
                break;
            case 3:
                BuildFlags.isLegacyMode = false;
                MainActivity mainActivity4 = BuildFlags.mainActivity;
                // isAlternateBuild picks the package, and isPremium picks between the two store
                // URLs for it.
                Uri marketUri;
                if (BuildFlags.isAlternateBuild) {
                    if (BuildFlags.isPremium) {
                        marketUri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.calculatorplus");
                    } else {
                        marketUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.calculatorplus");
                    }
                } else {
                    if (BuildFlags.isPremium) {
                        marketUri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.calculator");
                    } else {
                        marketUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.calculator");
                    }
                }
                Intent intent4 = new Intent("android.intent.action.VIEW", marketUri);
                mainActivity4.startActivity(intent4);

                fragment.requireActivity().finish();
                break;
            case 4:
                BuildFlags.isLegacyMode = false;
                MainActivity mainActivity5 = BuildFlags.mainActivity;

                Intent intent5 = new Intent();
                intent5.setAction("android.intent.action.SEND");
                // The share intent is started directly, without a chooser, so the system's normal
                // intent resolution picks the receiving app.
                intent5.putExtra("android.intent.extra.TEXT", mainActivity5.getString(R.string.invite_text));
                intent5.setType("text/plain");
                mainActivity5.startActivity(intent5);

                fragment.requireActivity().finish();
                break;
            case 5:
                BuildFlags.isLegacyMode = false;
                MainActivity mainActivity6 = BuildFlags.mainActivity;
                // Only this branch catches a failed start, for example an
                // ActivityNotFoundException when nothing handles the URL. The failure is logged
                // under mainActivity.logTag, and the settings activity still finishes.
                try {
                    Uri businessUri = Uri.parse("https://appmaker.example");
                    Intent intent6 = new Intent("android.intent.action.VIEW", businessUri);
                    mainActivity6.startActivity(intent6);
                } catch (Exception e) {
                    Log.d(mainActivity6.logTag, "Failed: showWebSite");
                }

                fragment.requireActivity().finish();
                break;
            // Any other mode delegates to openStorePage.
            default:
                BuildFlags.isLegacyMode = false;
                MainActivity mainActivity7 = BuildFlags.mainActivity;
                mainActivity7.openStorePage();

                fragment.requireActivity().finish();
                break;
        }
        // Returning true reports the click as handled, whatever the mode.
        return true;
    }
}
