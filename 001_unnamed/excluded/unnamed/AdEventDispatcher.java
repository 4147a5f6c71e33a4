/*
 * Records ad events and fans out signal notifications for one ad request. logEvent stamps each
 * event with the request and a fresh snapshot from dataSource, then hands it to eventSink.f.
 * onSignalReady walks the request's entry list and, for every entry bound to the arriving signal,
 * notifies each listener registered on eventSink and posts a task to each of that listener's
 * observers. processedSignals is the shared state that keeps a signal from being handled twice,
 * unless the signal's b flag is set.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdEventDispatcher {
    public final rb5 adRequest;
    public final ek5 adLoader;
    public final h25 dataSource;
    public final Handler mainHandler;
    public final HashSet processedSignals;
    public int state;
    public final bg3 scheduler;
    public final xi5 slotConfig;
    public final ih0 eventSink;
    public boolean started = false;
    public boolean finished = false;
    public boolean cancelled = false;
    public boolean destroyed = false;

    public AdEventDispatcher(xi5 slotConfig, ek5 adLoader, h25 dataSource, bg3 scheduler, rb5 adRequest, ih0 eventSink) {
        HashSet signals = new HashSet();
        this.processedSignals = signals;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.slotConfig = slotConfig;
        this.adLoader = adLoader;
        this.dataSource = dataSource;
        this.scheduler = scheduler;
        this.adRequest = adRequest;
        this.eventSink = eventSink;
        this.state = 1;
    }

    public final void logEvent(int eventType, long longValue, double doubleValue, q45 detail, HashMap extras) {
        // A new snapshot is taken on each call, so every event carries the data as it stood when
        // it was logged.
        za0 snapshot = this.dataSource.a();
        rb5 request = this.adRequest;
        h45 event = new h45(request, eventType, snapshot, longValue, doubleValue);
        event.k = detail;
        event.l = extras;
        this.eventSink.f(event);
    }

    public final void onSignalReady(g95 signal) {
        // HashSet.add returns false for a signal already seen, so ordinary signals run once. When
        // b is true the add is short-circuited: the signal is never recorded and is handled on
        // every call.
        if (signal.b || this.processedSignals.add(signal)) {
            ArrayList entries = this.adRequest.a.t;
            int entryCount = entries.size();
            int i = 0;
            while (i < entryCount) {
                // Entries match the signal by identity (==), while processedSignals relies on
                // g95's equals and hashCode.
                n85 entry = (n85) entries.get(i);
                i++;
                // Notify every listener of each entry bound to this signal.
                if (entry.a == signal) {
                    String key = entry.b;
                    String value = entry.d;
                    for (zl5 listener : (CopyOnWriteArrayList<zl5>) this.eventSink.d) {
                        c65 target = listener.c;
                        ja5 event = new ja5(key, value, listener.b);
                        h25 dispatcher = target.b;
                        dispatcher.e(new eb5(event, (it4) dispatcher.d));
                        ArrayList observers = target.c;
                        int observerCount = observers.size();
                        int j = 0;
                        while (j < observerCount) {
                            l95 observer = (l95) observers.get(j);
                            j++;
                            observer.c.post(new r65(observer, 0));
                        }
                    }
                }
            }
        }
    }
}
