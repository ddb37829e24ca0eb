package com.torvavel.horoscope.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.mirerel.facesecret.account.AccountInfo;
import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.event.SubscribeSuccessEvent;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.superpro.billing.BillingClientManager;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.subscribe.ui.SubscribeCDActivity;
import com.torvavel.horoscope.subscribe.ui.SubscribeRetainActivityDE;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.umeng.statistics.StatisticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The splash paywall (CD page, opened for a result): plans, buying, closing into the retain offer. */
@RunWith(RobolectricTestRunner.class)
public class SubscribePurchaseTest {
    private Application app;
    private Activity splash;
    private ActivityController<SubscribeCDActivity> page;
    /**
     * Filled by onSuccess from the default EventBus while this instance is registered, between
     * setUp and tearDown.
     */
    private final List<SubscribeSuccessEvent> successes = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BillingClientManager.getInstance().clearPurchasesForTest();
        PrefsHelper.getDefault().getEditor().clear().commit();
        // The install's attribution has answered, so page events are sent rather than queued.
        AccountInfo.getInstance().updateConversion(app, "", -1);
        // Registration comes before the page is built, so any success posted during page setup is
        // also caught. tearDown unregisters because the default bus is shared by the whole
        // process.
        EventBus.getDefault().register(this);
        splash = Robolectric.buildActivity(Activity.class).setup().get();
        // The navigator must report that it launched a page. The intent it started is then read
        // from the splash's shadow, since the page is opened for a result.
        assertTrue(SubscribeNavigator.launchSubscribeForActivity(splash, 100));
        Intent intent = shadowOf(splash).getNextStartedActivityForResult().intent;
        page = Robolectric.buildActivity(SubscribeCDActivity.class, intent).setup();
        // A zero-length idle runs only work that is already due. Delayed work, such as the close
        // button's reveal, stays pending for the tests to advance.
        idle(Duration.ZERO);
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        page.pause().stop().destroy();
        EventBus.getDefault().unregister(this);
        BillingClientManager.getInstance().clearPurchasesForTest();
    }

    @Subscribe
    public void onSuccess(SubscribeSuccessEvent event) {
        successes.add(event);
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Matches on the third field of any recorded event, skipping events shorter than three fields
     * or with null there. The check uses endsWith, so "_clickyearly" does not match an event
     * ending in "_clickyearly_fail1". That makes the two checks in the unpaid test distinct. On a
     * miss it prints every recorded event before returning false.
     */
    private boolean recorded(String suffix) {
        for (String[] event : StatisticsUtils.getRecordedEvents()) {
            if (event.length > 2 && event[2] != null && event[2].endsWith(suffix)) {
                return true;
            }
        }
        System.out.println("EVENTS " + dump());
        return false;
    }

    private static String dump() {
        StringBuilder sb = new StringBuilder();
        for (String[] e : StatisticsUtils.getRecordedEvents()) sb.append(Arrays.toString(e)).append('\n');
        return sb.toString();
    }

    private void clickContinue() {
        page.get().findViewById(R.id.ll_vip_btn_continue).performClick();
        idle(Duration.ZERO);
    }

    @Test
    public void pageShowsBothPlansWithPricesAndLinksAndTheCloseButtonAfterTwoSeconds() {
        SubscribeCDActivity activity = page.get();
        assertTrue(((TextView) activity.findViewById(R.id.tv_vip_first)).getText().toString().contains("$4.99"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_vip_second_tip)).getText().toString().contains("$29.99"));
        CharSequence terms = ((TextView) activity.findViewById(R.id.tv_vip_continue_tip)).getText();
        assertTrue(terms.toString().contains("$29.99"));
        assertEquals(2, ((Spanned) terms).getSpans(0, terms.length(), ClickableSpan.class).length);

        View close = activity.findViewById(R.id.iv_vip_close);
        // The clock has not moved since setUp, so 1.9 s is just before the two-second reveal and
        // 1.9 + 0.2 = 2.1 s is just after it.
        idle(Duration.ofMillis(1900));
        assertEquals(View.INVISIBLE, close.getVisibility());
        idle(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, close.getVisibility());
    }

    @Test
    public void unpaidPurchaseIsReportedAsFailedAndThePageStays() {
        // No purchase is recorded after the click, so the attempt must end as the "_fail1" event,
        // with the page still open and no success event.
        clickContinue();
        assertTrue(recorded("_clickyearly"));
        assertTrue(recorded("_clickyearly_fail1"));
        assertFalse(page.get().isFinishing());
        assertTrue(successes.isEmpty());
        assertFalse(PurchaseEntitlements.hasVipAccess());
    }

    @Test
    public void recordedPurchaseClosesThePageUnlocksVipAndOpensHome() {
        clickContinue();
        // The purchase is recorded only after the click, so the page is already waiting for the
        // result. The zero idle then delivers it.
        BillingClientManager.getInstance().recordPurchaseForTest(ProductCatalog.getPrimarySku(2003));
        idle(Duration.ZERO);

        assertTrue(page.get().isFinishing());
        assertFalse(successes.isEmpty());
        for (SubscribeSuccessEvent event : successes) {
            assertEquals(1, event.getType());
        }
        assertTrue(recorded("_clickyearly_success"));
        assertTrue(PurchaseEntitlements.hasVipAccess());
        // RESULT_OK is what the splash receives from the page it opened for a result.
        assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void closingOpensTheRetainOfferWhoseResultClosesThePage() {
        // Two seconds pass first, so the close button has been revealed before it is clicked.
        idle(Duration.ofSeconds(2));
        SubscribeCDActivity activity = page.get();
        activity.findViewById(R.id.iv_vip_close).performClick();
        idle(Duration.ZERO);
        ShadowActivity.IntentForResult retain = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(retain);
        // Closing does not finish the page by itself. It waits for the retain offer's result.
        assertFalse(activity.isFinishing());

        ActivityController<SubscribeRetainActivityDE> offer =
                Robolectric.buildActivity(SubscribeRetainActivityDE.class, retain.intent).setup();
        idle(Duration.ofSeconds(1));
        TextView tip = offer.get().findViewById(R.id.tv_vip_dialog_tip_b);
        assertTrue(tip.getText().toString().contains("$29.99"));
        // Leaving the offer with Back finishes it and sets RESULT_OK.
        offer.get().onBackPressed();
        assertTrue(offer.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(offer.get()).getResultCode());

        // The offer's result is handed back to the page by matching the intent it started.
        // Receiving it is what finishes the page and opens the home screen.
        shadowOf(activity).receiveResult(retain.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
