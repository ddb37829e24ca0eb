/*
 * Pixel sizes for 8, 4 and 3 dp, computed once when the class is first loaded, so ContextHolder
 * must hold a context by then.
 */
package com.torvavel.horoscope.util;

import com.mirerel.facesecret.ContextHolder;
import com.mirerel.facesecret.ViewUtils;

public class Dimens {

    public final static int DP_8 = ViewUtils.DensityUtils.dpToPx(ContextHolder.AppContext.getContext(), 8.0F);
    public final static int DP_4 = ViewUtils.DensityUtils.dpToPx(ContextHolder.AppContext.getContext(), 4.0F);
    public final static int DP_3 = ViewUtils.DensityUtils.dpToPx(ContextHolder.AppContext.getContext(), 3.0F);
}
