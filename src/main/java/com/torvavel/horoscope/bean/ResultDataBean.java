/*
 * Wraps one horoscope result so it can appear as a row in a multi-type list, reporting the same
 * fixed item type for every instance.
 */
package com.torvavel.horoscope.bean;

public class ResultDataBean extends MultiItemIndexEntity {

    private HoroscopeResultBean.ResultBean mData;

    public HoroscopeResultBean.ResultBean getData() {
        return mData;
    }

    public ResultDataBean(HoroscopeResultBean.ResultBean data) {
        mData = data;
    }

    @Override
    public int getItemType() {
        return 101;
    }
}
