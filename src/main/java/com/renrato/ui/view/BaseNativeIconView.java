/*
 * Native ad icon layout that exposes its ad parts (icon, title, action view, ad mark, choices
 * container) through NativeAdViewProvider getters, with getters for parts this layout lacks
 * returning null. Clicks on the layout go through clickAdAction, which forwards them to the action
 * view's own click handling. bringChildToFront keeps the mark and choices container drawn after
 * any child moved to the front.
 */
package com.renrato.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirerel.facesecret.ads.BaseThirdPartyAd;
import com.mirerel.facesecret.monitor.AppMonitor.ConfigLoader;
import com.mirerel.facesecret.logging.Tracer;
import com.mirerel.facesecret.ViewUtils.DebugFlags;
import com.b1.b2.b3.StringDecoder;

public class BaseNativeIconView extends LinearLayout implements View.OnClickListener, NativeAdViewProvider {
    protected ImageView adIconImageView;
    private TextView adTitleView;
    protected View adActionView;
    protected FrameLayout adChoicesContainer;
    protected View adMarkView;
    protected AdIconContract onActionListener;
    private int defaultImageResource;
    private int touchType;
    protected int adType = 0;
    protected BaseThirdPartyAd thirdPartyAd;

    /**
     * Evaluated once per instance at construction, from the debug flag or the loaded config; it
     * only gates the trace written when clickAdAction has no action view to click.
     */
    private final boolean clickEnabled = DebugFlags.isDebug() || ConfigLoader.isConfigLoaded();

    public interface AdIconContract {
    }

    public BaseNativeIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseNativeIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setDefaultImageResource(int resId) {
        this.defaultImageResource = resId;
    }

    public int getTouchType() {
        return this.touchType;
    }

    public int getAdType() {
        return this.adType;
    }

    /**
     * Moves the given child to the end of the child list, then moves the ad mark and the choices
     * container after it in that order, so those two are drawn last. A null child just reasserts
     * their order.
     */
    @Override
    public void bringChildToFront(View child) {
        if (child != null) {
            super.bringChildToFront(child);
        }

        if (adMarkView != null) {
            super.bringChildToFront(adMarkView);
        }

        if (adChoicesContainer != null) {
            super.bringChildToFront(adChoicesContainer);
        }

    }

    /**
     * performClick runs whatever click listener the action view has. Without an action view this
     * only writes a verbose trace, and only when clickEnabled is true.
     */
    public void clickAdAction() {
        if (adActionView != null) {
            adActionView.performClick();
        } else if (this.clickEnabled) {
            Tracer.verbose(StringDecoder.decode(""), StringDecoder.decode(""));
        }

    }

    /**
     * Entry point when this view is its own OnClickListener. Any exception from the forwarded
     * click is printed, not passed back to the framework.
     */
    @Override
    public void onClick(View v) {
        try {
            clickAdAction();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setOnActionListener(AdIconContract listener) {
        this.onActionListener = listener;
    }

    @Override
    public ImageView getAdIconImageView() {
        return this.adIconImageView;
    }

    public View getAdIconView() {
        return null;
    }

    @Override
    public View getAdMediaView() {
        return null;
    }

    @Override
    public TextView getAdTitleView() {
        return this.adTitleView;
    }

    @Override
    public TextView getAdDetailView() {
        return null;
    }

    public View getAdRatingBar() {
        return null;
    }

    @Override
    public View getAdActionView() {
        return this.adActionView;
    }

    public FrameLayout getAdChoicesContainerFrameLayout() {
        return this.adChoicesContainer;
    }

    @Override
    public ViewGroup getAdContentLayout() {
        return null;
    }

    @Override
    public View getAdMarkImageView() {
        return this.adMarkView;
    }

    public ImageView getAdCoverImageView() {
        return null;
    }

    public String getAdCoverImageUri() {
        return null;
    }

    public BaseThirdPartyAd getThirdPartyAd() {
        return this.thirdPartyAd;
    }

    @Override
    public View getLoadingView() {
        return null;
    }
}
