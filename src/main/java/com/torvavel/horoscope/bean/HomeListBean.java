/*
 * Home list row that groups FaceScanBeanNew items under a view type given by the caller; the
 * second constructor wraps a single bean in a one-item list.
 */
package com.torvavel.horoscope.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeListBean implements MultiItemEntity {

    /**
     * Public and mutable, so callers can read or replace the list directly.
     */
    public List<FaceScanBeanNew> beans;
    private int viewType;

    @Override
    public int getItemType() {
        return viewType;
    }

    public HomeListBean(int viewType, List<FaceScanBeanNew> beans) {
        this.viewType = viewType;
        this.beans = beans;
    }

    public HomeListBean(int viewType, FaceScanBeanNew bean) {
        this.viewType = viewType;
        // Double-brace initialization creates an anonymous ArrayList subclass that holds exactly
        // the one bean passed in.
        beans = new ArrayList<FaceScanBeanNew>(1) {{
            add(bean);
        }};
    }
}
