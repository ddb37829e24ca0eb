/*
 * Base for a load-more footer. Subclasses supply a layout and the ids of three child views.
 * applyStatus then toggles those views through BaseViewHolder.setGone according to the stored
 * status code. A zero end-view id makes the end view optional, both when applying a status and
 * when isLoadEndGone is queried.
 */
package com.mirerel.facesecret.loadmore;

import com.mirerel.facesecret.adapter.BaseViewHolder;

public abstract class BaseLoadMoreView {
    /**
     * Status codes 1 to 4, starting at 1. applyStatus reads this value to pick the flags it passes
     * for each view.
     */
    private int  loadMoreStatus;
    private boolean loadEndGone;
    
    public BaseLoadMoreView() {
        this.loadMoreStatus = 1;
        this.loadEndGone = false;
    }
    
    public abstract int getLayoutId();
    
    protected abstract int getLoadingViewId();
    
    protected abstract int getLoadFailViewId();
    
    protected abstract int getLoadEndViewId();

    public void setLoadMoreStatus(final int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return this.loadMoreStatus;
    }

    /**
     * Status 1 passes false for all three views. Statuses 2, 3 and 4 pass true for the loading,
     * fail and end view respectively, and false for the other two. Any other value makes no
     * setGone call at all.
     */
    public void applyStatus(final BaseViewHolder helper) {
        switch (this.loadMoreStatus) {
            case 1: {
                this.showLoadingView(helper, false);
                this.showFailView(helper, false);
                this.showEndView(helper, false);
                break;
            }
            case 2: {
                this.showLoadingView(helper, true);
                this.showFailView(helper, false);
                this.showEndView(helper, false);
                break;
            }
            case 3: {
                this.showLoadingView(helper, false);
                this.showFailView(helper, true);
                this.showEndView(helper, false);
                break;
            }
            case 4: {
                this.showLoadingView(helper, false);
                this.showFailView(helper, false);
                this.showEndView(helper, true);
                break;
            }
        }
    }


    private void showLoadingView(final BaseViewHolder helper, final boolean visible) {
        helper.setGone(this.getLoadingViewId(), visible);
    }


    private void showFailView(final BaseViewHolder helper, final boolean visible) {
        helper.setGone(this.getLoadFailViewId(), visible);
    }


    /**
     * When a subclass returns 0 for the end view id, no setGone call is made for it, so statuses 1
     * to 4 never touch an end view.
     */
    private void showEndView(final BaseViewHolder helper, final boolean visible) {
        final int loadEndViewId = this.getLoadEndViewId();
        if (loadEndViewId != 0) {
            helper.setGone(loadEndViewId, visible);
        }
    }

    public final void setLoadEndGone(final boolean loadEndGone) {
        this.loadEndGone = loadEndGone;
    }

    /**
     * Returns true when there is no end view id (0), whatever the flag. Otherwise it returns the
     * value last given to setLoadEndGone, which starts as false.
     */
    public final boolean isLoadEndGone() {
        return this.getLoadEndViewId() == 0 || this.loadEndGone;
    }
}
