/*
 * Holds a one-component animation vector: index 0 maps to value, b reports a size of 1, c creates
 * a new zeroed vector and d resets this one to 0f.
 */
package unnamed;

/**
 * Animation vector holding a single float component.
 */
public final class AnimationVector1D extends ei {
    public float value;

    public AnimationVector1D(float value) {
        this.value = value;
    }

    @Override
    public final float a(int index) {
        // Any other index reads as 0f.
        return index == 0 ? value : 0f;
    }

    @Override
    public final int b() {
        return 1;
    }

    @Override
    public final ei c() {
        return new AnimationVector1D(0f);
    }

    @Override
    public final void d() {
        value = 0f;
    }

    @Override
    public final void e(int index, float value) {
        // Writes to any other index are dropped without error.
        if (index == 0) {
            this.value = value;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof AnimationVector1D)) {
            return false;
        }
        // Only another AnimationVector1D holding the same float compares equal.
        return ((AnimationVector1D) other).value == value;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(value);
    }

    @Override
    public final String toString() {
        return "AnimationVector1D: value = " + value;
    }
}
