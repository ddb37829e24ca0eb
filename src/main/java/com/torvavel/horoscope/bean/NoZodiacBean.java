package com.torvavel.horoscope.bean;

/**
 * Home horoscope slot shown without data, view type 102. Type 1: no sign chosen yet; type 2: the
 * horoscope request failed or is still loading.
 */
public class NoZodiacBean extends MultiItemIndexEntity {
    private int mType;

    public NoZodiacBean(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    @Override
    public int getItemType() {
        return 102;
    }
}
