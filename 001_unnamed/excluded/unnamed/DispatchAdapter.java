/*
 * Routes callbacks from many unrelated interfaces through one small class. Each instance holds a
 * `kind` code and two untyped references, `target` and `payload`. Every method casts those
 * references to the types its branch expects and then forwards the work to them, so an instance
 * only works for the method and kind it was built for. The branches cover ad loading and signal
 * building, event-store reads and cleanup, video and language track lists, playback analytics,
 * remote-config fetch continuations, component factories, review-flow and task completion, and
 * streaming network reads. The class keeps no state beyond its three final fields, so any shared
 * state lives in the target objects, which several branches update under those objects' own locks.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.http.UrlResponseInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.firebase.FirebaseCommonRegistrar;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channel;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.ne.veltenia.Panecal.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only some methods switch on `kind`, and the rest ignore it, so whoever builds an instance must
 * match the kind to the interface method that will actually be called.
 */
public final class DispatchAdapter implements SignalGenerator, CompleterResolver, AdLoadCallback, CriticalSection, ComponentCreator, SuccessContinuation, Continuation, FlaggedListenerEvent, ListenerEvent, TrackInfoFactory, IoRunnable, OnCompleteListener, EventSink, IoAction, DatabaseFunction, StateCheck {
    /**
     * Selects a branch in the methods that switch on it. This file tests 1, 3, 4, 6, 8, 10, 11,
     * 15, 19 and 25, and any other value takes the default branch of whichever method is called.
     */
    public final int kind;
    /**
     * The object the call acts on. Its runtime type depends on the method and kind, and a wrong
     * pairing fails with ClassCastException at the cast.
     */
    public final Object target;
    /**
     * The second captured object, such as a callback, id list, URL or lookup key. Its type
     * likewise depends on the method and kind.
     */
    public final Object payload;

    public DispatchAdapter(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 1 hands the raw result back to the payload callback through the adapter's handler.
     * Kinds 3 and 4 and the default branch instead wrap the result in a banner, interstitial or
     * rewarded ad. That wrapper is stored on the loader found in the payload, and its sound
     * setting and listeners are then configured.
     */
    @Override
    public void onLoaded(AdResponse result) {
        switch (this.kind) {
            case 1: {
                AdLoadCallback responseCallback = (AdLoadCallback) this.payload;
                AdAdapter adapter = (AdAdapter) this.target;
                // Posting to the handler moves delivery to the handler's thread instead of running
                // the callback on the thread that produced the result.
                adapter.handler.post(new LoadResultRunnable(adapter, responseCallback, result, 0));
                break;
            }
            case 3: {
                AdAdapter adapter = (AdAdapter) this.target;
                BannerAdWrapper bannerAd = new BannerAdWrapper(adapter.sdkRuntime, adapter.adSettings, result);
                CallbackBox callbackContext = (CallbackBox) this.payload;
                BannerAdLoader loader = (BannerAdLoader) callbackContext.target;
                loader.bannerAd = bannerAd;
                VideoOptions adsVideoOptions = loader.requestConfig.videoOptions;
                // When no video options are set, setSoundEnabled is never called, so the
                // controller keeps whatever sound setting it already had.
                if (adsVideoOptions != null) {
                    boolean soundEnabled = !adsVideoOptions.a;
                    ((AdController) bannerAd.controller).setSoundEnabled(soundEnabled);
                }
                // The banner is stored on the loader before the loaded task is launched, so that
                // task can read `loader.bannerAd`.
                CoroutineLauncher.launch(loader.scope, null, new BannerLoadedTask(loader, null, 0), 3);
                break;
            }
            case 4: {
                AdAdapter adapter = (AdAdapter) this.target;
                InterstitialAdWrapper interstitialAd = new InterstitialAdWrapper(adapter.sdkRuntime, adapter.adSettings, result);
                CallbackBox callbackContext = (CallbackBox) this.payload;
                InterstitialAdLoader loader = (InterstitialAdLoader) callbackContext.target;
                loader.interstitialAd = interstitialAd;
                // A missing extra defaults to true, so sound stays on unless the mediation extras
                // turn it off explicitly.
                boolean enableAdSound = loader.mediationExtras.getBoolean("enableAdSound", true);
                interstitialAd.soundController.setSoundEnabled(enableAdSound);
                // onSuccess receives the loader itself, and its returned callback is stored before
                // any forwarder is attached below.
                loader.mediationCallback = (MediationInterstitialAdCallback) loader.loadCallback.onSuccess(loader);
                InterstitialAdWrapper ad = loader.interstitialAd;
                // Reads the loader's field again rather than using the local variable. A null
                // value goes to throwUninitialized with the property name.
                if (ad == null) {
                    ObjectsUtil.throwUninitialized("interstitialAd");
                    throw null;
                }
                AdListenerSlots ls = ad.listenerSlots;
                // The trailing int picks the forwarder variant: 1 for interstitial here and 2 for
                // rewarded in the default branch. PaidEventForwarder is built with 0 and 1 in the
                // same two branches.
                FullScreenForwarder fullScreenForwarder = new FullScreenForwarder(loader, ad, 1);
                ls.fullScreenListener.set(fullScreenForwarder);
                PaidEventForwarder paidEventForwarder = new PaidEventForwarder(loader, ad, 0);
                ls.paidListener.set(paidEventForwarder);
                break;
            }
            default: {
                AdAdapter adapter = (AdAdapter) this.target;
                RewardedAdWrapper rewardedAd = new RewardedAdWrapper(adapter.sdkRuntime, adapter.adSettings, result);
                CallbackRelay arg = (CallbackRelay) this.payload;
                RewardedAdLoader loader = (RewardedAdLoader) arg.target;
                loader.rewardedAd = rewardedAd;
                // Same rule as the interstitial branch: an absent "enableAdSound" extra means
                // sound is on.
                boolean enableAdSound = loader.mediationExtras.getBoolean("enableAdSound", true);
                rewardedAd.soundController.setSoundEnabled(enableAdSound);
                loader.mediationCallback = (MediationRewardedAdCallback) loader.loadCallback.onSuccess(loader);
                RewardedAdWrapper ad = loader.rewardedAd;
                if (ad == null) {
                    ObjectsUtil.throwUninitialized("rewardedAd");
                    throw null;
                }
                AdListenerSlots ls = ad.listenerSlots;
                FullScreenForwarder fullScreenForwarder = new FullScreenForwarder(loader, ad, 2);
                ls.fullScreenListener.set(fullScreenForwarder);
                PaidEventForwarder paidEventForwarder = new PaidEventForwarder(loader, ad, 1);
                ls.paidListener.set(paidEventForwarder);
                break;
            }
        }
    }

    /**
     * Runs with an open database. It loads up to loadBatchSize events, first for the requested
     * priority and then for the other priorities until the batch is full. It then fetches metadata
     * for every loaded id in a single query and rebuilds each event that has metadata. The list
     * keeps its load order.
     */
    @Override
    public Object apply(Object obj) {
        EventStore eventStore = (EventStore) this.target;
        EventDestination request = (EventDestination) this.payload;
        SQLiteDatabase db = (SQLiteDatabase) obj;
        StoreConfig backendConfig = eventStore.config;
        // Events of the requested priority come first and may use the whole batch on their own.
        ArrayList arrayList = eventStore.loadEvents(db, request, backendConfig.loadBatchSize);
        // Fill the remaining batch space with events of the other types
        for (EventType eventType : EventType.values()) {
            // The requested priority was already loaded above, so it is skipped here to avoid
            // reading the same rows twice.
            if (eventType != request.priority) {
                int remaining = backendConfig.loadBatchSize - arrayList.size();
                // The loop stops once the batch is full. For example, with loadBatchSize 100 and
                // 60 events already loaded, the next priority may add up to 40. If that fills the
                // batch, the remaining count is 0 and the loop ends.
                if (remaining <= 0) {
                    break;
                }
                // Reuses the request with only its priority swapped, so the destination stays the
                // same.
                arrayList.addAll(eventStore.loadEvents(db, request.withPriority(eventType), remaining));
            }
        }
        HashMap hashMap = new HashMap();
        // Builds the id filter by string concatenation of numeric ids. For example, ids 4, 7 and 9
        // give "event_id IN (4,7,9)".
        StringBuilder selection = new StringBuilder("event_id IN (");
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            selection.append(((PersistedEvent) arrayList.get(i2)).id);
            // Adds a comma after every id except the last.
            if (i2 < arrayList.size() - 1) {
                selection.append(',');
            }
        }
        selection.append(')');
        Cursor query = db.query(
                "event_metadata",
                new String[]{"event_id", "name", "value"},
                selection.toString(),
                null,
                null,
                null,
                null
        );
        // The finally block closes the cursor even if reading a row throws.
        try {
            while (query.moveToNext()) {
                long cursor = query.getLong(0);
                // Groups metadata rows by event id, creating each id's set the first time that id
                // appears.
                HashSet set = (HashSet) hashMap.get(cursor);
                if (set == null) {
                    set = new HashSet();
                    hashMap.put(cursor, set);
                }
                set.add(new MetadataEntry(query.getString(1), query.getString(2)));
            }
        } finally {
            query.close();
        }
        // ListIterator.set replaces entries in place, so list order is kept and events with no
        // metadata rows are left as loaded.
        ListIterator listIterator = arrayList.listIterator();
        while (listIterator.hasNext()) {
            PersistedEvent event = (PersistedEvent) listIterator.next();
            long j = event.id;
            if (hashMap.containsKey(j)) {
                // Starts from the stored event's builder and adds each metadata name and value
                // pair before building a new payload.
                EventPayloadBuilder eventContext = event.event.toBuilder();
                Iterator it = ((HashSet) hashMap.get(j)).iterator();
                while (it.hasNext()) {
                    MetadataEntry entry = (MetadataEntry) it.next();
                    eventContext.addMetadata(entry.name, entry.value);
                }
                EventDestination b = event.destination;
                EventPayload a = eventContext.build();
                // The replacement keeps the original id and destination, and only the payload
                // changes.
                listIterator.set(new PersistedEvent(j, b, a));
            }
        }
        return arrayList;
    }

    /**
     * Once `state.stale` is true, it is returned right away with no refresh, so staleness never
     * clears here. Otherwise the state is refreshed and the window start is realigned to the
     * current time and written back. The state becomes stale when `isWithin` rejects the reference
     * time against start plus length.
     */
    @Override
    public boolean isStale() {
        TimedState state = (TimedState) this.target;
        TimeWindow window = (TimeWindow) this.payload;
        boolean z = state.stale;
        if (z) {
            return z;
        }
        state.update();
        long j2 = TimeWindow.align(state.currentTime, window.start);
        // The aligned start is stored on the window, so each call that is not yet stale moves the
        // window forward.
        window.start = j2;
        boolean z2 = state.isWithin(state.referenceTime, j2 + window.length) ? false : true;
        state.stale = z2;
        return z2;
    }

    /**
     * Pairs the raw flags with the dispatcher's shared event-time table in a PlayerEvents object,
     * then passes it with the player to the listener. The listener must actually be a
     * PlaybackStatsListener.
     */
    @Override
    public void bindListener(Object obj, EventFlags flags) {
        AnalyticsDispatcher dispatcher = (AnalyticsDispatcher) this.target;
        MediaPlayerHandle player = (MediaPlayerHandle) this.payload;
        PlaybackListener listener = (PlaybackListener) obj;
        PlayerEvents events = new PlayerEvents(flags, dispatcher.eventTimes);
        ((PlaybackStatsListener) listener).onEvents(player, events);
    }

    /**
     * Builds a JSON object of device, app, consent and slot fields. The JSON is encoded as UTF-8,
     * then Base64, and prefixed with "v1:". The success or the error is posted to the adapter's
     * handler with the payload task, so the result always arrives on the handler's thread rather
     * than the caller's.
     */
    @Override
    public void generateSignal(SignalBundle callback) {
        AdAdapter adapter = (AdAdapter) this.target;
        Handler handler = adapter.handler;
        CallbackRelay dynamicFetchTask = (CallbackRelay) this.payload;
        // Initialization is checked before any signal source is read.
        adapter.initializer.checkInitialized();
        SignalSources sources = adapter.signalSources;
        AdSlotInfo adSize = (AdSlotInfo) callback.first;
        AdFormatInfo adFormat = (AdFormatInfo) callback.fourth;
        ReviewManagerHolder deviceInfoService = sources.deviceInfo;
        SignalBundle app = sources.appInfo;
        ConsentInfo consent = sources.consent;
        ContextHolder contextHolder = (ContextHolder) sources.contextSource.value;
        boolean isNetworkMetered = false;
        // Any Throwable from the connectivity lookup is swallowed, so failures leave "nexp" false
        // instead of aborting the signal.
        try {
            isNetworkMetered = ((ConnectivityManager) contextHolder.context.getSystemService("connectivity")).isActiveNetworkMetered();
        } catch (Throwable unused) {
        }
        SignalResult result;
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("dt", "Android");
            jSONObject.put("sv", String.valueOf(20260511));
            jSONObject.put("ssv", "3.1.1");
            jSONObject.put("dv", Build.VERSION.RELEASE);
            jSONObject.put("pv", (String) app.third);
            jSONObject.put("s", (String) app.second);
            jSONObject.put("i", (String) consent.installId);
            jSONObject.put("hw", Build.MODEL);
            jSONObject.put("cr", (String) app.first);
            jSONObject.put("l", Locale.getDefault().toString());
            Rect k = deviceInfoService.getScreenBounds();
            jSONObject.put("sw", k.width());
            jSONObject.put("sh", k.height());
            // `extra` on the device-info holder is written as-is under "sui".
            jSONObject.put("sui", (String) deviceInfoService.extra);
            // "test" appears only in test mode. In any other mode the key is left out rather than
            // set to "0".
            if (consent.testMode) {
                jSONObject.put("test", "1");
            }
            String str = adFormat.type;
            // "ty" is left out when the format has no type string.
            if (str != null) {
                jSONObject.put("ty", str);
            }
            jSONObject.put("nt", !adFormat.isNative ? "0" : "1");
            // A status of 0 is mapped to 1 before labelling, so an unset value gets the same label
            // as 1. For example, ncdStatus 0 produces ConsentLabels.toLabel(1). The maar status
            // below follows the same rule.
            int i2 = consent.ncdStatus;
            if (i2 == 0) {
                i2 = 1;
            }
            String ncdStatus = ConsentLabels.toLabel(i2);
            jSONObject.put("ncd", ncdStatus);
            int i3 = consent.maarStatus;
            if (i3 == 0) {
                i3 = 1;
            }
            String maarStatus = ConsentLabels.toLabel(i3);
            jSONObject.put("maar", maarStatus);
            jSONObject.put("sl", adSize.slot);
            jSONObject.put("ld", adSize.loadId);
            String buildSsmString = SsmFlags.encode(1);
            jSONObject.put("ssm", buildSsmString);
            jSONObject.put("nexp", isNetworkMetered);
            String jSONObject2 = jSONObject.toString();
            byte[] utf8String = jSONObject2.getBytes(StandardCharsets.UTF_8);
            // Base64 flag 2 is NO_WRAP, so the encoded signal is a single line with no newline
            // characters after the "v1:" prefix.
            String encodedSignal = "v1:".concat(new String(Base64.encode(utf8String, 2)));
            result = new SignalResult(true, null, encodedSignal);
        } catch (JSONException e) {
            AdController error = new AdController(AdErrorCode.LOAD_AD_ERROR_SIGNAL_STRING_JSON_ERROR, null, e, 7);
            result = new SignalResult(false, error, null);
        }
        // Success returns right after posting, so exactly one runnable is posted per call.
        if (result.success) {
            handler.post(new SignalSuccessRunnable(0, dynamicFetchTask, result));
            return;
        }
        // The error runnable also carries the adapter and slot info, which the success runnable
        // does not get.
        AdController error = (AdController) result.error;
        handler.post(new SignalErrorRunnable(adapter, dynamicFetchTask, error, adSize, 0));
    }

    /**
     * Kind 25 deletes the payload's event ids from the events table. Any other kind records one
     * dropped-count entry per map entry in the health store. Both paths return null.
     */
    @Override
    public Object cleanup() {
        switch (this.kind) {
            case 25: {
                StoreOperation operation = (StoreOperation) this.target;
                Iterable transitMessages = (Iterable) this.payload;
                EventStore eventStore = (EventStore) operation.eventStore;
                // An empty iterable skips the statement entirely, so no DELETE with an empty id
                // list is ever compiled.
                if (transitMessages.iterator().hasNext()) {
                    String idList = EventStore.toInClause(transitMessages);
                    String sql = "DELETE FROM events WHERE _id in ".concat(idList);
                    SQLiteDatabase db = eventStore.getDatabase();
                    // try-with-resources closes the compiled statement after execute, even if
                    // execute throws.
                    try (SQLiteStatement statement = db.compileStatement(sql)) {
                        statement.execute();
                    }
                }
                break;
            }
            default: {
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.payload).entrySet()) {
                    StoreOperation operation = (StoreOperation) this.target;
                    EventStore healthStore = (EventStore) operation.healthStore;
                    // The Integer count is widened to long. For example, an entry "x" → 3 records
                    // 3 drops for "x".
                    long j = ((Integer) entry.getValue()).intValue();
                    String str2 = (String) entry.getKey();
                    healthStore.recordDropped(j, DropReason.INVALID_PAYLOD, str2);
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Returns one track-info entry per format in the group, passing the matching `supports` value
     * along. Kind 15 builds video entries, each flagged with whether it falls under a size limit
     * derived from the viewport. Any other kind builds language entries carrying the payload
     * string.
     */
    @Override
    public FrozenArrayList buildTasks(int batchIndex, TrackGroupData group, int[] supports) {
        TrackSelectionParams params = (TrackSelectionParams) this.target;
        switch (this.kind) {
            case 15: {
                // The payload is an int array indexed by batch index, so it must have at least
                // batchIndex + 1 entries.
                int selectionIndex = ((int[]) this.payload)[batchIndex];
                int i = params.viewportWidth;
                int i2 = params.viewportHeight;
                boolean z = params.viewportOrientationMayChange;
                int i3 = Integer.MAX_VALUE;
                // If either viewport dimension is MAX_VALUE, no limit is computed and every format
                // counts as properly sized.
                if (i != Integer.MAX_VALUE && i2 != Integer.MAX_VALUE) {
                    i3 = Integer.MAX_VALUE;
                    for (int i4 = 0; i4 < group.length; i4++) {
                        TrackFormat m = group.formats[i4];
                        int i5 = m.width;
                        int i6 = m.height;
                        // Formats with unknown or non-positive dimensions cannot set the limit.
                        if (i5 > 0 && i6 > 0) {
                            int i7 = i;
                            int i8 = i2;
                            // When the viewport orientation may change and the format's
                            // orientation differs from the viewport's, the viewport width and
                            // height are swapped. For example, a 1920x1080 viewport paired with a
                            // 720x1280 format is treated as 1080x1920.
                            if (z) {
                                boolean z2 = i5 > i6;
                                boolean z3 = i > i2;
                                if (z2 != z3) {
                                    i7 = i2;
                                    i8 = i;
                                }
                            }
                            // Comparing the cross products compares aspect ratios without
                            // division. For example, a 1280x720 format in a 1920x1080 viewport
                            // gives 1382400 on both sides, so the point is (1920,
                            // ceil(1382400/1280)) = (1920, 1080).
                            int i10 = i5 * i8;
                            int i11 = i6 * i7;
                            // Largest size with the format's aspect ratio that fits the viewport
                            Point point = i10 >= i11 ? new Point(i7, MathUtil.ceilDivide(i11, i5)) : new Point(MathUtil.ceilDivide(i10, i6), i8);
                            int i12 = m.width * m.height;
                            // A 2 percent tolerance truncated to int. For example, 1920*0.98 gives
                            // 1881 and 1080*0.98 gives 1058, so a format must be at least
                            // 1881x1058 to count.
                            int i13 = (int) (point.x * 0.98f);
                            int i14 = (int) (point.y * 0.98f);
                            // Keeps the smallest pixel count among the formats that cover the
                            // fitted size. That count becomes the upper limit for "properly
                            // sized".
                            if (m.width >= i13 && m.height >= i14 && i12 < i3) {
                                i3 = i12;
                            }
                        }
                    }
                } else {
                    i3 = Integer.MAX_VALUE;
                }
                ListBuilder builder = FrozenList.builder();
                for (int i9 = 0; i9 < group.length; i9++) {
                    TrackFormat m2 = group.formats[i9];
                    int pixels = -1;
                    // A width or height of -1 leaves pixels at -1, which passes only when no limit
                    // was set.
                    if (m2.width != -1 && m2.height != -1) {
                        pixels = m2.width * m2.height;
                    }
                    // For example, with a limit of 2073600 (1920x1080), a 1280x720 format passes
                    // and a 3840x2160 format does not.
                    boolean isProperlySized = i3 == Integer.MAX_VALUE || (pixels != -1 && pixels <= i3);
                    builder.add(new VideoTrackInfo(batchIndex, group, i9, params, supports[i9], selectionIndex, isProperlySized));
                }
                return builder.build();
            }
            default: {
                String str = (String) this.payload;
                ListBuilder builder = FrozenList.builder();
                for (int i10 = 0; i10 < group.length; i10++) {
                    builder.add(new LanguageTrackInfo(batchIndex, group, i10, params, supports[i10], str));
                }
                return builder.build();
            }
        }
    }

    /**
     * Checks the app package's signing certificates through SignatureVerifier, with the outcome
     * delivered to `certificateMatcher` by a callback. The method itself always returns "". Below
     * API 31, and on any caught failure, the matcher is completed with "" directly.
     */
    public Object verifySignature(ResultCompleter certificateMatcher) {
        final Context context = (Context) this.target;
        final ads_mobile_sdk.l7 range = (ads_mobile_sdk.l7) this.payload;
        // Below API 31 no certificate is parsed and the verifier is never called.
        if (Build.VERSION.SDK_INT < 31) {
            certificateMatcher.set("");
            return "";
        }
        try {
            final String packageName = context.getPackageName();
            CertificateFactory instance = CertificateFactory.getInstance("X.509");

            // The certificate supplied by the SDK is used when present, the built-in one otherwise.
            final String[] releaseCandidates = {
                    range.I(),
                    "308204433082032ba003020102020900c2e08746644a308d300d06092a864886f70d01010405003074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f6964301e170d3038303832313233313333345a170d3336303130373233313333345a3074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f696430820120300d06092a864886f70d01010105000382010d00308201080282010100ab562e00d83ba208ae0a966f124e29da11f2ab56d08f58e2cca91303e9b754d372f640a71b1dcb130967624e4656a7776a92193db2e5bfb724a91e77188b0e6a47a43b33d9609b77183145ccdf7b2e586674c9e1565b1f4c6a5955bff251a63dabf9c55c27222252e875e4f8154a645f897168c0b1bfc612eabf785769bb34aa7984dc7e2ea2764cae8307d8c17154d7ee5f64a51a44a602c249054157dc02cd5f5c0e55fbef8519fbe327f0b1511692c5a06f19d18385f5c4dbc2d6b93f68cc2979c70e18ab93866b3bd5db8999552a0e3b4c99df58fb918bedc182ba35e003c1b4b10dd244a8ee24fffd333872ab5221985edab0fc0d0b145b6aa192858e79020103a381d93081d6301d0603551d0e04160414c77d8cc2211756259a7fd382df6be398e4d786a53081a60603551d2304819e30819b8014c77d8cc2211756259a7fd382df6be398e4d786a5a178a4763074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f6964820900c2e08746644a308d300c0603551d13040530030101ff300d06092a864886f70d010104050003820101006dd252ceef85302c360aaace939bcff2cca904bb5d7a1661f8ae46b2994204d0ff4a68c7ed1a531ec4595a623ce60763b167297a7ae35712c407f208f0cb109429124d7b106219c084ca3eb3f9ad5fb871ef92269a8be28bf16d44c8d9a08e6cb2f005bb3fe2cb96447e868e731076ad45b33f6009ea19c161e62641aa99271dfd5228c5c587875ddb7f452758d661f6cc0cccb7352e424cc4365c523532f7325137593c4ae341f4db41edda0d0b1071a7c440f0fe9ea01cb627ca674369d084bd2fd911ff06cdbf2cfa10dc0f893ae35762919048c7efc64c7144178342f70581c9de573af55b390dd7fdb9418631895d5f759f30112687ff621410c069308a"
            };
            String releaseCertificate = "";
            // Picks the first non-empty candidate. TextUtils.isEmpty also treats null as empty, so
            // an absent first entry falls back to the literal.
            for (String candidate : releaseCandidates) {
                if (!TextUtils.isEmpty(candidate)) {
                    releaseCertificate = candidate;
                    break;
                }
            }

            // The hex text is decoded with the lower-case alphabet. Bytes that are not a valid
            // certificate make generateCertificate throw CertificateException, which the catch
            // below handles.
            final byte[] decodedKey = HexCodec.HEX.lowerCase().decode(releaseCertificate);
            final ArrayList<Certificate> certs = new ArrayList<>();
            certs.add(instance.generateCertificate(new ByteArrayInputStream(decodedKey)));

            // Builds other than "user" also accept the platform debug certificate.
            if (!Build.TYPE.equals("user")) {
                final String[] debugCandidates = {
                        range.t(),
                        "308204a830820390a003020102020900d585b86c7dd34ef5300d06092a864886f70d0101040500308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d301e170d3038303431353233333635365a170d3335303930313233333635365a308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d30820120300d06092a864886f70d01010105000382010d00308201080282010100d6ce2e080abfe2314dd18db3cfd3185cb43d33fa0c74e1bdb6d1db8913f62c5c39df56f846813d65bec0f3ca426b07c5a8ed5a3990c167e76bc999b927894b8f0b22001994a92915e572c56d2a301ba36fc5fc113ad6cb9e7435a16d23ab7dfaeee165e4df1f0a8dbda70a869d516c4e9d051196ca7c0c557f175bc375f948c56aae86089ba44f8aa6a4dd9a7dbf2c0a352282ad06b8cc185eb15579eef86d080b1d6189c0f9af98b1c2ebd107ea45abdb68a3c7838a5e5488c76c53d40b121de7bbd30e620c188ae1aa61dbbc87dd3c645f2f55f3d4c375ec4070a93f7151d83670c16a971abe5ef2d11890e1b8aef3298cf066bf9e6ce144ac9ae86d1c1b0f020103a381fc3081f9301d0603551d0e041604148d1cc5be954c433c61863a15b04cbc03f24fe0b23081c90603551d230481c13081be80148d1cc5be954c433c61863a15b04cbc03f24fe0b2a1819aa48197308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d820900d585b86c7dd34ef5300c0603551d13040530030101ff300d06092a864886f70d0101040500038201010019d30cf105fb78923f4c0d7dd223233d40967acfce00081d5bd7c6e9d6ed206b0e11209506416ca244939913d26b4aa0e0f524cad2bb5c6e4ca1016a15916ea1ec5dc95a5e3a010036f49248d5109bbf2e1e618186673a3be56daf0b77b1c229e3c255e3e84c905d2387efba09cbf13b202b4e5a22c93263484a23d2fc29fa9f1939759733afd8aa160f4296c2d0163e8182859c6643e9c1962fa0c18333335bc090ff9a6b22ded1ad444229a539a94eefadabd065ced24b3e51e5dd7b66787bef12fe97fba484c423fb4ff8cc494c02f0f5051612ff6529393e8e46eac5bb21f277c151aa5f2aa627d1e89da70ab6033569de3b9897bfff7ca9da3e1243f60b"
                };
                String androidDebugPublicKey = "";
                // Same first-non-empty selection as for the release candidates.
                for (String candidate : debugCandidates) {
                    if (!TextUtils.isEmpty(candidate)) {
                        androidDebugPublicKey = candidate;
                        break;
                    }
                }

                final byte[] androidDebugDecodedKey = HexCodec.HEX.lowerCase().decode(androidDebugPublicKey);
                certs.add(instance.generateCertificate(new ByteArrayInputStream(androidDebugDecodedKey)));
            }

            // The result reaches `certificateMatcher` only through VerificationCallback. The ""
            // returned below does not reflect whether the certificates matched.
            SignatureVerifier.verify(
                    context.getPackageManager(),
                    packageName,
                    certs,
                    new VerificationCallback(
                            certificateMatcher
                    )
            );
            return "";
        } catch (PackageManager.NameNotFoundException | CertificateException | NoClassDefFoundError e) {
            certificateMatcher.set("");
            return "";
        }
    }


    /**
     * Runs after the Void task completes. It stores a completed task holding the snapshot in the
     * cache, under the cache's monitor so other synchronized readers see the new task. It then
     * returns a separate completed task with the same snapshot.
     */
    @Override
    public Task then(Object yield) {
        ConfigCache cache = (ConfigCache) this.target;
        ConfigSnapshot arg = (ConfigSnapshot) this.payload;
        Void ignored = (Void) yield;
        synchronized (cache) {
            cache.cachedTask = Tasks.forResult(arg);
        }
        return Tasks.forResult(arg);
    }

    /**
     * Kind 10 continues a fetch with 0L and the payload map. Kind 11 records the fetch outcome in
     * preferences and returns the original task unchanged. The default branch finishes one
     * real-time connection attempt, then either schedules the next attempt or reports an error.
     */
    @Override
    public Object then(Task task) throws Exception {
        switch (this.kind) {
            case 10:
                FetchCoordinator fetcher = (FetchCoordinator) this.target;
                HashMap arg = (HashMap) this.payload;
                return fetcher.continueFetch(task, 0L, arg);
            case 11:
                FetchCoordinator statusFetcher = (FetchCoordinator) this.target;
                Date dateNow = (Date) this.payload;
                // The status is -1 with a timestamp on success, 2 for a throttled failure and 1
                // for any other failure. The fetch time is written only on success.
                if (task.isSuccessful()) {
                    FetchMetadata metadata = (FetchMetadata) statusFetcher.metadata;
                    // Each write holds `metadata.lock`, so concurrent status updates do not
                    // interleave.
                    synchronized (metadata.lock) {
                        metadata.preferences.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", dateNow.getTime()).apply();
                    }
                } else {
                    Exception exception = task.getException();
                    // A failed task with a null exception leaves the stored status unchanged.
                    if (exception != null) {
                        if (exception instanceof ThrottledFetchException) {
                            FetchMetadata metadata = (FetchMetadata) statusFetcher.metadata;
                            synchronized (metadata.lock) {
                                metadata.preferences.edit().putInt("last_fetch_status", 2).apply();
                            }
                        } else {
                            FetchMetadata metadata = (FetchMetadata) statusFetcher.metadata;
                            synchronized (metadata.lock) {
                                metadata.preferences.edit().putInt("last_fetch_status", 1).apply();
                            }
                        }
                    }
                }
                // Returning the same task passes its result or failure through the continuation
                // chain.
                return task;
            default:
                RealtimeConnection client = (RealtimeConnection) this.target;
                Task connectionTask = (Task) this.payload;
                boolean retry = true;
                InputStream errorStream = null;
                InputStream inputStream = null;
                Integer num = null;
                try {
                    // A failed connection task is turned into an IOException so it goes through
                    // the same catch and finally as a read failure.
                    if (!connectionTask.isSuccessful()) {
                        throw new IOException(connectionTask.getException());
                    }
                    client.connection = (HttpURLConnection) connectionTask.getResult();
                    InputStream inputStream2 = client.connection.getInputStream();
                    inputStream = inputStream2;
                    errorStream = client.connection.getErrorStream();
                    num = Integer.valueOf(client.connection.getResponseCode());
                    // Only a 200 resets the retry budget to 8, clears the back-off and starts
                    // listening for notifications on this connection.
                    if (num.intValue() == 200) {
                        synchronized (client) {
                            client.retriesRemaining = 8;
                        }
                        client.backoffMetadata.setRealtimeBackoff(0, FetchMetadata.NO_BACKOFF_TIME);
                        client.autoFetch = client.createAutoFetch(client.connection);
                        client.autoFetch.listenForNotifications();
                    }
                } catch (IOException iOException) {
                    // A failure while in the background resets the retry budget without logging.
                    // In the foreground it is only logged, and the retry decision is made in
                    // finally.
                    if (client.inBackground) {
                        synchronized (client) {
                            client.retriesRemaining = 8;
                        }
                    } else {
                        Log.d("FirebaseRemoteConfig", "Exception connecting to real-time RC backend. Retrying the connection...", iOException);
                    }
                } finally {
                    // The finally block runs on every path: streams are closed and the running
                    // flag is cleared before any retry is scheduled.
                    client.closeStreams(inputStream, errorStream);
                    synchronized (client) {
                        client.connectionRunning = false;
                    }
                    // No retry in the background or after a status code that cannot be retried
                    if (client.inBackground || (num != null && !RealtimeConnection.isRetryableStatus(num.intValue()))) {
                        retry = false;
                    }
                    if (retry) {
                        // Back-off is updated only when a retry is planned, using the current
                        // wall-clock time.
                        client.updateBackoff(new Date(System.currentTimeMillis()));
                    }
                    // A 200 reschedules even when the status is not retryable, so the connection
                    // is reopened after a stream that ended normally. A failure in the background
                    // that read no status code is neither rescheduled nor reported.
                    if (retry || (num != null && num.intValue() == 200)) {
                        client.scheduleRetry();
                    } else if (num != null) {
                        // For a status N, the message ends with "HTTP status code: N".
                        String format = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", num);
                        // A 403 replaces the generic message with one parsed from the server's
                        // error stream.
                        if (num.intValue() == 403) {
                            InputStream serverErrorStream = client.connection.getErrorStream();
                            format = RealtimeConnection.parseErrorMessage(serverErrorStream);
                        }
                        client.reportError(new RealtimeServerException(num.intValue(), 0, format));
                    }
                }
                // Cleared after the finally block, so the next attempt starts without a stale
                // connection or listener.
                client.connection = null;
                client.autoFetch = null;
                return Tasks.forResult(null);
        }
    }

    /**
     * Records the load's track format as a pending update on the stats listener. It does nothing
     * when the snapshot has no period key. Types 0 and 2 set the video slot, 1 sets audio and 3
     * sets text, and any other type is ignored.
     */
    @Override
    public void invoke(Object yield) {
        EventTimeSnapshot snapshot = (EventTimeSnapshot) this.target;
        MediaLoadInfo loadInfo = (MediaLoadInfo) this.payload;
        PlaybackStatsListener statsListener = (PlaybackStatsListener) ((PlaybackListener) yield);
        MediaPeriodKey periodKey = snapshot.periodKey;
        if (periodKey != null) {
            TrackFormat trackFormat = loadInfo.trackFormat;
            SessionTracker sessionTracker = statsListener.sessionTracker;
            MediaTimeline timeline = snapshot.timeline;
            // The session id comes from the listener's tracker for this timeline and period, so
            // the update is tied to that session.
            String sessionId = sessionTracker.sessionIdFor(timeline, periodKey);
            PendingFormatUpdate formatUpdate = new PendingFormatUpdate(29, trackFormat, sessionId);
            int trackType = loadInfo.trackType;
            // Type 0 falls through to the video assignment, the same as type 2.
            if (trackType != 0) {
                if (trackType == 1) {
                    statsListener.pendingAudioFormat = formatUpdate;
                    return;
                }
                if (trackType != 2) {
                    if (trackType == 3) {
                        statsListener.pendingTextFormat = formatUpdate;
                    }
                    return;
                }
            }
            statsListener.pendingVideoFormat = formatUpdate;
        }
    }

    /**
     * Kind 8 runs the component's factory inside a system trace section named by `target`. Any
     * other kind reads a Context from the container and returns a VersionEntry. That entry pairs
     * the label with a value chosen by the extractor's kind.
     */
    @Override
    public Object provide(DependencyContainer container) {
        Object yield;
        String entryValue;
        switch (this.kind) {
            case 8:
                ComponentSpec componentSpec = (ComponentSpec) this.payload;
                try {
                    Trace.beginSection((String) this.target);
                    yield = componentSpec.factory.provide(container);
                    return yield;
                } finally {
                    Trace.endSection();
                }

            default:
                VersionExtractor extractor = (VersionExtractor) this.payload;
                String label = (String) this.target;
                Class<Context> contextClass = Context.class;
                Context context = (Context) container.get(contextClass);
                switch(extractor.kind) {
                    case 19:
                        ApplicationInfo appInfo = context.getApplicationInfo();
                        // A null ApplicationInfo gives an empty string instead of failing.
                        entryValue = (appInfo != null) ? String.valueOf(appInfo.targetSdkVersion) : "";
                        break;

                    case 20:
                        ApplicationInfo minSdkInfo = context.getApplicationInfo();
                        entryValue = (minSdkInfo != null) ? String.valueOf(minSdkInfo.minSdkVersion) : "";
                        break;

                    case 21:
                        PackageManager packageManager = context.getPackageManager();
                        // Features are checked in order (tv, watch, auto, then embedded), and the
                        // first match wins. Embedded is checked only on API 26 and up, and a
                        // device matching none of them gives "".
                        if (packageManager.hasSystemFeature("android.hardware.type.television")) {
                            entryValue = "tv";
                            break;
                        }
                        else if (packageManager.hasSystemFeature("android.hardware.type.watch")) {
                            entryValue = "watch";
                            break;
                        }
                        else if (packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                            entryValue = "auto";
                            break;
                        }
                        else if (Build.VERSION.SDK_INT >= 26 && packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                            entryValue = "embedded";
                            break;
                        }
                        else {
                            entryValue = "";
                            break;
                        }

                    default:
                        PackageManager installerSource = context.getPackageManager();
                        String packageName = context.getPackageName();
                        String installer = installerSource.getInstallerPackageName(packageName);
                        // getInstallerPackageName returns null when no installer is recorded. That
                        // gives "" instead of a transformed name.
                        entryValue = (installer == null) ? "" : FirebaseCommonRegistrar.a(installer);
                        break;
                }

                return new VersionEntry(label, entryValue);
        }
    }

    /**
     * Sends the same event to both sinks, first then second. An exception thrown by the first sink
     * stops delivery to the second.
     */
    @Override
    public void dispatchEvent(PlaybackEvent event) {
        EventSink first = (EventSink) this.target;
        EventSink second = (EventSink) this.payload;
        first.dispatchEvent(event);
        second.dispatchEvent(event);
    }

    /**
     * Maps service kinds 0 to 3 to their modules and sends any other value to ViewModule. It then
     * resolves with the request's own scope.
     */
    public Object resolveInstance(InjectionRequest op) {
        InstanceResolver resolver = (InstanceResolver) this.target;
        ServiceKind serviceKind = (ServiceKind) this.payload;
        InjectionScope marker = op.scope();
        Class tactic;
        switch (serviceKind.kind) {
            case 0:
                tactic = CoreModule.class;
                break;
            case 1:
                tactic = CacheModule.class;
                break;
            case 2:
                tactic = StorageModule.class;
                break;
            case 3:
                tactic = UploadModule.class;
                break;
            default:
                tactic = ViewModule.class;
                break;
        }

        return resolver.resolve(marker, tactic);
    }

    /**
     * Kind 19 handles the result of a review-flow request: a successful flow is shown through the
     * wrapper activity, and a failed request does nothing. Any other kind removes the payload
     * completion source from the owner once its task completes.
     */
    @Override
    public void onComplete(Task arg0) {
        switch (this.kind) {
            case 19:
                ReviewManagerHolder holder = (ReviewManagerHolder) this.target;
                MainActivity activity = (MainActivity) this.payload;

                AppStrings[] soundProperties = MainActivity.soundProperties;
                if (arg0.isSuccessful()) {
                    ReviewFlowInfo flowInfo = (ReviewFlowInfo) arg0.getResult();
                    ReviewTask flowTask;
                    // A no-op flow resolves at once with null and starts no activity.
                    if (((ReviewFlowState) flowInfo).noOp) {
                        flowTask = Tasks.forResult(null);
                    } else {
                        Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                        // The wrapper activity gets the confirmation intent, the current system UI
                        // visibility flags and a receiver that completes `completion` on the handler
                        // held in `holder.extra`.
                        intent.putExtra("confirmation_intent", ((ReviewFlowState) flowInfo).confirmationIntent);
                        intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                        TaskCompletionSource completion = new TaskCompletionSource();
                        Handler handler = (Handler) holder.extra;
                        intent.putExtra("result_receiver", new DialogResultReceiver(handler, completion));
                        // The flow task finishes only when the wrapper activity's receiver
                        // completes `completion`.
                        activity.startActivity(intent);
                        flowTask = completion.a;
                    }

                    // The same listener is attached whether the flow was a no-op or shown.
                    flowTask.addListener(new TaskEventListener(29));
                }
                return;

            default:
                ads_mobile_sdk.u13 owner = (ads_mobile_sdk.u13) this.target;
                TaskCompletionSource completion = (TaskCompletionSource) this.payload;
                synchronized(owner.f) {
                    owner.e.remove(completion);
                }

                return;
        }
    }

    /**
     * Reads one chunk from the response channel into the payload buffer. Any result other than -1,
     * including 0, is reported as onReadCompleted. End of stream, or having no channel at all,
     * closes the channel and reports success at most once.
     */
    @Override
    public void runChecked() throws IOException {
        StreamingRequest post = (StreamingRequest) this.target;
        ByteBuffer frame = (ByteBuffer) this.payload;
        int read = -1;
        ReadableByteChannel channel = post.responseChannel;
        if (channel != null) {
            // `readCount` grows only when a channel exists and is read.
            post.readCount += 1;
            read = channel.read(frame);
        }
        CallbackInvoker callbacks = post.callbacks;
        if (read != -1) {
            ResponseDetails responseInfo = post.responseInfo;
            ReadCompletedTask readTask = new ReadCompletedTask(callbacks, responseInfo, frame, 8);
            callbacks.post(readTask, "onReadCompleted");
        }
        else {
            // End of stream: close the channel and report success once
            Channel responseChannel = post.responseChannel;
            if (responseChannel != null) {
                responseChannel.close();
            }
            // Only the caller that moves the state from 5 to 7 reports success. A second
            // end-of-stream, or any other current state, skips the disconnect and the onSucceeded
            // call.
            boolean succeeded = post.state.compareAndSet(5, 7);

            if (succeeded) {
                DisconnectTask disconnectTask = new DisconnectTask(post, 2);
                // Disconnect runs before onSucceeded is posted, and runSafely wraps it under a
                // label.
                post.runSafely(disconnectTask, "fireDisconnect");
                ResponseDetails responseInfo = post.responseInfo;
                SucceededTask succeededTask = new SucceededTask(callbacks, responseInfo, 1);
                callbacks.postFinal(succeededTask, "onSucceeded");
            }
        }
    }

    /**
     * Kind 6 opens a connection for the URL through the action's engine and returns it. Any other
     * kind wraps the response info, passes it with the request to onResponseStarted and returns
     * null.
     */
    @Override
    public Object run() throws IOException {
        Object yield;
        switch (this.kind) {
            case 6:
                EngineConnectionAction connectionAction = (EngineConnectionAction) this.target;
                URL url = (URL) this.payload;
                yield = connectionAction.engine.openConnection(url);
                return yield;

            default:
                ResponseStartedAction startedAction = (ResponseStartedAction) this.target;
                UrlResponseInfo info = (UrlResponseInfo) this.payload;
                ResponseInfoAdapter wrappedInfo = ResponseInfoAdapter.wrap(info);
                startedAction.callback.onResponseStarted(startedAction.request, wrappedInfo);
                return null;
        }
    }
}
