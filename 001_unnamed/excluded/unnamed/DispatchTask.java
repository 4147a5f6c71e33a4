/*
 * Defers one of several actions to a later run, storing a target, an int argument, a payload and a
 * kind that selects the action. Calling run casts the target and payload according to kind. It
 * then either finishes one input of a task that waits on several futures, routes a result to a
 * registry, turns a send-intent exception into a result, forwards to a delegate, or notifies a
 * listener set. Other kinds call static helpers.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.inmobi.media.Ej;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg;
    public final Object payload;

    /**
     * Parameter order here is target, arg, payload, kind; the second constructor swaps arg and
     * payload, but both fill the same fields.
     */
    public DispatchTask(Object target, int arg, Object payload, int kind) {
         this.kind = kind;
         this.target = target;
         this.arg = arg;
         this.payload = payload;
    }

    @Override
    public final void run() {
         int kind = this.kind;
        // Stays null so that a missing entry and an entry with no callback are treated alike
        // below.
        ResultCallback noCallback = null;
        int keyInfo = this.arg;
        Object obj = this.payload;
        Object thisObj = this.target;
        switch (kind) {
            case 0:
                // Kind 0: arg is the input's index and the payload must be a PendingFuture.
                ListenableTask task = (ListenableTask) thisObj;
                Future future = (PendingFuture) obj;
                try {
                    if (future.isCancelled()) {
                        task.futures = null;
                        // A cancelled input clears the task's futures before cancelling the whole
                        // task.
                        task.cancel(false);
                    } else {
                        try {
                            task.collectValue(keyInfo, NodeChainUtil.getDone(future));
                        } catch (ExecutionException e) {
                            // ExecutionException is unwrapped so the task sees the real failure.
                            task.handleException(e.getCause());
                        } catch (Throwable e) {
                            task.handleException(e);
                        }
                    }
                } finally {
                    // Runs in finally, so the task learns this input finished on every path,
                    // including cancellation.
                    task.onInputDone(null);
                }
                return;
            case 1:
                ResultRegistry registry = (ResultRegistry) thisObj;
                ResultHolder resultHolder = (ResultHolder) obj;
                Object result = resultHolder.value;
                // An unknown request code has no key, so the result is silently dropped.
                String str = (String) registry.keysByRequestCode.get(keyInfo);
                if (str != null) {
                    CallbackEntry entry = (CallbackEntry) registry.callbacksByKey.get(str);
                    if ((entry != null ? entry.callback : noCallback) == null) {
                        // With no callback yet, the result is parked under its key in
                        // parsedPendingResults.
                        registry.pendingResults.remove(str);
                        registry.parsedPendingResults.put(str, result);
                        return;
                    }
                    ResultCallback callback = entry.callback;
                    // Removing the key means the callback fires at most once per launch; an
                    // unlaunched key drops the result.
                    if (registry.launchedKeys.remove(str)) {
                        callback.onResult(result);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                ResultRegistry registry2 = (ResultRegistry) thisObj;
                IntentSender.SendIntentException exception = (IntentSender.SendIntentException) obj;
                // Reports the failure as a result with result code 0 under the same request code.
                registry2.dispatchResult(keyInfo, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception));
                return;
            case 3:
                ((com.inmobi.media.ik) thisObj).onGreatestScrollPercentageIncreased(keyInfo, (Bundle) obj);
                return;
            case 4:
                ((BIDIAlgorithm) thisObj).delegate.dispatch(keyInfo, obj);
                return;
            case 5:
                CopyOnWriteArraySet<Listener> set = (CopyOnWriteArraySet<Listener>) thisObj;
                Invoker invoker = (Invoker) obj;
                for (Listener listener : set) {
                    if (!listener.released) {
                        // An arg of -1 records no flag, but the listener is still marked and
                        // invoked.
                        if (keyInfo != -1) {
                            listener.flags.add(keyInfo);
                        }
                        listener.hasPendingEvents = true;
                        invoker.invoke(listener.listener);
                    }
                }
                return;
            case 6:
                com.inmobi.media.ib.a((Ej) thisObj, (com.inmobi.media.ib) obj, keyInfo);
                return;
            // Kind 7 and any other unmatched kind end up here.
            default:
                com.inmobi.media.t2.a((com.inmobi.media.t2) thisObj, (Ej) obj, keyInfo);
                return;
        }
    }

    public DispatchTask(Object target, Object payload, int arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.arg = arg;
    }
}
