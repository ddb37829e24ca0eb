/*
 * Robolectric tests of the settings, about and feedback screens. They check that the VIP banner
 * depends on recorded purchases, which activity each row starts, and the mailto intent that
 * feedback builds. Preferences are cleared before each test and recorded purchases after it, so
 * neither install state nor VIP status carries into the next test.
 */
package com.torvavel.horoscope.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.superpro.billing.BillingClientManager;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.subscribe.ui.SubscribeCDActivity;
import com.torvavel.horoscope.subscribe.ui.SubscribeFGActivity;
import com.torvavel.horoscope.ui.main.face.FeedBackActivity;
import com.torvavel.horoscope.ui.main.setting.AboutActivity;
import com.torvavel.horoscope.ui.main.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void freshInstall() {
        PrefsHelper.getDefault().getEditor().clear().commit();
    }

    @After
    public void forgetPurchases() {
        // Purchases recorded by vipSeesNoBanner would otherwise make every later test in the
        // process run as VIP.
        BillingClientManager.getInstance().clearPurchasesForTest();
    }

    @Test
    public void settingsOffersVipToNonVipAndOpensFeedbackAndAbout() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A fresh install with no purchases counts as non-VIP, so the banner row shows.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.cl_setting_vip).getVisibility());
        // The SVIP row needs the debug file, which no run creates.
        assertEquals(View.GONE, settings.findViewById(R.id.lly_svip).getVisibility());

        settings.findViewById(R.id.vip_bg).performClick();
        // The paywall is started for a result, so it is read from the settings activity's own
        // record, which also keeps the request code.
        ShadowActivity.IntentForResult paywall = shadowOf(settings).getNextStartedActivityForResult();
        // Drops the next start from the application's queue, so the feedback and about checks
        // below read their own starts.
        Launch.nextStarted(0);
        String page = Launch.target(paywall.intent);
        // Either paywall page is accepted, because settings may open one or the other.
        assertTrue(page, SubscribeCDActivity.class.getName().equals(page)
                || SubscribeFGActivity.class.getName().equals(page));
        assertEquals(100, paywall.requestCode);

        settings.findViewById(R.id.container_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), Launch.target(Launch.nextStarted(0)));
        settings.findViewById(R.id.container_about).performClick();
        assertEquals(AboutActivity.class.getName(), Launch.target(Launch.nextStarted(0)));
        settings.findViewById(R.id.img_back).performClick();
        // The back icon finishes settings instead of starting anything.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void vipSeesNoBanner() {
        // Records a purchase of the first SKU that ProductCatalog lists for 2003 before settings
        // opens, and settings then treats the user as VIP.
        BillingClientManager.getInstance().recordPurchaseForTest(ProductCatalog.getSkuIds(2003)[0]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.cl_setting_vip).getVisibility());
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPolicy() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.01", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        about.findViewById(R.id.about_privacy).performClick();
        Intent open = Launch.nextStarted(0);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The privacy row opens the policy page as an ACTION_VIEW intent on a fixed address.
        assertEquals("http://links.example/privacy", open.getDataString());
    }

    @Test
    public void feedbackMailsTheChosenTagsAndText() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        TextView score = feedback.findViewById(R.id.tv_issue_score);
        TextView result = feedback.findViewById(R.id.tv_issue_result);
        TextView other = feedback.findViewById(R.id.tv_issue_other);
        score.performClick();
        result.performClick();
        other.performClick();
        // Clicking score a second time turns that tag off, so only result and other end up in the
        // mail.
        score.performClick();
        ((EditText) feedback.findViewById(R.id.et_mail)).setText("me@example.com");
        ((EditText) feedback.findViewById(R.id.et_problem)).setText("It froze & quit");
        // The e-mail field becomes the subject and the problem text the body.
        feedback.findViewById(R.id.tv_send).performClick();

        Intent mail = Launch.nextStarted(0);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        Uri uri = mail.getData();
        assertEquals("mailto", uri.getScheme());
        String query = uri.getEncodedSchemeSpecificPart();
        assertTrue(query, query.contains("&subject=" + Uri.encode("me@example.com")));
        // Each chosen tag is wrapped in '#', in click order, then a newline and the text. With
        // tags A and B the body is "#A##B#\nIt froze & quit". The whole body is encoded, so its
        // '&' becomes %26 and cannot split the query.
        assertTrue(query, query.endsWith("&body=" + Uri.encode("#" + result.getText() + "##"
                + other.getText() + "#\nIt froze & quit")));
    }
}
