/*
 * Covers the daily horoscope screen as reached from a push. openFromPush saves a sign, hands
 * MainActivity a daily push intent and takes the HoroscopeActivity that it starts.
 * HoroscopeRequestDataManager is a shared singleton: the tests poll its load state and read or
 * clear its result. page() switches the pager and finds the matching HoroscopeItemFragment among
 * the child fragments. ServiceServer is started before and after each test, and the cached fortune
 * reply is dropped before each one, so neither a kept reading nor a broken base carries over.
 */
package com.torvavel.horoscope.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.settings.AppSettings;
import com.superpro.billing.BillingClientManager;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.HoroscopeResultBean;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeActivity;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeFragment;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeItemFragment;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeRequestDataManager;
import com.torvavel.horoscope.widget.ExpandableTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.ServiceServer;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {
    /**
     * Key of the fortune reply in OkGo's cache. Removing it in setup means each test starts with
     * no cached reading to fall back on.
     */
    private static final String FORTUNE_URL = "http://api.horoscope.example/horoscope/fortune";

    @Rule
    public final Screens screens = new Screens();

    @Before
    public void startServer() {
        ServiceServer.start();
        OkGo.getInstance().getCache().remove(FORTUNE_URL);
    }

    @After
    public void restore() {
        // Restores a working service base after tests that point the app at an unreachable port.
        ServiceServer.start();
    }

    /** A daily-horoscope push reaching the home screen, with this sign saved. */
    private HoroscopeActivity openFromPush(int sign) {
        AppSettings.setZodiacId(sign);
        AppSettings.markHoroscopeSelected();
        // newIntent delivers the push extra to the already created home screen, which must respond
        // by starting the horoscope screen.
        screens.createController(MainActivity.class).newIntent(
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                        .putExtra("EXTRA_PUSH_ACTION", "PUSH_ACTION_DAILY"));
        return screens.showNext(HoroscopeActivity.class);
    }

    private static void waitForLoadState(int state) {
        // Polls the singleton's state, then idles 100 ms more so the pages can apply that state
        // before their views are read.
        Screens.waitUntil("load state " + state,
                () -> HoroscopeRequestDataManager.getInstance().getLoadState() == state);
        Screens.idle(100);
    }

    /** The page of this type, made current. */
    private static HoroscopeItemFragment page(Activity activity, int type) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Switching without smooth scrolling and then idling lets the pager attach the page before
        // the child fragments are searched. Pages are matched by page_type in their arguments, not
        // by fragment order.
        pager.setCurrentItem(type, false);
        Screens.idle(100);
        HoroscopeFragment horoscope = (HoroscopeFragment) ((HoroscopeActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.fl_horoscope);
        for (Fragment fragment : horoscope.getChildFragmentManager().getFragments()) {
            if (fragment instanceof HoroscopeItemFragment
                    && fragment.getArguments().getInt("page_type") == type) {
                return (HoroscopeItemFragment) fragment;
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static RecyclerView list(HoroscopeItemFragment page) {
        return page.getView().findViewById(R.id.rv);
    }

    private static int filledStars(View card) {
        int filled = 0;
        for (int id : new int[]{R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5}) {
            ImageView star = card.findViewById(id);
            // Robolectric's drawable shadow keeps the resource id a drawable was created from,
            // which is how filled and empty stars are told apart.
            if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_ratings_star_yellow) {
                filled++;
            }
        }
        return filled;
    }

    @Test
    public void pushOpensTheReadingOfTheSavedSignOnEveryPage() {
        // Formatted in the default time zone, in the same form the fortune text must contain.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int[] signs = {3, 8};
        String[] names = {"Cancer", "Sagittarius"};
        for (int i = 0; i < signs.length; i++) {
            // Cleared for each sign, so the second pass cannot succeed on the first sign's result.
            HoroscopeRequestDataManager.getInstance().clearResult();
            HoroscopeActivity screen = openFromPush(signs[i]);
            assertEquals(names[i], ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
            waitForLoadState(HoroscopeRequestDataManager.LOAD_SUCCESS);
            HoroscopeResultBean.ResultBean data = HoroscopeRequestDataManager.getInstance().getResult().getData();
            // The stand-in answers for the sign and date that were posted.
            assertTrue(data.getToday().getFortune(), data.getToday().getFortune().startsWith(names[i] + ":"));
            assertTrue(data.getToday().getFortune(), data.getToday().getFortune().contains(today));

            HoroscopeItemFragment todayPage = page(screen, 0);
            assertEquals(View.VISIBLE, list(todayPage).getVisibility());
            View card = Screens.item(list(todayPage), 0);
            assertEquals(data.getRatingsoverall(), filledStars(card));
            // The bars scale each rating by 20, so a love rating of 4 must show a progress of 80.
            assertEquals(data.getRatingslove() * 20, ((ProgressBar) card.findViewById(R.id.progress_love)).getProgress());
            assertEquals(data.getRatingsmoney() * 20, ((ProgressBar) card.findViewById(R.id.progress_money)).getProgress());
            assertEquals(data.getRatingscareer() * 20, ((ProgressBar) card.findViewById(R.id.progress_career)).getProgress());
            assertEquals(data.getRatingshealth() * 20, ((ProgressBar) card.findViewById(R.id.progress_health)).getProgress());
            // On the today page, row 0 is the ratings card and row 1 the fortune text. Pages 1 to
            // 4 show their fortune as row 0.
            assertEquals(data.getToday().getFortune(), text(Screens.item(list(todayPage), 1)));

            String[] fortunes = {data.getTomorrow().getFortune(), data.getWeek().getFortune(),
                    data.getMonth().getFortune(), data.getYear().getFortune()};
            // Types 1 to 4 are tomorrow, week, month and year, in the same order as the fortunes
            // array.
            for (int type = 1; type <= 4; type++) {
                assertEquals(fortunes[type - 1], text(Screens.item(list(page(screen, type)), 0)));
            }
        }
    }

    private static String text(View row) {
        return ((ExpandableTextView) row.findViewById(R.id.item_expandable_text)).getText().toString();
    }

    @Test
    public void serverErrorShowsTheErrorRowRetryReloadsAndTheCacheCoversTheNextFailure() {
        // Loopback port 1 makes the fetch fail to connect. With the cache entry removed in setup
        // there is nothing to fall back on, so the load ends in LOAD_ERROR.
        System.setProperty("horoscope.serviceBase", "http://127.0.0.1:1");
        HoroscopeActivity screen = openFromPush(5);
        waitForLoadState(HoroscopeRequestDataManager.LOAD_ERROR);
        HoroscopeItemFragment todayPage = page(screen, 0);
        View error = todayPage.getView().findViewById(R.id.lly_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, list(todayPage).getVisibility());

        // A working server comes back before the retry so that the reload can succeed.
        ServiceServer.start();
        error.findViewById(R.id.btn_retry).performClick();
        // Retry asks again at once: the page shows the loading ring until the answer arrives.
        assertEquals(HoroscopeRequestDataManager.LOAD_NETWORK, HoroscopeRequestDataManager.getInstance().getLoadState());
        assertEquals(View.VISIBLE, todayPage.getView().findViewById(R.id.img_progress).getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        waitForLoadState(HoroscopeRequestDataManager.LOAD_SUCCESS);
        assertEquals(View.GONE, error.getVisibility());
        // Sign 5 is Virgo, and each fortune begins with the sign name.
        assertTrue(text(Screens.item(list(todayPage), 1)).startsWith("Virgo:"));

        // The server fails again: the reading kept from the last answer is shown.
        System.setProperty("horoscope.serviceBase", "http://127.0.0.1:1");
        // With the result cleared and the base broken again, LOAD_SUCCESS can only come from the
        // reply cached after the successful retry.
        HoroscopeRequestDataManager.getInstance().clearResult();
        HoroscopeRequestDataManager.getInstance().requestHoroscope(false);
        waitForLoadState(HoroscopeRequestDataManager.LOAD_SUCCESS);
        assertTrue(HoroscopeRequestDataManager.getInstance().getResult().getData().getToday().getFortune().startsWith("Virgo:"));
    }

    private static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the connectivity shadow reports is switched, so the app sees the same
        // state whichever network it checks.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    @Test
    public void offlineShowsTheErrorRowAndRetryLoadsOnceBackOnline() {
        // Offline before opening, with no result kept, so the first load has only the error row to
        // show.
        setOnline(false);
        HoroscopeRequestDataManager.getInstance().clearResult();
        HoroscopeActivity screen = openFromPush(5);
        waitForLoadState(HoroscopeRequestDataManager.LOAD_ERROR);
        View error = page(screen, 0).getView().findViewById(R.id.lly_error);
        assertEquals(View.VISIBLE, error.getVisibility());

        setOnline(true);
        error.findViewById(R.id.btn_retry).performClick();
        // The server from setup stays up throughout, so only the connectivity state blocked the
        // first load.
        waitForLoadState(HoroscopeRequestDataManager.LOAD_SUCCESS);
        assertTrue(text(Screens.item(list(page(screen, 0)), 1)).startsWith("Virgo:"));
    }

    @Test
    public void lockedReadingsAskNonVipForTheirPaywallAndOpenForVip() {
        // Sign 0 and no purchase, so pages 1 to 4 must be locked.
        HoroscopeActivity screen = openFromPush(0);
        waitForLoadState(HoroscopeRequestDataManager.LOAD_SUCCESS);
        // Expanding each locked page meets its own paywall entrance (121, 120, 119, 118) and
        // stays collapsed.
        String[] entrances = {"tomorrow", "weekly", "monthly", "yearly"};
        for (int type = 1; type <= 4; type++) {
            View row = Screens.item(list(page(screen, type)), 0);
            ExpandableTextView text = row.findViewById(R.id.item_expandable_text);
            assertTrue(text.isCollapsed());
            // Tapping the expand control asks for the paywall. The text staying collapsed
            // afterwards shows that the tap did not unlock it.
            row.findViewById(R.id.cl_change_status).performClick();
            Screens.idle(100);
            // Each paywall start is taken off the application's queue, so the next round sees only
            // its own.
            Intent paywall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue("page " + type, paywall != null
                    && paywall.getComponent().getClassName().contains(".subscribe."));
            assertEquals(entrances[type - 1], paywall.getStringExtra("EXTRA_S_E_N"));
            assertTrue(text.isCollapsed());
        }

        // Records a purchase of the first SKU id that ProductCatalog.getSkuIds(2003) returns. The
        // idle lets the screen react to it before the next tap.
        BillingClientManager.getInstance().recordPurchaseForTest(ProductCatalog.getSkuIds(2003)[0]);
        Screens.idle(100);
        View row = Screens.item(list(page(screen, 2)), 0);
        row.findViewById(R.id.cl_change_status).performClick();
        // The longer idle gives any paywall start time to appear. None may appear, and the weekly
        // text on page 2 must expand.
        Screens.idle(1000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(((ExpandableTextView) row.findViewById(R.id.item_expandable_text)).isCollapsed());
    }
}
