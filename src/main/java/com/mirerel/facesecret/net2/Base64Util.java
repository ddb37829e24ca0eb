/*
 * Decodes Base64 text to bytes using the default android.util.Base64 flags.
 */
package com.mirerel.facesecret.net2;

import android.util.Base64;

public class Base64Util {
	public static byte[] decodeBase64(String encoded) {
		return Base64.decode(encoded, 0);
	}
}
