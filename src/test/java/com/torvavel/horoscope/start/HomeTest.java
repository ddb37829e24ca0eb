/*
 * Robolectric tests of the home screen in MainActivity. They check which activity starts when a
 * list card, the top carousel or the settings button is clicked, when a function event is posted,
 * or when a push intent arrives, and they check the preferences that change on zodiac and
 * subscription events. Each test starts from cleared preferences with home already set up and its
 * startup launches drained. The test instance is registered on EventBus, so onFunctionClick
 * records every click event. opened() reads the next launch through Launch and turns it into the
 * ROUTES text form with screen().
 */
package com.torvavel.horoscope.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirerel.facesecret.event.FunctionItemClickEvent;
import com.mirerel.facesecret.event.SubscribeSuccessEvent;
import com.mirerel.facesecret.event.ZodiacSelectEvent;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.FaceScanBeanNew;
import com.torvavel.horoscope.bean.HomeListBean;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeRequestDataManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ServiceServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** The screen each home function id opens (class, then the action or type extra). */
    private static final Map<Integer, String> ROUTES = new HashMap<>();

    static {
        // Ids 10 and 14 lead to the same screen, and 13 has no entry, so
        // functionIdsRouteToTheirScreens uses 13 as the unknown id.
        ROUTES.put(10, "FutureBabyActivity2");
        ROUTES.put(11, "FaceScanActivity ACTION_AGE_CAMERA");
        ROUTES.put(12, "EthnicityIntroductionActivity");
        ROUTES.put(14, "FutureBabyActivity2");
        ROUTES.put(15, "CompatibilityActivity 101");
        ROUTES.put(16, "CompatibilityActivity 100");
        ROUTES.put(17, "CrystalBallActivity");
        ROUTES.put(18, "LuckActivity");
        ROUTES.put(22, "FaceScanActivity ACTION_DAILY_FACE");
        ROUTES.put(24, "FaceScanActivity ACTION_EXOTIC_BLEND");
        ROUTES.put(25, "FaceScanActivity ACTION_GENDER_SWITCH");
        ROUTES.put(26, "FaceScanActivity ACTION_PREVIOUS_LIFE");
        ROUTES.put(27, "FaceScanActivity ACTION_REJUVENATION_SHUTTER");
    }

    /**
     * Kept so closeHome can drive the same activity through pause, stop and destroy after each
     * test.
     */
    private ActivityController<MainActivity> home;
    /**
     * Filled only while this instance is registered on EventBus, and cleared before each click so
     * the size checks count that click alone.
     */
    private final List<FunctionItemClickEvent> clicks = new ArrayList<>();

    @BeforeClass
    public static void startServices() {
        // Started once before any test in the class builds an activity, and stopped only after the
        // last test.
        ServiceServer.start();
    }

    @AfterClass
    public static void stopServices() {
        ServiceServer.stop();
    }

    @Before
    public void openHome() throws InterruptedException {
        // The preferences object lives for the whole process, so clearing it makes each test a
        // fresh install.
        PrefsHelper.getDefault().getEditor().clear().commit();
        // The carousel's highlight fades in and out for as long as home shows: frames run only as
        // the clock is advanced, not until the animations end.
        ShadowChoreographer.setPaused(true);
        // setup() runs create, start, resume and visible in order, so the list exists when the
        // test begins.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // A condition that is never true runs every step: t = 0, 100, 200, 300 gives four 100 ms
        // idles, 400 ms of main looper clock.
        Launch.until(() -> false, 300);
        // With clockMs 0, each nextStarted idles one 100 ms step and pops one start; the loop ends
        // once the queue is empty.
        while (Launch.nextStarted(0) != null) {
            // Drops what opening home started (none expected from the list itself).
        }
        // Registering after the drain keeps any event posted while home opened out of clicks.
        EventBus.getDefault().register(this);
    }

    @After
    public void closeHome() {
        // The default EventBus is process-wide, so without this the instance would keep receiving
        // events posted in later tests.
        EventBus.getDefault().unregister(this);
        home.pause().stop().destroy();
    }

    @Subscribe
    public void onFunctionClick(FunctionItemClickEvent event) {
        clicks.add(event);
    }

    /**
     * Builds the same text form ROUTES uses: a start of FaceScanActivity with EXTRA_ACTION
     * "ACTION_AGE_CAMERA" gives "FaceScanActivity ACTION_AGE_CAMERA", and CompatibilityActivity
     * with int extra type 101 gives "CompatibilityActivity 101". EXTRA_ACTION wins if both extras
     * are present, and a missing intent gives null, which the assertNull checks rely on.
     */
    private static String screen(Intent intent) {
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        String name = intent.getComponent().getShortClassName();
        // The short class name can be relative (leading dot) or fully qualified; keeping the text
        // after the last dot handles both, and with no dot lastIndexOf is -1, so the whole name is
        // kept.
        name = name.substring(name.lastIndexOf('.') + 1);
        if (intent.hasExtra("EXTRA_ACTION")) {
            return name + " " + intent.getStringExtra("EXTRA_ACTION");
        }
        if (intent.hasExtra("type")) {
            return name + " " + intent.getIntExtra("type", -1);
        }
        return name;
    }

    /**
     * Waits up to 300 ms of looper clock (four steps) for the first launch, then drains the rest
     * so the next call sees only launches from the next action. Returns null when nothing started.
     */
    private String opened() throws InterruptedException {
        String first = screen(Launch.nextStarted(300));
        while (Launch.nextStarted(0) != null) {
            // Only the first screen counts.
        }
        return first;
    }

    /**
     * Explicit measuring and layout at 1080x1920 make the list bind the row it scrolled to, so a
     * view holder exists; a row still unbound would return null and the .itemView access would
     * throw.
     */
    private View itemView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void eachCardOpensItsScreenTheCarouselRoutesTheSameWayAndSettingsOpen() throws Exception {
        RecyclerView list = home.get().findViewById(R.id.rv);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        int cards = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Only rows of view type 102 are clicked as cards; the carousel row and any other rows
            // are skipped here.
            if (adapter.getItemViewType(i) != 102) {
                continue;
            }
            View card = itemView(list, i);
            clicks.clear();
            card.performClick();
            // Exactly one event means the click posts once and nothing else posted alongside it.
            assertEquals(1, clicks.size());
            int id = clicks.get(0).bean.getItemId();
            // An id missing from ROUTES expects null, so such a card passes only if it opens
            // nothing.
            assertEquals("card " + id, ROUTES.get(id), opened());
            cards++;
        }
        // Keeps the loop from passing on a list that has no cards.
        assertTrue(cards > 0);

        // The carousel row (position 0): a click posts one event, routed like a card.
        RecyclerView carousel = (RecyclerView) itemView(list, 0);
        // The carousel is itself a RecyclerView, so it gets its own 1080x600 measure and layout
        // before its first child can be found.
        carousel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        carousel.layout(0, 0, 1080, 600);
        clicks.clear();
        carousel.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, clicks.size());
        // fromTop separates the carousel's event from card events, which all reach the same
        // routing.
        assertTrue(clicks.get(0).fromTop);
        assertEquals(ROUTES.get(clicks.get(0).bean.getItemId()), opened());

        home.get().findViewById(R.id.btnSetting).performClick();
        assertEquals("SettingActivity", opened());
    }

    @Test
    public void functionIdsRouteToTheirScreens() throws Exception {
        for (Map.Entry<Integer, String> route : ROUTES.entrySet()) {
            EventBus.getDefault().post(new FunctionItemClickEvent(new FaceScanBeanNew("", "", route.getKey()), false));
            assertEquals("id " + route.getKey(), route.getValue(), opened());
        }
        // Ethnicity shows its introduction once, then goes to the scanner.
        EventBus.getDefault().post(new FunctionItemClickEvent(new FaceScanBeanNew("", "", 12), false));
        assertEquals("FaceScanActivity ACTION_ETHNIC", opened());
        // An unknown id opens nothing.
        EventBus.getDefault().post(new FunctionItemClickEvent(new FaceScanBeanNew("", "", 13), false));
        assertNull(opened());
    }

    @Test
    public void pushOpensTheZodiacPickerUntilASignIsChosenThenTheHoroscope() throws Exception {
        // The push reaches the running home through newIntent, not a new activity.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("EXTRA_PUSH_ACTION", "PUSH_ACTION_DAILY");
        home.newIntent(push);
        // No sign has been chosen yet in this fresh install, so the push opens the picker.
        assertEquals("ZodiacSelectActivity", opened());
        AppSettings.markHoroscopeSelected();
        home.newIntent(push);
        assertEquals("HoroscopeActivity", opened());
        // A copy of the push with a different action value, which opens no screen.
        home.newIntent(new Intent(push).putExtra("EXTRA_PUSH_ACTION", "PUSH_ACTION_OTHER"));
        assertNull(opened());
    }

    @Test
    public void zodiacSelectionStoresTheSignNewNumbersAndRequestsItsHoroscope() throws Exception {
        PrefsHelper prefs = PrefsHelper.getDefault();
        // Storing id 1 first makes the event at 202 a re-selection of the same sign.
        AppSettings.setZodiacId(1);
        prefs.putString("TODAY_LUCK_NUMBER", "kept");
        EventBus.getDefault().post(new ZodiacSelectEvent(1));
        // Re-selecting the stored sign keeps the numbers but still marks a sign as chosen.
        assertEquals("kept", prefs.getString("TODAY_LUCK_NUMBER"));
        assertTrue(AppSettings.isHoroscopeSelected());

        long before = System.currentTimeMillis();
        // A different sign replaces the stored id, writes new numbers and requests that sign's
        // horoscope.
        EventBus.getDefault().post(new ZodiacSelectEvent(7));
        assertEquals(7, AppSettings.getZodiacId());
        assertNotEquals("kept", prefs.getString("TODAY_LUCK_NUMBER"));
        HoroscopeRequestDataManager horoscope = HoroscopeRequestDataManager.getInstance();
        // Up to 10000 ms of clock (101 steps), with a 10 ms real sleep per step so pool threads
        // can finish the request.
        assertTrue(Launch.until(() -> horoscope.getSuccessTime() >= before, 10000));
    }

    @Test
    public void subscribingTurnsThePushRemindersOff() {
        PrefsHelper prefs = PrefsHelper.getDefault();
        String[] keys = {"LUCK_PUSH_ON", "TOMORROW_PUSH_ON", "TODAY_PUSH_ON", "DAILY_FACE_REPORT_PUSH_ON"};
        for (String key : keys) {
            prefs.putBoolean(key, true);
        }
        EventBus.getDefault().post(new SubscribeSuccessEvent(1));
        for (String key : keys) {
            // The default is true, so a removed key would fail too; each key has to be stored as
            // false.
            assertFalse(key, prefs.getBooleanOrDefault(key, true));
        }
    }
}
