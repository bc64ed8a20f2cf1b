/*
 * Listener for an ad's lifecycle: load start, load success or failure, show, click, reward, show
 * failure and close.
 */
package ad.slot;

public interface AdCallback {
    void onClosed(boolean completed, String type);
    void onRewarded(String type);
    void onShown(String type);
    void onClicked(String type);
    void onLoadStarted();
    void onLoaded(AdLoader ad, Float seconds);
    void onShowFailed(Integer code, String message, String type);

    void onLoadFailed(Integer code, String message, Float seconds);
}
