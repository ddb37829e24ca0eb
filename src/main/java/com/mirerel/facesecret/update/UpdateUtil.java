/*
 * Keeps one update offer in shared preferences and decides, for an Activity, whether to prompt for
 * it. saveInfo writes each field of an offer under its own key unless the message id repeats.
 * checkAndShow reads the fields back through loadInfo, compares the offered version with the
 * installed version code and, when a prompt is due, counts down the remaining frequency and shows
 * the dialog through UpdateDialogHelper. openUpdateLink opens the offer's URL or store page and
 * zeroes the frequency. UpdateInfo holds an offer as a string map plus a derived version, message
 * id and frequency.
 */
package com.mirerel.facesecret.update;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.logging.Tracer;
import com.mirerel.facesecret.settings.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

public class UpdateUtil {

	/**
	 * Set only by checkAndShow, once the version and frequency gate passes, so isForced returns
	 * false before that.
	 */
	private UpdateInfo pendingInfo = null;
	
	private UpdateDialogHelper dialogHelper;
	private final int ACTION_DEFAULT_DIALOG = 0, ACTION_UPDATE_DIALOG = 1, ACTION_CANCEL = 2, ACTION_MESSAGE_DIALOG = 3;
	private Activity activity;
	
	public UpdateUtil(Activity context) {
		activity = context;
		dialogHelper = new UpdateDialogHelper(activity);
	}
	
	public boolean isDialogShowing() {
		return dialogHelper != null && dialogHelper.isDialogShowing();
	}
	
	public boolean isForced() {
		return pendingInfo != null && pendingInfo.isForced();
	}
	
	/**
	 * Returns true only when the update dialog was requested.
	 */
	public boolean checkAndShow() {
		UpdateInfo info = loadInfo();
		// Offers with a stored version of 5 or less are rejected. A non-forced offer also needs a
		// frequency above 0, while a forced offer ignores frequency.
		if (info == null || info.version <= 5 
				|| info.isForced() == false && info.frequency <= 0) {
			return false;
		}

		pendingInfo = info;

		// If the lookup fails this is -1, so any offer that passed the gate above counts as newer
		// and is shown.
		int version = getVersionCode();
		//只比较版本号
		if (!pendingInfo.isOlderThan(version)) {
			return false;
		} 
		
		handleAction(ACTION_UPDATE_DIALOG);
		return true;
	}
	
	//将升级信息的属性保存到sharedpreference中
	public static void saveInfo(UpdateInfo info) {
	
		// Skipping a repeated msgid keeps the frequency counted down by handleAction from being
		// reset when the same offer arrives again. An empty stored id never blocks a save.
		String lastMessageId = PrefsHelper.getDefault().getString(
                "LAST_UPDATE_INFO_ID");
		if (!TextUtils.isEmpty(lastMessageId)
                && TextUtils.equals(lastMessageId, info.msgId)) {
			LogFacade.info("UpdateUtil", "重复id");
			return;
		}

		//设置最新升级信息的id，用于比较是否是新消息
		PrefsHelper.getDefault().putString(
                "LAST_UPDATE_INFO_ID", info.msgId);
		// These keys are the ones loadInfo reads back, so a key renamed here has to change there
		// too.
		PrefsHelper.getDefault().putBoolean("IS_FORCE_UPDATE", info.isForced());

		String updateName = info.getParam("packagename", "");
		PrefsHelper.getDefault().putString(
                "UPDATE_PKGNAME", updateName);
		PrefsHelper.getDefault().putString("UPDATE_CONTENT", info.getContent());
		PrefsHelper.getDefault().putString("UPDATE_TITLE", info.getTitle());
	
		String url = info.getParam("url", "");
		PrefsHelper.getDefault().putString("UPDATE_URL", url);
		PrefsHelper.getDefault().putInt("UPDATE_VERSION", info.getVersion());
		// Frequency is stored as a string; when loadInfo cannot parse it, the builder falls back
		// to 1.
		PrefsHelper.getDefault().putString("UPDATE_FREQUENCY", String.valueOf(info.frequency));
		PrefsHelper.getDefault().putString("UPDATE_CONFIRM", info.getParam("confirm", "ok"));
		PrefsHelper.getDefault().putString("UPDATE_CANCEL", info.getParam("cancel", "cancel"));
	}
	
	/**
	 * Rebuilds the offer from the stored keys. No version param is put, so build derives version
	 * 0, and the stored int then overwrites it.
	 */
	private UpdateInfo loadInfo() {
		boolean forcibly = PrefsHelper.getDefault()
                .getBooleanOrDefault("IS_FORCE_UPDATE", false);
		UpdateInfo info = new UpdateInfo.UpdateInfoBuilder()
			.putParam("packagename", PrefsHelper.getDefault().getString(
                    "UPDATE_PKGNAME"))
			.putParam("content", PrefsHelper.getDefault().getString("UPDATE_CONTENT"))
			.putParam("title", PrefsHelper.getDefault().getString("UPDATE_TITLE"))
			.putParam("url", PrefsHelper.getDefault().getString("UPDATE_URL"))
			.putParam("forcibly", forcibly ? "true" : "false")
			.putParam("frequency", PrefsHelper.getDefault().getString("UPDATE_FREQUENCY"))
			.putParam("msgid", PrefsHelper.getDefault().getString("LAST_UPDATE_INFO_ID"))
			.putParam("confirm", PrefsHelper.getDefault().getString("UPDATE_CONFIRM"))
			.putParam("cancel", PrefsHelper.getDefault().getString("UPDATE_CANCEL"))
			.build();
		info.version = PrefsHelper.getDefault().getInt("UPDATE_VERSION");
		return info;
	}

	public static void openUpdateLink(UpdateInfo info, Context context) {
		
		// A null info returns before the frequency reset.
		if (info == null) return;

		//重置升级频率
        PrefsHelper.getDefault().putString("UPDATE_FREQUENCY",
                String.valueOf(0));
		
		// The frequency reset above runs before any launch attempt, so even a failed launch stops
		// further non-forced prompts.
		String url = info.getParam("url", "");
		if (!TextUtils.isEmpty(url)) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			String pkgName = info.getParam("packagename", "");
			//如果当前升级适用的包名是空的，那么使用当前包名
			if (TextUtils.isEmpty(pkgName)) {
				// An empty package name in the offer falls back to this app's own package.
				pkgName = AppContext.getPackageName();
			}
			try {
                // Launch a Google Play client
                final PackageManager packageManager = context.getPackageManager();
                // getLaunchIntentForPackage returns null when the store app is absent, so
                // setComponent throws. Control then reaches the catch, which retries with the web
                // store URL.
                Intent intent =
                        packageManager.getLaunchIntentForPackage("com.android.vending");

                intent.setComponent(
                        new ComponentName(
                                "com.android.vending",
                                "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                intent.setData(Uri.parse("market://details?id=" + pkgName));
                context.startActivity(intent);
            } catch (Exception e) {
			    // 如果打开googleplay失败，则用http的方式打开
                Tracer.info("UpdateUtil", "Google Play client is not found!");
				try {
					Intent http = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName));
					context.startActivity(http);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns -1 without an activity or when the package lookup fails.
	 */
	private int getVersionCode() {
		int version = -1;
		if (activity == null) {
			return version;
		}
		
		PackageManager pm = activity.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException | RuntimeException exp) {
			exp.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Only ACTION_UPDATE_DIALOG writes preferences. It records the shown message id and stores
	 * frequency minus one, so 3 becomes "2", and after three prompts a non-forced offer fails the
	 * gate in checkAndShow. Actions without a case do nothing.
	 */
	private void handleAction(int action) {
		switch (action) {
		case ACTION_DEFAULT_DIALOG:
			dialogHelper.showDefaultDialog();
			break;
			
		case ACTION_UPDATE_DIALOG:
			PrefsHelper.getDefault().putString("LAST_UPDATE_INFO_ID", pendingInfo.getMsgId());
			PrefsHelper.getDefault().putString("UPDATE_FREQUENCY", String.valueOf(pendingInfo.frequency - 1));
			dialogHelper.showUpdateDialog(pendingInfo.getTitle(), pendingInfo.getContent(), pendingInfo);
			break;
			
		case ACTION_MESSAGE_DIALOG:
			dialogHelper.showMessageDialog();
			break;
		}
	}
	
	public static class UpdateInfo {
	
		private Map<String, String> params;
		private int version;
		private String msgId;
	
		private int frequency;
	
		/**
		 * Returns def only when the key is absent. A present but empty or null value gives "", and
		 * any other value comes back trimmed.
		 */
		public String getParam(String key, String def) {
			String value = def;
			if (params.containsKey(key)) {
				if (!TextUtils.isEmpty(params.get(key))) {
					value = params.get(key).trim();
				} else {
					value = "";
				}
			}
			return value;
		}
	
		/**
		 * Only the exact strings "true" and "false" override def, so "TRUE" yields def.
		 */
		public boolean getBoolParam(String key, boolean def) {
			boolean result = def;
			if (params.containsKey(key)) {
				String value = params.get(key);
				if (TextUtils.equals(value, "true")) {
					result = true;
				} else if (TextUtils.equals(value, "false")) {
					result = false;
				}
			}
			return result;
		}
	
		/**
		 * A missing or unparsable value yields def.
		 */
		public int getIntParam(String key, int def) {
			int result = def;
			if (params.containsKey(key)) {
				String value = params.get(key);
				try {
					result = Integer.parseInt(value);
				} catch (NumberFormatException exp) {
					result = def;
				}
			}
			return result;
		}
	
		public int getVersion() {
			return version;
		}
	
		public String getTitle() {
			return getParam("title", "");
		}
	
		public String getContent() {
			return getParam("content", "");
		}
	
		public boolean isForced() {
			return getBoolParam("forcibly", false);
		}
	
		public String getMsgId() {
			return msgId;
		}
	
		/**
		 * Mutates a single UpdateInfo in place, and build returns that same instance, so later
		 * puts through this builder would change the returned object.
		 */
		public static class UpdateInfoBuilder {
	
			UpdateInfo info;
	
			public UpdateInfoBuilder() {
				info = new UpdateInfo();
				info.params = new HashMap<>();
			}
	
			public UpdateInfoBuilder putAllParams(Map<String, String> params) {
				info.params.putAll(params);
				return this;
			}
	
			public UpdateInfoBuilder putParam(String key, String value) {
				info.params.put(key, value);
				return this;
			}
	
			public UpdateInfo build() {
				info.version = info.getIntParam("version", 0);
				info.msgId = info.getParam("msgid", "");
				info.frequency = info.getIntParam("frequency", 1);
				return info;
			}
		}
	
		/**
		 * True when the given installed version is below the offered one; e.g. isOlderThan(40) on
		 * an offer with version 42 is true.
		 */
		public boolean isOlderThan(int version) {
			return version < this.version;
		}
	}
}
