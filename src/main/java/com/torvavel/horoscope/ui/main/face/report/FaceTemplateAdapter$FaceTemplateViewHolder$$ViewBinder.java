/*
 * Fills the three views of a face template list row into fields of FaceTemplateViewHolder. The
 * holder's constructor calls it through ButterKnife.bind, and unbind resets the fields to null.
 */
package com.torvavel.horoscope.ui.main.face.report;

import android.view.View;

import butterknife.ButterKnife;

import com.torvavel.horoscope.R;

public class FaceTemplateAdapter$FaceTemplateViewHolder$$ViewBinder<T extends FaceTemplateAdapter.FaceTemplateViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // If an id is missing from the row layout, findRequiredView throws with the quoted field name;
    // castView converts the view to the field's declared widget type.
    target.ivTemplate = finder.castView((View) finder.findRequiredView(source, R.id.iv_template, "field 'ivTemplate'"), R.id.iv_template, "field 'ivTemplate'");
    target.tvName = finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.selectBg = finder.castView((View) finder.findRequiredView(source, R.id.select_bg, "field 'selectBg'"), R.id.select_bg, "field 'selectBg'");
  }

  @Override
  public void unbind(T target) {
    target.ivTemplate = null;
    target.tvName = null;
    target.selectBg = null;
  }
}
