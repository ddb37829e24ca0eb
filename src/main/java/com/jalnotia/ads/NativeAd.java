/*
 * Loads a native ad by walking a per-placement list of configured SDKs in priority order until one
 * succeeds. loadAd resets the error text, gets the iterator from ConfigManager, and calls nextAd.
 * nextAd takes the next item, looks up the registered IThirdPartySDK by the item's label, and
 * calls load with the item's value. SDK callbacks return through onSDKSuccess, which stores the ad
 * and notifies the listener, or through onSDKFailed, which records the message and moves on. SDKs
 * must be registered before loadAd, and the listener gets one error carrying all collected
 * messages once the list runs out.
 */
package com.jalnotia.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.manager.ConfigManager;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 可替换的广告，最终的广告为具体类型的广告
 */
public class NativeAd implements Ad, ThirdPartySDKListener {

    private String mUnitId;
    private Context mAppContent;
    /**
     * This is 0 before any result, 3 after an ad loads, and 2 after the list is exhausted without
     * success.
     */
    private int mState = 0;

    private Ad mAd;
    private String mSceneName;
    private AdListener mAdListener;

    /**
     * Holds the registered SDKs, keyed by sdkName; a later SDK with the same name replaces the
     * earlier one.
     */
    private HashMap<String, IThirdPartySDK> mThirdPartys = new HashMap<>();
    private Iterator<ConfigManager.ConfigItem> mAdPriorityIterator;

    /**
     * Collects the failure messages from each attempt in the current load, appended in order.
     */
    private StringBuilder mErrorString = new StringBuilder();

    public NativeAd(){

    }

    public NativeAd(Context context, String placementId){
        if (context == null){
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        // Keeps the application context rather than the context passed in.
        mAppContent = context.getApplicationContext();
        mUnitId = placementId;
    }

    @Override public void loadAd() {
        mErrorString = new StringBuilder();
        mAdPriorityIterator = ConfigManager.getInstance().getItemIterator(mUnitId);
        nextAd();
    }

    @Override public void onSDKSuccess(Object ad) {
        onAdLoaded((Ad) ad);
    }

    @Override public void onAdImpression() {
        if (mAdListener != null){
            mAdListener.onLoggingImpression(NativeAd.this);
        }
    }

    @Override public void onAdClicked() {
        if (mAdListener != null){
            mAdListener.onAdClicked(this);
        }
    }

    @Override public void onSDKFailed(String msg) {
        onError(msg);
    }

    @Override public String getPlacementId() {
        return mUnitId;
    }

    public int getAdType() {
        return 0;
    }

    public boolean isValid() {
        return true;
    }

    public AdListener getAdListener() {
        return this.mAdListener;
    }

    public void registerViewForInteraction(View v) {

    }

    public Object getAdObject() {
        return mAd;
    }

    public String getAdSource() {
        return StringDecoder.decode("");
    }

    public NativeAd setThirdPartySDKs(IThirdPartySDK[] sdks) {
        if (sdks != null && sdks.length > 0) {
            for (int i = 0; i < sdks.length; i++) {
                IThirdPartySDK sdk = sdks[i];
                if (sdk != null){
                    this.mThirdPartys.put(sdk.sdkName(), sdk);
                }
            }
        }
        return this;
    }

    public NativeAd setThirdPartySDK(IThirdPartySDK sdk){
        mThirdPartys.put(sdk.sdkName(), sdk);
        return this;
    }

    public Ad getAd(){
        return mAd;
    }


    public void setAdListener(AdListener listener) {
        this.mAdListener = listener;
    }

    private void onError(String error){
        // Each failure starts the next attempt, so a run of bad items recurses through nextAd.
        mErrorString.append(error).append(StringDecoder.decode(""));
        nextAd();
    }

    private void onAdLoaded(Ad ad){
        mAd = ad;
        mState = 3;
        if (mAdListener != null){
            mAdListener.onAdLoaded(this);
        }
    }


    // Tries the next configured SDK in priority order; reports the collected errors once none are left.
    private synchronized void  nextAd(){
        // A null iterator, as after destroy or before loadAd, goes straight to the failure branch.
        if (mAdPriorityIterator != null && mAdPriorityIterator.hasNext()){
            ConfigManager.ConfigItem configItem = mAdPriorityIterator.next();
            if (configItem == null){
                onError(StringDecoder.decode(""));
                return;
            }
            String sdkName = configItem.getLabel();
            if(TextUtils.isEmpty(sdkName)){
                onError(StringDecoder.decode(""));
                return;
            }
            String placementId = configItem.getValue();
            if(TextUtils.isEmpty(placementId)){
                onError(sdkName + StringDecoder.decode(""));
                return;
            }
            final IThirdPartySDK sdk = mThirdPartys.get(sdkName);
            if (sdk != null){
                // The result arrives later through onSDKSuccess or onSDKFailed; nothing here
                // advances the iterator further.
                sdk.load(placementId);
            }else {
                onError(sdkName + StringDecoder.decode(""));
            }
        }else{
            mState = 2;
            if (mAdListener != null){
                mAdListener.onError(this, mErrorString.toString());
            }
        }
    }


    public String getSceneName() {
        return mSceneName;
    }

    public void setSceneName(String sceneName) {
        this.mSceneName = sceneName;
    }

    public int getState() {
        return mState;
    }

    public String getUnitId() {
        return mUnitId;
    }

    public boolean hasAd() {
        return mAd != null;
    }


    @Override public void destroy() {
        // Clears the field first, so hasAd returns false even while the old ad is being destroyed.
        if (mAd != null){
            Ad ad = mAd;
            mAd = null;
            ad.destroy();
        }
        mAdListener = null;
        mAdPriorityIterator = null;
        // After destroy, SDKs must be registered again before another load can find any.
        mThirdPartys.clear();
    }
}
