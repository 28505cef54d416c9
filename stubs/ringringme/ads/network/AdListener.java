// Stand-in for the ad network's listener interface (stubs/, see README).
package ringringme.ads.network;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed();

    void onAdClosed();

    void onAdClicked();
}
