/*
 * Declares a two-hook callback, one for cancelling and one for confirming.
 */
package com.mirerel.facesecret.callback;

public interface UpdateListener {

	void onCancel();

	void onConfirm();
}
