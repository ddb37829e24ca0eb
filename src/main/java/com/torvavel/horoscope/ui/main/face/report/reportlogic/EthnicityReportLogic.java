/*
 * Builds the ethnicity report page. The seven ethnicity percentage strings from
 * EthnicityNewResultBean become the labels of an EthnicityReportView chart and are also converted
 * to fractions for its values, with the scan's first photo shown beside it. While the view is
 * built, the highest-scoring ethnicity is logged through EventTracker. The parsing helpers turn
 * loosely formatted percentage text into numbers, and getEthnicityLabel turns the winning list
 * position back into a tracking label.
 */
package com.torvavel.horoscope.ui.main.face.report.reportlogic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.face.EthnicityNewResultBean;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.torvavel.horoscope.util.NumberUtils;
import com.torvavel.horoscope.widget.EthnicityReportView;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class EthnicityReportLogic extends ReportLogic {
    private EthnicityReportView reportView;
    private EthnicityNewResultBean resultBean;
    private ScanInfo scanInfo;

    public EthnicityReportLogic(EthnicityNewResultBean bean, ScanInfo info) {
        // Type 4 is the value buildItemList maps to the ethnicity card.
        super(4);
        this.resultBean = bean;
        this.scanInfo = info;
    }

    @Override
    public View createView(ViewGroup parent) {
        ViewGroup root = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.report_ethnicity, parent, false);
        this.rootView = root;
        reportView = root.findViewById(R.id.item_report);
        ViewGroup.LayoutParams params = reportView.getLayoutParams();
        // The chart height is fixed at 350dp, whatever the layout file sets.
        params.height = DensityUtils.dpToPx(350.0F);
        reportView.setLayoutParams(params);
        // The raw percentage strings serve as titles. Both lists keep the same order: Hispanic,
        // Caucasian, Black, other, Asian, Arab, Indian. getEthnicityLabel relies on that order to
        // turn an index back into a name.
        List<String> titleList = new ArrayList<>();
        titleList.add(resultBean.getData().getEthnicity().getHispanic());
        titleList.add(resultBean.getData().getEthnicity().getCaucasian());
        titleList.add(resultBean.getData().getEthnicity().getBlack());
        titleList.add(resultBean.getData().getEthnicity().getOther());
        titleList.add(resultBean.getData().getEthnicity().getAsian());
        titleList.add(resultBean.getData().getEthnicity().getArab());
        titleList.add(resultBean.getData().getEthnicity().getIndian());

        List<Double> percent = new ArrayList<>();
        percent.add(parseRatio(resultBean.getData().getEthnicity().getHispanic()));
        percent.add(parseRatio(resultBean.getData().getEthnicity().getCaucasian()));
        percent.add(parseRatio(resultBean.getData().getEthnicity().getBlack()));
        percent.add(parseRatio(resultBean.getData().getEthnicity().getOther()));
        percent.add(parseRatio(resultBean.getData().getEthnicity().getAsian()));
        percent.add(parseRatio(resultBean.getData().getEthnicity().getArab()));
        percent.add(parseRatio(resultBean.getData().getEthnicity().getIndian()));
        // Tracking runs on every createView call, so rebuilding the view logs the event again.
        EventTracker.track("report", "ethnicity", getTopEthnicity(percent));
        reportView.setData(titleList, percent);

        // Unlike the daily report, a missing or empty image list is tolerated, and the photo is
        // then simply not set.
        if (scanInfo.getImgList() != null && scanInfo.getImgList().size() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(scanInfo.getImgList().get(0));
            ImageView iv = root.findViewById(R.id.img_photo);
            iv.setImageBitmap(bitmap);
        }

        return root;
    }

    /**
     * Keeps the first index with the strictly largest value, so ties go to the earlier entry and
     * an all-zero list returns index 0, "Hispanic". For [0.1, 0.5, 0.5, 0, 0, 0, 0] the result is
     * index 1, "Caucasian".
     */
    private String getTopEthnicity(List<Double> percent) {
        int top = 0;
        double peakScore = 0;
        for (int i = 0; i < percent.size(); i++) {
            if (percent.get(i) > peakScore) {
                peakScore = percent.get(i);
                top = i;
            }
        }
        return getEthnicityLabel(top);
    }

    // Converts a percentage string such as "42%" to a fraction.
    private Double parseRatio(String ratio) {
        // The multiplication is done in float and then widened, so the fraction is not exact; 42 *
        // 0.01F as a double is close to 0.42 but not equal to it.
        return (double) (parseScore(ratio) * 0.01F);
    }

    /**
     * Returns the number in a percentage string, or 0 for null, empty, "%"-only or digit-free
     * input. Trimming both before and after removing "%" handles input like " 42 % ".
     */
    private float parseScore(String ratio) {
        if (TextUtils.isEmpty(ratio)) {
            return 0;
        } else {
            String ratioStr = ratio.trim().replace("%", "").trim();
            if (ratioStr == null || ratioStr.equals("")) {
                return 0;
            }
            // Pure digit strings such as "42" are parsed directly. This path has no 0..100 limit,
            // so "150" returns 150.
            if (TextUtils.isDigitsOnly(ratioStr)) {
                float f = Float.parseFloat(ratioStr);
                return f;
            } else if (!NumberUtils.containsDigit(ratioStr)) {
                return 0;
            } else {
                // Text that mixes digits with other characters, such as a decimal point, goes to
                // NumberUtils. If no float comes back, an integer is tried and kept only within
                // 0..100; otherwise the result is 0.
                Float f = NumberUtils.parseFloat(ratioStr);
                if (f == null) {
                    Integer i = NumberUtils.parseInteger(ratioStr);
                    if (i == null) {
                        return 0;
                    } else if (i <= 100 && i >= 0) {
                        return i;
                    } else {
                        return 0;
                    }
                } else {
                    return f;
                }
            }
        }
    }

    /**
     * Indices outside 0..6 fall back to "other".
     */
    private String getEthnicityLabel(int index) {
        String eth = "other";
        switch (index) {
            case 0:
                eth = "Hispanic";
                break;
            case 1:
                eth = "Caucasian";
                break;
            case 2:
                eth = "Black";
                break;
            case 3:
                eth = "other";
                break;
            case 4:
                eth = "Asian";
                break;
            case 5:
                // Index 5 matches the Arab entry in the lists, but it is tracked under the label
                // MiddleEastern.
                eth = "MiddleEastern";
                break;
            case 6:
                eth = "Indian";
                break;
        }
        return eth;
    }

    @Override
    public String getKey() {
        return "ethnicity";
    }

    @Override
    public int getTitleRes() {
        return R.string.report_title_ethnicity;
    }

    @Override
    public boolean isSaveable() {
        return true;
    }

    @Override
    public boolean isShareable() {
        return true;
    }

    @Override
    public boolean isLocked() {
        return false;
    }
}
