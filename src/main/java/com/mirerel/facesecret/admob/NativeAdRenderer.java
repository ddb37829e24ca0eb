/*
 * Loads a Google native ad, either app-install or content, and wraps a caller-supplied layout in
 * the matching Google native ad view. onAdPrepared builds the request from Options and starts an
 * AdLoader whose listener classes hand the result back to onLoadSuccess, which records video state
 * before passing the ad to the base class. createNativeAdView then maps the provider's title,
 * media, body, action and icon views onto the Google view, adds an ad badge placed by the
 * adChoicesPlacement chosen at load time, and binds the ad. The ad is read from the inherited
 * loadedObject field; when that holds neither ad type, view creation and the drawable getters
 * return null.
 */
package com.mirerel.facesecret.admob;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.b1.b2.b3.R;
import com.b1.b2.b3.StringDecoder;
import com.renrato.ui.view.NativeAdViewProvider;
import com.mirerel.facesecret.ads.BaseThirdPartyAd;
import com.mirerel.facesecret.ads.NativeAdViews;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;
import java.util.Locale;

public class NativeAdRenderer extends BaseThirdPartyAd
        implements NativeAdViews {


    /**
     * AdChoices corner requested for the current load; set in onAdPrepared and read by
     * addAdMarkView to put the badge in the opposite corner, so onAdPrepared must run before
     * createNativeAdView for the badge to follow the requested corner.
     */
    private int adChoicesPlacement;



    private Options options;
    private Context context;
    /**
     * Last MediaView made by getMediaView; createNativeAdView does not read this field but uses
     * the provider's media view held in a local of the same name.
     */
    private MediaView mediaView;
    /**
     * True only when onLoadSuccess attached video lifecycle callbacks; reset at the start of each
     * success and checked by createNativeAdView before hiding the loading view.
     */
    private boolean videoCallbackSet;
    private boolean videoHasContent;
    /**
     * Controller taken from the last loaded ad of either type, used to test for video content and
     * to attach the callbacks.
     */
    private VideoController videoController;

    /**
     * The context is used for AdLoader and MediaView creation; options must be non-null because
     * onAdPrepared and onLoadSuccess read it without a check.
     */
    public NativeAdRenderer(Context context, Options options) {
        this.context = context;
        this.options = options;
    }



    @Override
    protected void onAdPrepared() {
        // When isAllowed refuses, the load is reported as failed and no request is sent.
        if (!isAllowed()) {
            onLoadFailed(StringDecoder.decode(""));
            return;
        }
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        boolean returnUrlsForImageAssets = options.getReturnUrls();
        int imageOrientation = options.getImageOrientation();
        adChoicesPlacement = options.getAdChoicesPlacement();
        // TextUtils.getLayoutDirectionFromLocale exists only from API 17, so older devices keep
        // the placement from Options.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int layoutDirection =
                    TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
            // In a right-to-left locale AdChoices is forced to the top-left, which makes
            // addAdMarkView put the badge top-right; a configured top-right placement is
            // overridden the same way.
            if (View.LAYOUT_DIRECTION_RTL == layoutDirection) {
                adChoicesPlacement = NativeAdOptions.ADCHOICES_TOP_LEFT;
            }
        }

        // The muting choice travels inside NativeAdOptions together with the image orientation,
        // the URL-only image mode and the possibly adjusted placement.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(options.isStartMuted()).build();

        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                .setReturnUrlsForImageAssets(returnUrlsForImageAssets)
                .setImageOrientation(imageOrientation)
                .setAdChoicesPlacement(adChoicesPlacement)
                .setVideoOptions(videoOptions)
                .build();

        // Registers both native formats so either may fill the request; each format listener calls
        // back into onLoadSuccess, and AdLoadListener is passed as the loader's AdListener.
        new AdLoader.Builder(context, placementId)
                .forContentAd(new ContentAdListener(this))
                .forAppInstallAd(new AppInstallAdListener(this))
                .withNativeAdOptions(nativeAdOptions)
                .withAdListener(new AdLoadListener(this))
                .build()
                .loadAd(adRequest);
    }

    @Override
    protected void onLoadSuccess(Object obj) {
        // Both video flags are cleared first so values from a previous ad do not carry over to
        // this one.
        videoHasContent = false;
        videoCallbackSet = false;

        // Each Google ad type exposes its own VideoController; hasVideoContent on it decides
        // whether video callbacks are attached below.
        if (obj instanceof NativeAppInstallAd) {
            NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) obj;
            videoController = nativeAppInstallAd.getVideoController();
            videoHasContent = videoController.hasVideoContent();
        } else if (obj instanceof NativeContentAd) {
            NativeContentAd nativeContentAd = (NativeContentAd) obj;
            videoController = nativeContentAd.getVideoController();
            videoHasContent = videoController.hasVideoContent();
        }

        // Callbacks are attached only when Options does not ask to skip video and the ad actually
        // carries video; VideoCallbacks receives this renderer.
        if (!options.isSkipVideo() && videoController != null && videoHasContent) {
            videoCallbackSet = true;
            videoController.setVideoLifecycleCallbacks(new VideoCallbacks(this));

            videoController.getAspectRatio();
        }

        // Runs after the video fields are set, so the flags createNativeAdView reads already
        // describe this ad when the base class handles it.
        super.onLoadSuccess(obj);
    }

    /**
     * Acts only on Google NativeAdView instances: it removes the view from its parent and empties
     * it via detachAdView; other views are ignored.
     */
    public void registerNativeAdView(View view) {
        if (view instanceof com.google.android.gms.ads.formats.NativeAdView) {
            com.google.android.gms.ads.formats.NativeAdView googleAdView =
                    (com.google.android.gms.ads.formats.NativeAdView) view;
            detachAdView(googleAdView, loadedObject);
        }
    }

    /**
     * Removing the Google view from its parent and then calling removeAllViews frees the wrapped
     * content view and badge, so the provider layout can be attached to another parent later.
     */
    private void detachAdView(com.google.android.gms.ads.formats.NativeAdView googleAdView,
                              Object adObject) {
        if (adObject instanceof NativeAppInstallAd) {
            NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) adObject;
        } else if (adObject instanceof NativeContentAd) {
            NativeContentAd nativeContentAd = (NativeContentAd) adObject;
        }
        // Remove the ad view from its parent.
        if (googleAdView != null) {
            ViewParent parent = googleAdView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup adContainer = (ViewGroup) parent;
                adContainer.removeView(googleAdView);
            }
            googleAdView.removeAllViews();
        }
    }

    /**
     * Calls destroy on the given ad according to its Google type; any other object is left
     * untouched.
     */
    @Override
    protected void performLoad(Object obj) {
        if (obj instanceof NativeAppInstallAd) {
            NativeAppInstallAd appInstallAd = (NativeAppInstallAd) obj;
            appInstallAd.destroy();
        } else if (obj instanceof NativeContentAd) {
            NativeContentAd contentAd = (NativeContentAd) obj;
            contentAd.destroy();
        }
    }

    @Override
    public String sdkName() {
        return StringDecoder.decode("");
    }

    @Override
    protected void onViewsRegistered(
            View containerView,
            View imageView,
            List<View> callToActionViews) {
        super.onViewsRegistered(containerView, imageView, callToActionViews);
    }

    @Override
    protected void onReady(Object obj) {
        super.onReady(obj);
    }

    @Override
    public void attachView(View adView) {
    }

    @Override
    public void bindClickView(View view) {

    }

    /**
     * Adds the ad badge to the Google ad view. With verifyMarkImageView set and a provider mark
     * view present, that view is reused; otherwise a new ImageView with the admob_ad_badge
     * drawable is created.
     */
    private void addAdMarkView(Context context,
                               View markImageView,
                               NativeAdView googleAdView,
                               boolean verifyMarkImageView) {
        View adMarkView = null;
        if (verifyMarkImageView && markImageView != null) {
            // The reused mark view must leave its old parent first, because a view cannot be added
            // to the Google view while it still has one.
            ViewParent parent = markImageView.getParent();
            if(parent != null && parent instanceof ViewGroup){
                ViewGroup adContainer = (ViewGroup)parent;
                adContainer.removeView(markImageView);
            }
            adMarkView = markImageView;
        } else {
            ImageView adMarkImageView = new ImageView(context);
            adMarkImageView.setImageResource(R.drawable.admob_ad_badge);
            // With verification off, the provider's own mark is hidden so only the generated badge
            // shows.
            if (!verifyMarkImageView && markImageView != null) {
                markImageView.setVisibility(View.GONE);
            }
            adMarkView = adMarkImageView;
        }

        FrameLayout.LayoutParams adBadgeParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);


        // The badge goes in the corner opposite to the AdChoices icon.
        adBadgeParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Top-left stays as the badge gravity when the placement matches none of the four cases.
        switch (adChoicesPlacement) {
            case NativeAdOptions.ADCHOICES_TOP_LEFT:
                adBadgeParams.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case NativeAdOptions.ADCHOICES_TOP_RIGHT:
                adBadgeParams.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case NativeAdOptions.ADCHOICES_BOTTOM_RIGHT:
                adBadgeParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case NativeAdOptions.ADCHOICES_BOTTOM_LEFT:
                adBadgeParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
        }

        // Minimum badge edge is 15dp in pixels. A smaller drawable is scaled by the larger of its
        // two ratios so both edges reach the minimum while keeping the aspect ratio: with a 45px
        // minimum, a 30x20 drawable gives ratios 1.5 and 2.25, so the badge becomes 67x45.
        int badgeSize = DensityUtils.dpToPx(
                AppContext.getContext(), 15.0F);
        if (adMarkView instanceof ImageView) {
            ImageView adBadge = (ImageView)adMarkView;
            Drawable drawable = adBadge.getDrawable();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            int intrinsicWidth = drawable.getIntrinsicWidth();

            if(intrinsicHeight < badgeSize || intrinsicWidth < badgeSize){
                float heightScale = (float) (badgeSize)/ intrinsicHeight;
                float widthScale = (float) (badgeSize)/ intrinsicWidth;
                float argMaxScale = Math.max(heightScale, widthScale);
                adBadgeParams.width = (int)((float) intrinsicWidth * argMaxScale);
                adBadgeParams.height = (int)((float) intrinsicHeight * argMaxScale);
                adBadge.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }

        // The badge is added after the content view and then brought to front, so it is drawn
        // above the ad content.
        googleAdView.addView(adMarkView, adBadgeParams);
        googleAdView.bringChildToFront(adMarkView);
    }

    /**
     * Builds the Google native ad view for the loaded ad, or returns null when loadedObject is
     * neither ad type. The provider must itself be a View, since it is cast to one and placed
     * inside the Google view. Runs under this renderer's lock, so concurrent calls build their
     * views one at a time.
     */
    public View createNativeAdView(
            Context context,
            NativeAdViewProvider nativeAdViewProvider,
            boolean verifyMarkImageView,
            boolean addPaddingView) {

        synchronized (this) {
            // Any provider view may be null; only the non-null ones are registered as ad assets
            // below.
            TextView titleView = nativeAdViewProvider.getAdTitleView();
            MediaView mediaView =
                    (MediaView) nativeAdViewProvider.getAdMediaView();
            TextView detailView = nativeAdViewProvider.getAdDetailView();
            View callToActionView = nativeAdViewProvider.getAdActionView();
            ImageView logoView = nativeAdViewProvider.getAdIconImageView();

            com.google.android.gms.ads.formats.NativeAdView googleAdView = null;
            // App-install ads register the provider icon view as the icon asset, whereas content
            // ads register it as the logo, matching what getIconDrawable returns for each type.
            if (loadedObject instanceof NativeAppInstallAd) {
                NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) loadedObject;
                NativeAppInstallAdView installAdView = new NativeAppInstallAdView(context);
                googleAdView = installAdView;

                if (titleView != null) {
                    installAdView.setHeadlineView(titleView);
                }

                if (mediaView != null) {
                    installAdView.setMediaView(mediaView);
                }

                if (detailView != null) {
                    installAdView.setBodyView(detailView);
                }

                if (callToActionView != null) {
                    installAdView.setCallToActionView(callToActionView);
                }

                if (logoView != null) {
                    installAdView.setIconView(logoView);
                }
            } else if (loadedObject instanceof NativeContentAd) {
                NativeContentAd nativeContentAd = (NativeContentAd) loadedObject;
                NativeContentAdView contentAdView = new NativeContentAdView(context);
                googleAdView = contentAdView;
                if (titleView != null) {
                    contentAdView.setHeadlineView(titleView);
                }
                if (mediaView != null) {
                    contentAdView.setMediaView(mediaView);
                }
                if (detailView != null) {
                    contentAdView.setBodyView(detailView);
                }
                if (callToActionView != null) {
                    contentAdView.setCallToActionView(callToActionView);
                }
                if (logoView != null) {
                    contentAdView.setLogoView(logoView);
                }
            }
            if(googleAdView == null){
                return null;
            }

            // When video callbacks were attached, the loading placeholder is hidden and the media
            // view is set on the Google view again.
            if (videoCallbackSet && nativeAdViewProvider.getAdContentLayout() != null) {
                View loadingView = nativeAdViewProvider.getLoadingView();
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (googleAdView instanceof NativeContentAdView) {
                    ((NativeContentAdView)googleAdView).setMediaView(mediaView);
                } else if (googleAdView instanceof NativeAppInstallAdView) {
                    ((NativeAppInstallAdView)googleAdView).setMediaView(mediaView);
                }
            }

            View contentView = (View) nativeAdViewProvider;
            // A view can have only one parent, so the provider layout is detached before being
            // added to the Google view, where it fills the frame and is centered.
            ViewParent parent = contentView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup adContainer = (ViewGroup) parent;
                adContainer.removeView((View) nativeAdViewProvider);
            }

            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            googleAdView.addView(contentView, params);

            // The badge corner depends on adChoicesPlacement from the last onAdPrepared call.
            addAdMarkView(context,
                    nativeAdViewProvider.getAdMarkImageView(),
                    googleAdView,
                    verifyMarkImageView);


            // Optional vertical padding of half the 15dp badge size at top and bottom; with a 45px
            // badge that is 22px each after integer division.
            if (addPaddingView) {
                contentView.setPadding(0,
                        DensityUtils.dpToPx(
                                AppContext.getContext(), 15.0F) / 2,
                        0,
                        DensityUtils.dpToPx(
                                AppContext.getContext(), 15.0F) / 2);
            }

            // Binding the ad comes last, after every asset view is registered and attached; the
            // cast holds because both ad types are NativeAd subtypes.
            googleAdView.setNativeAd((NativeAd)loadedObject);
            return googleAdView;
        }
    }

    /**
     * Returns the drawable of the first image of the loaded ad, or null when there is no ad of
     * either type, no image list or an empty one.
     */
    @Override
    public Drawable getImageDrawable() {
        List<NativeAd.Image> images = null;
        if (loadedObject instanceof NativeAppInstallAd) {
            NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) loadedObject;
            images = nativeAppInstallAd.getImages();
        } else if (loadedObject instanceof NativeContentAd) {
            NativeContentAd nativeContentAd = (NativeContentAd) loadedObject;
            images = nativeContentAd.getImages();
        }
        if (images != null && images.size() > 0) {
            NativeAd.Image image = images.get(0);
            return image.getDrawable();
        }

        return null;
    }

    /**
     * App-install ads supply an icon and content ads a logo; the matching image's drawable is
     * returned, or null when the image is absent.
     */
    @Override
    public Drawable getIconDrawable() {
        NativeAd.Image image = null;
        if (loadedObject instanceof NativeAppInstallAd) {
            NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) loadedObject;
            image = nativeAppInstallAd.getIcon();
        } else if (loadedObject instanceof NativeContentAd) {
            NativeContentAd nativeContentAd = (NativeContentAd) loadedObject;
            image = nativeContentAd.getLogo();
        }
        if (image != null) {
            return image.getDrawable();
        }
        return null;
    }

    @Override
    public View getCoverView() {
        return null;
    }

    public int getLayoutResId() {
        return 23;
    }

    /**
     * Creates a new MediaView on every call and stores it in the mediaView field, replacing any
     * earlier one.
     */
    @Override
    public View getMediaView() {
        mediaView = new MediaView(context);
        return mediaView;
    }


    /**
     * Load settings: placement, image orientation and URL-only images go into NativeAdOptions,
     * startMuted into VideoOptions, and skipVideo stops onLoadSuccess from attaching video
     * callbacks.
     */
    public static class Options {
        private int adChoicesPlacement;
        private boolean skipVideo;
        private boolean startMuted;
        private boolean returnUrls;
        private int imageOrientation;

        public boolean getReturnUrls() {
            return returnUrls;
        }

        public int getImageOrientation() {
            return imageOrientation;
        }

        public int getAdChoicesPlacement() {
            return adChoicesPlacement;
        }

        public boolean isStartMuted() {
            return startMuted;
        }

        public boolean isSkipVideo() {
            return skipVideo;
        }

    }

}
