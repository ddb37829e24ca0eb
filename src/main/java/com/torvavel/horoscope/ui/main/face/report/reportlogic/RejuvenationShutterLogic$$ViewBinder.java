/*
 * Fills the three @Bind fields of RejuvenationShutterLogic from the inflated view and clears them
 * again on unbind.
 */
package com.torvavel.horoscope.ui.main.face.report.reportlogic;

import android.view.View;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.FaceRectView;
import com.ox.component.ui.widget.image.RoundImageView;

public class RejuvenationShutterLogic$$ViewBinder<T extends RejuvenationShutterLogic> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        target.mEffectImageView = (RoundImageView) finder.castView((View) finder.findRequiredView(source, R.id.effect_img, "field 'mEffectImageView'"), R.id.effect_img, "field 'mEffectImageView'");
        target.mViewDrawFace = (FaceRectView) finder.castView((View) finder.findRequiredView(source, R.id.view_draw_face, "field 'mViewDrawFace'"), R.id.view_draw_face, "field 'mViewDrawFace'");
        target.mLoadingView = (LottieAnimationView) finder.castView((View) finder.findRequiredView(source, R.id.loading_animation_view, "field 'mLoadingView'"), R.id.loading_animation_view, "field 'mLoadingView'");
    }

    @Override
    public void unbind(T target)
    {
        target.mEffectImageView = null;
        target.mViewDrawFace = null;
        target.mLoadingView = null;
    }
}
