package ad.slot;

public interface AdCallback {
    void onResult(boolean success, String message);
    void onLoaded(String adType);
    void onError(String message);
    void onFailed(String reason);
    void onClose();
    void onReward(AdLoader ad, Float rewardValue);
    void logEvent(Integer eventType, String eventName, String adObjId);

    void logRevenue(Integer precision, String adSource, Float price);
}
