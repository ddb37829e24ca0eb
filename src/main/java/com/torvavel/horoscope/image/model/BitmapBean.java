package com.torvavel.horoscope.image.model;

/**
 * An image offered for sharing: its kind (typeCode), file path and analytics label.
 */
public class BitmapBean {
    public int typeCode;
    public String path;
    public String label;
}
