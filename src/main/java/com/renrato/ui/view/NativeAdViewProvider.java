/*
 * The contract through which a layout exposes the child views that a native ad renders into, as
 * plain views, text views, an image view or a view group.
 */
package com.renrato.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public interface NativeAdViewProvider {

    View getAdActionView();

    View getLoadingView();

    View getAdMediaView();

    View getAdMarkImageView();

    TextView getAdTitleView();

    TextView getAdDetailView();

    ImageView getAdIconImageView();

    ViewGroup getAdContentLayout();
}
