/*
 * Maps the TransitionSet passed to invoke onto one of two shared ResolvedTransition constants,
 * chosen by the state fixed at construction. Along the way it tests the set against the
 * PreEnter-to-Visible and Visible-to-PostExit phase pairs, and it reads the owning TransitionHost
 * only in the second case.
 */
package unnamed;

/**
 * state 0 always resolves to fallbackTransition and any other state to defaultTransition, whatever
 * the phase pair.
 */
public final class TransitionResolver extends LambdaImpl implements Anchor {
    public final int state;
    public final TransitionHost owner;

    /**
     * A null owner is not rejected here; it only throws later, when invoke finds a set moving from
     * Visible to PostExit.
     */
    public TransitionResolver(final TransitionHost owner, final int state) {
        super(1);
        this.state = state;
        this.owner = owner;
    }

    @Override
    public final Object invoke(final Object o) {
        final int kind = this.state;
        final TransitionPhase postExit = TransitionPhase.PostExit;
        final TransitionPhase visible = TransitionPhase.Visible;
        final TransitionPhase preEnter = TransitionPhase.PreEnter;
        final TransitionHost owner = this.owner;
        // For example, state 0 takes the first case, while 1 or -3 fall to default.
        switch (kind) {
            case 0: {
                final TransitionSet set = (TransitionSet)o;
                ResolvedTransition resolved;
                // Entering is checked before exiting, so a set matching both takes the enter
                // branch.
                if (set.isTransitioning(preEnter, visible)) {
                    resolved = TransitionConstants.fallbackTransition;
                }
                else if (set.isTransitioning(visible, postExit)) {
                    final TransitionData exitData = owner.exitTransition.data;
                    resolved = null;
                }
                else {
                    resolved = TransitionConstants.fallbackTransition;
                }
                // Only the visible-to-postExit branch leaves this null; replacing it means a
                // non-null transition is always returned.
                if (resolved == null) {
                    resolved = TransitionConstants.fallbackTransition;
                }
                return resolved;
            }
            // All three branches below assign defaultTransition; the phase checks decide only
            // whether owner.exitTransition is read.
            default: {
                final TransitionSet set2 = (TransitionSet)o;
                ResolvedTransition resolvedTransition;
                if (set2.isTransitioning(preEnter, visible)) {
                    resolvedTransition = TransitionConstants.defaultTransition;
                }
                else if (set2.isTransitioning(visible, postExit)) {
                    final TransitionData exitData = owner.exitTransition.data;
                    resolvedTransition = TransitionConstants.defaultTransition;
                }
                else {
                    resolvedTransition = TransitionConstants.defaultTransition;
                }
                return resolvedTransition;
            }
        }
    }
}
