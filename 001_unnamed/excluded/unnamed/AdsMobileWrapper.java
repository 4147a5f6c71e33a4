/*
 * Subclass of ads_mobile_sdk.iu0 that passes its ku0 argument straight to the superclass
 * constructor.
 */
package unnamed;

public final class AdsMobileWrapper extends ads_mobile_sdk.iu0 {
    public AdsMobileWrapper(ads_mobile_sdk.ku0 ku0) {

        super(ku0);
    }
}
