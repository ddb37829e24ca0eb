/*
 * Checks the compatibility flow against ServiceServer, whose base URL is kept in base. match()
 * saves a sign, opens the picker from the home screen, picks a partner and shows the result screen
 * from the intent it fires. answer() posts the same pair straight to the server, so the screen's
 * text can be compared with the reply. Further tests cover a server that refuses connections, the
 * paywall on repeated use, closing for a rated paying user, and the private score parser.
 */
package com.torvavel.horoscope.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.settings.AppSettings;
import com.superpro.billing.BillingClientManager;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.compatibility.CompatibilityActivity;
import com.torvavel.horoscope.ui.main.compatibility.CompatibilityResultActivity;
import com.torvavel.horoscope.util.NumberUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.ServiceServer;

@RunWith(RobolectricTestRunner.class)
public class CompatibilityTest {
    @Rule
    public final Screens screens = new Screens();

    private String base;

    @Before
    public void startServer() {
        // Runs before each test. The returned base is the URL that answer() posts to.
        base = ServiceServer.start();
    }

    /** What the stand-in answers for this pair, asked directly. */
    private JsonObject answer(String path, String sign1, String sign2) throws Exception {
        // The body carries both sign names and the device language from NumberUtils. The reply can
        // then be compared with the text the result screen shows for the same pair.
        JsonObject body = new JsonObject();
        body.addProperty("horoscope1", sign1);
        body.addProperty("horoscope2", sign2);
        body.addProperty("language", NumberUtils.getLanguage());
        Request request = new Request.Builder().url(base + path)
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            // Only the data object of the reply is returned. If it is missing the result is null,
            // and the callers' get calls fail.
            return new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** From a home card: the saved sign fills the first slot, the partner is picked, the result opens. */
    private CompatibilityResultActivity match(int type, int saved, int partner) {
        // The saved sign together with the selected mark fills the picker's first slot. The result
        // intent must carry that sign as leftHoroscope.
        AppSettings.setZodiacId(saved);
        AppSettings.markHoroscopeSelected();
        CompatibilityActivity.start(screens.create(MainActivity.class), type);
        CompatibilityActivity picker = screens.showNext(CompatibilityActivity.class);
        picker.onWindowFocusChanged(true);
        // partner is used both as the list position and as the sign id expected in rightHoroscope.
        // The list must therefore hold the signs in id order.
        Screens.item((RecyclerView) picker.findViewById(R.id.rv), partner)
                .findViewById(R.id.lly_content).performClick();
        picker.onWindowFocusChanged(true); // focus comes back: the picks stay
        picker.findViewById(R.id.btn_compatibility).performClick();
        // The three extras are checked on the intent itself before the result screen is built from
        // it.
        Intent result = Screens.nextStarted(CompatibilityResultActivity.class);
        assertEquals(saved, result.getIntExtra("leftHoroscope", -1));
        assertEquals(partner, result.getIntExtra("rightHoroscope", -1));
        assertEquals(type, result.getIntExtra("type", -1));
        return screens.show(CompatibilityResultActivity.class, result);
    }

    private static void waitForResult(Activity result) {
        // ll_bottom becoming visible marks that the match text has loaded. Waiting for it keeps
        // the text checks from reading the empty layout.
        Screens.waitUntil("the match text",
                () -> result.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);
    }

    @Test
    public void zodiacMatchShowsTheTextAndTheScoreAndLoveMatchTheTextOnly() throws Exception {
        // Type 100 with signs 3 and 8 must show the reply's matching text and its matchingvalue
        // without the percent sign, so a reply of 85% shows 85.
        CompatibilityResultActivity zodiac = match(100, 3, 8);
        assertEquals("Cancer", text(zodiac, R.id.tv_target_left));
        assertEquals("Sagittarius", text(zodiac, R.id.tv_target_right));
        waitForResult(zodiac);
        JsonObject expected = answer("/api/horoscope/matching", "Cancer", "Sagittarius");
        assertEquals(expected.get("matching").getAsString(), text(zodiac, R.id.tv_content));
        assertEquals(expected.get("matchingvalue").getAsString().replace("%", ""), text(zodiac, R.id.tv_scroe));

        // Type 101 asks the loveMatching path, and its result screen hides the score view
        // completely.
        CompatibilityResultActivity love = match(101, 0, 6);
        assertEquals("Aries", text(love, R.id.tv_target_left));
        assertEquals("Libra", text(love, R.id.tv_target_right));
        waitForResult(love);
        expected = answer("/api/horoscope/loveMatching", "Aries", "Libra");
        assertEquals(expected.get("matching").getAsString(), text(love, R.id.tv_content));
        assertEquals(View.GONE, love.findViewById(R.id.tv_scroe).getVisibility());
    }

    @Test
    public void serverErrorToastsAndCloses() {
        // Loopback port 1 makes the fetch fail to connect. The finally block calls
        // ServiceServer.start again, so later tests get a working base.
        System.setProperty("horoscope.serviceBase", "http://127.0.0.1:1");
        try {
            // The result screen is opened directly with sign ids 1 and 2 and type 100, skipping
            // the picker, because only the failed fetch is under test.
            CompatibilityResultActivity result = screens.show(CompatibilityResultActivity.class,
                    new Intent(screens.create(MainActivity.class), CompatibilityResultActivity.class)
                            .putExtra("leftHoroscope", 1).putExtra("rightHoroscope", 2).putExtra("type", 100));
            Screens.waitUntil("the close", result::isFinishing);
            assertEquals("Network anomaly", ShadowToast.getTextOfLatestToast());
        } finally {
            ServiceServer.start();
        }
    }

    @Test
    public void doneGoesHomeAndOffersThePaywallOnTheThirdResult() {
        // Two uses are counted up front, so this match is the third one.
        AppSettings.incrementUsageTimes();
        AppSettings.incrementUsageTimes();
        CompatibilityResultActivity result = match(100, 5, 7);
        waitForResult(result);
        result.findViewById(R.id.btn_done).performClick();
        Screens.idle(100);
        // Home first, then the paywall for entrance 111 on top of it.
        Intent paywall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The paywall is recognised by a package segment in its class name, not by one fixed
        // class.
        assertTrue(paywall.getComponent().getClassName().contains(".subscribe."));
        assertEquals("freedone", paywall.getStringExtra("EXTRA_S_E_N"));
        // Home must be the next start after the paywall, and the result screen must be finishing.
        Screens.nextStarted(MainActivity.class);
        assertTrue(result.isFinishing());
    }

    @Test
    public void ratedVipsResultClosesOnBackAndDoneWithoutAPrompt() {
        // A VIP on the second open today, who has rated already: no prompt is left to show.
        BillingClientManager.getInstance().recordPurchaseForTest(ProductCatalog.getSkuIds(2003)[0]);
        AppSettings.setOpenAppCountPerDay(2);
        AppSettings.markFunEverRated();
        CompatibilityResultActivity back = match(100, 5, 7);
        // Screens.idle(100) lets any posted close run before isFinishing is checked.
        back.findViewById(R.id.img_back).performClick();
        Screens.idle(100);
        assertTrue(back.isFinishing());

        // Again as the first use of a new day.
        AppSettings.resetDailyUsage();
        // The same pair is used again, so only the daily usage state differs from the back case.
        CompatibilityResultActivity done = match(100, 5, 7);
        done.findViewById(R.id.btn_done).performClick();
        Screens.idle(100);
        assertTrue(done.isFinishing());
    }

    @Test
    public void scoreIsTheFirstRunOfDigits() throws Exception {
        // extractScore is private, so it is reached by reflection.
        Method extract = CompatibilityResultActivity.class.getDeclaredMethod("extractScore", String.class);
        extract.setAccessible(true);
        // Not created: the parse needs no screen.
        CompatibilityResultActivity result = Robolectric.buildActivity(CompatibilityResultActivity.class).get();
        // Each pair is an input and its expected output. Only the first run of digits counts, so
        // 7.5% gives 7 and "about 60 of 100" gives 60.
        String[][] cases = {{"85%", "85"}, {"100%", "100"}, {"0%", "0"}, {"7.5%", "7"}, {"about 60 of 100", "60"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], extract.invoke(result, c[0]));
        }
    }
}
