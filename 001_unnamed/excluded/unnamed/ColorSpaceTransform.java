/*
 * Converts packed colors from sourceSpace to destinationSpace through one precomputed 3x3 float
 * matrix. The constructor builds that matrix once from both spaces' i or j arrays. When the white
 * points differ, it adds an extra step that uses the xq1.d.b array and a fixed three-value white.
 * a(long) then applies the matrix to each color, between the source's p function and the
 * destination's m function.
 */
package unnamed;

public final class ColorSpaceTransform extends bi0 {
    public final mp3 sourceSpace;
    public final mp3 destinationSpace;
    public final float[] transform;

    public ColorSpaceTransform(mp3 sourceSpace, mp3 destinationSpace) {
        super(destinationSpace, sourceSpace, destinationSpace, null);
        this.sourceSpace = sourceSpace;
        this.destinationSpace = destinationSpace;
        float[] chromaticAdaptation = (float[]) xq1.d.b;
        ry4 sourceWhitePoint = sourceSpace.d;
        float[] sourceXyz = sourceSpace.i;
        ry4 destinationWhitePoint = destinationSpace.d;
        float[] destinationXyz = destinationSpace.j;
        float[] combined;
        // When w35.t holds for the two white points, the product is built straight from the two
        // matrix arrays with no extra step.
        if (w35.t(sourceWhitePoint, destinationWhitePoint)) {
            combined = w35.P(destinationXyz, sourceXyz);
        } else {
            float[] sourceWhite = sourceWhitePoint.a();
            float[] destinationWhite = destinationWhitePoint.a();
            ry4 d50 = ym0.k;
            // Adapt each side to the D50 white point unless it already uses it.
            float[] adaptedSource = !w35.t(sourceWhitePoint, d50)
                    ? w35.P(w35.s(chromaticAdaptation, sourceWhite, new float[]{0.964212F, 1.0F, 0.825188F}), sourceXyz)
                    : sourceXyz;
            float[] adaptedDestination = !w35.t(destinationWhitePoint, d50)
                    ? w35.M(w35.P(w35.s(chromaticAdaptation, destinationWhite, new float[]{0.964212F, 1.0F, 0.825188F}), destinationSpace.i))
                    : destinationXyz;
            combined = w35.P(adaptedDestination, adaptedSource);
        }
        this.transform = combined;
    }

    @Override
    public final long a(long color) {
        float r0 = rb0.g(color);
        float g0 = rb0.f(color);
        float b0 = rb0.d(color);
        float alpha = rb0.c(color);
        ip3 eotf = this.sourceSpace.p;
        float r1 = (float) eotf.h(r0);
        float g1 = (float) eotf.h(g0);
        float b1 = (float) eotf.h(b0);
        // The array is read column-major: row x uses m[0], m[3] and m[6], so r, g and b are
        // weighted by the first, second and third columns.
        float[] m = this.transform;
        float x = m[6] * b1 + (m[3] * g1 + m[0] * r1);
        float y = m[7] * b1 + (m[4] * g1 + m[1] * r1);
        float z = m[8] * b1 + (m[5] * g1 + m[2] * r1);
        mp3 destinationSpace = this.destinationSpace;
        ip3 oetf = destinationSpace.m;
        float r2 = (float) oetf.h(x);
        float g2 = (float) oetf.h(y);
        float b2 = (float) oetf.h(z);
        // Alpha is copied through untouched; only r, g and b pass through the matrix.
        return u43.a(r2, g2, b2, alpha, destinationSpace);
    }
}
