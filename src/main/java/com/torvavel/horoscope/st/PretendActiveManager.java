package com.torvavel.horoscope.st;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.mirerel.facesecret.ViewUtils.DebugFlags;
import com.mirerel.facesecret.logging.Tracer;

import java.util.Calendar;

public class PretendActiveManager extends BroadcastReceiver {
    private static final boolean debugEnabled = DebugFlags.isDebug();
    private static PretendActiveManager instance;

    private Context context;

    private int lastDayOfMonth = -1;
    private int showCountToday = 0;

    public static synchronized PretendActiveManager getInstance() {
        if (instance == null) {
            instance = new PretendActiveManager();
        }
        return instance;
    }

    private PretendActiveManager() {
        context = AppContext.getContext();
    }

    public void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            KeyguardManager keyguardManager =
                    (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (!keyguardManager.inKeyguardRestrictedInputMode()) {
                showPretenderIfDue();
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            showPretenderIfDue();
        }
    }

    public boolean showPretenderIfDue() {
        Calendar calendar = Calendar.getInstance();
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        if (dayOfMonth != lastDayOfMonth) {
            lastDayOfMonth = dayOfMonth;
            showCountToday = 0;
        }

        if (showCountToday >= 5) {
            return false;
        }

        final String SP_KEY_LAST_SHOW_PRETENDER_TIME = "SP_KEY_LAST_SHOW_PRETENDER_TIME";

        long lastPretendTime = PrefsHelper.getDefault().getLong(SP_KEY_LAST_SHOW_PRETENDER_TIME);
        long current = System.currentTimeMillis();
        if (current - lastPretendTime > 60L * 60L * 1000L) {
            Intent intent = new Intent(context, PretendActivity.class);
            intent.putExtra("INTENT_KEY_IGNORE_STATISTICS", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

            if (debugEnabled) {
                Tracer.info("PretendActiveManager", "showPretender");
            }

            PrefsHelper.getDefault().putLong(SP_KEY_LAST_SHOW_PRETENDER_TIME, current);
            showCountToday++;
            return true;
        }
        return false;
    }
}
