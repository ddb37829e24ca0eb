/*
 * Connects the face report screen's views to fields and click handlers on a FaceReportActivity.
 * bind looks up each view id in source through the finder, casts it to the field's type where
 * needed, and stores it on the target. It also attaches debounced click listeners that forward to
 * the activity's handler methods. unbind sets the same fields back to null, so bind must run
 * before any of these fields are read.
 */
package com.torvavel.horoscope.ui.main.face.report;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class FaceReportActivity$$ViewBinder<T extends FaceReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws if the id is not in source, and the quoted text names the field in
    // that error; castView then converts the view to the field's declared type.
    target.mScreenView = finder.castView((View) finder.findRequiredView(source, R.id.rl_content, "field 'mScreenView'"), R.id.rl_content, "field 'mScreenView'");
    target.mTvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'"), R.id.tv_title, "field 'mTvTitle'");
    target.mToolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    // mViewVipMask is declared as a plain View, so it is stored without a castView call.
    target.mViewVipMask = (View) finder.findRequiredView(source, R.id.cl_vip_mask, "field 'mViewVipMask'");
    View view;
    // The shared local view is used when one view both fills a field and gets a click listener, so
    // the same lookup serves both.
    view = finder.findRequiredView(source, R.id.iv_vip_mask, "field 'mIvVipShadow' and method 'onVipMaskClick'");
    target.mIvVipShadow = finder.castView(view, R.id.iv_vip_mask, "field 'mIvVipShadow'");
    // DebouncingOnClickListener ignores clicks that follow another one too quickly, so a double
    // tap on the VIP mask calls onVipMaskClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVipMaskClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mViewClose' and method 'onCloseClick'");
    // mViewClose is a plain View, so the found view is assigned directly; iv_close and
    // iv_close_white each have their own handler.
    target.mViewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_close_white, "field 'mViewCloseWhite' and method 'onCloseWhiteClick'");
    target.mViewCloseWhite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseWhiteClick();
      }
    });
    target.mTitleRecommend = finder.castView((View) finder.findRequiredView(source, R.id.title_recommend, "field 'mTitleRecommend'"), R.id.title_recommend, "field 'mTitleRecommend'");
    target.mDecorationView = finder.castView((View) finder.findRequiredView(source, R.id.oldify_decoration_container, "field 'mDecorationView'"), R.id.oldify_decoration_container, "field 'mDecorationView'");
    target.mRenderParent = finder.castView((View) finder.findRequiredView(source, R.id.render_parent, "field 'mRenderParent'"), R.id.render_parent, "field 'mRenderParent'");
    target.mASubscribeView = finder.castView((View) finder.findRequiredView(source, R.id.subscribe_view, "field 'mASubscribeView'"), R.id.subscribe_view, "field 'mASubscribeView'");
    target.mBtnVipContinue = finder.castView((View) finder.findRequiredView(source, R.id.btn_vip_continue, "field 'mBtnVipContinue'"), R.id.btn_vip_continue, "field 'mBtnVipContinue'");
    target.mFaceReportTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_face_report_for_title, "field 'mFaceReportTitle'"), R.id.tv_face_report_for_title, "field 'mFaceReportTitle'");
    target.mTvSubscribeTips = finder.castView((View) finder.findRequiredView(source, R.id.tv_subscribe_tips, "field 'mTvSubscribeTips'"), R.id.tv_subscribe_tips, "field 'mTvSubscribeTips'");
    target.mContainerBlurFuture = finder.castView((View) finder.findRequiredView(source, R.id.container_blur_future, "field 'mContainerBlurFuture'"), R.id.container_blur_future, "field 'mContainerBlurFuture'");
    // llTemplate, container_vip_confirm and iv_age_demo2 all route to onVipBtnClick, so tapping
    // any of the three starts the same VIP flow.
    view = finder.findRequiredView(source, R.id.ll_template, "field 'llTemplate' and method 'onVipBtnClick'");
    target.llTemplate = finder.castView(view, R.id.ll_template, "field 'llTemplate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVipBtnClick();
      }
    });
    target.mEmptyView = (View) finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    // container_vip_confirm, iv_age_demo2 and container_watch_ad are looked up only to attach
    // listeners and are stored in no field, so unbind has nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.container_vip_confirm, "method 'onVipBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVipBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_age_demo2, "method 'onVipBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVipBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.container_watch_ad, "method 'onWatchAdClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWatchAdClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Each field bound above is nulled here, so the activity stops holding its views; the click
    // listeners set in bind stay attached to those views.
    target.mScreenView = null;
    target.mTvTitle = null;
    target.mToolbar = null;
    target.mViewVipMask = null;
    target.mIvVipShadow = null;
    target.mViewClose = null;
    target.mViewCloseWhite = null;
    target.mTitleRecommend = null;
    target.mDecorationView = null;
    target.mRenderParent = null;
    target.mASubscribeView = null;
    target.mBtnVipContinue = null;
    target.mFaceReportTitle = null;
    target.mTvSubscribeTips = null;
    target.mContainerBlurFuture = null;
    target.llTemplate = null;
    target.mEmptyView = null;
  }
}
