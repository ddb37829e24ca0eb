/*
 * Holds the preference key names for the VIP flags, resolved once through Strings.get when the
 * class loads.
 */
package com.mirerel.facesecret.settings;

import com.torvavel.horoscope.util.Strings;

public class VipKeys {
   //一次性vip
   public static final String oneTimeVip = Strings.get("ONE_TIME_VIP");
   //一天vip,购买时的时间戳存入PrefsHelper的oneDayVip的值
   public static final String oneDayVip = Strings.get("ONE_DAY_VIP");
}
