/*
 * Holds one request's descriptor, item list, callback and name, all fixed at construction. NONE is
 * the constant 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RequestState {
    public static final int NONE;
    public final RequestDescriptor descriptor;
    public final RequestCallback callback;
    public final List items;
    public final String name;

    static {
        NONE = 0;
        Collections.unmodifiableList(new ArrayList<>());
    }

    public RequestState(final RequestDescriptor descriptor, final List items, final RequestCallback callback, final String name) {
        super();
        this.descriptor = descriptor;
        // The list is stored as given, so later changes by the caller show through.
        this.items = items;
        this.callback = callback;
        this.name = name;
    }
}
