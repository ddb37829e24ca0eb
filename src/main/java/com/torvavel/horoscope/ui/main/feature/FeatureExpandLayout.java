/*
 * Expandable card for one FeatureItem. Tapping the header starts the base layout's toggle
 * animation. onExpandState, overridden from the base, receives the expand state, rotates the arrow
 * and may send a tracking event. The action button dispatches on the item id to start a face-scan
 * screen or to post a RemoveAdEvent. Views are bound by ButterKnife after inflation and unbound on
 * detach, so view fields can be null afterwards.
 */
package com.torvavel.horoscope.ui.main.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.main.face.FaceScanActivity;
import com.torvavel.horoscope.widget.ExpandableConstraintLayout;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.billing2.SubscribeStats;
import com.mirerel.facesecret.event.RemoveAdEvent;
import com.ox.component.ui.widget.ripple.RippleTextView;

import org.greenrobot.eventbus.EventBus;

public class FeatureExpandLayout extends ExpandableConstraintLayout {

    @Bind(R.id.iv_feature_banner)
    ImageView mIvIcon;

    @Bind(R.id.iv_feature_arrow)
    ImageView mIvIconDown;


    @Bind(R.id.tv_feature_title)
    TextView mTvTitle;

    @Bind(R.id.tv_feature_content_title)
    TextView mTvContentTitle;

    @Bind(R.id.tv_feature_content)
    TextView mTvContent;

    @Bind(R.id.tv_feature_btn)
    RippleTextView mTvBtn;

    @Bind(R.id.tv_feature_tip)
    TextView mTvTip;


    /**
     * Null until setItem is called. While it is null, the button does nothing and expanding only
     * rotates the arrow.
     */
    private FeatureItem item;

    public FeatureExpandLayout(Context context) {
        this(context, null);
    }

    public FeatureExpandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeatureExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItem(FeatureItem item) {
        this.item = item;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits for onFinishInflate because the child views exist only once the XML
        // children are inflated.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this the @Bind fields are null, which is why onExpandState checks mIvIconDown
        // before using it.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.tv_feature_btn)
    void onFeatureBtnClick() {
        if (item == null) {
            return;
        }
        // Ids other than 2004, 2005 and 2010 fall through with no action.
        switch (item.getId()) {
            case 2004:
                FaceScanActivity.startFrom(getContext(), "ACTION_PREDICT_FUTURE", 1);
                break;

            case 2005:
                FaceScanActivity.startFrom(getContext(), "ACTION_BEAUTY_CONTEST_YOU", 1);
                break;

            // Instead of opening a screen, 2010 builds a RemoveAdEvent and posts it on the
            // default EventBus. FeatureFragment subscribes to that event type.
            case 2010:
                EventBus.getDefault().post(new RemoveAdEvent());
                break;
        }
    }

    @OnClick(R.id.cl_header)
    void onHeaderClick() {
        startToggleAnimation();
    }

    @Override
    protected void onExpandState(boolean isExpand) {
        if (mIvIconDown != null) {
            // The arrow turns to 180 degrees when expanded and back to 0 when collapsed, over 200
            // ms. The animator starts from the current rotation, so toggling mid-animation turns
            // it back smoothly.
            mIvIconDown.animate().rotation(isExpand ? 180 : 0).setDuration(200L).start();
        }
        // The show event fires only when the 2010 card is expanded by a user without VIP access,
        // once per expansion.
        if (item != null && item.getId() == 2010 && isExpand && !PurchaseEntitlements.hasVipAccess()) {
            EventTracker.sendEvent("pay", "subscribenew", "noads_feature_show" + SubscribeStats.getSuffix());
        }
    }

}
