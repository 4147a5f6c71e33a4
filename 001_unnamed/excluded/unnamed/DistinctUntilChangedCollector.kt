/*
 * Collector whose behaviour is set by which constructor built it: mode 0 forwards a value only
 * when it differs from the last one forwarded, kept in the shared ObjectRef; mode 1 forwards
 * everything, records any downstream exception in the ObjectRef, then rethrows it.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class DistinctUntilChangedCollector : FlowCollector<Any?> {
    private val mode: Int
    private val state: Ref.ObjectRef<Any?>
    private val downstream: FlowCollector<Any?>

    // Passes on only values that differ from the previous one
    constructor(flow: DistinctFlow, previousValue: Ref.ObjectRef<Any?>, downstream: FlowCollector<Any?>) {
        mode = 0
        state = previousValue
        this.downstream = downstream
    }

    // Passes on every value and records an exception thrown downstream
    constructor(downstream: FlowCollector<Any?>, downstreamError: Ref.ObjectRef<Any?>) {
        mode = 1
        this.downstream = downstream
        state = downstreamError
    }

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val previous = state.element
                // A previous value identical to NULL always lets the value through; otherwise
                // equal values are dropped, so 1, 1, 2 forwards 1 then 2.
                if (previous === NULL || previous != value) {
                    state.element = value
                    downstream.emit(value)
                }
            }
            else -> {
                try {
                    downstream.emit(value)
                } catch (e: Throwable) {
                    state.element = e
                    throw e
                }
            }
        }
    }
}
