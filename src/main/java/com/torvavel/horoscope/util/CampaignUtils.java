package com.torvavel.horoscope.util;

import com.mirerel.facesecret.account.AccountInfo;

/**
 * The install's campaign attribution, as recorded when the install conversion arrived.
 */
public class CampaignUtils {

    /**
     * Empty until the attribution has arrived.
     */
    public static String getCampaign() {
        return AccountInfo.getInstance().getChannel();
    }
}
