/*
 * Keeps the calculator's settings, answers, memories, histories and run-time flags in static
 * fields, and moves them to and from one SharedPreferences file whose name getPreferencesName
 * picks from isAlternateBuild. loadSettings is the entry point. It first reads previousVersion. On
 * a first launch it writes defaults taken from the locale and screen. After an upgrade it moves
 * old keys through copySettingsToNewKeys and saveState. Otherwise it may start the message box or
 * the Play in-app review. It then fills the setting, answer, memory and history fields from the
 * file, using fallbacks for missing or unreadable values. saveState writes the answer, memories,
 * view count, version and both histories back, while saveDigits, saveDrg, saveFse and
 * saveBaseNumber each store one value under the key loadSettings reads.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Objects;

import jp.ne.veltenia.Panecal.MainActivity;
import jp.ne.veltenia.Panecal.MsgboxActivity;
import jp.ne.veltenia.Panecal.R;

/**
 * Panecal の設定（SharedPreferences）、履歴、および実行時のフラグを保持するグローバルオブジェクト。<br>
 * 設定の読込・保存と、旧バージョンのキーから新しいキーへの移行を行う。
 */
public final class BuildFlags {
    /**
     * Holds no state of its own: every field and method of the class is static, so callers reach
     * the data through the class and this object is only a single shared handle.
     */
    public static final BuildFlags INSTANCE = new BuildFlags();

    /**
     * Tag for every Log.d call here; getSimpleName gives "BuildFlags".
     */
    public static final String logTag = BuildFlags.class.getSimpleName();

    /**
     * loadSettings reads this to start the message box or the review flow; while it is null both
     * are skipped, so it has to be set before loadSettings for either to appear.
     */
    public static MainActivity mainActivity;

    // 設定ファイル名の切り替えと、メッセージボックス表示の抑止に使うフラグ
    public static boolean isAlternateBuild;

    /**
     * Loaded from the string key "fontSize"; text that fails to parse gives 0.
     */
    public static double fontSize;
    /**
     * Loaded from "marginFunc" and "marginTen", falling back to 3 and 6 when the text is not an
     * integer.
     */
    public static int marginFunc, marginTen;
    public static boolean isLegacyMode;

    // Settings flags
    public static boolean isClickingSound, isVibration;
    /**
     * Loaded from the string key "vibrationLength"; 20 is both the starting value and the result
     * when the stored text is not a long.
     */
    public static long vibrationLength = 20L;

    /**
     * Each enum field below starts at the constant shown, and loadSettings replaces it with the
     * constant whose value text equals the stored text. When nothing matches, the fallback named
     * in loadSettings is used, and that fallback can differ from this starting constant:
     * orientation, for example, falls back to Sensor, not Portrait.
     */
    public static SquarePriority squarePriority = SquarePriority.Positive;
    public static ParenthesesPriority parenthesesPriority = ParenthesesPriority.Enable;
    public static PercentMode percentMode = PercentMode.Complex;
    public static DecimalSeparator decimalSeparator  = DecimalSeparator.Point;
    public static GroupingSeparator groupingSeparator  = GroupingSeparator.CommaOrPoint;
    public static DmsMode dmsMode = DmsMode.Degree;
    public static DmsFormat dmsFormat = DmsFormat.Format;
    public static AnsFormat ansFormat = AnsFormat.Value;
    public static NumberOfBits numberOfBits = NumberOfBits.B32;
    public static BaseGroupingSeparator baseGroupingSeparator  = BaseGroupingSeparator.Space;
    public static PreventionKeyboard preventionKeyboard = PreventionKeyboard.Disable;
    public static PhysicalKeyboard physicalKeyboard = PhysicalKeyboard.None;
    public static KeepScreen keepScreen = KeepScreen.Disable;
    public static Orientation orientation = Orientation.Portrait;
    public static ClrKeyAction clrKeyAction = ClrKeyAction.Tap;
    public static DivisionSign divisionSign = DivisionSign.Divide;
    public static DarkTheme darkTheme = DarkTheme.MODE_NIGHT_FOLLOW_SYSTEM;

    // Radio flags
    public static DrgMode drgMode = DrgMode.Degree;

    public static FseMode fseMode = FseMode.Normal;

    /**
     * Loaded from "DIGS" and "baseNumber" and written back by saveDigits and saveBaseNumber.
     */
    public static int digits = 12, baseNumber = 10;
    /**
     * Divisors of the view-count checks in loadSettings. With these values the message box comes
     * when countViewOpen % 13 == 12 and the review when countViewOpen % 300 == 299. Both must be
     * non-zero, or the modulo throws ArithmeticException.
     */
    public static int informationFrequency = 13, raterDialogAllowIndication = 300;

    /**
     * How far ENG← and ENG→ have moved the ENG exponent, in steps of 3 from -9 to 9. Boxed
     * Integer, so it can be null; it starts at 0.
     */
    public static Integer engExponentShift = 0;

    // 画面を開いた回数。メッセージボックスやレビュー依頼の表示間隔に使う
    public static int countViewOpen;
    /**
     * isMsgboxPending is set just before loadSettings tries to start MsgboxActivity.
     */
    public static boolean isMsgboxPending, isSettingsChanged, isPremium, isReviewDue;
    /**
     * Loaded from "isFirebaseOption"; it is true when the key is absent.
     */
    public static boolean isFirebaseOption = true;

    /**
     * Up to 20 entries of each are stored, under ansHistory0..19 and formulaHistory0..19, with key
     * 0 holding the last element.
     */
    public static final HistoryStack ansHistory = new HistoryStack(),
            formulaHistory = new HistoryStack();

    public static int lastAnsPosition;
    /**
     * loadSettings reads lastAnsFormula back; lastTextLines and currentText are written by
     * saveState.
     */
    public static String lastAnsFormula = "", lastTextLines = "", currentText = "";
    /**
     * Memory registers as text, stored under memoryM..memoryF; a missing key reads as "0".
     */
    public static String memoryM = "", memoryA = "", memoryB = "", memoryC = "", memoryD = "",
            memoryE = "", memoryF = "";
    /**
     * The ...10 doubles are kept apart from the text memories and stored as String.valueOf text,
     * so 2.5 is written as "2.5" and parsed back.
     */
    public static double lastAnswer,
            memoryM10, memoryA10, memoryB10, memoryC10, memoryD10,
            memoryE10, memoryF10;
    public static String lastToken = "";
    public static BigDecimal lastOperand = BigDecimal.ZERO;
    /**
     * Empty means no version is stored and is treated as a first launch. loadSettings leaves it
     * "7.8.0" on every path, and saveState writes it back.
     */
    public static String previousVersion = "";

    // 旧バージョンのキーで保存された設定と履歴を新しいキーへ移す
    public static void copySettingsToNewKeys(final MainActivity activity) {
        // Reads from and writes to the same file, so each old key is copied to its new name in
        // place; this method removes no old key.
        final String PREFERENCES_NAME = getPreferencesName(activity);

        final SharedPreferences pref = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        final var editor = pref.edit();

        // Each step reads an old key with the old default and puts the result under the new name,
        // so a key missing in the old data still gets a value under the new one.
        editor.putBoolean("isClickingSound", pref.getBoolean("Sound",false));
        editor.putBoolean("isVibration", pref.getBoolean("Vibration",false));

        String vibrationText = pref.getString("Vibration length", "20");
        editor.putString(
                "vibrationLength",
                vibrationText == null ? "20" : vibrationText);

        editor.putString("squarePriority", pref.getString("Calculation priority","disable"));

        editor.putString("parenthesesPriority", pref.getString("Parentheses priority","enable"));

        editor.putString("percentMode", pref.getString("Percent calculation","disable"));

        editor.putString("decimalSeparator", pref.getString("Decimal separator","point"));

        editor.putString("groupingSeparator", pref.getString("Grouping separator","enable"));

        editor.putString("DMSMode", pref.getString("DMS mode","mode1"));

        editor.putString("DMSFormat", pref.getString("DMS result","DMS"));

        editor.putString("AnsFormat", pref.getString("AnsFormat","Value"));

        editor.putString("numberOfBits", pref.getString("Number of bits","32"));

        editor.putString("baseGroupingSeparator", pref.getString("Base grouping separator","enable"));

        String fontSizeText = pref.getString("Font size","0.0");
        editor.putString("fontSize", fontSizeText == null ? "0.0" : fontSizeText);

        editor.putString("orientation", pref.getString("OrientationSC", "-1"));

        editor.putString("CLRKeyAction", pref.getString("CLR key action","tap"));

        editor.putString("DRG", pref.getString("DRG","0"));

        editor.putString("FSE", pref.getString("FSE","0"));

        // Number of digits to display +1
        String tabText = pref.getString("Tab","12");
        // The old "Tab" count is one less than the new "DIGS" value; for example "12" is stored as
        // "13".
        editor.putString("DIGS", String.valueOf(Integer.parseInt(tabText == null ? "12" : tabText)+1));

        String numeralModeText = pref.getString("NumeralMode","10");
        editor.putString("baseNumber", numeralModeText == null ? "10" : numeralModeText);

        editor.putString("preventionKeyboard", pref.getString("Prevention keyboard","disable"));

        // 前回の答え
        String lastAnsText = pref.getString("LastAns", "0.0");
        // lastAns is copied and also parsed into lastAnswer, so the saveState that loadSettings
        // calls next writes the same number again.
        editor.putString("lastAns",
                lastAnsText == null ? "0.0" : lastAnsText);
        lastAnswer = Double.parseDouble(lastAnsText == null ? "0.0" : lastAnsText);
        String lastAnsFormulaText = pref.getString("lastAnsFormula", "");
        editor.putString("lastAnsFormula",
                lastAnsFormula = lastAnsFormulaText == null ? "" : lastAnsFormulaText);

        // Memory data
        String memoryMText = pref.getString("MemoryM", "0");
        // Each memory text is both put in the editor and kept in its static field, which saveState
        // then writes under the same new key.
        editor.putString("memoryM", memoryM = memoryMText == null ? "0.0" : memoryMText);
        String memoryAText = pref.getString("MemoryA", "0");
        editor.putString("memoryA", memoryA = memoryAText == null ? "0.0" : memoryAText);
        String memoryBText = pref.getString("MemoryB", "0");
        editor.putString("memoryB", memoryB = memoryBText == null ? "0.0" : memoryBText);
        String memoryCText = pref.getString("MemoryC", "0");
        editor.putString("memoryC", memoryC = memoryCText == null ? "0.0" : memoryCText);
        String memoryDText = pref.getString("MemoryD", "0");
        editor.putString("memoryD", memoryD = memoryDText == null ? "0.0" : memoryDText);
        String memoryEText = pref.getString("MemoryE", "0");
        editor.putString("memoryE", memoryE = memoryEText == null ? "0.0" : memoryEText);
        String memoryFText = pref.getString("MemoryF", "0");
        editor.putString("memoryF", memoryF = memoryFText == null ? "0.0" : memoryFText);

        {
            // Keys 19 down to 0 are pushed in that order, so key 0 ends up as the last element,
            // which is the slot saveState writes to ansHistory0.
            ansHistory.clear();
            formulaHistory.clear();

            for (int s = 19; -1 < s; s--) {
                try {
                    // A missing key pushes an empty string. A key of another type makes getString
                    // throw ClassCastException, and "0" is pushed instead so every index still
                    // adds an entry.
                    ansHistory.push(pref.getString("AnsHistory" + s, ""));
                } catch (Exception e) {
                    ansHistory.push("0");
                }
            }
            for (int s = 19; -1 < s; s--) {
                try {
                    // Unlike the answer loop, a failing formula key pushes nothing, so this
                    // history can end up shorter.
                    formulaHistory.push(pref.getString("PbHistory" + s, ""));
                } catch (Exception ignore) {}
            }
        }

        // The old count was stored as a long and is narrowed to int for the new key.
        editor.putInt("informationFrequency", (int) pref.getLong("VersionInfoFrequency", 13));
        editor.putBoolean("isFirebaseOption", pref.getBoolean("FirebaseOptIn", true));

        String marginFuncText = pref.getString("Margin function keys","3");
        editor.putString("marginFunc", marginFuncText == null ? "3" : marginFuncText);
        String marginTenText = pref.getString("Margin ten keys","6");
        editor.putString("marginTen", marginTenText == null ? "6" : marginTenText);

        editor.putString("keepScreen", pref.getString("Keep screen", "disable"));

        editor.putString("darkThemes", pref.getString("DarkTheme", "-1"));

        editor.putInt("raterDialogAllowIndication", (int) pref.getLong("RaterDialogAllowIndication", 300));

        editor.putBoolean("isEEAArea", pref.getBoolean("isEEAArea", false));
        editor.putBoolean("firebaseAlreadyConsent", pref.getBoolean("FirebaseAlreadyConsent", false));

        // apply updates the in-memory preferences at once and writes the file later. This is why
        // the reads loadSettings makes right after this call already see the new keys.
        editor.apply();

        Log.d(logTag, "editor.apply()");
    }


    /**
     * 設定を保存している SharedPreferences ファイルの名前を返す。
     */
    public static String getPreferencesName(final Context context) {
        // isAlternateBuild must be set before any load or save, or a different file is read or
        // written; both names end in "_preferences".
        final String PREFERENCE_BASE = isAlternateBuild ? context.getString(R.string.preference_base_alternate) : context.getString(R.string.preference_base);

        return PREFERENCE_BASE + "_preferences";
    }

    /**
     * The order of steps matters. The version check and any migration run before the settings are
     * read, so values moved to new keys are the ones read below. The view-count checks run before
     * informationFrequency and raterDialogAllowIndication are reloaded near the end.
     */
    public static void loadSettings(final MainActivity activity) {

        final String PREFERENCES_NAME = getPreferencesName(activity);

        final SharedPreferences pref = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        // Last version before upgrading
        String previousVersionText = pref.getString("previousVersion", "");
        previousVersion = previousVersionText == null ? "" : previousVersionText;
        // The old "Previous version" key is tried only when the new key is empty.
        if (previousVersion.equals("")) {
            // Older versions used the key "Previous version"
            String previousVersionText2 = pref.getString("Previous version", "");
            previousVersion = previousVersionText2 == null ? "" : previousVersionText2;
        }


        /* Setting default values on first launch */
        if (Objects.equals(previousVersion, "")) {
            // 端末の数値書式から小数点と桁区切りを判定する
            {
                String normalFormatted = String.format("%,.2f", 123456789.12);
                // Turns the narrow no-break space into a no-break space, so either grouping mark
                // passes the single test at index 3.
                String substringSource = normalFormatted.replace("\u202f", "\u00a0");
                // Indices 11 and 3 are where the decimal mark and the first grouping mark fall in
                // the 14-character text. en-US gives "123,456,789.12", so Point and CommaOrPoint.
                // German gives "123.456.789,12", so Comma and CommaOrPoint. French groups with a
                // no-break space and gets Space.
                decimalSeparator = substringSource.substring(11, 12).equals(".") ? DecimalSeparator.Point : DecimalSeparator.Comma;
                groupingSeparator = substringSource.substring(3, 4).equals("\u00a0") ? GroupingSeparator.Space : GroupingSeparator.CommaOrPoint;
            }

            {
                // Region 1 selects Positive square priority and the Ja keyboard; any other value
                // gives Negative and En.
                int region = DeviceInfo.getRegion();
                if (region != 1) {
                    squarePriority = SquarePriority.Negative;
                    physicalKeyboard = PhysicalKeyboard.En;
                } else {
                    squarePriority = SquarePriority.Positive;
                    physicalKeyboard = PhysicalKeyboard.Ja;
                }
                orientation = Orientation.Portrait;
                // A smallest width of 600dp or more follows the sensor; 411dp, for example, stays
                // Portrait.
                if (activity.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
                    orientation = Orientation.Sensor;
                }
            }

            {
                // Only the detected values, darkTheme's current value and the version are written.
                // Other keys stay absent, and the reads below use their fallbacks.
                final var editor = activity.getSharedPreferences(getPreferencesName(activity), Context.MODE_PRIVATE).edit();

                editor.putString("decimalSeparator", decimalSeparator.value);
                editor.putString("groupingSeparator", groupingSeparator.value);
                editor.putString("squarePriority", squarePriority.value);

                editor.putString("orientation", orientation.value);
                editor.putString("darkThemes", darkTheme.value);

                editor.putString("physicalKeyboard", physicalKeyboard.value);

                // Stamping the version here makes the upgrade block below skip, so a first launch
                // goes on to the view-count branch.
                previousVersion = "7.8.0";
                editor.putString("previousVersion", previousVersion);

                editor.apply();
            }

        }

        /* Copying old keys to new keys after an upgrade */
        if (!Objects.equals(previousVersion, "7.8.0")) {
            try {
                // Matches versions beginning with 6, 7.0 or 7.1, so "7.1.3" migrates and "7.2.0"
                // does not. A version shorter than three characters makes substring throw here or
                // at the 7.4 test, and the outer catch then skips the rest of the block.
                if (previousVersion.substring(0, 1).equals("6") || previousVersion.substring(0, 3).equals("7.0") || previousVersion.substring(0, 3).equals("7.1")) {
                    copySettingsToNewKeys(activity);
                    // Stores the histories, memories and last answer that copySettingsToNewKeys put in
                    // memory under the new keys.
                    saveState(activity);

                    {
                        final var editor = activity.getSharedPreferences(getPreferencesName(activity), Context.MODE_PRIVATE).edit();

                        // 不要になった旧キーを空にする
                        editor.putString("Previous version", "");
                        editor.apply();
                    }
                }

                // Versions older than 7.4 have no physical keyboard setting
                if (Double.parseDouble(previousVersion.substring(0, 3)) < 7.4) {
                    // Reached when the first three characters parse below 7.4: "7.3.1" gives 7.3
                    // and enters, while "7.5.0" gives 7.5 and keeps its stored keyboard.
                    String countryRegion = Locale.getDefault().getCountry();
                    int region;
                    // Only JP gives region 1 and the Ja keyboard. CN, HK and TW give 2, which
                    // selects En just as 0 does.
                    if (Objects.equals(countryRegion, "JP")) {  // Japan
                        region = 1;
                    } else if (Objects.equals(countryRegion, "CN")) {  // China
                        region = 2;
                    } else if (Objects.equals(countryRegion, "HK")) {  // Hong Kong
                        region = 2;
                    } else if (Objects.equals(countryRegion, "TW")) {  // Taiwan
                        region = 2;
                    } else {
                        region = 0;
                    }

                    if (region == 1) {
                        physicalKeyboard = PhysicalKeyboard.Ja;
                    } else {
                        physicalKeyboard = PhysicalKeyboard.En;
                    }
                    try {
                        final var editor = pref.edit();
                        editor.putString("physicalKeyboard", physicalKeyboard.value);
                        editor.apply();
                    } catch (Exception e) {
                        Log.d(logTag, "Failed: Putting setting of PhysicalKeyboard");
                    }
                }
            } catch (Exception ignore) {}

            {
                // Runs even when the migration above threw, so the stored version moves to 7.8.0
                // and this block is not entered again for it.
                previousVersion = "7.8.0";

                try {
                    final var editor = pref.edit();
                    editor.putString("previousVersion", previousVersion);

                    editor.apply();
                } catch (Exception e) {
                    Log.d(logTag, "Failed: Putting Previous version");
                }
            }
        }
        else {
            // Uses countViewOpen as it is in memory and the intervals as they stand before this
            // call reloads them. With 13 and 300, the values 12 and 25 show the message box and
            // 299 and 599 ask for a review. 1299 matches both, and only the message box runs
            // because the branches exclude each other. When isAlternateBuild is true the first
            // test fails, so the review test is tried instead.
            if (countViewOpen % informationFrequency == (informationFrequency - 1) && !isAlternateBuild) {
                isMsgboxPending = true;
                MainActivity currentActivity = mainActivity;
                // The pending flag stays set even when no activity is held; nothing is started in
                // that case.
                if (currentActivity != null) {
                    Application application = currentActivity.getApplication();
                    Intent  intent = new Intent(application, MsgboxActivity.class);
                    currentActivity.startActivity(intent);
                }
            }
            /* Google Play in-app review */
            else if (countViewOpen % raterDialogAllowIndication == (raterDialogAllowIndication - 1)) {
                MainActivity currentActivity = mainActivity;
                if (currentActivity != null) {
                    final ReviewManager reviewManager = ReviewManagerFactory.create(currentActivity);
                    // The request completes asynchronously. The review is launched only when it
                    // succeeds, and a failed request is dropped.
                    final Task<ReviewInfo> task = reviewManager.requestReviewFlow();

                    task.addOnCompleteListener(requestTask -> {
                        if (requestTask.isSuccessful()) {
                            reviewManager.launchReviewFlow(currentActivity, requestTask.getResult());
                        }
                    });
                }
            }

        }

        Log.d(logTag, "countViewOpen\u3000= " + countViewOpen);

        /* Main settings */
        // Click sound
        isClickingSound = pref.getBoolean("isClickingSound", false);

        // Vibrator feedback
        isVibration = pref.getBoolean("isVibration", false);
        try {
            String vibrationLengthText = pref.getString("vibrationLength", "20");
            vibrationLength = Long.parseLong(vibrationLengthText == null ? "20" : vibrationLengthText);
        } catch (Exception e) {
            vibrationLength = 20;
        }

        /* Radio settings */
        // DRG mode
        String drgString = pref.getString("DRG", "0");
        // Linear search for the constant whose value equals the stored text; "0" is the text used
        // when the key is absent.
        DrgMode drgValue = null;
        for (DrgMode item : DrgMode.values()) {
            if (item.value.equals(drgString)) {
                drgValue = item;
                break;
            }
        }
        drgMode = drgValue == null ? DrgMode.Degree : drgValue;

        // FSE mode
        String fseString = pref.getString("FSE", "0");
        FseMode fseValue = null;
        for (FseMode item : FseMode.values()) {
            if (item.value.equals(fseString)) {
                fseValue = item;
                break;
            }
        }
        fseMode = fseValue == null ? FseMode.Normal : fseValue;

        // Number of digits to display
        try {
            // A missing key gives 12, and text that is not an integer also gives 12.
            String digitsText = pref.getString("DIGS", "12");
            digits = Integer.parseInt(digitsText == null ? "12" : digitsText);
        } catch (Exception e) {
            digits = 12;
        }
        String baseNumberText = pref.getString("baseNumber", "10");
        baseNumber = Integer.parseInt(baseNumberText == null ? "10" : baseNumberText);

        /* Switch settings */
        String squarePriorityString = pref.getString("squarePriority", "disable");
        SquarePriority squarePriorityValue = null;
        for (SquarePriority item : SquarePriority.values()) {
            if (item.value.equals(squarePriorityString)) {
                squarePriorityValue = item;
                break;
            }
        }
        // When neither the stored text nor the default "disable" equals a constant's value,
        // Positive is used.
        squarePriority = squarePriorityValue != null ? squarePriorityValue : SquarePriority.Positive;

        // 括弧の優先順位
        String parenthesesPriorityString = pref.getString("parenthesesPriority", "enable");
        ParenthesesPriority parenthesesPriorityValue = null;
        for (ParenthesesPriority item : ParenthesesPriority.values()) {
            if (item.value.equals(parenthesesPriorityString)) {
                parenthesesPriorityValue = item;
                break;
            }
        }
        parenthesesPriority = parenthesesPriorityValue == null ? ParenthesesPriority.Enable : parenthesesPriorityValue;

        // Percent mode
        String percentModeString = pref.getString("percentMode", "disable");
        PercentMode percentModeValue = null;
        for (PercentMode item : PercentMode.values()) {
            if (item.value.equals(percentModeString)) {
                percentModeValue = item;
                break;
            }
        }
        percentMode = percentModeValue == null ? PercentMode.Complex : percentModeValue;

        // Decimal separator
        String decimalSeparatorString = pref.getString("decimalSeparator", "point");
        DecimalSeparator decimalSeparatorValue = null;
        for (DecimalSeparator item : DecimalSeparator.values()) {
            if (item.value.equals(decimalSeparatorString)) {
                decimalSeparatorValue = item;
                break;
            }
        }
        decimalSeparator = decimalSeparatorValue != null ? decimalSeparatorValue : DecimalSeparator.Point;

        // Grouping separator
        String groupingSeparatorString = pref.getString("groupingSeparator", "enable");
        GroupingSeparator groupingSeparatorValue = null;
        for (GroupingSeparator item : GroupingSeparator.values()) {
            if (item.value.equals(groupingSeparatorString)) {
                groupingSeparatorValue = item;
                break;
            }
        }
        groupingSeparator = groupingSeparatorValue != null ? groupingSeparatorValue : GroupingSeparator.CommaOrPoint;

        // DMS result format
        String dmsFormatString = pref.getString("DMSFormat", "DMS");
        DmsFormat dmsFormatValue = null;
        for (DmsFormat item : DmsFormat.values()) {
            if (item.value.equals(dmsFormatString)) {
                dmsFormatValue = item;
                break;
            }
        }
        dmsFormat = dmsFormatValue == null ? DmsFormat.Format : dmsFormatValue;

        String numberOfBitsString = pref.getString("numberOfBits", "32");
        NumberOfBits numberOfBitsValue = null;
        for (NumberOfBits item : NumberOfBits.values()) {
            if (item.value.equals(numberOfBitsString)) {
                numberOfBitsValue = item;
                break;
            }
        }
        numberOfBits = numberOfBitsValue == null ? NumberOfBits.B32 : numberOfBitsValue;

        String baseGroupingSeparatorString = pref.getString("baseGroupingSeparator", "enable");
        BaseGroupingSeparator  baseGroupingSeparatorValue = null;
        for (BaseGroupingSeparator item : BaseGroupingSeparator.values()) {
            if (item.value.equals(baseGroupingSeparatorString)) {
                baseGroupingSeparatorValue = item;
                break;
            }
        }
        baseGroupingSeparator = baseGroupingSeparatorValue == null ? BaseGroupingSeparator.Space : baseGroupingSeparatorValue;

        String preventionKeyboardString = pref.getString("preventionKeyboard", "disable");
        PreventionKeyboard preventionKeyboardValue = null;
        for (PreventionKeyboard item : PreventionKeyboard.values()) {
            if (item.value.equals(preventionKeyboardString)) {
                preventionKeyboardValue = item;
                break;
            }
        }
        preventionKeyboard = preventionKeyboardValue == null ? PreventionKeyboard.Disable : preventionKeyboardValue;

        String physicalKeyboardString = pref.getString("physicalKeyboard", "en");
        PhysicalKeyboard physicalKeyboardValue = null;
        for (PhysicalKeyboard item : PhysicalKeyboard.values()) {
            if (item.value.equals(physicalKeyboardString)) {
                physicalKeyboardValue = item;
                break;
            }
        }
        physicalKeyboard = physicalKeyboardValue == null ? PhysicalKeyboard.En : physicalKeyboardValue;

        // Font size
        try {
            String fontSizeText = pref.getString("fontSize", "0.0");
            fontSize = Double.parseDouble(fontSizeText == null ? "0.0" : fontSizeText);
        } catch (Exception e) {
            fontSize = 0;
        }

        // Margins of function keys and ten keys
        try {
            String marginFuncText = pref.getString("marginFunc", "3");
            marginFunc = Integer.parseInt(marginFuncText == null ? "3" : marginFuncText);
        } catch (Exception e) {
            marginFunc = 3;
        }

        try {
            String marginTenText = pref.getString("marginTen", "6");
            marginTen = Integer.parseInt(marginTenText == null ? "6" : marginTenText);
        } catch (Exception e) {
            marginTen = 6;
        }

        // Keep screen
        String keepScreenString = pref.getString("keepScreen", "disable");
        KeepScreen keepScreenValue = null;
        for (KeepScreen item : KeepScreen.values()) {
            if (item.value.equals(keepScreenString)) {
                keepScreenValue = item;
                break;
            }
        }
        keepScreen = keepScreenValue == null ? KeepScreen.Disable : keepScreenValue;

        // Screen orientation
        String orientationString = pref.getString("orientation", "-1");
        Orientation orientationValue = null;
        for (Orientation item : Orientation.values()) {
            if (item.value.equals(orientationString)) {
                orientationValue = item;
                break;
            }
        }
        // The fallback here is Sensor, while the field starts at Portrait and the first-launch
        // path writes Portrait or Sensor.
        orientation = orientationValue != null ? orientationValue : Orientation.Sensor;

        // CLR-key action
        String clrKeyActionString = pref.getString("CLRKeyAction", "tap");
        ClrKeyAction clrKeyActionValue = null;
        for (ClrKeyAction item : ClrKeyAction.values()) {
            if (item.value.equals(clrKeyActionString)) {
                clrKeyActionValue = item;
                break;
            }
        }
        clrKeyAction = clrKeyActionValue == null ? ClrKeyAction.Tap : clrKeyActionValue;

        // Division sign
        String divisionSignString = pref.getString("divisionSign", "divide");
        DivisionSign divisionSignValue = null;
        for (DivisionSign item : DivisionSign.values()) {
            if (item.value.equals(divisionSignString)) {
                divisionSignValue = item;
                break;
            }
        }
        divisionSign = divisionSignValue == null ? DivisionSign.Divide : divisionSignValue;

        // Dark theme
        String darkThemeString = pref.getString("darkThemes", "-1");
        DarkTheme darkThemeValue = null;
        for (DarkTheme item : DarkTheme.values()) {
            if (item.value.equals(darkThemeString)) {
                darkThemeValue = item;
                break;
            }
        }
        // Unmatched text falls back to following the system; the switch at the end applies the
        // result.
        darkTheme = darkThemeValue == null ? DarkTheme.MODE_NIGHT_FOLLOW_SYSTEM : darkThemeValue;

        // Ans format
        String ansFormatString = pref.getString("AnsFormat", "Value");
        AnsFormat ansFormatValue = null;
        for (AnsFormat item : AnsFormat.values()) {
            if (item.value.equals(ansFormatString)) {
                ansFormatValue = item;
                break;
            }
        }
        ansFormat = ansFormatValue == null ? AnsFormat.Value : ansFormatValue;

        // DMS mode
        String dmsModeString = pref.getString("DMSMode", "mode1");
        DmsMode dmsModeValue = null;
        for (DmsMode item : DmsMode.values()) {
            if (item.value.equals(dmsModeString)) {
                dmsModeValue = item;
                break;
            }
        }
        dmsMode = dmsModeValue == null ? DmsMode.Degree : dmsModeValue;


        /* Answer and Memory settings */
        // Last answer
        try {
            String lastAnsText = pref.getString("lastAns", "0.0");
            // A missing key parses "0.0" to 0.0; text that is not a number is caught and also
            // leaves 0.
            lastAnswer = Double.parseDouble(lastAnsText == null ? "0.0" : lastAnsText);
        } catch (Exception e) {
            lastAnswer = 0;
        }
        // saveState writes this with putInt; it reads 0 before the first save.
        lastAnsPosition = pref.getInt("lastAnsPosition", 0);
        String lastAnsFormulaText = pref.getString("lastAnsFormula", "");
        lastAnsFormula = lastAnsFormulaText == null ? "" : lastAnsFormulaText;
        // Memories
        String memoryMText = pref.getString("memoryM", "0");
        memoryM = memoryMText == null ? "0.0" : memoryMText;
        String memoryAText = pref.getString("memoryA", "0");
        memoryA = memoryAText == null ? "0.0" : memoryAText;
        String memoryBText = pref.getString("memoryB", "0");
        memoryB = memoryBText == null ? "0.0" : memoryBText;
        String memoryCText = pref.getString("memoryC", "0");
        memoryC = memoryCText == null ? "0.0" : memoryCText;
        String memoryDText = pref.getString("memoryD", "0");
        memoryD = memoryDText == null ? "0.0" : memoryDText;
        String memoryEText = pref.getString("memoryE", "0");
        memoryE = memoryEText == null ? "0.0" : memoryEText;
        String memoryFText = pref.getString("memoryF", "0");
        memoryF = memoryFText == null ? "0.0" : memoryFText;
        try {
            // A missing key parses the default "0" to 0.0. A value of another type or text that
            // does not parse throws, and the catch leaves 0.
            memoryM10 = Double.parseDouble(pref.getString("memoryM10", "0"));
        } catch (Exception e) {
            memoryM10 = 0;
        }
        try {
            memoryA10 = Double.parseDouble(pref.getString("memoryA10", "0"));
        } catch (Exception e) {
            memoryA10 = 0;
        }
        try {
            memoryB10 = Double.parseDouble(pref.getString("memoryB10", "0"));
        } catch (Exception e) {
            memoryB10 = 0;
        }
        try {
            memoryC10 = Double.parseDouble(pref.getString("memoryC10", "0"));
        } catch (Exception e) {
            memoryC10 = 0;
        }
        try {
            memoryD10 = Double.parseDouble(pref.getString("memoryD10", "0"));
        } catch (Exception e) {
            memoryD10 = 0;
        }
        try {
            memoryE10 = Double.parseDouble(pref.getString("memoryE10", "0"));
        } catch (Exception e) {
            memoryE10 = 0;
        }
        try {
            memoryF10 = Double.parseDouble(pref.getString("memoryF10", "0"));
        } catch (Exception e) {
            memoryF10 = 0;
        }
        {
            // Clears the histories and rebuilds them from the new keys, replacing whatever
            // copySettingsToNewKeys put in memory. After a migration, the saveState call above has
            // already filled these keys.
            ansHistory.clear();
            formulaHistory.clear();

            for (int s = 19; -1 < s; s--) {
                try {
                    ansHistory.push(pref.getString("ansHistory" + s, ""));
                } catch (Exception e) {
                    ansHistory.push("0");
                }
            }
            for (int s = 19; -1 < s; s--) {
                try {
                    // A failing formula key is skipped, unlike answers, which push "0".
                    formulaHistory.push(pref.getString("formulaHistory" + s, ""));
                } catch (Exception ignore) {}
            }
        }


        // Read only after the view-count checks above, so those checks used the values from an
        // earlier load or the starting 13 and 300.
        informationFrequency = pref.getInt("informationFrequency", 13);

        isFirebaseOption = pref.getBoolean("isFirebaseOption", true);

        raterDialogAllowIndication = pref.getInt("raterDialogAllowIndication", 300);

        // setDefaultNightMode applies through AppCompat to the whole process; a constant not
        // listed here makes no call.
        switch (darkTheme) {
            case MODE_NIGHT_FOLLOW_SYSTEM:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;

            case MODE_NIGHT_YES:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;

            case MODE_NIGHT_NO:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
        }

        formulaHistory.trim();
    }


    /**
     * Writes only DIGS, as text that loadSettings parses with Integer.parseInt; 10 is stored as
     * "10".
     */
    public static void saveDigits(final Context context) {
        final String PREFERENCES_NAME = getPreferencesName(context);
        final var editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("DIGS", String.valueOf(digits));
        editor.apply();
    }

    /**
     * Stores drgMode's value text under "DRG", the text loadSettings matches back to a DrgMode.
     */
    public static void saveDrg(final Context context) {
        final String PREFERENCES_NAME = getPreferencesName(context);
        final var editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("DRG", drgMode.value);
        editor.apply();
    }


    /**
     * Stores fseMode's value text under "FSE", which loadSettings matches back to an FseMode.
     */
    public static void saveFse(final Context context) {
        final String PREFERENCES_NAME = getPreferencesName(context);
        final var editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("FSE", fseMode.value);
        editor.apply();
    }


    /**
     * Stores baseNumber as decimal text under "baseNumber", so 16 is written as "16" and parsed
     * back on load.
     */
    public static void saveBaseNumber(final Context context) {
        final String PREFERENCES_NAME = getPreferencesName(context);
        final var editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("baseNumber", String.valueOf(baseNumber));
        editor.apply();
    }


    /**
     * Writes the in-memory answer, texts, memories, view count, version and histories; enum
     * settings are not written here.
     */
    public static void saveState(final MainActivity activity) {

        final String PREFERENCES_NAME = getPreferencesName(activity);

        final SharedPreferences pref = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        final var editor = pref.edit();

        // Answer
        editor.putString("lastAns", String.valueOf(lastAnswer));
        editor.putInt("lastAnsPosition", lastAnsPosition);
        editor.putString("lastAnsFormula", lastAnsFormula);

        editor.putString("lastTextLines", lastTextLines);
        Log.d(logTag, "saveSetting lastTextLines = '" + lastTextLines + "'");

        // Formula
        editor.putString("currentText", currentText);

        /* memory begin */
        editor.putString("memoryM", memoryM);
        editor.putString("memoryA", memoryA);
        editor.putString("memoryB", memoryB);
        editor.putString("memoryC", memoryC);
        editor.putString("memoryD", memoryD);
        editor.putString("memoryE", memoryE);
        editor.putString("memoryF", memoryF);
        editor.putString("memoryM10", String.valueOf(memoryM10));
        editor.putString("memoryA10", String.valueOf(memoryA10));
        editor.putString("memoryB10", String.valueOf(memoryB10));
        editor.putString("memoryC10", String.valueOf(memoryC10));
        editor.putString("memoryD10", String.valueOf(memoryD10));
        editor.putString("memoryE10", String.valueOf(memoryE10));
        editor.putString("memoryF10", String.valueOf(memoryF10));

        // Stored as an int under "countViewOpen".
        editor.putInt("countViewOpen", countViewOpen);

        editor.putString("previousVersion", previousVersion);

        {
            for (int s = 0; s < 20; s++)
                try {
                    // Key s takes element size-s-1, so ansHistory0 is the last element, matching
                    // the 19-to-0 push order in loadSettings. With fewer than 20 elements the
                    // index drops below zero; whatever get throws is caught, and that key keeps
                    // its earlier value.
                    editor.putString("ansHistory" + s, ansHistory.get(ansHistory.size()-s-1).toString());
                } catch (Exception ignore) {}
        }
        {
            for (int s = 0; s < 20; s++)
                try {
                    // Formulas use the same mapping, so formulaHistory0 is the last formula
                    // element.
                    editor.putString("formulaHistory" + s, formulaHistory.get(formulaHistory.size()-s-1).toString());
                } catch (Exception ignore) {}
        }
        // apply writes the file asynchronously, while the in-memory preferences already hold these
        // values for any read that follows.
        editor.apply();
    }
}
