/*
 * Looks up each view that CompatibilityResultActivity needs by resource id, stores it in the
 * matching field, and attaches debounced click handlers to the done, try-again and back controls.
 * bind must run after the activity's content view is set, since every lookup searches the inflated
 * layout. The activity's ButterKnife.bind call reaches this class, and unbind clears the same
 * fields. The field names and ids here must stay in step with the @Bind annotations in the
 * activity.
 */
package com.torvavel.horoscope.ui.main.compatibility;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.widget.ButtonTextView;
import com.torvavel.horoscope.widget.FontTextView;

public class CompatibilityResultActivity$$ViewBinder<T extends CompatibilityResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView does not return null: when the id is missing from the layout it throws,
        // and the quoted description names the field in the error message. Every id bound here is
        // therefore mandatory in activity_compatibility_result.
        view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
        // castView converts the found View to the field's declared type, such as FontTextView or
        // ButtonTextView. A layout element of a different class fails here with the same field
        // description.
        target.mTvContent = finder.castView(view, R.id.tv_content, "field 'mTvContent'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitleView'");
        target.mTitleView = finder.castView(view, R.id.tv_title, "field 'mTitleView'");
        view = finder.findRequiredView(source, R.id.tv_target_left, "field 'mTvTargetLeft'");
        target.mTvTargetLeft = finder.castView(view, R.id.tv_target_left, "field 'mTvTargetLeft'");
        view = finder.findRequiredView(source, R.id.img_right_target, "field 'mImgRightTarget'");
        target.mImgRightTarget = finder.castView(view, R.id.img_right_target, "field 'mImgRightTarget'");
        view = finder.findRequiredView(source, R.id.img_left_target, "field 'mImgLeftTarget'");
        target.mImgLeftTarget = finder.castView(view, R.id.img_left_target, "field 'mImgLeftTarget'");
        view = finder.findRequiredView(source, R.id.bg_match, "field 'mBgMatch'");
        target.mBgMatch = finder.castView(view, R.id.bg_match, "field 'mBgMatch'");
        view = finder.findRequiredView(source, R.id.tv_target_right, "field 'mTvTargetRight'");
        target.mTvTargetRight = finder.castView(view, R.id.tv_target_right, "field 'mTvTargetRight'");
        view = finder.findRequiredView(source, R.id.tv_scroe, "field 'mTvScroe'");
        target.mTvScroe = finder.castView(view, R.id.tv_scroe, "field 'mTvScroe'");
        view = finder.findRequiredView(source, R.id.ad_content_layout, "field 'mAdContentLayout'");
        target.mAdContentLayout = finder.castView(view, R.id.ad_content_layout, "field 'mAdContentLayout'");
        view = finder.findRequiredView(source, R.id.loading_animation_view, "field 'mLoadView'");
        target.mLoadView = finder.castView(view, R.id.loading_animation_view, "field 'mLoadView'");
        view = finder.findRequiredView(source, R.id.ll_top, "field 'mTopLayout'");
        target.mTopLayout = finder.castView(view, R.id.ll_top, "field 'mTopLayout'");
        // The description names both the field and the click method, so a missing btn_done reports
        // that onDoneClick could not be wired either.
        view = finder.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onDoneClick'");
        target.mBtnDone = finder.castView(view, R.id.btn_done, "field 'mBtnDone'");
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread. A fast double tap therefore calls onDoneClick once and does not start two
        // finishes.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onDoneClick(v);
            }
        });
        // Try-again and the back arrow both route to onBackClick. That method tells them apart by
        // the clicked view's id.
        view = finder.findRequiredView(source, R.id.btn_ckeck_agein, "field 'mBtnCheck' and method 'onBackClick'");
        target.mBtnCheck = finder.castView(view, R.id.btn_ckeck_agein, "field 'mBtnCheck'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onBackClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.img_back, "field 'mBtnBack' and method 'onBackClick'");
        // mBtnBack is declared as a plain View, so the found view is stored without a cast.
        target.mBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onBackClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_bottom, "field 'mBottomLayout'");
        target.mBottomLayout = finder.castView(view, R.id.ll_bottom, "field 'mBottomLayout'");
        view = finder.findRequiredView(source, R.id.article_recommend, "field 'mArticleRecommendLayout'");
        target.mArticleRecommendLayout = finder.castView(view, R.id.article_recommend, "field 'mArticleRecommendLayout'");
    }

    /**
     * Only the fields are cleared. The click listeners set in bind stay on the views.
     */
    @Override public void unbind(T target) {
        target.mTvContent = null;
        target.mTitleView = null;
        target.mTvTargetLeft = null;
        target.mImgRightTarget = null;
        target.mImgLeftTarget = null;
        target.mBgMatch = null;
        target.mTvTargetRight = null;
        target.mTvScroe = null;
        target.mAdContentLayout = null;
        target.mLoadView = null;
        target.mTopLayout = null;
        target.mBtnDone = null;
        target.mBtnCheck = null;
        target.mBtnBack = null;
        target.mBottomLayout = null;
        target.mArticleRecommendLayout = null;
    }
}
