/*
 * Builds and shows the update dialogs for one Context. showUpdateDialog creates an
 * available-update dialog from an UpdateInfo and keeps it, so isDialogShowing can report on the
 * latest one. The other two methods create a fresh unavailable-update dialog on each call and keep
 * no reference to it.
 */
package com.mirerel.facesecret.update;

import android.content.Context;

import com.torvavel.horoscope.util.update.dialog.UpdateAvailableDialog;
import com.torvavel.horoscope.util.update.dialog.UpdateUnavailableDialog;
import com.mirerel.facesecret.R;

public class UpdateDialogHelper {

	private Context context;

	private UpdateAvailableDialog dialog;
	private UpdateUtil.UpdateInfo info;

	public UpdateDialogHelper(Context context) {
		this.context = context;
	}

	public void showUpdateDialog(String title, String content,
			UpdateUtil.UpdateInfo info) {
		// A null context or info shows nothing, and the earlier dialog reference stays in place
		// for isDialogShowing.
		if (context == null || info == null) {
			return;
		}

		this.info = info;

		dialog = new com.torvavel.horoscope.util.update.dialog.UpdateAvailableDialog(context, this.info);
		dialog.setMessage(content);
		dialog.showTitle(title);
		dialog.show();
	}

	public boolean isDialogShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void showDefaultDialog() {
		new UpdateUnavailableDialog(context).show();
	}

	public void showMessageDialog() {
		UpdateUnavailableDialog dialog = new UpdateUnavailableDialog(context);
		dialog.setContent(R.string.ic);
		dialog.show();
	}
}
