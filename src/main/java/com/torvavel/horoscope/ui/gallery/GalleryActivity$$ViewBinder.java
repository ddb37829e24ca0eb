/*
 * ButterKnife binder for GalleryActivity. bind finds each view by id in the source, casts it into
 * the matching package-private field of the activity, and attaches click listeners that call the
 * activity's handlers. unbind clears the fields again. findRequiredView fails when an id is
 * missing, and each description string names the field or method in that failure.
 */
package com.torvavel.horoscope.ui.gallery;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class GalleryActivity$$ViewBinder<T extends GalleryActivity> implements ButterKnife.ViewBinder<T>
{
    /**
     * target is final because the anonymous click listeners capture it. Those listeners call the
     * activity's handlers only after DebouncingOnClickListener has filtered rapid repeat clicks.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
        target.mTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'mTitle'");
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mTopPanel'");
        target.mTopPanel = (View) view;
        view = (View) finder.findRequiredView(source, R.id.my_album, "field 'mAlbumTv' and method 'onMyAlbumClick'");
        target.mAlbumTv = (TextView) finder.castView(view, R.id.my_album, "field 'mAlbumTv'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onMyAlbumClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.other_album, "field 'mOtherTv' and method 'onOtherAlbumClick'");
        target.mOtherTv = (TextView) finder.castView(view, R.id.other_album, "field 'mOtherTv'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onOtherAlbumClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
        target.mViewPager = (GalleryViewPager) finder.castView(view, R.id.viewpager, "field 'mViewPager'");
        view = (View) finder.findRequiredView(source, R.id.line_layout, "field 'mLineLayout'");
        target.mLineLayout = (View) view;
        // The back arrow only gets a click listener and is not stored in any field.
        view = (View) finder.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onBackClick(v);
            }
        });
    }
    
    /**
     * Only the view fields are cleared. The click listeners stay attached to the views and still
     * reference the activity.
     */
    @Override
    public void unbind(T target)
    {
        target.mTitle = null;
        target.mTopPanel = null;
        target.mAlbumTv = null;
        target.mOtherTv = null;
        target.mViewPager = null;
        target.mLineLayout = null;
    }
}
