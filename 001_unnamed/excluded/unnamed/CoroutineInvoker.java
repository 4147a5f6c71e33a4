/*
 * Captures eight values at construction. When invoked, it casts the first argument to lp1,
 * forwards the stored values, that object and o36.O(391) to dj.b, and returns lp4.a.
 */
package unnamed;

public final class CoroutineInvoker implements LambdaFunction {
    public final me0 arg1;
    public final bu2 arg2;
    public final me0 arg3;
    public final po1 arg4;
    public final float arg5;
    public final fz4 arg6;
    public final ij4 arg7;
    public final m73 arg8;

    public CoroutineInvoker(me0 arg1, bu2 arg2, me0 arg3, po1 arg4, float arg5, fz4 arg6, ij4 arg7, m73 arg8, int flags) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
        this.arg6 = arg6;
        this.arg7 = arg7;
        this.arg8 = arg8;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        lp1 composer = (lp1) composerArg;
        // The stored fields are passed in constructor order, so dj.b receives them exactly as
        // given.
        dj.b(this.arg1, this.arg2, this.arg3, this.arg4, this.arg5, this.arg6, this.arg7, this.arg8, composer, o36.O(391));
        return lp4.a;
    }
}
