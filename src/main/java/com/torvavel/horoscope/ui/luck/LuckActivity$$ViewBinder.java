/*
 * Connects the views of the luck screen's layout to the annotated fields of LuckActivity or a
 * subclass, using ButterKnife's ViewBinder contract. bind looks each view up by resource ID in the
 * given source and casts it to the field's declared type. unbind clears those same fields
 * afterwards. Both methods cover the same fifteen fields, so a field added to the activity has to
 * be added to both to be bound and released.
 */
package com.torvavel.horoscope.ui.luck;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.widget.FontTextView;

public class LuckActivity$$ViewBinder<T extends LuckActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair looks the view up and then casts it. findRequiredView fails with an error
        // naming the quoted field if the ID is absent from the layout, and castView fails if the
        // view's class does not fit the field. So a layout change that drops or retypes one of
        // these views shows up here, at bind time, rather than as a later null.
        view = finder.findRequiredView(source, R.id.lucky_ball_view, "field 'mLuckyBallView'");
        target.mLuckyBallView = finder.castView(view, R.id.lucky_ball_view, "field 'mLuckyBallView'");
        view = finder.findRequiredView(source, R.id.mask_view, "field 'mMaskView'");
        target.mMaskView = finder.castView(view, R.id.mask_view, "field 'mMaskView'");
        view = finder.findRequiredView(source, R.id.tv_color_val, "field 'mTvColorVal'");
        target.mTvColorVal = finder.castView(view, R.id.tv_color_val, "field 'mTvColorVal'");
        view = finder.findRequiredView(source, R.id.ll_lucky_color, "field 'mLlLuckyColor'");
        target.mLlLuckyColor = finder.castView(view, R.id.ll_lucky_color, "field 'mLlLuckyColor'");
        view = finder.findRequiredView(source, R.id.tv_number_val, "field 'mTvNumberVal'");
        target.mTvNumberVal = finder.castView(view, R.id.tv_number_val, "field 'mTvNumberVal'");
        view = finder.findRequiredView(source, R.id.ll_lucky_number, "field 'mLlLuckyNumber'");
        target.mLlLuckyNumber = finder.castView(view, R.id.ll_lucky_number, "field 'mLlLuckyNumber'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.iv_back_home, "field 'mIvBackHome'");
        target.mIvBackHome = finder.castView(view, R.id.iv_back_home, "field 'mIvBackHome'");
        view = finder.findRequiredView(source, R.id.recommend, "field 'mRecommendContainer'");
        target.mRecommendContainer = finder.castView(view, R.id.recommend, "field 'mRecommendContainer'");
        view = finder.findRequiredView(source, R.id.tv_lucky_color_title, "field 'mTvLuckyColorTitle'");
        target.mTvLuckyColorTitle = finder.castView(view, R.id.tv_lucky_color_title, "field 'mTvLuckyColorTitle'");
        view = finder.findRequiredView(source, R.id.tv_lucky_number_title, "field 'mTvLuckyNumberTitle'");
        target.mTvLuckyNumberTitle = finder.castView(view, R.id.tv_lucky_number_title, "field 'mTvLuckyNumberTitle'");
        view = finder.findRequiredView(source, R.id.iv_luck_color, "field 'mIvLuckColor'");
        target.mIvLuckColor = finder.castView(view, R.id.iv_luck_color, "field 'mIvLuckColor'");
        view = finder.findRequiredView(source, R.id.iv_luck_number, "field 'mIvLuckNumber'");
        target.mIvLuckNumber = finder.castView(view, R.id.iv_luck_number, "field 'mIvLuckNumber'");
        view = finder.findRequiredView(source, R.id.tv_hashtag, "field 'mTvHashtag'");
        target.mTvHashtag = finder.castView(view, R.id.tv_hashtag, "field 'mTvHashtag'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field lets the views be released once unbinding happens; any code
        // that reads these fields after this point gets null.
        target.mLuckyBallView = null;
        target.mMaskView = null;
        target.mTvColorVal = null;
        target.mLlLuckyColor = null;
        target.mTvNumberVal = null;
        target.mLlLuckyNumber = null;
        target.mTvTitle = null;
        target.mToolbar = null;
        target.mIvBackHome = null;
        target.mRecommendContainer = null;
        target.mTvLuckyColorTitle = null;
        target.mTvLuckyNumberTitle = null;
        target.mIvLuckColor = null;
        target.mIvLuckNumber = null;
        target.mTvHashtag = null;
    }
}
