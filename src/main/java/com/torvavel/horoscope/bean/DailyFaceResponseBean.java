/*
 * Binds the generic response wrapper to DailyFaceResultBean as its payload type and adds no
 * members.
 */
package com.torvavel.horoscope.bean;

import com.torvavel.horoscope.bean.face.DailyFaceResultBean;

public class DailyFaceResponseBean extends BaseResponseBean<DailyFaceResultBean> {

}
