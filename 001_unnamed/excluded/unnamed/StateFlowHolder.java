/*
 * Holds an animated value. The constructor builds an AnimationHolder from the initial value and
 * the converter, mutable loading and value states, and a MutexRunner, then picks enter and exit
 * threshold vectors by the runtime type of the holder's vector. launchRequest turns a target into
 * an AnimateTask run through that MutexRunner, reset returns the vector and frame time to their
 * start state, and getCurrentValue reads the AnimationHolder's value state.
 */
package unnamed;

public final class StateFlowHolder {
    public final ValueConverter converter;
    public final Object key;
    public final AnimationHolder settings;
    public final MutableValue loadingState;
    public final MutableValue valueState;
    public final MutexRunner scope;
    public final AnimVector enterSpec;
    public final AnimVector exitSpec;
    public final AnimVector currentEnter;
    public final AnimVector currentExit;

    public StateFlowHolder(Object initialValue, ValueConverter converter, Object key) {
        this.converter = converter;
        this.key = key;
        this.settings = new AnimationHolder(converter, initialValue, null, 60);
        this.loadingState = StateFactory.mutableState(Boolean.FALSE);
        this.valueState = StateFactory.mutableState(initialValue);
        MutexRunner wnd = new MutexRunner();
        new SpringParams(1.0F, 1500.0F, key);
        this.scope = wnd;

        boolean isVec2 = settings.vector instanceof Vec2;
        // The threshold choice follows the vector's concrete class: Vec2, Vec3 and Vec4 each have
        // their own enter and exit constants, and any other vector type gets the Other pair.
        this.enterSpec = isVec2 ? VectorThresholds.enterVec2 : settings.vector instanceof Vec3 ? VectorThresholds.enterVec3 : settings.vector instanceof Vec4 ? VectorThresholds.enterVec4 : VectorThresholds.enterOther;
        this.exitSpec = isVec2 ? VectorThresholds.exitVec2 : settings.vector instanceof Vec3 ? VectorThresholds.exitVec3 : settings.vector instanceof Vec4 ? VectorThresholds.exitVec4 : VectorThresholds.exitOther;
        // The current pair starts out equal to the chosen spec pair.
        this.currentEnter = enterSpec;
        this.currentExit = exitSpec;
    }

    public static Object launchRequest(StateFlowHolder holder, Object targetValue, AnimSpec onComplete, Resumable completion) {
        // The live vector is converted to a value, and TargetAnimation receives the vector that
        // toVector yields for that value.
        Object convertedValue = holder.converter.fromVector.invoke(holder.settings.vector);

        TargetAnimation requestArgs = new TargetAnimation(onComplete, holder.converter, holder.getCurrentValue(), targetValue,
                (AnimVector) holder.converter.toVector.invoke(convertedValue));

        // settings.frameTime is passed as the task's duration argument; after reset it holds
        // Long.MIN_VALUE.
        long durationMs = holder.settings.frameTime;
        // The result of MutexRunner.mutate is returned unchanged, and completion is passed through
        // to it.
        return MutexRunner.mutate(holder.scope, new AnimateTask(holder, convertedValue, requestArgs, durationMs, null), completion);
    }

    public final void reset() {
        AnimationHolder s = this.settings;
        s.vector.reset();
        // frameTime is reset to Long.MIN_VALUE, and loadingState goes back to FALSE, as at
        // construction.
        s.frameTime = Long.MIN_VALUE;
        this.loadingState.setValue(Boolean.FALSE);
    }

    public final Object getCurrentValue() {
        return this.settings.valueState.getValue();
    }
}
