/*
 * Holds an image path and a display title, which defaults to the path. It also holds a selection
 * flag that starts false and can only be read here.
 */
package com.torvavel.horoscope.ui.gallery;

public class SelectableImage {
    private String path;
    private String title;
    private boolean selected = false;


    /**
     * Leaves both path and title null.
     */
    public SelectableImage() {
    }

    public SelectableImage(String path) {
        this.path = path;
        this.title = path;
    }

    public SelectableImage(String path, String title) {
        this.path = path;
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }




}
