/*
 * Passes the supplied component unchanged to the iu0 superclass constructor.
 */
package unnamed;

import ads_mobile_sdk.iu0;
import ads_mobile_sdk.ku0;

public final class AdSdkWrapper extends iu0 {
    public AdSdkWrapper(ku0 component) {
        super(component);
    }
}
