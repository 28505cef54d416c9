// Stand-in for the ad network's set-up (stubs/, see README): there is no ad server, so loading
// always fails.
package ringringme.ads.network;

import android.content.Context;

public class AdNetwork {

    public static AdNetwork get(Context context) {
        return new AdNetwork();
    }

    public void load(NetworkCallback callback) {
        callback.onFailure();
    }
}
