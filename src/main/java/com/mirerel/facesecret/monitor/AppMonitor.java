/*
 * A singleton that sets up reporting once init has been called with a ReportConfig, and installs
 * itself as the crash filter. init registers a job receiver and configures the strategy SDK, the
 * event bus and the config manager. In the main process it also schedules runtime statistics and
 * starts a StartupTask. initLaunchTimes sorts a run into first ever, first for this version or
 * repeat, storing timestamps in default Prefs. accumulateUsageTime keeps a running
 * elapsed-realtime total there. The nested ConfigLoader parses a key/value file from external
 * storage on a background task and caches the result, which many checks here consult. getInstance
 * throws until init has created the instance.
 */
package com.mirerel.facesecret.monitor;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.AppUtils;
import com.mirerel.facesecret.ViewUtils.DebugFlags;
import com.mirerel.facesecret.net2.DeviceInfo;
import com.mirerel.facesecret.account.AccountInfo;
import com.mirerel.facesecret.manager.ConfigManager;
import com.mirerel.facesecret.strategy.EventBus;
import com.mirerel.facesecret.logging.Tracer;
import com.mirerel.facesecret.net2.Prefs;
import com.ox.component.service.ScheduleJobService;
import com.ox.component.utils.thread.ThreadPool;
import com.strategy.sdk.StrategySdk;
import com.umeng.statistics.StatisticsUtils;
import com.umeng.umengsdk.extrastatistics.AppRuntimeStatistics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppMonitor implements CrashHandler2.ExceptionFilter {
    /**
     * Prefs key of the accumulated usage total, counted in milliseconds of elapsed realtime.
     */
    public static final String totalTimeKey;
    /**
     * Created by the first init call; it stays null until then, and getInstance and
     * ConfigLoader.isConfigLoaded both test for that.
     */
    static AppMonitor instance;
    private static String className;
    /**
     * Prefs key holding the SystemClock.elapsedRealtime reading from the last accumulation, used
     * as the baseline for the next delta.
     */
    private static final String elapsedTimeKey;
    @Deprecated
    private static long legacyStartTime;
    /**
     * Prefs key of the first launch time, and also the prefix of the per-version launch keys.
     */
    public static String keyPrefix;
    Application application;
    private CrashHandler2.ExceptionFilter listener;
    /**
     * Holds 0 until initLaunchTimes sets it, so reportLaunch before that takes the first-launch
     * branch.
     */
    private int launchState;
    private long firstLaunchTime;
    /**
     * Time of the first recorded launch of the current version code, read from or written to the
     * per-version key.
     */
    private long sessionStartTime;
    ReportConfig settings;

    static {
        elapsedTimeKey = StringDecoder.decode("");
        totalTimeKey = StringDecoder.decode("");
        className = AppMonitor.class.getName();
        keyPrefix = StringDecoder.decode("");
        legacyStartTime = -1L;
    }

    /**
     * Accumulating right away folds the time since the last stored baseline into the total as soon
     * as the instance exists.
     */
    private AppMonitor(Application application) {
        this.application = application;
        this.accumulateUsageTime();
    }

    public static AppMonitor getInstance() {
        if (instance == null) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        return instance;
    }

    public static void init(Application application, ReportConfig settings, AccountInfo.Callback callback) {
        // Outside the main process with the config file loaded, init throws when no instance
        // exists yet, rather than creating one.
        if (!AppUtils.isMainProcess(application) && ConfigLoader.isConfigLoaded()) {
            if (instance == null) {
                throw new RuntimeException(StringDecoder.decode(""));
            }
        }
        if (instance == null) {
            instance = new AppMonitor(application);
        }
        // The receiver is registered on each init call, with an action made from the app directory
        // plus a fixed suffix.
        IntentFilter intentFilter = new IntentFilter();
        String s = StringDecoder.decode("");
        intentFilter.addAction(AppContext.getAppDir() + s);
        AppContext.get().registerReceiver(new ScheduleJobService.SchelduleJobReceiver(), intentFilter);
        instance.settings = settings;
        String appKey = settings.getAppKey();
        String deviceId = settings.getDeviceId();
        // An empty device id is fatal only when the config file is loaded; otherwise the strategy
        // SDK is simply not initialised.
        if (TextUtils.isEmpty(deviceId)) {
            if (ConfigLoader.isConfigLoaded()) {
                throw new RuntimeException(StringDecoder.decode(""));
            }
        }
        else {
            StrategySdk.getInstance(application).initSdk(deviceId);
        }
        int retryCount = settings.getRetryCount();
        EventBus.getInstance().setup(appKey, retryCount, new int[]{settings.getTimeout(), 34});
        String regionCode = settings.getRegionCode();
        // With no region code the config manager falls back to its default config instead of a
        // region-specific one.
        if (TextUtils.isEmpty(regionCode)) {
            ConfigManager.getInstance().loadDefaultConfig();
        }
        else {
            ConfigManager.getInstance().init(regionCode);
        }
        // Job scheduling and the startup task run only in the main process, but the crash filter
        // below is installed in every process.
        if (AppUtils.isMainProcess(instance.application)) {
            ScheduleJobService.init(instance.application);
            // Passes firstLaunchTime as it stands now, which is still 0 unless initLaunchTimes has
            // already run.
            ScheduleJobService.addJob(new AppRuntimeStatistics(getInstance().getFirstLaunchTime()));
            ThreadPool.execute(new StartupTask(callback));
        }
        CrashHandler2.install(instance);
    }

    public void setListener(CrashHandler2.ExceptionFilter filter) {
        this.listener = filter;
    }

    /**
     * Sends a base event, starts an InstalledAppsTask with this monitor and 2, then sends one
     * event chosen by launchState. Only state 0 adds the first launch date, formatted with a fixed
     * pattern and time zone.
     */
    final void reportLaunch() {
        StatisticsUtils.statisics(StringDecoder.decode(""), StringDecoder.decode(""), new String[0]);
        new InstalledAppsTask(this, 2).start();
        if (this.launchState == 0) {
            SimpleDateFormat format = new SimpleDateFormat(StringDecoder.decode(""), Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode("")));
            final String dateRepresentation = format.format(new Date(this.firstLaunchTime));
            StatisticsUtils.statisics(StringDecoder.decode(""), StringDecoder.decode(""),
                    new String[]{StringDecoder.decode(""), dateRepresentation});
        }
        else if (this.launchState == 1) {
            StatisticsUtils.statisics(StringDecoder.decode(""), StringDecoder.decode(""), new String[0]);
        }
        else {
            StatisticsUtils.statisics(StringDecoder.decode(""), StringDecoder.decode(""), new String[0]);
        }
    }

    public ReportConfig getSettings() {
        return this.settings;
    }

    /**
     * A RuntimeException from the lookup gives -1. initLaunchTimes then builds its per-version key
     * with -1, and its backfill loop does not run.
     */
    public int getVersionCode() {
        try {
            return DeviceInfo.getVersionCode(AppContext.get());
        }
        catch (RuntimeException ex) {
            return -1;
        }
    }

    public int getLaunchState() {
        return this.launchState;
    }

    // launchState: 0 = first launch ever, 1 = first launch of this version, 2 = otherwise
    final void initLaunchTimes() {
        // Starts as a repeat launch and is lowered to 1 or 0 by the checks below.
        this.launchState = 2;
        Prefs openDefault = Prefs.openDefault();
        String key = AppMonitor.keyPrefix + StringDecoder.decode("") + this.getVersionCode();
        this.sessionStartTime = openDefault.getLong(key, 0L);
        // A zero read means this version has no record, so now becomes its start time. Only the
        // main process writes it back, so other processes classify again on every run.
        if (this.sessionStartTime == 0L) {
            this.launchState = 1;
            this.sessionStartTime = System.currentTimeMillis();
            if (AppUtils.isMainProcess(this.application)) {
                Prefs.openDefault().putLong3(key, this.sessionStartTime);
            }
        }
        this.firstLaunchTime = openDefault.getLong(AppMonitor.keyPrefix, 0L);
        // With no global record, the loop scans the per-version keys for 0 up to versionCode-1.
        // For example, with version 5 and only version 3 recorded, version 3's time is copied to
        // the global key and the state stays 1.
        if (this.firstLaunchTime == 0L) {
            for (int i = 0; i < this.getVersionCode(); ++i) {
                final String key2 = AppMonitor.keyPrefix + StringDecoder.decode("") + i;
                this.firstLaunchTime = Prefs.openDefault().getLong(key2, 0L);
                if (this.firstLaunchTime != 0L) {
                    if (AppUtils.isMainProcess(this.application)) {
                        Prefs.openDefault().putLong3(AppMonitor.keyPrefix, this.firstLaunchTime);
                    }
                    break;
                }
            }
        }
        // Still zero means no version ever recorded a launch, so this is the first launch ever.
        // The usage baseline is reset here in every process, not only the main one.
        if (this.firstLaunchTime == 0L) {
            this.launchState = 0;
            this.firstLaunchTime = System.currentTimeMillis();
            if (AppUtils.isMainProcess(this.application)) {
                Prefs.openDefault().putLong3(AppMonitor.keyPrefix, this.firstLaunchTime);
            }
            final long elapsedRealtime = SystemClock.elapsedRealtime();
            Prefs.openDefault().putLong3(AppMonitor.elapsedTimeKey, elapsedRealtime);
        }
        // The first launch time, formatted with a fixed pattern and time zone, is pushed as a user
        // property on every call.
        final String dateRepresentation = StringDecoder.decode("");
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateRepresentation, Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode("")));
        final String format = simpleDateFormat.format(new Date(this.firstLaunchTime));
        final String userProperty = StringDecoder.decode("");
        StatisticsUtils.updateUserProperty(userProperty, format);
    }

    public long getFirstLaunchTime() {
        return this.firstLaunchTime;
    }

    // Adds the time elapsed since the last call to the stored total
    public void accumulateUsageTime() {
        final Prefs openDefault = Prefs.openDefault();
        final String totalTimeKey = AppMonitor.totalTimeKey;
        final long long1 = openDefault.getLong(totalTimeKey, 0L);
        final long long2 = Prefs.openDefault().getLong(AppMonitor.elapsedTimeKey, 0L);
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        long n;
        // A delta is counted only when a baseline exists and the clock has not gone below it.
        // elapsedRealtime restarts at boot. With baseline 5000 and now 8000, 3000 is added. After
        // a reboot with now 1000, 0 is added and the baseline becomes 1000.
        if (long2 > 0L && elapsedRealtime - long2 >= 0L) {
            n = elapsedRealtime - long2;
        }
        else {
            n = 0L;
        }
        final Prefs openDefault2 = Prefs.openDefault();
        final String totalTimeKey2 = AppMonitor.totalTimeKey;
        final long n2 = long1 + n;
        openDefault2.putLong3(totalTimeKey2, n2);
        Prefs.openDefault().putLong3(AppMonitor.elapsedTimeKey, elapsedRealtime);
        // The new total is logged only when the debug flag is set or the config file is loaded.
        if (DebugFlags.isEnabled() || ConfigLoader.isConfigLoaded()) {
            Tracer.info(AppMonitor.className, StringDecoder.decode("") + n2);
        }
    }

    /**
     * Refreshes the total before comparing, so the check includes time up to this call. The
     * comparison is strict: a total equal to n returns false.
     */
    public boolean isUsageOver(final long n) {
        this.accumulateUsageTime();
        final long long1 = Prefs.openDefault().getLong(AppMonitor.totalTimeKey, 0L);
        return long1 > n;
    }

    public boolean isStatisticsEnabled() {
        return AccountInfo.getInstance().isEnabled();
    }

    public String getUserIdentifier() {
        return AccountInfo.getInstance().getUserId();
    }

    // Returns true for known crashes that should not end the app
    @Override
    public boolean accept(final Thread thread, final Throwable t) {
        // A listener set through setListener is consulted first, and its acceptance wins over
        // every rule below.
        if (this.listener != null && this.listener.accept(thread, t)) {
            return true;
        }
        // Only message substrings are tested here. IllegalStateException is a RuntimeException, so
        // it passes these checks too before the stack-frame checks below.
        if (t instanceof RuntimeException) {
            final String message = CrashHandler2.messageOf(t);
            if ((message.contains(StringDecoder.decode(""))
                    || message.contains(StringDecoder.decode("")))
                    && message.contains(StringDecoder.decode(""))) {
                return true;
            }
            if (message.contains(StringDecoder.decode(""))) {
                return true;
            }
        }
        if (t instanceof IllegalStateException) {
            // These checks look only at frame 0, the top of the throwable's stack trace.
            final String stackFrameAt = CrashHandler2.stackFrameAt(t, 0);
            if (CrashHandler2.messageOf(t).contains(StringDecoder.decode(""))
                    && stackFrameAt.contains(StringDecoder.decode(""))) {
                return true;
            }
            if (stackFrameAt.contains(StringDecoder.decode(""))
                    || stackFrameAt.contains(StringDecoder.decode(""))
                    || stackFrameAt.contains(StringDecoder.decode(""))
                    || stackFrameAt.contains(StringDecoder.decode(""))) {
                return true;
            }
        }
        // A RejectedExecutionException is swallowed only when its top frame contains a fixed
        // fragment.
        return t instanceof RejectedExecutionException
                && CrashHandler2.stackFrameAt(t, 0).contains(StringDecoder.decode(""));
    }

    public void release() {
    }

    /**
     * Static holder for a key/value file read from external storage, plus one message and one JSON
     * value taken from it. Values stay empty until ConfigLoadTask has run loadConfig.
     */
    public static class ConfigLoader
    {
        /**
         * Null means loading has not finished. Once ConfigLoadTask sets it, element 0 holds
         * loadConfig's result and it is never reset.
         */
        static boolean[] loaded;
        private static final String configFileName;
        private static Map<String, String> values;
        /**
         * Set only when a value for its key parses as a JSONObject.
         */
        private static String jsonValue;
        /**
         * True when the default config file exists at load time; that file's contents are not read
         * here.
         */
        private static boolean hasOverride;
        private static String messageText;

        static {
            configFileName = StringDecoder.decode("");
            jsonValue = null;
            messageText = null;
        }

        /**
         * Returns the file only if it exists and is a regular file; any exception while building
         * the path silently gives null.
         */
        public static File getExternalConfigFile() {
            File externalStorageDirectory = null;
            try {
                // file name is built from char codes
                final int[] array = new int[0];
                String s = "";
                final int[] array2 = array;
                for (int length = array2.length, i = 0; i < length; ++i) {
                    s += (char)array2[i];
                }
                externalStorageDirectory = new File(Environment.getExternalStorageDirectory(), s);
            }
            catch (Throwable t) {}
            if (externalStorageDirectory != null && externalStorageDirectory.exists() && externalStorageDirectory.isFile()) {
                return externalStorageDirectory;
            }
            return null;
        }

        /**
         * Like getExternalConfigFile, but the directory is the external storage root, a fixed
         * separator and the app directory. Exceptions here are printed rather than ignored.
         */
        public static File getExternalConfigFileInDir() {
            File file = null;
            try {
                final int[] array = new int[0];
                String s = "";
                final int[] array2 = array;
                for (int length = array2.length, i = 0; i < length; ++i) {
                    s += (char)array2[i];
                }
                file = new File(Environment.getExternalStorageDirectory() + StringDecoder.decode("") + AppContext.getAppDir(), s);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
            if (file != null && file.exists() && file.isFile()) {
                return file;
            }
            return null;
        }

        public static File getDefaultConfigFile() {
            File externalStorageDirectory = null;
            try {
                externalStorageDirectory = new File(Environment.getExternalStorageDirectory(), ConfigLoader.configFileName);
            }
            catch (Throwable t) {}
            if (externalStorageDirectory != null && externalStorageDirectory.exists() && externalStorageDirectory.isFile()) {
                return externalStorageDirectory;
            }
            return null;
        }

        public static boolean isConfigLoaded() {
            // When settings exist and are disabled, this returns false without ever scheduling a
            // load.
            if (AppMonitor.instance == null || AppMonitor.instance.settings == null || AppMonitor.instance.settings.isEnabled()) {
                if (ConfigLoader.loaded != null) {
                    return ConfigLoader.loaded[0];
                }
                // Callers see false until the task finishes. Each call made in the meantime
                // schedules another task, but ConfigLoadTask rechecks loaded under a lock, so only
                // one load happens.
                ThreadPool.execute(new ConfigLoadTask());
                return false;
            } else {
                return false;
            }
        }

        static boolean loadConfig(final Context context) {
            File file;
            // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is held.
            // Without it, the file under the app directory is used; with it, the one at the
            // storage root.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(AppContext.get(), StringDecoder.decode("")) != 0) {
                file = getExternalConfigFileInDir();
            }
            else {
                file = getExternalConfigFile();
            }
            if (file == null) {
                return false;
            }
            // values is replaced on every load, so entries from an earlier load do not survive.
            ConfigLoader.hasOverride = (getDefaultConfigFile() != null);
            ConfigLoader.values = new HashMap<String, String>();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    // Trimmed lines starting with a fixed marker, and blank lines, are skipped.
                    if (!line.startsWith(StringDecoder.decode("")) && !TextUtils.isEmpty(line)) {
                        final String s = StringDecoder.decode("");
                        final String[] split = TextUtils.split(line, s);
                        if (split != null) {
                            // Only lines that split into exactly two parts are kept, stored with
                            // both parts trimmed, so a line with two separators is dropped.
                            if (split.length == 2) {
                                ConfigLoader.values.put(split[0].trim(), split[1].trim());
                                final String s2 = StringDecoder.decode("");
                                if (TextUtils.equals(s2, split[0])) {
                                    String s3;
                                    // An empty value, or one equal (ignoring case) to either of
                                    // two fixed strings, gets a fixed message instead of the value
                                    // itself.
                                    if (!TextUtils.isEmpty(split[1])
                                            && !StringDecoder.decode("").equalsIgnoreCase(split[1])
                                            && !StringDecoder.decode("").equalsIgnoreCase(split[1])) {
                                        s3 = StringDecoder.decode("") + split[1] + StringDecoder.decode("");
                                        ConfigLoader.messageText = split[1];
                                    }
                                    else {
                                        s3 = StringDecoder.decode("");
                                        ConfigLoader.messageText = StringDecoder.decode("");
                                    }
                                    // Duration 0 is Toast.LENGTH_SHORT; the toasts for errors
                                    // below use 1, LENGTH_LONG.
                                    Toast.makeText(context, s3, 0).show();
                                    continue;
                                }
                                final String s6 = StringDecoder.decode("");
                                if (TextUtils.equals(s6, split[0]) && !TextUtils.isEmpty(split[1])) {
                                    try {
                                        new JSONObject(split[1]);
                                        ConfigLoader.jsonValue = split[1];
                                        continue;
                                    }
                                    catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, StringDecoder.decode("") + e.toString(), 1).show();
                                    }
                                }
                            }
                        }
                    }
                }
                // Reaching the end counts as success even when every line was skipped.
                return true;
            }
            catch (FileNotFoundException ex) {
                ex.printStackTrace();
                Toast.makeText(context, StringDecoder.decode("") + ex.toString(), 1).show();
                return false;
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
                Toast.makeText(context, StringDecoder.decode("") + ex2.toString(), 1).show();
                return false;
            }
            catch (Throwable t) {
                t.printStackTrace();
                Toast.makeText(context, StringDecoder.decode("") + t.toString(), 1).show();
                return false;
            }
            finally {
                // The reader is closed on every path, and a failure to close is only printed.
                if (br != null) {
                    try {
                        br.close();
                    }
                    catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }

        public static boolean hasOverrideFile() {
            return ConfigLoader.hasOverride;
        }

        /**
         * Returns null both before any load and when the key is absent.
         */
        public static String getValue(final String s) {
            if (ConfigLoader.values != null) {
                return ConfigLoader.values.get(s);
            }
            return null;
        }

        public static boolean getBoolean(final String s, final boolean b) {
            final String value = getValue(s);
            final String s2 = StringDecoder.decode("");
            // The value is compared exactly with two fixed strings: the first gives false and the
            // second gives true. Anything else, including null, returns the default b.
            if (!TextUtils.equals(value, s2)) {
                final String s3 = StringDecoder.decode("");
                if (!TextUtils.equals(value, s3)) {
                    return b;
                }
                return true;
            }
            return false;
        }

        public static String getMessage() {
            return ConfigLoader.messageText;
        }

        public static void showMessageAsync(final Context context, final String s) {
            // The task is posted to the thread pool rather than run on the calling thread.
            ThreadPool.post(new ErrorBroadcastTask(s, context));
        }
    }
}
