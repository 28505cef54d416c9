// Stand-in for the ad network's set-up callback (stubs/, see README).
package ringringme.ads.network;

public interface NetworkCallback {
    void onSuccess(String status);

    void onFailure();
}
