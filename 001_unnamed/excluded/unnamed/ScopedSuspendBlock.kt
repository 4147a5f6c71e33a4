/*
 * Runs block once with a CollectorValueWrapper holding hashedUrl and this scope's coroutine
 * context.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.ScopedSuspendBlock(block: suspend (CollectorValueWrapper) -> Unit, hashedUrl: SourceRef) {
    block(CollectorValueWrapper(hashedUrl, this.coroutineContext))
}
