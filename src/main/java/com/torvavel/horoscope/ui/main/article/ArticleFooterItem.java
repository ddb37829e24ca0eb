/*
 * A multi-type list entry that always reports view type 3 and carries one boolean flag the list
 * can set and read.
 */
package com.torvavel.horoscope.ui.main.article;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ArticleFooterItem implements MultiItemEntity {

    private boolean flagged;

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
