package com.torvavel.horoscope.app;

import android.graphics.RectF;
import android.support.v4.app.Fragment;

import com.torvavel.horoscope.ui.gallery.ItemCountListener;

/**
 * Support fragment that knows whether the user can see it: resumed, its pager page selected (user
 * visible hint) and not hidden. Pager hosts also call onBecomeVisible/onBecomeHidden on the page
 * they switch to, and may hand a page the face data it works on.
 */
public class VisibilityFragment extends Fragment {

    private boolean resumed;

    /**
     * Set once the page's view is built.
     */
    protected boolean loaded;
    /**
     * When true, the next onBecomeHidden/onBecomeVisible reloads even if content is already shown.
     */
    protected boolean forceVisible;

    protected ItemCountListener gallery;
    protected String category;
    protected String source;
    protected String title;
    protected RectF bounds;

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    /**
     * True while the fragment is resumed, its page is the selected one and it is not hidden.
     */
    public boolean isShownToUser() {
        return resumed && getUserVisibleHint() && !isHidden();
    }

    public void setForceVisible(boolean forceVisible) {
        this.forceVisible = forceVisible;
    }

    /**
     * The host switched to this page; a subclass loads its content here.
     */
    public void onBecomeVisible() {
    }

    /**
     * Called by the host on the page it has just switched to; a subclass refreshes here when its
     * content is missing or a reload was asked for.
     */
    public void onBecomeHidden() {
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }
}
