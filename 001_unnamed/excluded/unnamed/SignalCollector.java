/*
 * Queues signal and consent updates onto its own worker thread, started in the constructor, where
 * TaggedRunnable tasks 26 and 27 apply them to pendingTasks, config and consentStatus. Because
 * both methods only post, every change to that state happens on the worker thread in posting
 * order.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;

public final class SignalCollector implements j85, ca5 {
    public ArrayList pendingTasks;
    public l85 consentStatus;
    public p45 config;
    public final ih0 eventSink;
    public long lastCollectTime;
    public final lv0 slotRegistry;
    public final Handler worker;

    public SignalCollector(bg3 scheduler, lv0 slotRegistry, ih0 eventSink) {
        HandlerThread handlerThread = new HandlerThread("signal collector worker thread");
        handlerThread.start();
        this.slotRegistry = slotRegistry;
        this.eventSink = eventSink;
        this.worker = new Handler(handlerThread.getLooper());
        this.pendingTasks = new ArrayList();
        this.lastCollectTime = 0L;
        // These defaults apply until the first b call replaces config.
        this.config = new p45(new ArrayList(), false, 300000L, false, false, new t55(), 6);
        this.consentStatus = null;
    }

    @Override
    public final void a(l85 consent) {
        TaggedRunnable task = new TaggedRunnable(27, this, consent);
        this.worker.post(task);
    }

    @Override
    public final void b(u80 signals) {
        TaggedRunnable task = new TaggedRunnable(26, this, signals);
        this.worker.post(task);
    }
}
