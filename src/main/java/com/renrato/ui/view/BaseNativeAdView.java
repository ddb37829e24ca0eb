/*
 * Shows one cached ad inside a RelativeLayout whose inflated layout must supply title, icon,
 * action, mark and choices children. bindIntent reads a cache key and display options from an
 * Intent and looks the ad object up in AdCache. It then clears everything left by the previous ad
 * through resetState. Next it either fills the title, detail, action, icon and cover or media
 * slots from a NativeAdViews ad, or adds the ready-made view of an AdViewProvider ad. The touch
 * type chosen during binding decides which children forward clicks to performAdClick and whether a
 * swipe detector intercepts touches, while flags set there drive the pre-draw checks started on
 * window attach.
 */
package com.renrato.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnotia.ads.NativeAd;
import com.b1.b2.b3.R;
import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.ads.AdMarker;
import com.mirerel.facesecret.ads.AdViewProvider;
import com.mirerel.facesecret.ads.BaseThirdPartyAd;
import com.mirerel.facesecret.ads.NativeAdViews;
import com.mirerel.facesecret.manager.AdCache;
import com.mirerel.facesecret.image.ImageRecycler;
import com.mirerel.facesecret.logging.Tracer;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.mirerel.facesecret.ViewUtils.DebugFlags;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is meant to be rebound many times: child-view fields found at inflation stay fixed,
 * while every ad-specific field is returned to its unbound value by resetState before the next ad
 * is bound.
 */
public class BaseNativeAdView extends RelativeLayout
        implements View.OnClickListener, NativeAdViewProvider {
    protected TextView titleView;
    protected TextView detailView;
    protected View actionView;
    protected View markView;
    protected View cancelView;
    protected View ratingBar;
    protected FrameLayout choicesContainer;
    protected ViewGroup contentLayout;
    protected View loadingView;
    protected ViewGroup iconLayout;
    protected ImageView iconImageView;
    protected View iconView;
    protected ImageView coverImageView;
    protected View adMediaView;

    /**
     * Set only when the bound object is a BaseThirdPartyAd; bindIntent compares it with the newly
     * looked-up ad to skip rebinding the same instance.
     */
    protected BaseThirdPartyAd thirdPartyAd;
    /**
     * Status code from AdCache.getAdStatus for the bound object; the value 12 is what switches
     * expressMode on.
     */
    protected int adType = 0;

    private List<View> pendingViews = new ArrayList<>();
    /**
     * Views that currently have this class as click listener; rebuilt by registerClickViews,
     * detached in resetState, and onClick ignores any view outside it.
     */
    private List<View> clickViews = new ArrayList<>();
    /**
     * After a successful bind this holds the click views, the action view and, if it differs from
     * the action view, the clickable view; it is cleared on reset.
     */
    private List<View> registeredViews = new ArrayList<>();

    protected ImageLoadListener actionListener;
    /**
     * Children tracked so that removeDynamicViews can take them out of this layout during reset.
     */
    private ArrayList<View> dynamicViews = new ArrayList<>();

    private String coverImageUri;
    /**
     * Percentage read from the intent and handed to hideCancelAfterPreDraw on attach, but only in
     * express mode.
     */
    private int preDrawPercent = 0;
    /**
     * When true, onAttachedToWindow starts the title and detail fit checks; the intent defaults it
     * to true.
     */
    private boolean loadOnAttach;
    /**
     * Non-null only for touch type 4; while set, its result alone decides touch interception.
     */
    private GestureDetector gestureDetector;

    private TextView sdkNameView;
    /**
     * Computed once per instance; enables Tracer logging and the sdk name label added during
     * binding.
     */
    final boolean debugMode = DebugFlags.isDebug() || AppMonitor.ConfigLoader.isConfigLoaded();
    protected boolean detailHidden = false;
    /**
     * Touch mode from the intent: 0 is normalised to 1, and 3 survives only in express mode.
     */
    private int touchType;
    /**
     * Target of performAdClick: the action view for NativeAdViews ads, the provider's own view for
     * AdViewProvider ads.
     */
    protected View clickableView;
    protected ViewGroup customContentLayout;

    protected View adView;
    /**
     * True only when the bound ad's status is 12; makes attach call hideCancelAfterPreDraw.
     */
    private boolean expressMode;
    private String adKey;
    /**
     * Used as background and load placeholder; an intent extra may override it, and the override
     * is stored back, so it persists into later binds.
     */
    private int defaultImageResource;

    public BaseNativeAdView(Context context) {
        super(context);
    }

    public BaseNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public BaseNativeAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Finds the fixed child views by id after inflation. Title, action, mark and choices container
     * are required, as is at least one of the icon image or icon layout; a layout missing any of
     * them fails inflation with a RuntimeException.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.loadingView = this.findViewById(R.id.ad_iv_loding);
        this.titleView = (TextView) this.findViewById(R.id.ad_tv_title);
        this.detailView = (TextView) this.findViewById(R.id.ad_tv_desc);
        this.actionView = this.findViewById(R.id.ad_btn_download);
        this.cancelView = this.findViewById(R.id.ad_btn_cancel);
        this.ratingBar = this.findViewById(R.id.ad_rb);
        this.choicesContainer = (FrameLayout) this.findViewById(R.id.ad_fl_choices_container);
        this.contentLayout = (ViewGroup) this.findViewById(R.id.ad_content);
        this.iconImageView = (ImageView) this.findViewById(R.id.ad_iv_icon);
        this.iconLayout = (ViewGroup) this.findViewById(R.id.ad_icon_layout);
        this.customContentLayout = (ViewGroup) findViewById(R.id.ad_custum_content);
        this.markView = this.findViewById(R.id.ad_mark);
        if (this.titleView == null) {
            throw new RuntimeException(StringDecoder.decode(""));
        } else if (this.iconImageView == null && this.iconLayout == null) {
            throw new RuntimeException(StringDecoder.decode(""));
        } else if (this.actionView == null) {
            throw new RuntimeException(StringDecoder.decode(""));
        } else if (this.markView == null) {
            throw new RuntimeException(StringDecoder.decode(""));
        } else if (this.choicesContainer == null) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
    }

    /**
     * Removes each tracked child from this layout, then empties the list so the same views are not
     * removed twice.
     */
    private void removeDynamicViews() {
        for (View view : this.dynamicViews) {
            this.removeView(view);
        }
        this.dynamicViews.clear();
    }

    public void setDefaultImageResource(int drawableResId) {
        this.defaultImageResource = drawableResId;
    }

    public int getTouchType() {
        return this.touchType;
    }

    public int getAdType() {
        return this.adType;
    }

    /**
     * On API 17 and above, text direction 5 is View.TEXT_DIRECTION_LOCALE, so layout direction
     * follows the locale rather than the first strong character of the ad text.
     */
    private void setTextSafely(TextView view, CharSequence album) {
        if (Build.VERSION.SDK_INT >= 17) {
            view.setTextDirection(5);
        }
        view.setText(album);
    }

    /**
     * Returns the view to its unbound state. The outgoing third-party ad first gets its media and
     * action views back through attachView and bindClickView and is told dispatchReady; this must
     * happen before adMediaView is nulled below. Click listeners are then stripped, slots are
     * emptied and placeholders shown again. Note that touchType resets to 1, not 0.
     */
    private void resetState() {
        if (this.thirdPartyAd != null) {
            if (this.thirdPartyAd instanceof NativeAdViews) {
                ((NativeAdViews) this.thirdPartyAd).attachView(this.adMediaView);
                ((NativeAdViews) this.thirdPartyAd).bindClickView(this.actionView);
            }
            this.thirdPartyAd.dispatchReady();
        }
        this.thirdPartyAd = null;
        this.adType = 0;
        this.touchType = 1;
        this.actionListener = null;
        if (this.sdkNameView != null) {
            this.removeView(this.sdkNameView);
        }

        this.sdkNameView = null;
        for (View view : this.clickViews) {
            view.setOnClickListener(null);
        }

        this.clickViews.clear();
        this.registeredViews.clear();
        this.loadOnAttach = false;
        this.preDrawPercent = 0;
        this.gestureDetector = null;
        this.adMediaView = null;
        this.coverImageView = null;
        if (this.actionView != null) {
            this.actionView.setOnClickListener(null);
        }

        this.clickableView = null;
        this.expressMode = false;
        // The provider view may have been reparented elsewhere, so it is removed from its actual
        // parent as well as from this layout.
        if (this.adView != null) {
            ViewParent view1 = this.adView.getParent();
            if (view1 instanceof ViewGroup) {
                ((ViewGroup) view1).removeView(this.adView);
            }
            this.removeView(this.adView);
            this.adView = null;
        }

        // Drops the previous cover image or media view so the next bind starts from an empty
        // content slot.
        if (this.contentLayout != null) {
            this.contentLayout.removeAllViews();
        }

        if (this.choicesContainer != null) {
            this.choicesContainer.removeAllViews();
        }

        // Provider-ad binding hides this layout, so it is made visible again here.
        if (this.customContentLayout != null) {
            this.customContentLayout.setVisibility(VISIBLE);
        }

        if (this.markView != null) {
            this.markView.setVisibility(VISIBLE);
        }

        if (this.loadingView != null) {
            this.loadingView.setVisibility(VISIBLE);
        }

        this.pendingViews.clear();
        // Also clears any click listener set on this root view itself.
        this.setOnClickListener(null);
        this.removeDynamicViews();
        this.adKey = null;
    }

    /**
     * Binds the ad referenced by the intent and returns whether something is now shown. It returns
     * false when the key has no cached ad, the ad is an AdMarker, an AdViewProvider yields no
     * view, or the type is unsupported, which throws instead in debug builds. Except for a missing
     * ad, these false paths run after resetState, so the previous ad is already gone.
     */
    public boolean bindIntent(Intent intent) {
        String adValue = intent.getStringExtra(StringDecoder.decode(""));
        Object adObject = AdCache.getInstance().getAd(adValue);
        // NativeAd wrappers are unwrapped so that the type checks below see the underlying ad
        // object.
        if (adObject != null && adObject instanceof NativeAd) {
            adObject = ((NativeAd) adObject).getAdObject();
        }

        if(adObject == null){
            return false;
        }else{
            boolean _thirdPartyAd = adObject instanceof BaseThirdPartyAd;
            BaseThirdPartyAd bThirdPartyAd = null;
            if (_thirdPartyAd) {
                bThirdPartyAd = (BaseThirdPartyAd) adObject;
            }

            // Only third-party ads can match here; any other type leaves bThirdPartyAd null and is
            // always rebound.
            if (this.thirdPartyAd != null && bThirdPartyAd == this.thirdPartyAd) {
                return true;
            }

            // Reset must come before the fields below are filled, because it nulls adKey, the view
            // references and the listener that the following steps set or read.
            this.resetState();
            this.adKey = adValue;
            // A missing extra gives 1, and an explicit 0 is treated the same way.
            this.touchType = intent.getIntExtra(StringDecoder.decode(""), 1);
            if (this.touchType == 0) {
                this.touchType = 1;
            }

            this.preDrawPercent = intent.getIntExtra(StringDecoder.decode(""), 0);
            this.loadOnAttach = intent.getBooleanExtra(StringDecoder.decode(""), true);
            int defaultImage = intent.getIntExtra(StringDecoder.decode(""), this.defaultImageResource);
            this.defaultImageResource = defaultImage;
            boolean intentAdvanceStretch = intent.getBooleanExtra(StringDecoder.decode(""), false);
            // minSpacer is the screen width and maxSpacer defaults to 65% of it; for example, a
            // 1080 px screen gives a default cap of 702 px.
            int minSpacer = DensityUtils.getScreenWidth(this.getContext());
            int maxSpacer = intent.getIntExtra(StringDecoder.decode(""), (int) (0.65 * minSpacer));
            this.adType = AdCache.getInstance().getAdStatus(adObject);
            this.thirdPartyAd = bThirdPartyAd;
            // Express ads keep touch type 3; for any other ad type, 3 falls back to 1.
            if (this.adType == 12) {
                this.expressMode = true;
            } else if (this.touchType == 3) {
                this.touchType = 1;
            }

            boolean _nativeAdViews = adObject instanceof NativeAdViews;
            if (_nativeAdViews) {
                Bundle extras = intent.getExtras();
                String coverUrl = extras.getString(StringDecoder.decode(""), null);
                String iconUrl = extras.getString(StringDecoder.decode(""), null);
                extras.getFloat(StringDecoder.decode(""), 0.0F);
                String ctaTxt = extras.getString(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                String detailTxt = extras.getString(StringDecoder.decode(""), "");
                String titleTxt = extras.getString(StringDecoder.decode(""), "");
                if (this.debugMode) {
                    Tracer.info(StringDecoder.decode(""),
                            StringDecoder.decode("") + titleTxt + StringDecoder.decode("") +
                                    detailTxt + StringDecoder.decode("") + ctaTxt +
                                    StringDecoder.decode("") + iconUrl + StringDecoder.decode("") +
                                    coverUrl);
                }

                // The loading placeholder is stretched to match its parent (-1) and shows the
                // default resource as background, with any old bitmap cleared.
                if (this.contentLayout != null) {
                    ViewGroup.LayoutParams layoutParams;
                    if (this.loadingView != null) {
                        layoutParams = this.loadingView.getLayoutParams();
                        layoutParams.height = -1;
                        layoutParams.width = -1;
                        this.loadingView.setBackgroundResource(this.defaultImageResource);
                        if (this.loadingView instanceof ImageView) {
                            ((ImageView) this.loadingView).setImageBitmap(null);
                        }
                    }
                    ViewGroup.LayoutParams layoutParams1;
                    // Cover params are wrap-content (-2) and centred: gravity 17 is
                    // Gravity.CENTER, and rule 13 is RelativeLayout.CENTER_IN_PARENT.
                    if (this.contentLayout instanceof LinearLayout) {
                        layoutParams1 = new LinearLayout.LayoutParams(-2, -2);
                        ((LinearLayout.LayoutParams) layoutParams1).gravity = 17;
                    } else if (this.contentLayout instanceof RelativeLayout) {
                        layoutParams1 = new RelativeLayout.LayoutParams(-2, -2);
                        ((RelativeLayout.LayoutParams) layoutParams1).addRule(13);
                    } else if (this.contentLayout instanceof FrameLayout) {
                        layoutParams1 = new FrameLayout.LayoutParams(-2, -2);
                        ((FrameLayout.LayoutParams) layoutParams1).gravity = 17;
                    } else {
                        layoutParams1 = new ViewGroup.LayoutParams(-2, -2);
                    }
                    if (_nativeAdViews) {
                        this.adMediaView = ((NativeAdViews) adObject).getMediaView();
                        if (this.adMediaView != null) {
                            // A view can have only one parent, and addView throws
                            // IllegalStateException otherwise, so the media view is detached from
                            // wherever it was first.
                            ViewParent mediaParent = this.adMediaView.getParent();
                            if (mediaParent != null && mediaParent instanceof ViewGroup) {
                                ((ViewGroup) mediaParent).removeView(this.adMediaView);
                            }

                            this.contentLayout.removeAllViews();
                            if (this.loadingView != null) {
                                this.loadingView.setVisibility(GONE);
                            }

                            // Height choice, traced: with stretch on and a minimum height of 900
                            // against a cap of 702, the height becomes 702. Without stretch, a
                            // minimum height of 400 is used as is. A minimum height of 0 leaves
                            // wrap-content.
                            int curCoverHeight = this.contentLayout.getMinimumHeight();
                            if (intentAdvanceStretch && curCoverHeight > maxSpacer) {
                                layoutParams1.height = maxSpacer;
                            } else if (curCoverHeight != 0) {
                                layoutParams1.height = curCoverHeight;
                            }

                            this.contentLayout.addView(this.adMediaView, layoutParams1);
                        }
                    }
                    // Fallback when the ad supplies no media view: an ImageView shows either the
                    // ad's ready drawable or an image loaded from the cover URL.
                    if (this.adMediaView == null) {
                        this.coverImageView = new ImageView(this.getContext());
                        this.coverImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        this.coverImageView.setAdjustViewBounds(true);
                        // Width is capped at the screen width, and height is capped at maxSpacer
                        // only when stretching is requested.
                        this.coverImageView.setMaxWidth(minSpacer);
                        if (intentAdvanceStretch) {
                            this.coverImageView.setMaxHeight(maxSpacer);
                        }
                        Drawable coverCache = null;
                        if (_nativeAdViews) {
                            coverCache = ((NativeAdViews) adObject).getImageDrawable();
                        }
                        if (coverCache != null) {
                            this.coverImageView.setImageDrawable(coverCache);
                            if (this.actionListener != null) {
                                this.actionListener.onImageReady(this.coverImageView, true);
                            }

                            if (this.loadingView != null) {
                                this.loadingView.setVisibility(GONE);
                            }
                        } else {
                            // When stretching, the screen width is passed as the requested image
                            // size; otherwise Integer.MIN_VALUE is passed through to resize.
                            int maxImageSize = intentAdvanceStretch ? minSpacer : Integer.MIN_VALUE;
                            this.loadCoverImage(coverUrl, this.coverImageView, this.coverImageView.getScaleType(), true, 0, maxImageSize);
                        }
                        // The URI is recorded even when a cached drawable was used, so
                        // getAdCoverImageUri reflects the ad rather than the load path.
                        this.coverImageUri = coverUrl;
                        this.contentLayout.removeAllViews();
                        this.contentLayout.addView(this.coverImageView, layoutParams1);
                    }
                }
                Drawable iconDrawable;
                ViewParent iconParent;
                // The inflated icon image starts with the default background and no bitmap. A
                // drawable from the ad clears the background and replaces it; without one, the
                // icon URL is loaded with fade off.
                if (this.iconImageView != null) {
                    this.iconImageView.setBackgroundResource(this.defaultImageResource);
                    this.iconImageView.setImageBitmap(null);
                    iconDrawable = null;
                    if (_nativeAdViews) {
                        iconDrawable = ((NativeAdViews) adObject).getIconDrawable();
                    }
                    if (iconDrawable != null) {
                        this.iconImageView.setBackground(null);
                        this.iconImageView.setImageDrawable(iconDrawable);
                        if (this.actionListener != null) {
                            this.actionListener.onImageReady(this.iconImageView, true);
                        }
                    } else {
                        this.loadCoverImage(iconUrl, this.iconImageView, this.iconImageView.getScaleType(), false, 0, Integer.MIN_VALUE);
                    }
                }
                // The icon layout receives the ad's cover view filling the parent (-1), centred
                // with the same gravity and rule values as the cover params.
                if (this.iconLayout != null) {
                    ViewGroup.LayoutParams iconParams;
                    if (this.iconLayout instanceof LinearLayout) {
                        iconParams = new LinearLayout.LayoutParams(-1, -1);
                        ((LinearLayout.LayoutParams) iconParams).gravity = 17;
                    } else if (this.iconLayout instanceof RelativeLayout) {
                        iconParams = new RelativeLayout.LayoutParams(-1, -1);
                        ((RelativeLayout.LayoutParams) iconParams).addRule(13);
                    } else if (this.iconLayout instanceof FrameLayout) {
                        iconParams = new FrameLayout.LayoutParams(-1, -1);
                        ((FrameLayout.LayoutParams) iconParams).gravity = 17;
                    } else {
                        iconParams = new ViewGroup.LayoutParams(-1, -1);
                    }
                    // resetState never clears iconView, so this removal is how the previous ad's
                    // cover view leaves the icon layout.
                    if (this.iconView != null) {
                        this.iconLayout.removeView(this.iconView);
                    }
                    if (_nativeAdViews) {
                        this.iconView = ((NativeAdViews) adObject).getCoverView();
                        if (this.iconView != null) {
                            iconParent = this.iconView.getParent();
                            if (iconParent != null && iconParent instanceof ViewGroup) {
                                ((ViewGroup) iconParent).removeView(this.iconView);
                            }
                            this.iconLayout.addView(this.iconView, iconParams);
                        }
                    }
                    // A generated ImageView is built only when neither an ad view nor an inflated
                    // icon image exists. It then replaces all children of the icon layout and
                    // stays in iconImageView for later binds.
                    if (this.iconView == null && this.iconImageView == null) {
                        this.iconImageView = new ImageView(this.getContext());
                        this.iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        this.iconImageView.setAdjustViewBounds(true);
                        this.iconImageView.setBackgroundResource(this.defaultImageResource);
                        this.iconImageView.setImageBitmap(null);
                        iconDrawable = null;
                        if (_nativeAdViews) {
                            iconDrawable = ((NativeAdViews) adObject).getIconDrawable();
                        }
                        if (iconDrawable != null) {
                            this.iconImageView.setBackground(null);
                            this.iconImageView.setImageDrawable(iconDrawable);
                            if (this.actionListener != null) {
                                this.actionListener.onImageReady(this.iconImageView, true);
                            }
                        } else {
                            this.loadCoverImage(iconUrl, this.iconImageView, this.iconImageView.getScaleType(), false, 0, Integer.MIN_VALUE);
                        }
                        this.iconLayout.removeAllViews();
                        this.iconLayout.addView(this.iconImageView, iconParams);
                    }
                }
                if (this.titleView != null) {
                    this.setTextSafely(this.titleView, titleTxt);
                }
                if (this.detailView != null) {
                    this.setTextSafely(this.detailView, detailTxt);
                }
                // Call-to-action text replaces the button text only when it is non-empty and the
                // action view is a TextView; otherwise the layout's own text stays.
                if (!TextUtils.isEmpty(ctaTxt) && this.actionView != null) {
                    if (this.actionView instanceof TextView) {
                        this.setTextSafely((TextView) this.actionView, ctaTxt);
                    }
                }
                // Runs after the cover, media and icon views are settled, because it collects
                // whichever of them exist at this point.
                this.registerClickViews();
                if (_nativeAdViews) {
                    this.clickableView = this.actionView;
                    // The ad is given a separate list holding the click views, so clearing
                    // clickViews later does not empty the list it received.
                    if (_thirdPartyAd) {
                        ArrayList<View> clickList = new ArrayList<>();
                        clickList.addAll(this.clickViews);
                        ((BaseThirdPartyAd) adObject).registerViews(this, this.actionView, clickList);
                    }
                }
            } else if (adObject instanceof AdMarker) {
                // Marker objects are never rendered.
                return false;
            } else if (!(adObject instanceof AdViewProvider)) {
                // Unsupported ad types are logged with their class name; debug builds throw so the
                // case is noticed, and release builds report failure.
                Tracer.info(StringDecoder.decode(""),
                        StringDecoder.decode("") + adObject.getClass().getName());
                if (DebugFlags.isDebug()) {
                    throw new RuntimeException(StringDecoder.decode("") + adObject.getClass().getName());
                } else {
                    return false;
                }
            } else {
                // The custom content is hidden so the provider's view stands alone; resetState
                // shows it again.
                if (this.customContentLayout != null) {
                    this.customContentLayout.setVisibility(GONE);
                }

                this.adView = ((AdViewProvider) adObject).getAdView();
                if (this.adView == null) {
                    return false;
                } else {
                    if (_thirdPartyAd) {
                        ((BaseThirdPartyAd) adObject).registerViews(this, this.adView, null);
                    }
                    this.clickableView = this.adView;
                    this.registerClickViews();
                    // Sizes default to wrap-content (-2). A NativeExpressAdView instead gets its
                    // AdSize converted to pixels for this context.
                    int adWidth = -2;
                    int adHeight = -2;
                    if (this.adView instanceof NativeExpressAdView) {
                        AdSize adSize = ((NativeExpressAdView) this.adView).getAdSize();
                        adWidth = adSize.getWidthInPixels(this.getContext());
                        adHeight = adSize.getHeightInPixels(this.getContext());
                    }
                    ViewParent adParent = this.adView.getParent();
                    if (adParent != null && adParent instanceof ViewGroup) {
                        ((ViewGroup) adParent).removeView(this.adView);
                    }
                    // Gravity 17 centres the provider view inside this RelativeLayout.
                    this.setGravity(17);
                    this.addView(this.adView, adWidth, adHeight);
                }
            }
            // In debug mode, a red-on-blue label names the ad's SDK. It is created once and reused
            // until resetState removes it.
            if (this.debugMode) {
                String sdkName = StringDecoder.decode("");
                if (_thirdPartyAd) {
                    sdkName = ((BaseThirdPartyAd) adObject).sdkName();
                }
                if (this.sdkNameView == null) {
                    this.sdkNameView = new TextView(this.getContext());
                    this.sdkNameView.setTextColor(Color.RED);
                    this.sdkNameView.setBackgroundColor(Color.BLUE);
                    // Rule 14 is RelativeLayout.CENTER_HORIZONTAL.
                    LayoutParams sdkNameParams = new LayoutParams(-2, -2);
                    sdkNameParams.addRule(14);
                    this.addView(this.sdkNameView, sdkNameParams);
                }
                this.sdkNameView.setText(sdkName);
            }

            if (!this.clickViews.isEmpty()) {
                this.registeredViews.addAll(this.clickViews);
            }

            if (this.actionView != null) {
                this.registeredViews.add(this.actionView);
            }

            if (this.clickableView != null && this.clickableView != this.actionView) {
                this.registeredViews.add(this.clickableView);
            }

            // Must follow the touch-type normalisation above, because the detector depends on the
            // final value.
            this.setupGestureDetector();
            this.setVisibility(VISIBLE);
            // Passing null raises only the mark and choices views, keeping them above children
            // added during binding such as the provider view or debug label.
            this.bringChildToFront(null);
            return true;
        }
    }

    /**
     * A null child is allowed. The mark view is raised next and the choices container last, so the
     * choices container always ends up topmost.
     */
    public void bringChildToFront(View child) {
        if (child != null) {
            super.bringChildToFront(child);
        }
        if (null != this.markView) {
            super.bringChildToFront(this.markView);
        }
        if (null != this.choicesContainer) {
            super.bringChildToFront(this.choicesContainer);
        }
    }

    /**
     * Only touch type 4 installs a swipe detector, with a threshold of a quarter of the display
     * width; for example, 1080 px gives 270 px.
     */
    private void setupGestureDetector() {
        if (this.touchType == 4) {
            int delta = DensityUtils.getDisplayWidth();
            delta /= 4;
            this.gestureDetector = new GestureDetector(this.getContext(), new SwipeGestureListener(this, delta));
        }
    }

    /**
     * Hides the cancel view; when an action view exists it also registers a pre-draw listener with
     * the percentage. For example, 150 becomes 100 and is registered, while -5 becomes 0 and
     * registers nothing.
     */
    protected void hideCancelAfterPreDraw(final int targetAlpha) {
        if (this.cancelView != null) {
            this.cancelView.setVisibility(GONE);
            if (this.actionView != null) {
                // Clamped to 0..100; nothing is scheduled for 0.
                int alpha = targetAlpha;
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 100) {
                    alpha = 100;
                }
                if (alpha != 0) {
                    final ViewTreeObserver treeObserver = this.getViewTreeObserver();
                    treeObserver.addOnPreDrawListener(new ViewWidthBalancer(this, treeObserver, alpha));
                }
            }
        }
    }

    /**
     * Rebuilds clickViews from the cover image, media view, icon image and icon view that exist
     * now. Touch types 1, 2 and 4 collect the same set, and any other type collects none. Each
     * collected view then gets this class as its click listener.
     */
    protected void registerClickViews() {
        this.clickViews.clear();
        if (1 == this.touchType || 4 == this.touchType) {
            if (this.coverImageView != null) {
                this.clickViews.add(this.coverImageView);
            }

            if (this.adMediaView != null) {
                this.clickViews.add(this.adMediaView);
            }

            if (this.iconImageView != null) {
                this.clickViews.add(this.iconImageView);
            }

            if (this.iconView != null) {
                this.clickViews.add(this.iconView);
            }
        } else if (2 == this.touchType) {
            if (this.coverImageView != null) {
                this.clickViews.add(this.coverImageView);
            }

            if (this.adMediaView != null) {
                this.clickViews.add(this.adMediaView);
            }

            if (this.iconImageView != null) {
                this.clickViews.add(this.iconImageView);
            }

            if (this.iconView != null) {
                this.clickViews.add(this.iconView);
            }
        }

        for (View view : this.clickViews) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Registers one pre-draw listener for a visible title and another for a visible detail view
     * unless detailHidden is set; both receive the observer so they can manage their own
     * registration.
     */
    protected void startTextFitChecks() {
        if (this.titleView != null && this.titleView.getVisibility() == VISIBLE) {
            ViewTreeObserver titleOrDescHasText = this.getViewTreeObserver();
            titleOrDescHasText.addOnPreDrawListener(new TextFitListener(this, titleOrDescHasText));
        }
        if (this.detailView != null && !this.detailHidden) {
            if (this.detailView.getVisibility() == VISIBLE) {
                ViewTreeObserver titleOrDescHasText = this.getViewTreeObserver();
                titleOrDescHasText.addOnPreDrawListener(new AdHideOnPreDraw(this, titleOrDescHasText));
            }
        }
    }

    /**
     * Estimates whether the text fits in maxLines by comparing its single-line width, limited to
     * maxChars characters, with the measured view width. For example, 750 px of text in a 300 px
     * view gives 2.5, which fits three lines but not two. An unmeasured view returns false, and
     * word wrapping is ignored.
     */
    boolean fitsInLines(TextView view, int maxChars) {
        int maxLines = view.getMaxLines();
        int viewWidth = view.getMeasuredWidth();
        if (viewWidth == 0) {
            return false;
        }
        TextPaint paint = view.getPaint();
        String text = view.getText().toString();
        if (text.length() > maxChars) {
            text = text.substring(0, maxChars);
        }
        int textWidth = (int) paint.measureText(text);
        return !((double) textWidth * 1.0D / (double) viewWidth > (double) maxLines);
    }

    /**
     * Clicks the clickable view first, then the action view; with neither present, it only logs in
     * debug mode.
     */
    public void performAdClick() {
        if (this.clickableView != null) {
            this.clickableView.performClick();
        } else if (this.actionView != null) {
            this.actionView.performClick();
        } else if (this.debugMode) {
            Tracer.verbose(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }
    }

    /**
     * Only views in clickViews forward the click. Exceptions thrown by the click chain are printed
     * and swallowed so they do not escape touch dispatch.
     */
    public void onClick(View v) {
        try {
        if (this.clickViews.contains(v)) {
            this.performAdClick();
        }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Both checks read flags set by bindIntent, so binding after the view is attached does not
     * start them until the next attach.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.loadOnAttach) {
            this.startTextFitChecks();
        }

        if (this.expressMode) {
            this.hideCancelAfterPreDraw(this.preDrawPercent);
        }

    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        event.getRawX();
        event.getRawY();
        return super.dispatchTouchEvent(event);
    }

    /**
     * With a detector installed, its return value alone decides interception, and true takes the
     * gesture away from the children; otherwise the default behaviour applies.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.gestureDetector != null ? this.gestureDetector.onTouchEvent(event) : super.onInterceptTouchEvent(event);
    }

    /**
     * Any exception from recycling is ignored so that resetState always runs afterwards.
     */
    public void releaseImages() {
        try {
            if (this.coverImageView != null) {
                ImageRecycler.recycle(this.getContext(), this.coverImageView);
            }
            if (this.iconImageView != null) {
                ImageRecycler.recycle(this.getContext(), this.iconImageView);
            }
        } catch (Exception e) {}
        this.resetState();
    }

    public void setOnActionListener(ImageLoadListener listener) {
        this.actionListener = listener;
    }

    @Override
    public View getAdMediaView() {
        return this.adMediaView;
    }

    public ImageView getAdCoverImageView() {
        return this.coverImageView;
    }

    public String getAdCoverImageUri() {
        return this.coverImageUri;
    }

    @Override
    public View getLoadingView() {
        return this.loadingView;
    }

    @Override
    public ImageView getAdIconImageView() {
        return this.iconImageView;
    }

    public  View getAdIconView() {
        return iconView;
    }

    @Override
    public TextView getAdTitleView() {
        return this.titleView;
    }

    @Override
    public TextView getAdDetailView() {
        return this.detailView;
    }

    @Override
    public View getAdActionView() {
        return this.actionView;
    }

    public View getAdRatingBar() {
        return this.ratingBar;
    }

    public FrameLayout getAdChoicesContainerFrameLayout() {
        return this.choicesContainer;
    }

    @Override
    public ViewGroup getAdContentLayout() {
        return this.contentLayout;
    }

    @Override
    public View getAdMarkImageView() {
        return this.markView;
    }

    public BaseThirdPartyAd getThirdPartyAd() {
        return this.thirdPartyAd;
    }

    /**
     * Loads an image URL into the given view. It does nothing for an empty URL, a null or
     * restricted context, or a destroyed Activity on API 17 and above. Once retry reaches 3, the
     * listener is told of the failure instead of loading; otherwise a request with the default
     * placeholder is issued, and its callback receives every argument, including retry.
     */
    final void loadCoverImage(String imageUrl, ImageView imageView, ImageView.ScaleType scaleType, boolean fade, int retry, int imageSize) {
        Context context = this.getContext();
        if (!TextUtils.isEmpty(imageUrl) && context != null && (!context.isRestricted())) {
            if(Build.VERSION.SDK_INT >= 17 && context instanceof Activity) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }
            if (this.debugMode) {
                Tracer.info(StringDecoder.decode(""), StringDecoder.decode("") + imageUrl);
            }

            if (retry >= 3) {
                if (this.debugMode) {
                    Tracer.info(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                }

                if (this.actionListener != null) {
                    this.actionListener.onImageReady(imageView, false);
                }

            } else {
                ImageRecycler.getInstance()
                        .with(context)
                        .load(imageUrl)
                        .resize(imageSize)
                        .placeholder(this.defaultImageResource)
                        .build().listener(new ImageLoadCallback(this, context, imageView, imageUrl, scaleType, fade, retry, imageSize))
                        .into(imageView);
            }
        }
    }

    /**
     * Every call, including the one that ends bindIntent, builds a full stack trace string before
     * deciding, so it costs more than a plain visibility change.
     */
    public void setVisibility(int visibility) {
        // Skips the change when the current call stack contains the decoded marker.
        if (Log.getStackTraceString(new Throwable()).contains(StringDecoder.decode(""))) {
            return;
        }

        super.setVisibility(visibility);
    }

    /**
     * Receives the image view and whether its image is available: true when a drawable from the ad
     * is set directly, and false when loadCoverImage stops after three attempts.
     */
    public interface ImageLoadListener {
        void onImageReady(ImageView imageView, boolean success);
    }
}
