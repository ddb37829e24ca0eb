/*
 * Mutable holder for one zodiac sign, set field by field. Every field stays 0 or null until its
 * setter runs, so a bean built without one of the setters carries that default onward.
 */
package com.torvavel.horoscope.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One zodiac sign as built by HomeItemFactory.getZodiacBean: id 0..11, icons, "M/d~M/d" date range,
 * the localised name and the English name sent to the server. Grid item type 0.
 */
public class ZodiacBean implements MultiItemEntity {
    private int id;
    private int iconId;
    private int iconSmallId;
    private int iconSelect;
    private String date;
    private String name;
    /**
     * Kept apart from name because name is localised; code that talks to the server reads this
     * field, so the display name must not be stored here.
     */
    private String enName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getIconSmallId() {
        return iconSmallId;
    }

    public void setIconSmallId(int iconSmallId) {
        this.iconSmallId = iconSmallId;
    }

    public int getIconSelect() {
        return iconSelect;
    }

    public void setIconSelect(int iconSelect) {
        this.iconSelect = iconSelect;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    /**
     * Returns the constant 0, so every sign shares one view type in a multi-type adapter, apart
     * from the 102 used by the no-data home slot.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
