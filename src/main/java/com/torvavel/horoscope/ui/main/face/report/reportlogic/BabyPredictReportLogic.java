/*
 * Builds the baby-prediction report card, which shows the user's photo and the partner's photo
 * plus a child image. The child image is either a blurred placeholder or the predicted picture,
 * depending on purchase and show-rule state. createView inflates the layout, binds fields through
 * ButterKnife and then calls loadImages, which needs those fields to be set. captureBitmap later
 * renders the same rootView into a bitmap for sharing.
 */
package com.torvavel.horoscope.ui.main.face.report.reportlogic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.face.BabyPredicResultBean;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.config.ShowRules;

import java.util.List;

public class BabyPredictReportLogic extends ReportLogic {
    private BabyPredicResultBean predicResult;
    private ImageView childImg;
    private ImageView yourImg;
    private ImageView partnerImg;
    private ScanInfo scanInfo;

    /**
     * Overlay layer above the child image; createView brings it to the front so it draws over the
     * sibling image views.
     */
    View childBg ;

    public BabyPredictReportLogic(BabyPredicResultBean predicResult, ScanInfo scanInfo) {
        super(2);
        this.predicResult = predicResult;
        this.scanInfo = scanInfo;
    }

    @Bind(R.id.tv_baby_you)
    TextView mTvBabyYou;
    @Bind(R.id.tv_baby_you_partner)
    TextView mTvBabyYouPartner;

    /**
     * Placeholder drawables for a locked child image; only the third entry is used below.
     */
    private static final int[] blurImageIds = {
            R.drawable.blur_baby1,
            R.drawable.blur_baby2,
            R.drawable.blur_baby3
    };

    @Override
    public View createView(ViewGroup parent) {
        ViewGroup reportView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.report_baby_predict, parent, false);
        rootView = reportView;
        // Must run before FontManager and loadImages, because it fills mTvBabyYou and
        // mTvBabyYouPartner from the inflated view.
        ButterKnife.bind(this,rootView);
        childImg = reportView.findViewById(R.id.child_img);
        yourImg = reportView.findViewById(R.id.your_img);
        partnerImg = reportView.findViewById(R.id.partner_img);
        childBg = reportView.findViewById(R.id.child_bg);
        childBg.bringToFront();
        FontManager.applyAvenirBlackAll(mTvBabyYou,mTvBabyYouPartner);
        loadImages();
        return reportView;
    }

    /**
     * Expects exactly two scan images: index 0 is the user and index 1 is the partner. With any
     * other count, or a null list, it returns before touching any image view, so the layout
     * defaults stay.
     */
    public void loadImages() {
        List<String> imgList = scanInfo.getImgList();
        if (imgList == null ||  imgList.size() != 2) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imgList.get(0));
        Bitmap bitmap1 = BitmapFactory.decodeFile(imgList.get(1));
        yourImg.setImageBitmap(bitmap);
        partnerImg.setImageBitmap(bitmap1);

        // Locked branch: the user lacks the baby-predictor entitlement and the VIP gate is on. The
        // placeholder is set only when both show-rule values match, and otherwise the child image
        // keeps its layout default. The else branch runs when the entitlement is held or the VIP
        // gate is off.
        if(!PurchaseEntitlements.hasBabyPredictor() &&
                ShowRules.getInstance().isVipOpen()) {
            if (ShowRules.getInstance().getShowCount(116) == 201 &&
                    ShowRules.getInstance().getBlurType() == 2) {
                childImg.setImageResource(blurImageIds[2]);
            }
        } else {
            // An empty result path falls back to the same blurred placeholder, so a missing
            // prediction never leaves the slot blank.
            if (!TextUtils.isEmpty(predicResult.picFilePath)) {
                Bitmap bitmap2 = BitmapFactory.decodeFile(predicResult.picFilePath);
                childImg.setImageBitmap(bitmap2);
            } else {
                childImg.setImageResource(blurImageIds[2]);
            }
        }
    }

    @Override
    public String getKey() {
        return "baby";
    }

    @Override
    public boolean isShareable() {
        return true;
    }

    @Override
    public int getTitleRes() {
        return R.string.report_title_baby;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public Bitmap captureBitmap() {
        Bitmap result = null;
        Drawable tmp = rootView.getBackground();
        if (rootView != null) {
            // The background is forced to white so transparent areas come out white in the
            // snapshot; the original drawable saved above is restored afterwards.
            rootView.setBackgroundColor(Color.WHITE);
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            Bitmap bmap = rootView.getDrawingCache();
            // If the drawing cache yields nothing, for example when the view is too large for the
            // cache, the view is drawn manually into a new ARGB_8888 bitmap of its current size.
            if (bmap == null) {
                bmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmap);
                rootView.draw(canvas);
            }
            result = bmap;
            rootView.setBackground(tmp);
        }
        return result;
    }
}
