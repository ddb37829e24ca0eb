/*
 * Builds the beauty-contest report, which compares the user against a rival. It shows both photos,
 * the overall face scores, a winner marker, and five feature rows (eyes, nose, mouth, smile,
 * skin). Each row has a numeric score and a horizontal bar whose width is proportional to that
 * score. Everything is drawn once in createView from the BeautyContestResultBean. showWinner and
 * setScoreBar read rootView and the view's resources, so they depend on createView having assigned
 * rootView first.
 */
package com.torvavel.horoscope.ui.main.face.report.reportlogic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.face.BeautyContestResultBean;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import java.util.List;

public class BeautyContestReportLogic extends ReportLogic {
    private BeautyContestResultBean result;
    private ImageView leftImg;
    private ImageView rightImg;
    private ScanInfo scanInfo;

    public BeautyContestReportLogic(BeautyContestResultBean result, ScanInfo scanInfo) {
        super(3);
        this.result = result;
        this.scanInfo = scanInfo;
    }

    @Override
    public View createView(ViewGroup parent) {
        ViewGroup reportView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.report_beautycontest, parent, false);
        rootView = reportView;
        // Drawing cache is enabled up front so a later snapshot of rootView can reuse it.
        rootView.setDrawingCacheEnabled(true);


        leftImg = reportView.findViewById(R.id.left_img);
        rightImg = reportView.findViewById(R.id.right_img);
        List<String> imgList = scanInfo.getImgList();
        // Photos are placed only when exactly two paths exist. The left view gets the second path
        // and the right view gets the first, while the left column shows the "You" scores.
        if (imgList != null && imgList.size() == 2) {
            Bitmap leftBitmap = BitmapFactory.decodeFile(imgList.get(1));
            Bitmap rightBitmap = BitmapFactory.decodeFile(imgList.get(0));
            leftImg.setImageBitmap(leftBitmap);
            rightImg.setImageBitmap(rightBitmap);
        }
        // Needs rootView, which is assigned a few lines above; calling it earlier would
        // dereference a null root.
        showWinner();
        TextView faceScoreLeft = (TextView) reportView.findViewById(R.id.left_score);
        faceScoreLeft.setText(String.valueOf(result.faceYou));
        TextView faceScoreRight = (TextView) reportView.findViewById(R.id.right_score);
        faceScoreRight.setText(String.valueOf(result.faceRival));

        TextView eyesScoreLeft = (TextView) reportView.findViewById(R.id.eye_left_score);
        eyesScoreLeft.setText(String.valueOf(result.eyeYou));
        View eyesLineLeft = reportView.findViewById(R.id.eye_left_percent);
        // Scores are treated as percentages: a score of 75 becomes a weight of 0.75 of the bar's
        // maximum width.
        setScoreBar(eyesLineLeft, (float) result.eyeYou / 100);
        TextView eyesScoreRight = (TextView) reportView.findViewById(R.id.eye_right_score);
        eyesScoreRight.setText(String.valueOf(result.eyeRival));
        View eyesLineRight = reportView.findViewById(R.id.eye_right_percent);
        setScoreBar(eyesLineRight, (float) result.eyeRival / 100);

        TextView noseScoreLeft = (TextView) reportView.findViewById(R.id.nose_left_score);
        noseScoreLeft.setText(String.valueOf(result.noseYou));
        View noseLineLeft = reportView.findViewById(R.id.nose_left_percent);
        setScoreBar(noseLineLeft, (float) result.noseYou / 100);
        TextView noseScoreRight = (TextView) reportView.findViewById(R.id.nose_right_score);
        noseScoreRight.setText(String.valueOf(result.noseRival));
        View noseLineRight = reportView.findViewById(R.id.nose_right_percent);
        setScoreBar(noseLineRight, (float) result.noseRival / 100);

        TextView mouthScoreLeft = (TextView) reportView.findViewById(R.id.mouth_left_score);
        mouthScoreLeft.setText(String.valueOf(result.mouthYou));
        View mouthLineLeft = reportView.findViewById(R.id.mouth_left_percent);
        setScoreBar(mouthLineLeft, (float) result.mouthYou / 100);
        TextView mouthScoreRight = (TextView) reportView.findViewById(R.id.mouth_right_score);
        mouthScoreRight.setText(String.valueOf(result.mouthRival));
        View mouthLineRight = reportView.findViewById(R.id.mouth_right_percent);
        setScoreBar(mouthLineRight, (float) result.mouthRival / 100);

        TextView smileScoreLeft = (TextView) reportView.findViewById(R.id.smile_left_score);
        smileScoreLeft.setText(String.valueOf(result.smileYou));
        View smileLineLeft = reportView.findViewById(R.id.smile_left_percent);
        setScoreBar(smileLineLeft, (float) result.smileYou / 100);
        TextView smileScoreRight = (TextView) reportView.findViewById(R.id.smile_right_score);
        smileScoreRight.setText(String.valueOf(result.smileRival));
        View smileLineRight = reportView.findViewById(R.id.smile_right_percent);
        setScoreBar(smileLineRight, (float) result.smileRival / 100);

        TextView skinScoreLeft = (TextView) reportView.findViewById(R.id.skin_left_score);
        skinScoreLeft.setText(String.valueOf(result.skinYou));
        View skinLineLeft = reportView.findViewById(R.id.skin_left_percent);
        setScoreBar(skinLineLeft, (float) result.skinYou / 100);
        TextView skinScoreRight = (TextView) reportView.findViewById(R.id.skin_right_score);
        skinScoreRight.setText(String.valueOf(result.skinRival));
        View skinLineRight = reportView.findViewById(R.id.skin_right_percent);
        setScoreBar(skinLineRight, (float) result.skinRival / 100);

        // The score numbers and the labels below all get the same heavy font; any new score or
        // title view must be added to one of these calls to match.
        FontManager.applyAvenirHeavyAll(
                faceScoreLeft, faceScoreRight,
                eyesScoreLeft, eyesScoreRight,
                noseScoreLeft, noseScoreRight,
                mouthScoreLeft, mouthScoreRight,
                smileScoreLeft, smileScoreRight,
                skinScoreLeft, skinScoreRight);

        TextView scoreTitle = (TextView) reportView.findViewById(R.id.tv_info);
        TextView faceTitle = (TextView) reportView.findViewById(R.id.left_name);
        TextView rightName = (TextView) reportView.findViewById(R.id.right_name);
        TextView eyeTitle = (TextView) reportView.findViewById(R.id.eye);
        TextView noseTitle = (TextView) reportView.findViewById(R.id.nose);
        TextView mouthTitle = (TextView) reportView.findViewById(R.id.mouth);
        TextView smileTitle = (TextView) reportView.findViewById(R.id.smile);
        TextView skinTitle = (TextView) reportView.findViewById(R.id.skin);
        FontManager.applyAvenirHeavyAll(
                scoreTitle, faceTitle,
                rightName, eyeTitle,
                noseTitle, mouthTitle,
                smileTitle, skinTitle);
        return reportView;
    }

    //显示赢家
    public void showWinner() {
        // Only a strict comparison of the overall face scores decides the winner; the per-feature
        // scores play no part.
        View leftWin = rootView.findViewById(R.id.left_win_icon);
        TextView whoWin = (TextView) rootView.findViewById(R.id.tv_who_win);
        View rightWin = rootView.findViewById(R.id.right_win_icon);
        View bleft = rootView.findViewById(R.id.left_bottom_win_icon);
        View bright = rootView.findViewById(R.id.right_bottom_win_icon);
        if (result.faceYou > result.faceRival) {
            leftWin.setVisibility(View.VISIBLE);
            bleft.setVisibility(View.VISIBLE);
            bright.setVisibility(View.GONE);
            rightWin.setVisibility(View.GONE);
            whoWin.setText(R.string.you_win);
        } else if (result.faceYou < result.faceRival) {
            rightWin.setVisibility(View.VISIBLE);
            bright.setVisibility(View.VISIBLE);
            bleft.setVisibility(View.GONE);
            leftWin.setVisibility(View.GONE);
            whoWin.setText(R.string.rival_win);
        } else {
            whoWin.setText(R.string.draw_game);
        }
    }

    /**
     * Sets the bar's pixel width to the maximum width times the weight, with a floor but no
     * ceiling. The floor is dpToPx(2)/100; if that gives 6 px, the floor is 0.06. With a 300 px
     * maximum, a score of 80 gives 240 px and a score of 2 is raised to 0.06, giving 18 px. A
     * score of 120 would give 360 px, beyond the maximum.
     */
    private void setScoreBar(View view, float weight) {
        float layoutWeight = weight;
        float minWeight = DensityUtils.dpToPx(2.0F) / 100.0F;
        if (layoutWeight < minWeight) {
            layoutWeight = minWeight;
        }

        float maxWidth = view.getResources().getDimensionPixelSize(R.dimen.beautycontest_score_line_max_width);
        int width = (int) (maxWidth * layoutWeight);
        // Reuses the layout params created during inflation and only replaces the width, so
        // margins and height from XML stay intact.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    @Override
    public String getKey() {
        return "beauty";
    }

    @Override
    public boolean isShareable() {
        return true;
    }

    @Override
    public int getTitleRes() {
        return R.string.report_title_beautycontest;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

}
