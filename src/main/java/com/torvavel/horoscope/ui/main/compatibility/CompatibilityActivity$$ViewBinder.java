/*
 * Connects CompatibilityActivity's annotated fields and click handlers to the views of its layout.
 * bind() looks each view up by id in source, casts it to the field's type and assigns it. It also
 * installs debounced click listeners on the two circles, the compatibility button and the back
 * arrow, which call the activity's handler methods. unbind() nulls the same thirteen fields but
 * leaves the listeners set. bind() must run before any code reads these fields.
 */
package com.torvavel.horoscope.ui.main.compatibility;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class CompatibilityActivity$$ViewBinder<T extends CompatibilityActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when the id is absent, and castView throws when the view is not
        // of the requested type. The quoted strings name the field in those error messages.
        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv, "field 'mRecyclerView'"), R.id.rv, "field 'mRecyclerView'");
        // The circle is stored as a plain View, so no cast is needed. The same local is reused for
        // every view that also gets a listener.
        View view = (View) finder.findRequiredView(source, R.id.view_circle_left, "field 'mLeftCircleView' and method 'onLeftCircleClick'");
        target.mLeftCircleView = view;
        // DebouncingOnClickListener ignores further clicks on debounced views until the main
        // thread has finished handling the current one, so a quick double tap runs the handler
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLeftCircleClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.view_circle_right, "field 'mRightCircleView' and method 'onRightCircleClick'");
        target.mRightCircleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRightCircleClick(v);
            }
        });
        target.mTriangleView = (View) finder.findRequiredView(source, R.id.view_triangle, "field 'mTriangleView'");
        target.mLeftTargetView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_target_left, "field 'mLeftTargetView'"), R.id.tv_target_left, "field 'mLeftTargetView'");
        target.mRightTargetView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_target_right, "field 'mRightTargetView'"), R.id.tv_target_right, "field 'mRightTargetView'");
        target.mLeftTargetImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_left_target, "field 'mLeftTargetImg'"), R.id.img_left_target, "field 'mLeftTargetImg'");
        target.mRightTargetImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_right_target, "field 'mRightTargetImg'"), R.id.img_right_target, "field 'mRightTargetImg'");
        target.mMainLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rly_main, "field 'mMainLayout'"), R.id.rly_main, "field 'mMainLayout'");
        view = (View) finder.findRequiredView(source, R.id.btn_compatibility, "field 'mBtnCompatibility' and method 'onCompatibilityClick'");
        // This looked-up view serves both as the field, after a cast to TextView, and as the click
        // target.
        target.mBtnCompatibility = (TextView) finder.castView(view, R.id.btn_compatibility, "field 'mBtnCompatibility'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCompatibilityClick(v);
            }
        });
        target.mTvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'"), R.id.tv_title, "field 'mTvTitle'");
        target.mTopLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_top, "field 'mTopLayout'"), R.id.ll_top, "field 'mTopLayout'");
        target.mIconCompability = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon_compatibility_select, "field 'mIconCompability'"), R.id.icon_compatibility_select, "field 'mIconCompability'");
        // The back arrow is bound only for its click handler and has no field, which is why
        // unbind() has nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.img_back, "method 'onBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.mLeftCircleView = null;
        target.mRightCircleView = null;
        target.mTriangleView = null;
        target.mLeftTargetView = null;
        target.mRightTargetView = null;
        target.mLeftTargetImg = null;
        target.mRightTargetImg = null;
        target.mMainLayout = null;
        target.mBtnCompatibility = null;
        target.mTvTitle = null;
        target.mTopLayout = null;
        target.mIconCompability = null;
    }
}
