/*
 * Passes its constructor argument straight to the superclass constructor and adds nothing else.
 */
package unnamed;

public final class ConfigWrapper extends ads_mobile_sdk.iu0 {
    public ConfigWrapper(ads_mobile_sdk.ku0 outer) {
        super(outer);
    }
}
