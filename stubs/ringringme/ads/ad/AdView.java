// Stand-in for the ad network's banner view (stubs/, see README): no ad ever loads.
package ringringme.ads.ad;

import android.content.Context;
import android.view.View;

import ringringme.ads.network.AdListener;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void destroy() {
        adListener = null;
    }
}
