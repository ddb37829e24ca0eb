/*
 * Maps Google Mobile Ads request error codes to decoded message strings that describe a failed ad
 * load.
 */
package com.mirerel.facesecret.admob;

import com.b1.b2.b3.StringDecoder;
import com.google.android.gms.ads.AdRequest;

public final class ErrorMessages {

    /**
     * Any code other than the four listed AdRequest constants keeps the default message decoded
     * before the switch; each case breaks, so exactly one assignment takes effect.
     */
    public static String getMessage(int errorCode) {
        String message = StringDecoder.decode("");
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                message = StringDecoder.decode("");
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                message = StringDecoder.decode("");
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                message = StringDecoder.decode("");
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                message = StringDecoder.decode("");
                break;
        }
        return message;
    }
}
