package com.torvavel.horoscope.effects;

import static com.torvavel.horoscope.effects.EffectsTestSupport.await;
import static com.torvavel.horoscope.effects.EffectsTestSupport.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.face.BaseFaceResultBean;
import com.torvavel.horoscope.bean.face.BeautyContestResultBean;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.torvavel.horoscope.ui.futureBaby.FutureBabyActivity2;
import com.torvavel.horoscope.ui.main.face.report.FaceReportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.ServiceServer;

@RunWith(RobolectricTestRunner.class)
public class BeautyContestTest {

    @Before
    public void setUp() throws Exception {
        ServiceServer.start();
        EffectsTestSupport.resetStore();
    }

    @After
    public void tearDown() throws Exception {
        EffectsTestSupport.resetStore();
    }

    private static int score(Activity report, int id) {
        return Integer.parseInt(((TextView) report.findViewById(id)).getText().toString());
    }

    /** You (bright face, upper half of the upload) against a darker rival: /beauty/v2, then the report. */
    @Test
    public void beautyContestFlow() throws Exception {
        EffectsTestSupport.buyVip();
        String you = EffectsTestSupport.photo("you_clip.jpg", 200, 240, Color.rgb(250, 235, 215));
        String rival = EffectsTestSupport.photo("rival_clip.jpg", 200, 240, Color.rgb(120, 90, 70));
        FutureBabyActivity2 a = FutureBabyTest.twoPhotos("ACTION_BEAUTY_CONTEST_YOU", "ACTION_BEAUTY_CONTEST_RIVAL", you, rival);
        View rivalView = a.findViewById(R.id.view_face_scan_you);
        View youView = a.findViewById(R.id.view_face_scan_partner);
        Intent report = await(() -> {
            draw(rivalView);
            draw(youView);
            return shadowOf(a).getNextStartedActivity();
        }, 20000);
        assertTrue(a.isFinishing());
        ScanInfo scanInfo = report.getParcelableExtra("EXTRA_SCAN_INFO");
        assertEquals(Arrays.asList(rival, you), scanInfo.getImgList());

        Activity r = Robolectric.buildActivity(FaceReportActivity.class, report).setup().get();
        assertEquals(BaseFaceResultBean.REPORT_TYPE_BEAUTYCONTEST, ((FaceReportActivity) r).getReportType());
        assertTrue(score(r, R.id.left_score) > score(r, R.id.right_score));
        assertEquals(r.getString(R.string.you_win), ((TextView) r.findViewById(R.id.tv_who_win)).getText().toString());
        assertEquals(View.VISIBLE, r.findViewById(R.id.left_win_icon).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.right_win_icon).getVisibility());
        int max = r.getResources().getDimensionPixelSize(R.dimen.beautycontest_score_line_max_width);
        int[][] bars = {{R.id.eye_left_score, R.id.eye_left_percent}, {R.id.nose_right_score, R.id.nose_right_percent},
                {R.id.mouth_left_score, R.id.mouth_left_percent}, {R.id.smile_right_score, R.id.smile_right_percent},
                {R.id.skin_left_score, R.id.skin_left_percent}};
        for (int[] bar : bars) {
            assertEquals((int) (max * (score(r, bar[0]) / 100f)), r.findViewById(bar[1]).getLayoutParams().width);
        }
    }

    private static Activity report(int faceYou, int faceRival, int eyeYou) {
        BeautyContestResultBean result = new BeautyContestResultBean();
        result.faceYou = faceYou;
        result.faceRival = faceRival;
        result.eyeYou = eyeYou;
        ScanInfo scanInfo = new ScanInfo();
        scanInfo.setImgList(Arrays.asList("rival.jpg", "you.jpg"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FaceReportActivity.start(host, result, scanInfo, 14, 0);
        return Robolectric.buildActivity(FaceReportActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Only the overall face score decides; a tie names no winner; a tiny score keeps a 2dp bar. */
    @Test
    public void winnerRule() {
        Activity rivalWins = report(70, 71, 99);
        assertEquals(rivalWins.getString(R.string.rival_win), ((TextView) rivalWins.findViewById(R.id.tv_who_win)).getText().toString());
        assertEquals(View.VISIBLE, rivalWins.findViewById(R.id.right_win_icon).getVisibility());
        assertEquals(View.GONE, rivalWins.findViewById(R.id.left_win_icon).getVisibility());

        Activity draw = report(80, 80, 0);
        assertEquals(draw.getString(R.string.draw_game), ((TextView) draw.findViewById(R.id.tv_who_win)).getText().toString());
        int max = draw.getResources().getDimensionPixelSize(R.dimen.beautycontest_score_line_max_width);
        float floor = Math.round(2 * draw.getResources().getDisplayMetrics().density) / 100f;
        assertEquals((int) (max * floor), draw.findViewById(R.id.eye_left_percent).getLayoutParams().width);
    }
}
