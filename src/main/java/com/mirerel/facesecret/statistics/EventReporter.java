/*
 * Sends an analytics event through StatisticsUtils under STATS_KEY, but only when reporting is
 * enabled for the app context. The caller's args are combined with four extra values: a version
 * string, the statistics-enabled flag, a decoded constant, and a string built from the user id and
 * name.
 */
package com.mirerel.facesecret.statistics;

import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.AppUtils;
import com.mirerel.facesecret.account.AccountInfo;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.mirerel.facesecret.net2.ArrayUtils;
import com.umeng.statistics.StatisticsUtils;

import java.util.Locale;

public class EventReporter {

	/**
	 * These constants are decoded once when the class loads and are shared by every report.
	 */
	public static final String STATS_KEY         = StringDecoder.decode("");
	public static final String STATS_PARAM_A   = StringDecoder.decode("");
	public static final String STATS_PARAM_B = StringDecoder.decode("");
	public static final String STATS_PARAM_C = StringDecoder.decode("");
	public static final String STATS_PARAM_D = StringDecoder.decode("");
	public static final String STATS_PARAM_E = StringDecoder.decode("");
	public static final String STATS_PARAM_F = StringDecoder.decode("");

	public static void reportEvent(String eventId, String... args) {
		if(AppUtils.isReportEnabled(AppContext.get())){
			String userName = AccountInfo.getInstance().getUserName();
			String userId = AccountInfo.getInstance().getUserId();
			String ver = StringDecoder.decode("");
			boolean unLockedPackage = AppMonitor.getInstance().isStatisticsEnabled();
			// The user id and name are passed in that order, so the pattern's placeholders receive
			// them in that order.
			String userNameParam = String.format(Locale.ENGLISH, StringDecoder.decode(""), userId, userName);
			args = ArrayUtils.concat(args, new String[]{ver, String.valueOf(unLockedPackage),
					StringDecoder.decode(""), userNameParam});

			StatisticsUtils.statisics(STATS_KEY, eventId, args);
		}
	}
}
