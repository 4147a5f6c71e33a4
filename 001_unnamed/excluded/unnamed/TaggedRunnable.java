/*
 * Carries a task id and two untyped arguments, and run dispatches on the id to one of many small
 * jobs, casting both arguments to the types that job expects. The id and the argument types must
 * agree, since a mismatch throws ClassCastException when the task runs, not when it is built.
 * Several jobs finish ad loading: they build a controller, store it with a LOADED state under the
 * loader's lock, then notify load listeners. Others forward to static helpers, update
 * SignalCollector's pending tasks, or run another Runnable at a set thread priority.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewStartUpResult;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiAudio;
import com.inmobi.media.Ej;
import com.inmobi.media.Qm;
import com.inmobi.media.Wl;
import com.inmobi.media.X1;
import com.inmobi.media.Xk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public final class TaggedRunnable implements Runnable {
    public final int taskId;
    public final Object arg1;
    public final Object arg2;

    public TaggedRunnable(int taskId, Object arg1, Object arg2) {
        this.taskId = taskId;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    private final void updateHeightToWidthRatio() {
        ue5 listener = (ue5) this.arg1;
        rb5 response = (rb5) this.arg2;
        d75 size = response.d.b;
        // A missing size, or a zero a or b, takes the error path, so the ratio below never divides
        // by zero or comes out as 0.
        if (size == null || size.a == 0 || size.b == 0) {
            lh1 failedLoader;
            // Only the state change happens under the loader's k lock; the error event is built
            // and sent after the lock is released.
            synchronized (((lh1) listener.b).k) {
                failedLoader = (lh1) listener.b;
                failedLoader.l = ak5.ERROR;
            }
            h25 error = new h25(ErrorCode.FIVE_AD_NATIVE_CONFIG_HEIGHT_TO_WIDTH_RATIO_UNAVAILABLE, null, null, 7);
            long timestamp = ((h25) failedLoader.i).a();
            ((ih0) failedLoader.j).h(new g75(response.a, (ry0) failedLoader.g, error, timestamp, 0L, null, null));
            ((lh1) listener.b).a.b(5);
            return;
        }
        lh1 loader = (lh1) listener.b;
        // The controller is built before the lock is taken, so ka5.d does not run while k is held.
        ka5 controller = ka5.d(loader.e, (je5) loader.f, loader.b, (xi5) loader.h, (h25) loader.i, response, (ih0) loader.j, loader.a);
        lh1 lockedLoader = (lh1) listener.b;
        synchronized (lockedLoader.k) {
            ((lh1) listener.b).d = controller;
            ((lh1) listener.b).l = ak5.LOADED;
        }
        ((hz2) ((lh1) listener.b).n).setConfigHeightToWidthRatio((double) size.b / size.a);
        // Listeners run only after the LOADED state and the ratio are set. The ratio is b divided
        // by a in double arithmetic, so a = 320 and b = 50 give 0.15625.
        for (u65 loadListener : (CopyOnWriteArrayList<u65>) ((lh1) listener.b).a.f) {
            loadListener.c();
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each id fixes how arg1 and arg2 are cast; ids not listed fall to the default branch.
        switch (this.taskId) {
            case 0:
                // Ids 0 to 2 all forward to Qm.a; the cast on arg2 picks which overload runs.
                Qm.a((Qm) this.arg1, (HashMap) this.arg2);
                return;
            case 1:
                Qm.a((Qm) this.arg1, (InMobiAdRequestStatus) this.arg2);
                return;
            case 2:
                Qm.a((Qm) this.arg1, (com.inmobi.media.tm) this.arg2);
                return;
            case 3: {
                rn3 owner = (rn3) this.arg1;
                CountDownLatch latch = (CountDownLatch) this.arg2;
                try {
                    nx holder = owner.h;
                    ef3 highest = ef3.HIGHEST;
                    pw request = ((pw) holder.b).b(highest);
                    rl4.a().d.k(request, 1);
                } catch (Exception e) {
                    // Failures are ignored; the latch is released regardless.
                }
                latch.countDown();
                return;
            }
            case 4:
                ((no0) this.arg1).N((Typeface) this.arg2);
                return;
            case 5: {
                je0 source = (je0) this.arg1;
                List items = (List) this.arg2;
                ((bt2) source.a).i((String) source.c, items);
                return;
            }
            case 6: {
                ar listenerAdapter = (ar) this.arg1;
                pu4 update = (pu4) this.arg2;
                gc1 component = listenerAdapter.b;
                int ignored = ur4.a;
                jc1 player = component.a;
                // W is set first, so anything l.e triggers synchronously already sees this update.
                player.W = update;
                player.l.e(25, new ts0(update));
                return;
            }
            case 7: {
                ar listenerAdapter = (ar) this.arg1;
                fs0 counters = (fs0) this.arg2;
                // The empty synchronized block takes and releases the counters' monitor. Under the
                // Java memory model, that makes writes done while holding the monitor visible here
                // before counters is read.
                synchronized (counters) {
                }
                gc1 component = listenerAdapter.b;
                int ignored = ur4.a;
                xs0 collector = component.a.r;
                fb eventTime = collector.c((rq2) collector.d.e);
                collector.k(eventTime, 1020, new c6(eventTime, counters, 13));
                return;
            }
            case 8: {
                Uri ignoredUri = WebViewCompat.a;
                ((WebViewCompat.WebViewStartUpCallback) this.arg1).onSuccess((WebViewStartUpResult) this.arg2);
                return;
            }
            case 9:
                Wl.a((Intent) this.arg1, (Context) this.arg2);
                return;
            case 10: {
                v25 subscription = (v25) this.arg1;
                qf2 target = (qf2) this.arg2;
                // Once c is set on the subscription, the target is neither stored nor called.
                if (!subscription.c) {
                    subscription.d = target;
                    target.a(subscription);
                }
                return;
            }
            case 11:
                X1.a((Context) this.arg1, (X1) this.arg2);
                return;
            case 12:
                Xk.a((com.inmobi.media.ol) this.arg1, (Bitmap) this.arg2);
                return;
            case 13: {
                x6 tracker = (x6) this.arg1;
                na1 completion = (na1) this.arg2;
                String value = (String) tracker.d;
                if (value != null) {
                    ((b24) tracker.f).d(value);
                }
                // completion.b runs whether or not a value was present.
                completion.b();
                return;
            }
            case 14: {
                ads_mobile_sdk.ew1 adView = (ads_mobile_sdk.ew1) this.arg1;
                String payload = (String) this.arg2;
                synchronized (adView) {
                    // Nothing is added once d is set, or when the container has no context. The
                    // adView monitor keeps this check and addView together.
                    if (!adView.d.get()) {
                        FrameLayout container = adView.c;
                        Context context = container.getContext();
                        if (context != null) {
                            FrameLayout frameLayout = new FrameLayout(context);
                            // -1 by -1 is MATCH_PARENT in both directions, so the new frame fills
                            // the container.
                            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                            PayloadDecoder.g(context, frameLayout, payload);
                            container.addView(frameLayout);
                        }
                    }
                }
                return;
            }
            case 15: {
                ka5 adController = (ka5) this.arg1;
                boolean enabled = ((za0) this.arg2).b();
                adController.h.b(enabled);
                ReviewManagerHolder reviewManagerHolder = adController.x;
                wa5 state = (wa5) reviewManagerHolder.b;
                // Only the fourth wa5 value changes; the other four are copied from the current
                // state.
                wa5 updated = wa5.a(state.a, state.c, state.e, enabled, state.g);
                reviewManagerHolder.g(updated);
                return;
            }
            case 16: {
                ads_mobile_sdk.g43 task = (ads_mobile_sdk.g43) this.arg1;
                ads_mobile_sdk.xk2 input = (ads_mobile_sdk.xk2) this.arg2;
                ads_mobile_sdk.vn3 processor = task.a;
                ads_mobile_sdk.z6 reporter = processor.c;
                long startTime = System.currentTimeMillis();
                // Success reports code 3000 with the elapsed milliseconds. A tn3 reports its own
                // code and any other exception reports 4010, and both failures rethrow as kd0(2),
                // so task.f is set only after success.
                try {
                    processor.a(processor.a(input));
                    long elapsed = System.currentTimeMillis() - startTime;
                    reporter.a.a(3000, elapsed, null, null);
                    new TaskCompletionSource<>().a(Boolean.TRUE);
                } catch (ads_mobile_sdk.tn3 e) {
                    reporter.a(e.a, System.currentTimeMillis() - startTime, e);
                    throw new kd0(2);
                } catch (Exception e) {
                    reporter.a(4010, System.currentTimeMillis() - startTime, e);
                    throw new kd0(2);
                }
                task.f.set("" + input.a.r());
                return;
            }
            case 17:
                // Ids 17 to 19 forward to k6 helpers; the first argument's cast chooses the
                // overload.
                com.inmobi.media.k6.b((WindowInsets) this.arg1, (Context) this.arg2);
                return;
            case 18:
                com.inmobi.media.k6.a((Integer) this.arg1, (Context) this.arg2);
                return;
            case 19:
                com.inmobi.media.k6.a((LinkedHashMap) this.arg1, (Context) this.arg2);
                return;
            case 20: {
                ue5 listener = (ue5) this.arg1;
                rb5 response = (rb5) this.arg2;
                eh1 loader = (eh1) listener.b;
                // As with id 28, the controller is built outside the lock, and only the stored
                // controller and LOADED state change under it.
                ka5 controller = ka5.d(loader.b, loader.c, loader.h, loader.f, loader.g, response, loader.i, loader.d);
                eh1 lockedLoader;
                synchronized (((eh1) listener.b).j) {
                    lockedLoader = (eh1) listener.b;
                    lockedLoader.l = controller;
                    lockedLoader.k = ak5.LOADED;
                }
                // Listeners are notified after the lock is released. Iterating the copy-on-write
                // list walks a snapshot, so changes made during notification do not disturb the
                // loop.
                for (u65 loadListener : (CopyOnWriteArrayList<u65>) lockedLoader.d.f) {
                    loadListener.c();
                }
                return;
            }
            case 21:
                ((fg5) this.arg1).b((uh1) this.arg2);
                return;
            case 22: {
                ue5 listener = (ue5) this.arg1;
                rb5 response = (rb5) this.arg2;
                hh1 loader = (hh1) listener.b;
                // This loader passes null as ka5.d's third argument, where the other loaders pass
                // one of their fields.
                ka5 controller = ka5.d(loader.a, loader.b, null, loader.e, loader.f, response, loader.g, loader.c);
                hh1 lockedLoader;
                synchronized (((hh1) listener.b).h) {
                    lockedLoader = (hh1) listener.b;
                    lockedLoader.j = controller;
                    lockedLoader.i = ak5.LOADED;
                }
                for (u65 loadListener : (CopyOnWriteArrayList<u65>) lockedLoader.c.f) {
                    loadListener.c();
                }
                return;
            }
            case 23:
                com.inmobi.media.n1.a((com.inmobi.media.n1) this.arg1, (Ej) this.arg2);
                return;
            case 24:
                com.inmobi.media.n1.a((com.inmobi.media.n1) this.arg1, (com.inmobi.media.tm) this.arg2);
                return;
            case 25:
                com.inmobi.media.p2.a((com.inmobi.media.p2) this.arg1, (InMobiAudio) this.arg2);
                return;
            case 26: {
                SignalCollector signalCollector = (SignalCollector) this.arg1;
                u80 signals = (u80) this.arg2;
                // Each b call replaces the collect time and config before any waiting task is
                // matched.
                signalCollector.lastCollectTime = signals.b;
                signalCollector.config = (p45) signals.c;
                ArrayList stillPending = new ArrayList();
                ArrayList pendingTasks = signalCollector.pendingTasks;
                int taskCount = pendingTasks.size();
                for (int i = 0; i < taskCount; i++) {
                    rg5 task = (rg5) pendingTasks.get(i);
                    ry0 slot = task.a;
                    ci5 callback = task.d;
                    // A fresh registry snapshot is taken for each task.
                    gq3 registrySnapshot = signalCollector.slotRegistry.a();
                    ArrayList slotConfigs = signalCollector.config.a;
                    int configCount = slotConfigs.size();
                    b25 collected = null;
                    // Use the first configured slot matching this task's slot.
                    for (int j = 0; j < configCount; j++) {
                        w65 slotConfig = (w65) slotConfigs.get(j);
                        if (slotConfig.a.equals(slot.b)) {
                            collected = new b25(slot, signalCollector.config, slotConfig, registrySnapshot);
                            break;
                        }
                    }
                    // No match gives the unknown-slot error, and a match whose w65 b flag is false
                    // gives the not-deliverable error; otherwise the collected result goes to
                    // task.c.d. Example: with configs for x and y where y's b is false, a task for
                    // y fails as not deliverable.
                    h25 error = collected == null
                            ? new h25(ErrorCode.LOAD_AD_ERROR_SIGNAL_COLLECT_UNKNOWN_SLOT, null, null, 7)
                            : ((w65) collected.c).b ? null : new h25(ErrorCode.LOAD_AD_ERROR_SIGNAL_COLLECT_NOT_DELIVERABLE_SLOT, null, null, 7);
                    if (error == null) {
                        task.c.d(collected);
                    } else {
                        callback.a(error);
                    }
                }
                // stillPending is never filled, so every task waiting at this point is resolved
                // once and the list ends empty.
                signalCollector.pendingTasks = stillPending;
                return;
            }
            case 27: {
                SignalCollector signalCollector = (SignalCollector) this.arg1;
                l85 consent = (l85) this.arg2;
                signalCollector.consentStatus = consent;
                // When consent.a() is true, every waiting task fails with the GDPR error and the
                // list is cleared; otherwise the tasks keep waiting for the next b call.
                if (consent.a()) {
                    ArrayList pendingTasks = signalCollector.pendingTasks;
                    int taskCount = pendingTasks.size();
                    for (int i = 0; i < taskCount; i++) {
                        ((rg5) pendingTasks.get(i)).d.a(new h25(ErrorCode.LOAD_AD_ERROR_SIGNAL_COLLECT_GDPR_USER, null, null, 7));
                    }
                    signalCollector.pendingTasks.clear();
                    return;
                }
                return;
            }
            case 28:
                updateHeightToWidthRatio();
                return;
            default: {
                Integer threadPriority = (Integer) this.arg1;
                Runnable runnable = (Runnable) this.arg2;
                c10 ignored = ads_mobile_sdk.xu0.a;
                // Process.setThreadPriority without a thread id changes the calling thread, and
                // the new priority stays on that thread after the runnable returns.
                android.os.Process.setThreadPriority(threadPriority.intValue());
                runnable.run();
                return;
            }
        }
    }
}
