/*
 * Defers result delivery to the host's handler: each onEvent reads the session's state at that
 * moment and posts a DeliverEventTask carrying that state, the payload and the fixed slot, target
 * and callback, so delivery happens later on the handler's thread.
 */
package unnamed;

public final class ListenerAdapter
implements ResultListener {
    public final ResultCallback listener;
    public final ListenerHost host;
    public final RequestTarget target;
    public final int slot;
    public final AdSession session;

    public ListenerAdapter(ListenerHost host, AdSession session, PlaceholderSpec spec, int slot, RequestTarget target, ResultCallback listener) {
        this.host = host;
        this.session = session;
        this.slot = slot;
        this.target = target;
        this.listener = listener;
    }

    @Override
    public final void onEvent(EventPayload payload) {
        SessionState state = this.session.state;
        ListenerHost host = this.host;
        host.handler.post(new DeliverEventTask(host, state, payload, this.slot, this.target, this.listener));
    }
}
