// Stand-in for the ad network's helpers (stubs/, see README): no interstitial or banner is shown.
package ringringme.ads.utils;

import android.content.Context;

public class AdUtils {

    public static void showInterstitial(Context context, String placementId) {
    }

    public static void refreshBanner(Context context) {
    }
}
