/*
 * Wraps one article as a multi-item entry with the fixed item type 1; its order comes from the
 * inherited index.
 */
package com.torvavel.horoscope.bean;

public class HomeArticleBean extends MultiItemIndexEntity {
    private ArticleBean.ArticleDataBean mArticle;

    public HomeArticleBean(ArticleBean.ArticleDataBean articleDataBean) {
        mArticle = articleDataBean;
    }

    public ArticleBean.ArticleDataBean getArticle() {
        return mArticle;
    }

    public void setArticle(ArticleBean.ArticleDataBean article) {
        mArticle = article;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
