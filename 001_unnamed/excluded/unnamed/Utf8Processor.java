/*
 * Gathers unrelated static helpers around an abstract UTF-8 codec base: accessibility semantics
 * queries that resolve state text, role and clickability; composition helpers that remember
 * per-page key sets and build keyed item groups; a JSON parser that turns a custom layout into
 * layers and click regions; reflective canvas depth ordering; precondition checks; and small bit
 * and byte utilities. Control passes between helpers in a few places: parseCustomLayout calls
 * parseCondition for every layer or click carrying "cn", composeItems builds each entry through
 * composeItem and then hands the list to applyItemState, and isClickableNode combines resolveRole,
 * resolveStateText and hasStateDescription. The composition helpers must open and close groups on
 * the lp1 composer in matched pairs and read remembered slots in a fixed order on every run.
 * Shared static state is limited to the cached reflection methods, their resolved flag and the
 * lazily created manager.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.KeyEvent;
import android.view.View;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declared abstract only for the five UTF-8 methods at the end; every other member except
 * utf8Length is static and can be called without an instance.
 */
public abstract class Utf8Processor {
    public static final me0 defaultSizeSpec;
    public static final float defaultAlpha = 0.38f;
    public static final jv0 defaultSpringSpec;
    /**
     * A fresh Object is equal by reference only to itself, so it cannot be confused with any other
     * stored value.
     */
    public static final Object noValueSentinel;
    public static final w45 defaultSpec;
    public static final jk5 defaultRectSpec;

    static {
        // Runs once at class initialization; the final fields below are assigned only here.
        lc0 effectSpec = new lc0(1);
        new me0(2094288676, effectSpec, false);
        ne0 sizeSpec = new ne0(0);
        defaultSizeSpec = new me0(-1342205566, sizeSpec, false);
        defaultSpringSpec = new jv0(12);
        noValueSentinel = new Object();
        defaultSpec = new w45(8);
        defaultRectSpec = new jk5(4);
    }

    /**
     * Filled by setDepthOrdering on API levels below 29 and left null when the lookup fails, in
     * which case the matching depth call does nothing.
     */
    public static java.lang.reflect.Method reorderBarrierMethod;
    public static java.lang.reflect.Method inorderBarrierMethod;

    /**
     * Set after the first lookup attempt whether or not it succeeded, so a failed lookup is never
     * retried.
     */
    public static boolean barrierMethodsResolved;

    /**
     * Holds the single instance created by getOrCreateManager; that method is synchronized on the
     * class, which guards both the null check and the assignment.
     */
    public static ks5 accessManager;

    /**
     * True when the map returned by k() reports no entry for vy3.j through c.
     */
    public static boolean isSemanticsHidden(final ry3 semanticsNode) {
        return !semanticsNode.k().a.c(vy3.j);
    }

    /**
     * Returns true as soon as a vy3.G Boolean is present, unless the vy3.x value has a equal to 4;
     * otherwise the result depends only on whether a vy3.H role is set.
     */
    public static boolean hasStateDescription(final ry3 semanticsNode) {
        final ui4 role = (ui4) semanticsNode.d.a.g(vy3.H);
        final zx2 properties = semanticsNode.d.a;
        final zp3 progressState = (zp3) properties.g(vy3.x);
        final boolean hasRole = role != null;
        final Boolean toggleableState = (Boolean) properties.g(vy3.G);
        // A vy3.x value with a equal to 4 cancels the vy3.G case, the same rule resolveStateText
        // applies before it picks its checked or unchecked string.
        if (toggleableState != null && (progressState == null || progressState.a != 4)) {
            return true;
        }
        return hasRole;
    }

    /**
     * Starts from the vy3.b value and tries the role, the vy3.G Boolean and the vy3.c value in
     * turn, each step filling text only while it is still null, so the earliest source wins. The
     * result is cast to String, so a vy3.b value of another type raises ClassCastException.
     */
    public static String resolveStateText(final ry3 semanticsNode, final Resources resources) {
        Object text = semanticsNode.d.a.g(vy3.b);

        my3 config = semanticsNode.d;
        final ui4 role = (ui4) config.a.g(vy3.H);
        final zp3 progressState = (zp3) config.a.g(vy3.x);

        // Role ordinals 0 and 1 supply text only when the vy3.x value has a equal to 2; ordinal 2
        // supplies text whenever none is set yet.
        if (role != null) {
            switch (role.ordinal()) {
                case 0:
                    if (progressState != null && progressState.a == 2 && text == null) {
                        text = resources.getString(2131820961);
                    }
                    break;
                case 1:
                    if (progressState != null && progressState.a == 2 && text == null) {
                        text = resources.getString(2131820960);
                    }
                    break;
                case 2:
                    if (text == null) {
                        text = resources.getString(2131820738);
                    }
                    break;
                default:
                    // Any role ordinal above 2 ends resolution with null after
                    // FallbackHandler.q(), even if text was already found.
                    FallbackHandler.q();
                    return null;
            }
        }

        // Chooses between two resource strings by the Boolean value, under the same a != 4 rule
        // hasStateDescription uses.
        final Boolean toggleableState = (Boolean) config.a.g(vy3.G);
        if (toggleableState != null) {
            final boolean isChecked = toggleableState;
            if (progressState == null || progressState.a != 4) {
                if (text == null) {
                    if (isChecked) {
                        text = resources.getString(2131820955);
                    } else {
                        text = resources.getString(2131820935);
                    }
                }
            }
        }

        final fg3 selectedState = (fg3) config.a.g(vy3.c);
        if (selectedState != null) {
            if (selectedState != fg3.b) {
                if (text == null) {
                    // Any vy3.c value other than fg3.b selects the formatted string with argument
                    // 0; fg3.b selects the unformatted one.
                    text = resources.getString(2131820966, 0);
                }
            } else if (text == null) {
                text = resources.getString(2131820737);
            }
        }

        // When vy3.E is present, everything resolved above is replaced. The config comes from a
        // new ry3 built with true as its second argument; text becomes the resource string only
        // when the vy3.a and vy3.A collections are both null or empty and the vy3.E value is null
        // or empty, and null in every other case.
        if (config.a.c(vy3.E)) {
            final my3 selectableConfig = new ry3(semanticsNode.a, true, semanticsNode.c, config).k();
            String emptyLabel = null;
            final Collection clickActions = (Collection) selectableConfig.a.g(vy3.a);
            if (clickActions == null || clickActions.isEmpty()) {
                final Collection longClickActions = (Collection) selectableConfig.a.g(vy3.A);
                if (longClickActions == null || longClickActions.isEmpty()) {
                    final CharSequence onClickLabel = (CharSequence) selectableConfig.a.g(vy3.E);
                    if (onClickLabel == null || onClickLabel.length() == 0) {
                        emptyLabel = resources.getString(2131820959);
                    }
                }
            }
            text = emptyLabel;
        }
        return (String) text;
    }

    /**
     * Prefers the vy3.E value; only when it is null does the result fall back to kb0.p0 applied to
     * the vy3.A list, and to null when that list is absent.
     */
    public static ki resolveRole(final ry3 semanticsNode) {
        final my3 config = semanticsNode.d;
        final ki clickRole = (ki) config.a.g(vy3.E);
        final List longClickActions = (List) semanticsNode.d.a.g(vy3.A);
        ki longClickRole = longClickActions != null ? (ki) kb0.p0(longClickActions) : null;
        if (clickRole == null) return longClickRole;
        return clickRole;
    }

    public static Object getOrNull(final my3 config, final yy3 key) {
        return config.a.g(key);
    }

    /**
     * Every operand of the flag is evaluated before the kg5.F check, so resolveStateText can still
     * reach FallbackHandler.q() for a node that is then rejected; the || chain stops at the first
     * operand that is true.
     */
    public static boolean isClickableNode(final ry3 semanticsNode, final Resources resources) {
        final my3 config = semanticsNode.d;
        final List contentDescription = (List) config.a.g(vy3.a);
        final String contentDescriptionText = contentDescription != null ? (String) kb0.p0(contentDescription) : null;
        final boolean hasRole = (contentDescriptionText != null) || (resolveRole(semanticsNode) != null) || (resolveStateText(semanticsNode, resources) != null) || hasStateDescription(semanticsNode);

        // kg5.F vetoes the node outright; otherwise d.c alone is enough, and p() needs at least
        // one of the four descriptive sources.
        if (kg5.F(semanticsNode)) return false;
        return semanticsNode.d.c || (semanticsNode.p() && hasRole);
    }

    public static void throwUnsupported() {
        throw new UnsupportedOperationException();
    }

    /**
     * Remembers two LinkedHashSets across recompositions, builds one wrapped item per active page
     * inside a group, then passes the list to applyItemState, which adds every key to the first
     * set.
     */
    public static ArrayList composeItems(
            final List activePages,
            final List nodePages,
            final lp1 composer,
            final int modifier) {

        // A slot equal to nf0.a has no stored value yet, so a new set is created and written back
        // with j0; later runs read the same set instance. The two M() reads must stay in this
        // order so each set lands in its own slot.
        Object activeKeys = composer.M();
        if (activeKeys == nf0.a) {
            activeKeys = new LinkedHashSet();
            composer.j0(activeKeys);
        }
        final Set activePageKeys = (Set) activeKeys;

        Object removedKeys = composer.M();
        if (removedKeys == nf0.a) {
            removedKeys = new LinkedHashSet();
            composer.j0(removedKeys);
        }
        final Set removedPageKeys = (Set) removedKeys;

        // Opens the group that q(false) closes after the loop; the pair must stay balanced
        // whichever branch runs.
        composer.a0(110758886);
        final ArrayList composedItems;
        // RandomAccess lists are walked by index; any other list goes through its iterator, sized
        // up front by lb0.c0 with 10 as the fallback argument.
        if (activePages instanceof RandomAccess) {
            final int count = activePages.size();
            final ArrayList items = new ArrayList(count);
            for (int index = 0; index < count; index++) {
                items.add(Utf8Processor.composeItem(
                        (wz2) activePages.get(index),
                        nodePages,
                        activePageKeys,
                        removedPageKeys,
                        composer,
                        modifier & 0x70));
            }
            composedItems = items;
        } else {
            final Iterable source = (Iterable) activePages;
            final ArrayList items = new ArrayList(lb0.c0(source, 10));
            for (final Object item : source) {
                items.add(Utf8Processor.composeItem(
                        (wz2) item,
                        nodePages,
                        activePageKeys,
                        removedPageKeys,
                        composer,
                        modifier & 0x70));
            }
            composedItems = items;
        }
        composer.q(false);

        // Runs after the group is closed, with the same two sets, so keys added there are visible
        // to the next recomposition of composeItem.
        Utf8Processor.applyItemState(composedItems, nodePages, activePageKeys, removedPageKeys, composer, modifier & 0x70);
        return composedItems;
    }

    /**
     * On API 29 and above calls Canvas.enableZ or disableZ directly; below that, calls
     * insertReorderBarrier or insertInorderBarrier through reflection, and silently does nothing
     * when the methods cannot be found or invoked.
     */
    public static void setDepthOrdering(final android.graphics.Canvas canvas, final boolean enabled) {
        if (android.os.Build.VERSION.SDK_INT < 29) {
            if (!barrierMethodsResolved) {
                try {
                    if (android.os.Build.VERSION.SDK_INT == 28) {
                        // On API 28 the lookup goes through a reflectively obtained
                        // Class.getDeclaredMethod; new Class[0].getClass() is Class[].class,
                        // matching its varargs parameter.
                        final Method forName = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, new Class[0].getClass());
                        reorderBarrierMethod = (Method) forName.invoke(android.graphics.Canvas.class, "insertReorderBarrier", new Class[0]);
                        inorderBarrierMethod = (Method) forName.invoke(android.graphics.Canvas.class, "insertInorderBarrier", new Class[0]);
                    } else {
                        reorderBarrierMethod = android.graphics.Canvas.class.getDeclaredMethod("insertReorderBarrier");
                        inorderBarrierMethod = android.graphics.Canvas.class.getDeclaredMethod("insertInorderBarrier");
                    }

                    if (reorderBarrierMethod != null) reorderBarrierMethod.setAccessible(true);
                    if (inorderBarrierMethod != null) inorderBarrierMethod.setAccessible(true);
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ignored) {
                }
                // Marks the lookup done even after an exception, so both fields may stay null for
                // the life of the process.
                barrierMethodsResolved = true;
            }

            try {
                // true selects the reorder barrier and false the in-order barrier, matching
                // enableZ and disableZ in the branch below.
                final java.lang.reflect.Method barrierMethod = enabled ? reorderBarrierMethod : inorderBarrierMethod;
                if (barrierMethod != null) {
                    barrierMethod.invoke(canvas);
                    return;
                }
            } catch (IllegalAccessException | InvocationTargetException ignored) {
            }
            return;
        }
        if (enabled) {
            canvas.enableZ();
        } else {
            canvas.disableZ();
        }
    }

    /**
     * The PrintWriter is flushed before the buffer is read so the whole trace is in the returned
     * string.
     */
    public static String stackTraceToString(final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Each check below calls its failure helper only when the condition is false or the value is
     * null, and returns normally otherwise.
     */
    public static void checkState(final String message, final boolean condition) {
        if (!condition) ErrorUtils.o(message);
    }

    public static void checkState(final boolean condition) {
        if (!condition) cs3.g();
    }

    public static void checkArgument(final String message, final boolean condition) {
        if (!condition) ErrorUtils.r(message);
    }

    public static void checkArgument(final boolean condition) {
        if (!condition) FallbackHandler.b();
    }

    /**
     * Accepts 0 through size - 1; for size 3, index 3 and index -1 both throw, and size 0 rejects
     * every index.
     */
    public static void checkElementIndex(final int index, final int size) {
        if (index < 0 || index >= size) throw new IndexOutOfBoundsException();
    }

    public static void enableAutoSizeText(final fa5 textView) {
        textView.setAutoSizeTextTypeWithDefaults(1);
    }

    public static void checkNotNull(final Object value) {
        if (value == null) FallbackHandler.b();
    }

    public static void checkNotNull(final Object value, final String message) {
        if (value == null) ErrorUtils.r(message);
    }

    /**
     * Reads an optional time range "tr", sound condition "sn" and playback condition "ps"; any key
     * that is absent keeps its default of 1, and every failure, JSON or enum, leaves through
     * rethrowUnchecked.
     */
    public static r33 parseCondition(final JSONObject conditionObject) {
        try {
            // Default range used when "tr" is absent: type 1 with no start and no end.
            le timeRange = new le(1, (Integer) null, (Integer) null, 21);
            if (conditionObject.has("tr")) {
                final JSONObject timeRangeObject = conditionObject.getJSONObject("tr");
                final int timeRangeType = timeRangeObject.getInt("t");
                // The switch maps candidates 1 to 5 onto themselves, so "t" must equal one of the
                // candidates returned by cq5.f(5); if none matches the loop ends with k45.
                final int[] timeRangeTypes = cq5.f(5);
                int timeRangeIndex = 0;
                while (true) {
                    if (timeRangeIndex >= timeRangeTypes.length) {
                        throw new k45(ErrorCode.ENUM_UNKNOWN_TIME_RANGE_TYPE, timeRangeType);
                    }
                    final int candidate = timeRangeTypes[timeRangeIndex];
                    int timeRangeValue;
                    switch (candidate) {
                        case 1:
                            timeRangeValue = 1;
                            break;
                        case 2:
                            timeRangeValue = 2;
                            break;
                        case 3:
                            timeRangeValue = 3;
                            break;
                        case 4:
                            timeRangeValue = 4;
                            break;
                        case 5:
                            timeRangeValue = 5;
                            break;
                        default:
                            // throw null raises NullPointerException for any candidate outside 1
                            // to 5.
                            throw null;
                    }

                    if (timeRangeValue == timeRangeType) {
                        // "s" and "e" are each optional and stay null when missing, so a range may
                        // be open on either side.
                        final Integer start = timeRangeObject.has("s") ? Integer.valueOf(timeRangeObject.getInt("s")) : (Integer) null;
                        Integer end = timeRangeObject.has("e") ? Integer.valueOf(timeRangeObject.getInt("e")) : null;
                        timeRange = new le(candidate, start, end, 21);
                        break;
                    }
                    timeRangeIndex++;
                }
            }
            // Unlike the time range, sound and playback values are matched through
            // cq5.b(candidate) rather than by the candidate itself, and the stored value is the
            // candidate.
            int soundCondition = 1;
            if (conditionObject.has("sn")) {
                final int conditionValue = conditionObject.getInt("sn");
                final int[] soundConditions = cq5.f(3);
                int soundIndex = 0;
                while (true) {
                    if (soundIndex >= soundConditions.length) {
                        throw new k45(ErrorCode.ENUM_UNKNOWN_CUSTOM_LAYOUT_SOUND_CONDITION, conditionValue);
                    }
                    final int soundConditionValue = soundConditions[soundIndex];
                    if (cq5.b(soundConditionValue) == conditionValue) {
                        soundCondition = soundConditionValue;
                        break;
                    }
                    soundIndex++;
                }
            }
            int playbackCondition = 1;
            if (conditionObject.has("ps")) {
                final int playbackValue = conditionObject.getInt("ps");
                final int[] playbackConditions = cq5.f(3);
                int playbackIndex = 0;
                while (true) {
                    if (playbackIndex >= playbackConditions.length) {
                        throw new k45(ErrorCode.ENUM_UNKNOWN_CUSTOM_LAYOUT_PLAYBACK_CONDITION, playbackValue);
                    }
                    final int conditionValue = playbackConditions[playbackIndex];
                    if (cq5.b(conditionValue) == playbackValue) {
                        playbackCondition = conditionValue;
                        break;
                    }
                    playbackIndex++;
                }
            }
            final r33 condition = new r33();
            condition.c = timeRange;
            condition.a = soundCondition;
            condition.b = playbackCondition;
            return condition;
        } catch (final Throwable thrown) {
            // Wraps nothing: the original throwable, checked or not, propagates unchanged.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Maps each stored prerequisite 1 to 2, 2 to 3 and anything else, including the missing
     * default 0, to 1; for example "click_prerequisite" 2 yields 3. Any exception is recorded and
     * null is returned.
     */
    public static ads_mobile_sdk.a42 parsePrerequisites(final s72 config) {
        try {
            final int impressionValue = ads_mobile_sdk.bw2.a(config, "impression_prerequisite", 0);
            int impressionPrerequisite;
            if (impressionValue == 1) {
                impressionPrerequisite = 2;
            } else if (impressionValue == 2) {
                impressionPrerequisite = 3;
            } else {
                impressionPrerequisite = 1;
            }
            final int clickValue = ads_mobile_sdk.bw2.a(config, "click_prerequisite", 0);
            int clickPrerequisite;
            if (clickValue == 1) {
                clickPrerequisite = 2;
            } else if (clickValue == 2) {
                clickPrerequisite = 3;
            } else {
                clickPrerequisite = 1;
            }
            final boolean notificationFlowEnabled = ads_mobile_sdk.bw2.a(config, "notification_flow_enabled", false);
            return new ads_mobile_sdk.a42(impressionPrerequisite, clickPrerequisite, notificationFlowEnabled);
        } catch (final Exception e) {
            // The message, or the class name when the message is null, is appended to the s list
            // of the object c55.d returns for this exception.
            final ArrayList errors = c55.d(e).s;
            final String message = e.getMessage();
            errors.add(message == null ? e.getClass().getName() : message);
            return null;
        }
    }

    public static void addSuppressed(final Throwable target, final Throwable suppressed) {
        try {
            // Throwable.addSuppressed rejects self-suppression with IllegalArgumentException, so
            // the same object is skipped instead.
            if (target != suppressed) {
                final Integer apiLevel = f52.a;
                // A null f52.a counts as a new enough level, so the direct call is used unless a
                // level below 19 is known.
                if (apiLevel == null || apiLevel.intValue() >= 19) {
                    target.addSuppressed(suppressed);
                    return;
                }
                // On older levels the call goes through the method held in ta3.a, and is skipped
                // when that is null.
                final Method addSuppressedMethod = ta3.a;
                if (addSuppressedMethod != null) {
                    addSuppressedMethod.invoke(target, suppressed);
                }
            }
        } catch (final Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Parses "w" and "h", the layer array "ls" and the click array "cs"; each layer needs a known
     * object type, a content payload and x, y, z, w, h, and each click a known type and the same
     * geometry. Any failure is rethrown unchecked.
     */
    public static d75 parseCustomLayout(final JSONObject layoutObject) {
        try {
            final int width = layoutObject.getInt("w");
            final int height = layoutObject.getInt("h");
            final JSONArray layerArray = layoutObject.getJSONArray("ls");
            final ArrayList layers = new ArrayList();
            int layerIndex = 0;
            // The labeled continue advances to the next layer once a type matches; falling out of
            // the candidate loop means no match and reaches the k45 below.
            nextLayer:
            while (layerIndex < layerArray.length()) {
                final JSONObject layerObject = layerArray.getJSONObject(layerIndex);
                final JSONObject contentObject = layerObject.getJSONObject("o");
                final int objectType = contentObject.getInt("o");
                // Candidates 1 to 7 map to wire values 1, 2, 3, 4, 6, 7 and 9, so wire values 5
                // and 8 never match; for example "o" = 9 matches candidate 7.
                for (final int candidate : cq5.f(7)) {
                    final int typeValue;
                    switch (candidate) {
                        case 1:
                            typeValue = 1;
                            break;
                        case 2:
                            typeValue = 2;
                            break;
                        case 3:
                            typeValue = 3;
                            break;
                        case 4:
                            typeValue = 4;
                            break;
                        case 5:
                            typeValue = 6;
                            break;
                        case 6:
                            typeValue = 7;
                            break;
                        case 7:
                            typeValue = 9;
                            break;
                        default:
                            throw null;
                    }
                    if (typeValue == objectType) {
                        final x6 content;
                        // The payload branch is chosen by cq5.b of the matched candidate, not by
                        // the wire value.
                        switch (cq5.b(candidate)) {
                            case 0: {
                                final JSONObject textObject = contentObject.getJSONObject("t");
                                final String text = textObject.getString("t");
                                final String textColor = textObject.getString("c");
                                final String background = textObject.getString("bg");
                                int gravity;
                                // "g" is optional and defaults to 0; when present it must equal
                                // one of the gravity candidates, each mapped to itself, or k45 is
                                // thrown.
                                if (textObject.has("g")) {
                                    final int gravityValue = textObject.getInt("g");
                                    final int[] gravities = cq5.f(3);
                                    int gravityIndex = 0;
                                    while (true) {
                                        if (gravityIndex >= gravities.length) {
                                            throw new k45(ErrorCode.ENUM_UNKNOWN_TEXT_GRAVITY, gravityValue);
                                        }
                                        gravity = gravities[gravityIndex];
                                        final int mappedGravity;
                                        if (gravity == 1) {
                                            mappedGravity = 1;
                                        } else if (gravity == 2) {
                                            mappedGravity = 2;
                                        } else if (gravity == 3) {
                                            mappedGravity = 3;
                                        } else {
                                            throw null;
                                        }
                                        if (mappedGravity == gravityValue) {
                                            break;
                                        }
                                        gravityIndex++;
                                    }
                                } else {
                                    gravity = 0;
                                }
                                final Boolean flag = textObject.has("f") ? Boolean.valueOf(textObject.getBoolean("f")) : null;
                                final Boolean backgroundFlag = textObject.has("bf") ? Boolean.valueOf(textObject.getBoolean("bf")) : null;
                                final Integer size = textObject.has("s") ? Integer.valueOf(textObject.getInt("s")) : null;
                                final nb5 textContent = new nb5(text, textColor, background, gravity, flag, backgroundFlag, size);
                                content = new x6(1, textContent, null, null, null, null);
                                break;
                            }
                            case 1: {
                                final mb5 image = bs0.d(contentObject.getJSONObject("i"));
                                content = new x6(2, null, image, null, null, null);
                                break;
                            }
                            case 2: {
                                // The "m" object is fetched only so that a missing key raises
                                // JSONException; none of its contents are kept.
                                contentObject.getJSONObject("m");
                                content = new x6(3, null, null, null, null, null);
                                break;
                            }
                            case 3: {
                                final JSONObject frameObject = contentObject.getJSONObject("h");
                                final int frameWidth = frameObject.getInt("w");
                                // Frame "h" is likewise read only to require its presence; only
                                // "w", the optional "r" regions and "s" are stored, and regions
                                // stay null when "r" is missing.
                                frameObject.getInt("h");
                                ArrayList regions;
                                if (frameObject.has("r")) {
                                    final JSONArray regionArray = frameObject.getJSONArray("r");
                                    regions = new ArrayList();
                                    for (int regionIndex = 0; regionIndex < regionArray.length(); regionIndex++) {
                                        regions.add(bs0.d(regionArray.getJSONObject(regionIndex)));
                                    }
                                } else {
                                    regions = null;
                                }
                                final String source = frameObject.getString("s");
                                final le frameContent = new le(frameWidth, source, regions);
                                content = new x6(4, null, null, frameContent, null, null);
                                break;
                            }
                            case 4: {
                                final JSONObject pairObject = contentObject.getJSONObject("p");
                                final mb5 frontImage = bs0.d(pairObject.getJSONObject("f"));
                                final mb5 backImage = bs0.d(pairObject.getJSONObject("b"));
                                final h94 pairContent = new h94(17, frontImage, backImage);
                                content = new x6(5, null, null, null, pairContent, null);
                                break;
                            }
                            case 5: {
                                final JSONObject codesObject = contentObject.getJSONObject("c");
                                final String ccCode = codesObject.getString("cc");
                                final String pcCode = codesObject.getString("pc");
                                final String bcCode = codesObject.getString("bc");
                                final String fcCode = codesObject.getString("fc");
                                // Passed to b25 in the order cc, bc, pc, fc, which differs from
                                // the order the keys are read.
                                final b25 codesContent = new b25(ccCode, bcCode, pcCode, fcCode);
                                content = new x6(6, null, null, null, null, codesContent);
                                break;
                            }
                            case 6:
                                content = new x6(7, null, null, null, null, null);
                                break;
                            default:
                                throw new q55(ErrorCode.AD_RESPONSE_PARSER_UNKNOWN_CUSTOM_LAYOUT_OBJECT_TYPE, null);
                        }
                        final int posX = layerObject.getInt("x");
                        final int posY = layerObject.getInt("y");
                        final int posZ = layerObject.getInt("z");
                        final int layerWidth = layerObject.getInt("w");
                        final int layerHeight = layerObject.getInt("h");
                        // "cn" is optional; when present it is parsed by parseCondition and its
                        // errors propagate from here.
                        final r33 condition = layerObject.has("cn") ? parseCondition(layerObject.getJSONObject("cn")) : null;
                        layers.add(new h95(content, posX, posY, posZ, layerWidth, layerHeight, condition));
                        layerIndex++;
                        continue nextLayer;
                    }
                }
                throw new k45(ErrorCode.ENUM_UNKNOWN_CUSTOM_LAYOUT_OBJECT_TYPE, objectType);
            }
            final JSONArray clickArray = layoutObject.getJSONArray("cs");
            final ArrayList clicks = new ArrayList();
            int clickIndex = 0;
            nextClick:
            while (clickIndex < clickArray.length()) {
                final JSONObject clickObject = clickArray.getJSONObject(clickIndex);
                final int clickType = clickObject.getInt("t");
                // Click types match through cq5.b(candidate), and the stored value is the
                // candidate, not the wire value.
                for (final int candidate : cq5.f(9)) {
                    if (cq5.b(candidate) == clickType) {
                        final int posX = clickObject.getInt("x");
                        final int posY = clickObject.getInt("y");
                        final int posZ = clickObject.getInt("z");
                        final int clickWidth = clickObject.getInt("w");
                        final int clickHeight = clickObject.getInt("h");
                        final r33 condition = clickObject.has("cn") ? parseCondition(clickObject.getJSONObject("cn")) : null;
                        // "url" is optional and stays null when missing.
                        final String url = clickObject.has("url") ? clickObject.getString("url") : null;
                        clicks.add(new t45(candidate, posX, posY, posZ, clickWidth, clickHeight, condition, url));
                        clickIndex++;
                        continue nextClick;
                    }
                }
                throw new k45(ErrorCode.ENUM_UNKNOWN_CUSTOM_LAYOUT_CLICK_TYPE, clickType);
            }
            return new d75(width, height, layers, clicks);
        } catch (final Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Looks up one attribute in the framework Animation_Activity style and returns its resource
     * id, or -1 when it is not set; the TypedArray is recycled before returning.
     */
    public static int resolveResourceId(final Context context, final int attrRes) {
        final TypedArray a = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attrRes});
        final int resourceId = a.getResourceId(0, -1);
        a.recycle();
        return resourceId;
    }

    /**
     * Shares one i05 per View through the weakly keyed i05.v cache, then remembers a dl4 built
     * from the state and view and hands both to lh5.b.
     */
    public static i05 rememberViewState(final lp1 composer) {
        final View view = (View) composer.j(hd.f);
        final i05 state;
        final WeakHashMap cache = i05.v;
        // The cache is shared across callers, so lookup and insertion happen under its lock to
        // keep a single instance per view.
        synchronized (cache) {
            Object cached = cache.get(view);
            if (cached == null) {
                cached = new i05(view);
                cache.put(view, cached);
            }
            state = (i05) cached;
        }

        // The non-short-circuit | makes both h calls run on every pass, so both comparisons are
        // recorded even when the first one reports a change.
        final boolean changed = composer.h(state) | composer.h(view);
        Object value = composer.M();
        if (changed || value == nf0.a) {
            value = new dl4(2, state, view);
            composer.j0(value);
        }
        lh5.b(state, (ao1) value, composer);
        return state;
    }

    /**
     * Returns the context element stored under p61.F; when none exists the error helper receives
     * the message, and null is returned only if that call returns.
     */
    public static qf getMonotonicFrameClock(final kl0 context) {
        final qf clock = (qf) context.get(p61.F);
        if (clock != null) {
            return clock;
        }
        ErrorUtils.r("A MonotonicFrameClock is not available in this CoroutineContext. Callers should supply an appropriate MonotonicFrameClock using withContext.");
        return null;
    }

    public static long getKey(final KeyEvent event) {
        return m46.c(event.getKeyCode());
    }

    /**
     * ACTION_DOWN maps to 2, ACTION_UP to 1 and every other action, such as ACTION_MULTIPLE, to 0.
     */
    public static int getKeyEventType(final KeyEvent event) {
        final int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            return 2;
        }
        if (action == KeyEvent.ACTION_UP) {
            return 1;
        }
        return 0;
    }

    /**
     * Packs the width into the high 32 bits and the height into the low 32 bits as raw float bits;
     * for a rect from (0, 0) to (10, 5) the high half holds the bits of 10.0f and the low half
     * those of 5.0f.
     */
    public static long packSize(final ik3 rect) {
        final float width = rect.c - rect.a;
        final float height = rect.d - rect.b;
        final long widthBits = Float.floatToRawIntBits(width);
        // Masking the height with 0xFFFFFFFFL keeps sign extension of a negative bit pattern out
        // of the width half.
        return (Float.floatToRawIntBits(height) & 0xFFFFFFFFL) | widthBits << 32;
    }

    /**
     * Works on 3-bit groups: bits at positions 3k are kept, the bit at 3k+1 becomes the OR and the
     * bit at 3k+2 the AND of the two original bits at 3k+1 and 3k+2. For example 0b100 becomes
     * 0b010, 0b110 stays 0b110 and 0b010 stays 0b010.
     */
    public static int getY(final int x) {
        final int mask1 = 0b00010010010010010010010010010010;
        final int mask2 = 0b00100100100100100100100100100100;

        final int lowBits = x & mask1;
        final int highBits = x & mask2;
        // highBits uses bit 29 at most, so the signed shift never brings in a sign bit; the
        // constant also keeps bits 30 and 31 unchanged.
        return x & 0xc9249249 | (highBits >> 1 | lowBits) | lowBits << 1 & highBits;
    }

    /**
     * Creates the shared manager on the first call only; the application context is stored rather
     * than the given one, and the Intent passed on later calls is ignored.
     */
    public static synchronized a36 getOrCreateManager(final Context context, final Intent manifest) {
        if (accessManager == null) {
            final ks5 manager = new ks5(context.getApplicationContext(), manifest);
            manager.d = new yp5(manager);
            // Registers the new manager in the e collection of its own b field before it is
            // published to other callers.
            manager.b.e.add(manager);
            accessManager = manager;
        }
        return accessManager;
    }

    public static gs4 createLabel(final int time, final String text) {
        return new gs4(new n22(0, 0, 0, 0), text);
    }

    /**
     * Tracks changed arguments in the low bit groups of modifierBits, skips the body when the
     * composer allows it, and stores a restart callback with the same arguments in the current
     * scope.
     */
    public static void applyItemState(
            final ArrayList items,
            final List nodePages,
            final Set activePageKeys,
            final Set removedPageKeys,
            final lp1 composer,
            final int modifier) {

        composer.b0(-720826424);
        int modifierBits = modifier;
        // A group that is already set in modifier is kept; otherwise h decides, and 2, 16, 128 and
        // 1024 are the values picked when h returns false for items, nodePages, activePageKeys and
        // removedPageKeys.
        if ((modifier & 6) == 0) {
            modifierBits |= (composer.h(items) ? 4 : 2);
        }
        if ((modifier & 0x30) == 0) {
            modifierBits |= (composer.h(nodePages) ? 32 : 16);
        }
        if ((modifier & 0x180) == 0) {
            modifierBits |= (composer.h(activePageKeys) ? 256 : 128);
        }
        if ((modifier & 0xC00) == 0) {
            modifierBits |= (composer.h(removedPageKeys) ? 2048 : 1024);
        }

        // 0x493 tests bit 0 together with those four bits; when every argument picked its false
        // value and bit 0 is clear, the masked value equals 1170 and R receives false, letting the
        // composer skip the body.
        if (composer.R(modifierBits & 1, (modifierBits & 0x493) != 1170)) {
            final gy2 itemList = w35.Z(items, composer);
            final gy2 nodeList = w35.Z(nodePages, composer);

            final int itemCount = items.size();
            for (int index = 0; index < itemCount; index++) {
                final wz2 item = (wz2) items.get(index);
                final Object key = item.b;
                // Every key is added to the shared set before its effect is remembered, so the set
                // holds all current keys once the loop ends.
                activePageKeys.add(key);

                // kb0.D0 is called once per item on the whole list, and its result is passed to
                // lh5.c along with the key.
                final List itemCopy = kb0.D0(items);
                final boolean changed = composer.f(itemList)
                        | composer.h(key)
                        | composer.h(activePageKeys)
                        | composer.h(removedPageKeys)
                        | composer.f(nodeList);

                Object value = composer.M();
                if (changed || value == nf0.a) {
                    value = new ns0(key, activePageKeys, removedPageKeys, itemList, nodeList, 0);
                    composer.j0(value);
                }
                lh5.c(key, itemCopy, (ao1) value, composer);
            }

        } else {
            // Called when the body is skipped, so the slots the loop would have read are passed
            // over as a whole.
            composer.U();
        }
        // s() may return null, in which case no restart callback is stored.
        final xj3 scope = composer.s();
        if (scope != null) {
            final os0 effect = new os0(items, nodePages, activePageKeys, removedPageKeys, modifier);
            scope.d = effect;
        }
    }

    /**
     * Opens an outer group and a keyed group on item.b, wraps the item with the composable
     * DeviceInfo.J builds from an ms0 holding the page sets and the remembered args, then closes
     * both groups.
     */
    public static wz2 composeItem(
            final wz2 item,
            final List args,
            final Set pageSet,
            final Set pageNumberSet,
            final lp1 composer,
            final int modifier) {

        composer.a0(-1239021605);

        final gy2 pageNumberState = w35.Z(args, composer);
        final Object key = item.b;
        // Keying the group by item.b lets remembered state follow an item when its position in the
        // list changes.
        composer.Y(-993800456, key);

        final wz2 composedContent = new wz2(item, DeviceInfo.J(
                -1349345695,
                new ms0(pageNumberSet, key, pageSet, pageNumberState, args, item),
                composer));

        // Two closing calls match the a0 group and the keyed Y group opened above; removing either
        // unbalances the composer.
        composer.q(false);
        composer.q(false);
        return composedContent;
    }

    /**
     * Encodes the whole string through the JDK and copies it at index, returning the index just
     * past the last byte written. For "é" (2 bytes) at index 3 with limit 4, 2 > 1, so nothing is
     * written and the exception is thrown.
     */
    public static int encodeUtf8WithCharset(final String sequence, final byte[] bytes, final int index, final int limit) {
        final byte[] encoded = sequence.getBytes(StandardCharsets.UTF_8);
        if (encoded.length > limit - index) {
            throw new ArrayIndexOutOfBoundsException("Not enough space in output buffer to encode UTF-8 string");
        } else {
            System.arraycopy(encoded, 0, bytes, index, encoded.length);
            return index + encoded.length;
        }
    }

    /**
     * Returns the G() view of an iy1 or the a field of an xi2 directly; any other list is wrapped,
     * in a vi2 when it supports RandomAccess and an xi2 otherwise.
     */
    public static List asReadOnlyList(final List thisCollection) {
        if (thisCollection instanceof iy1) {
            return ((iy1) thisCollection).G();
        } else if (thisCollection instanceof xi2) {
            return ((xi2) thisCollection).a;
        } else {
            return (thisCollection instanceof RandomAccess) ? new vi2(thisCollection) : new xi2(thisCollection);
        }
    }

    public static bu2 resolveModifier(final lp1 composer, final bu2 modifier) {
        // A modifier for which a(lc.q) holds is returned as is, with no group opened.
        if (modifier.a(lc.q)) return modifier;

        // Otherwise folds the modifier inside its own group, starting from yt2.a with a d0 step
        // that holds the composer; q(false) closes the group.
        composer.V(1219399079, (Object) null, (Object) null, 0);
        final bu2 resolved = (bu2) modifier.b(
                yt2.a,
                new d0(4, composer));
        composer.q(false);
        return resolved;
    }

    public static bu2 paddingModifier(final m73 paddingValues) {
        return new n73(paddingValues);
    }

    /**
     * Adds a k73 with 16.0f as each of its four values.
     */
    public static bu2 withDefaultPadding(final bu2 modifier) {
        return modifier.c(new k73(16.0f, 16.0f, 16.0f, 16.0f));
    }

    /**
     * Mask bit 1 zeroes left and mask bit 4 zeroes top; the second and fourth values are always 0.
     * For mask 5 both are zero; top is passed in the third position.
     */
    public static bu2 withPaddingDefaults(final bu2 modifier, final float left, float top, int mask) {
        return modifier.c(
                new k73(
                        (mask & 1) != 0 ? 0 : left,
                        0.0f,
                        (mask & 4) != 0 ? 0 : top,
                        0.0f)
        );
    }

    /**
     * Adds one more group around resolveModifier, opened by a0 and closed by q(false).
     */
    public static bu2 resolveModifierGroup(final lp1 composer, final bu2 modifier) {
        composer.a0(439770924);
        final bu2 resolved = resolveModifier(composer, modifier);
        composer.q(false);
        return resolved;
    }

    /**
     * Drains the iterator in order, leaving it exhausted; an empty iterator gives an empty list.
     */
    public static ArrayList iteratorToList(final Iterator it) {
        final ArrayList list = new ArrayList();
        while (it.hasNext()) {
            final Object item = it.next();
            list.add(item);
        }
        return list;
    }

    /**
     * Counts UTF-8 bytes: the char count is the base, chars 128 to 2047 add one each, and from the
     * first char at 2048 or above the rest of the string is handed to sm3.a.
     */
    public int utf8Length(final String sequence) {
        int processed = 0;
        // Skips the leading ASCII run, whose chars each take exactly one byte, already counted by
        // the base.
        while (processed < sequence.length() && sequence.charAt(processed) < 128) {
            processed++;
        }

        int length = sequence.length();
        while (processed < sequence.length()) {
            final char ch = sequence.charAt(processed);
            if (ch < 2048) {
                // For ch above 127, 127 - ch is negative and the unsigned shift yields 1, so 'é'
                // (233) adds one byte for a total of two; for ASCII the result is 0.
                length += (127 - ch) >>> 31;
                processed++;
            } else {
                try {
                    // sm3.a counts the remainder from the current position, so the loop ends right
                    // after it.
                    length += ads_mobile_sdk.sm3.a(processed, sequence);
                } catch (hj5 e) {
                    // When sm3.a throws hj5 the count comes from the JDK encoder instead.
                    return sequence.getBytes(StandardCharsets.UTF_8).length;
                }
                break;
            }
        }

        // A total smaller than the char count means the int wrapped; the message reports length +
        // 2^32 and 0 is returned if the error helper returns.
        if (length < sequence.length()) {
            ErrorUtils.o(zb5.l("UTF-8 length does not fit in int: ", length + 4294967296L));
            length = 0;
        }
        return length;
    }

    /**
     * Subclasses supply the byte-level validation, encoding and decoding; utf8Length is the only
     * instance method here with a body.
     */
    public abstract int partialIsValidUtf8(byte[] p0, int p1, int p2);

    public abstract int encodeUtf8(String p0, byte[] p1, int p2, int p3);

    public abstract String decodeUtf8(byte[] p0, int p1, int p2);

    public abstract String decodeUtf8Strict(byte[] p0, int p1, int p2) throws o42;

    public abstract int encodeUtf8Unsafe(String p0, byte[] p1, int p2, int p3);

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves as it is; callers write
        // throw rethrowUnchecked(...) so the compiler treats the branch as ending.
        throw (T) thrown;
    }
}
