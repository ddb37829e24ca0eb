/*
 * Tests the ethnicity card through FaceTestSupport. The home cards are hosted in a plain
 * FragmentActivity, the card with id 12 is tapped twice, and each started intent is read back from
 * the host's shadow. The outcome therefore depends on state left behind by the first tap.
 */
package com.torvavel.horoscope.face;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.main.face.EthnicityIntroductionActivity;
import com.torvavel.horoscope.ui.main.face.FacePredictionFragment;
import com.torvavel.horoscope.ui.main.face.FaceScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ethnicity card opens its introduction on first use and the scan after that. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardTest {

    @Test
    public void ethnicityCardShowsTheIntroductionOnceThenTheScan() throws Exception {
        FacePredictionFragment cards = FaceTestSupport.homeCards();

        // Both taps go to the same fragment. The test fails if the second tap opens the
        // introduction again instead of the scan.
        Intent first = FaceTestSupport.tapCard(cards, 12);
        assertEquals(EthnicityIntroductionActivity.class.getName(), first.getComponent().getClassName());
        Intent second = FaceTestSupport.tapCard(cards, 12);
        assertEquals(FaceScanActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("ACTION_ETHNIC", second.getStringExtra("EXTRA_ACTION"));

        // The introduction is built from the first tap's intent, so it starts with the same
        // extras. Its start button must then launch the scan with the same action extra as the
        // direct tap.
        EthnicityIntroductionActivity intro = Robolectric.buildActivity(EthnicityIntroductionActivity.class, first)
                .setup().get();
        intro.findViewById(R.id.btn_start).performClick();
        Intent scan = shadowOf(intro).getNextStartedActivity();
        assertEquals("ACTION_ETHNIC", scan.getStringExtra("EXTRA_ACTION"));
    }
}
