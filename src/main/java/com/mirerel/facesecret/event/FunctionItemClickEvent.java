package com.mirerel.facesecret.event;

import com.torvavel.horoscope.bean.FaceScanBeanNew;

/**
 * A click on a home function entry. fromTop is true for the top carousel, false for a list card.
 */
public class FunctionItemClickEvent {
    public final FaceScanBeanNew bean;
    public final boolean fromTop;

    public FunctionItemClickEvent(FaceScanBeanNew bean, boolean fromTop) {
        this.bean = bean;
        this.fromTop = fromTop;
    }
}
