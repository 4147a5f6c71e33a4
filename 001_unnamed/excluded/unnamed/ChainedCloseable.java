/*
 * Calls a() on first and then on second; second's call sits in a finally block, so it still runs
 * when the first call throws.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzyq;

public final class ChainedCloseable extends zzyq {
    public final zzyq first;
    public final zzyq second;

    public ChainedCloseable(zzyq first, zzyq second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void a() {
        zzyq second = this.second;
        try {
            this.first.a();
            return;
        }
        finally {
            second.a();
        }
    }
}
