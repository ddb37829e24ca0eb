/*
 * Value holder for one feature tile, set once in the constructor; only the icon, title and id have
 * getters.
 */
package com.torvavel.horoscope.ui.main.feature;

public class FeatureItem {
    private int iconRes;
    private String title;
    private String subtitle;
    private String extraText;
    private String actionUrl;
    private int id;

    /**
     * Arguments arrive in a different order from the fields: id first, and actionUrl before
     * extraText.
     */
    public FeatureItem(int id, int iconRes, String title, String subtitle, String actionUrl, String extraText) {
        this.iconRes = iconRes;
        this.title = title;
        this.actionUrl = actionUrl;
        this.subtitle = subtitle;
        this.id = id;
        this.extraText = extraText;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
