/*
 * Builds a lookup array sized to bz2's constant count, mapping index 1 to 1 and index 0 to 2; any
 * other index stays 0.
 */
package unnamed;

public abstract class EnumSwitchMapHolder {
    // Maps enum ordinals to switch case indices.
    public static final int[] $SwitchMap$unnamed$bz2;

    static {
        int[] map = new int[bz2.values().length];
        try {
            map[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[0] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$bz2 = map;
    }
}
