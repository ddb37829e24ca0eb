/*
 * Wraps a list of article data as one multi-item entry with the fixed item type 23; its order
 * among entries comes from the inherited index.
 */
package com.torvavel.horoscope.bean;

import java.util.List;

public class ArticleListBean extends MultiItemIndexEntity {
    private List<ArticleBean.ArticleDataBean> mArticleList;

    public ArticleListBean(List<ArticleBean.ArticleDataBean> articleList) {
        mArticleList = articleList;
    }

    public List<ArticleBean.ArticleDataBean> getArticleList() {
        return mArticleList;
    }

    public void setArticleList(List<ArticleBean.ArticleDataBean> articleList) {
        mArticleList = articleList;
    }

    @Override
    public int getItemType() {
        return 23;
    }
}
