package com.mirerel.facesecret.event;

/**
 * Carries no data. MainActivity switches its pager to the article tab when it gets one.
 */
public class ArticleTabEvent {
}
