/*
 * Combines a fixed number of task results into one outcome. remaining counts the outstanding
 * successes, and the request is dispatched only after the last one arrives. The first failure sets
 * cancelled, so later successes are dropped. Both paths release the outer lock, then check the
 * holder's stopped flag and clear its pending entry under the holder's lock before handing off.
 */
package unnamed;

public final class RequestCallback implements TaskCallback {
  public int remaining;
  public final DispatchAdapter request;
  public final ErrorForwarder errorSink;
  public final RequestHolder holder;
  public final Object lock = new Object();
  public boolean cancelled = false;

  public RequestCallback(int remaining, DispatchAdapter request, ErrorForwarder errorSink, RequestHolder holder) {
    this.remaining = remaining;
    this.request = request;
    this.errorSink = errorSink;
    this.holder = holder;
  }

  @Override
  public final void onTaskFinished(String token) {
    boolean allDone;
    synchronized (lock) {
      // Example: remaining starts at 3. The first two calls bring it to 2 and then 1 and return,
      // and the third brings it to 0 and dispatches. The decrement happens even after
      // cancellation.
      this.remaining--;
      if (cancelled) return;
      allDone = remaining <= 0;
      if (!allDone) return;
    }

    // If the holder is stopped, drop the success; otherwise clear its pending state, then dispatch.
    synchronized (holder.lock) {
      if (holder.stopped) {
        return;
      }
      holder.pending = null;
    }

    ((Dispatcher) request.target).dispatch((DispatchRequest) request.payload);
  }

  @Override
  public final void onFailure(TaskError reason) {
    synchronized (lock) {
      // A failure that arrives once remaining is 0 is ignored, and a second failure finds
      // cancelled already set.
      if (cancelled || remaining == 0) return;
      cancelled = true;
    }

    // Clear the holder, then forward the failure up the chain.
    synchronized (holder.lock) {
      if (holder.stopped) {
        return;
      }
      holder.pending = null;
    }

    ((FailureSink) errorSink.sink).deliver(reason);
  }
}
