/*
 * Binds a mixed list of horoscope rows into a RecyclerView: a daily rating header, plain forecast
 * text, subscription-gated compatibility forecasts, a compatibility-test slot and a load-error
 * row. The constructor maps each numeric view type to a layout, and convert switches on the
 * holder's type to cast the item to its bean and fill that layout. Forecast rows use an
 * ExpandableTextView whose collapse state changes when the status bar is clicked. For type 2 the
 * starting state also depends on the expandAll flag set through setExpandAll. The error row
 * handles a retry only by posting a RetryClickEvent on the default EventBus.
 */
package com.torvavel.horoscope.ui.main.horoscope;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.ForecastBean;
import com.torvavel.horoscope.bean.RatingBean;
import com.torvavel.horoscope.bean.ZodiacBean;
import com.torvavel.horoscope.util.FontManager;
import com.torvavel.horoscope.widget.ExpandableTextView;
import com.mirerel.facesecret.adapter.BaseQuickAdapter;
import com.mirerel.facesecret.adapter.BaseViewHolder;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.event.RetryClickEvent;
import com.mirerel.facesecret.home.HomeItemFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class HoroscopeAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private Fragment fragment;
    private Context context;
    private HomeItemFactory zodiacManager;
    /**
     * When true, type 2 rows bind fully expanded without the fade shader, whatever their forecast
     * type; convert reads it on every bind.
     */
    private boolean expandAll;

    public HoroscopeAdapter(Context context, Fragment fragment) {
        // Starts from an empty list, so nothing shows until items are added.
        super(new ArrayList<MultiItemEntity>());
        this.fragment = fragment;
        this.context = context;
        zodiacManager = HomeItemFactory.getInstance();
        // Type numbers must match the type each item reports; types 1 and 2 share one layout and
        // differ only in how convert binds them.
        addItemType(0, R.layout.item_face_forecast);
        addItemType(1, R.layout.item_forecast);
        addItemType(2, R.layout.item_forecast);
        addItemType(3, R.layout.item_compatibility_test);
        addItemType(4, R.layout.item_time_error);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // The type comes from the holder, so the casts below rely on type 0 items being RatingBean
        // and type 1 and 2 items being ForecastBean; any other pairing throws ClassCastException.
        int type = holder.getViewType();
        bindItem(item);
        switch (type) {
            case 4:
                TextView tips1 = holder.getView(R.id.tv_tips1);
                TextView tips2 = holder.getView(R.id.tv_tips2);
                TextView retryBtn = holder.getView(R.id.btn_retry);
                FontManager.applyAvenirHeavyAll(tips1, retryBtn);
                FontManager.applyAvenirMedium(tips2);
                retryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The adapter reloads nothing itself; whatever subscribes to
                        // RetryClickEvent decides what a retry does.
                        EventBus.getDefault().post(new RetryClickEvent());
                    }
                });
                break;
            case 0:
                // Clears the side margins so the rating header spans the full width of the list.
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.convertView.getLayoutParams();
                lp.leftMargin = 0;
                lp.rightMargin = 0;
                holder.convertView.setLayoutParams(lp);
                RatingBean ratingBean = (RatingBean) item;
                // The zodiac shown comes from the saved zodiac id in AppSettings, not from the
                // item being bound.
                ZodiacBean zodiacBean = HomeItemFactory.getInstance().getZodiacBean(AppSettings.getZodiacId());
                ((ImageView) holder.getView(R.id.iv_zodiac)).setImageResource(zodiacBean.getIconSelect());
                TextView tvZodiac = holder.getView(R.id.tv_zodiac);
                tvZodiac.setText(context.getResources().getText(R.string.todays) + " " + zodiacBean.getName());
                tvZodiac.setCompoundDrawables(null, null, null, null);
                ((RatingStarViewNew) holder.getView(R.id.rating_star_view)).setRatingStar(ratingBean.getScoreOverall());
                TextView tvLove = holder.getView(R.id.tv_love);
                TextView tvMoney = holder.getView(R.id.tv_money);
                TextView tvCareer = holder.getView(R.id.tv_career);
                TextView tvHealth = holder.getView(R.id.tv_health);
                FontManager.applyAvenirBlack(tvZodiac);
                FontManager.applyAvenirHeavyAll(tvLove, tvMoney, tvCareer, tvHealth);
                ProgressBar loveProgress = holder.getView(R.id.progress_love);
                ProgressBar moneyProgress = holder.getView(R.id.progress_money);
                ProgressBar careerProgress = holder.getView(R.id.progress_career);
                ProgressBar healthProgress = holder.getView(R.id.progress_health);
                // Each value is scaled by 100 and truncated, so 0.756 becomes a progress of 75;
                // indices 0 to 3 feed love, money, career and health in that order.
                loveProgress.setProgress((int) (ratingBean.getPercents().get(0) * 100));
                moneyProgress.setProgress((int) (ratingBean.getPercents().get(1) * 100));
                careerProgress.setProgress((int) (ratingBean.getPercents().get(2) * 100));
                healthProgress.setProgress((int) (ratingBean.getPercents().get(3) * 100));

                break;
            case 1:
                ForecastBean horoscopeBean = (ForecastBean) item;
                ExpandableTextView textView = holder.getView(R.id.item_expandable_text);
                textView.setText(horoscopeBean.getContentText());
                ImageView imgArrow = holder.getView(R.id.img_arrow);
                TextView viewStatusText = holder.getView(R.id.tv_change_status);
                // Toggles the text first, then reads the new state so the label and the arrow
                // match it.
                holder.getView(R.id.cl_change_status).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textView.toggleExpand();
                        boolean collapsed = textView.isCollapsed();
                        viewStatusText.setText(collapsed == true ? context.getString(R.string.collapse_text) : context.getString(R.string.expand_text));
                        imgArrow.setImageDrawable(collapsed == true ? context.getResources().getDrawable(R.drawable.ic_chev_down) : context.getResources().getDrawable(R.drawable.ic_chev_up));
                    }
                });
                TextView tvAuthorH = holder.getView(R.id.tv_author);
                tvAuthorH.setText(horoscopeBean.getAuthor());
                TextView tvTitleH = holder.getView(R.id.tv_title);
                tvTitleH.setText(horoscopeBean.getItemName());
                FontManager.applyMerriweatherBold(tvTitleH);
                FontManager.applyAvenirMedium(viewStatusText);
                FontManager.applyMerriweatherRegular(tvAuthorH);
                break;
            case 2:
                ForecastBean compatibilityBean = (ForecastBean) item;
                ExpandableTextView tev = holder.getView(R.id.item_expandable_text);
                tev.setText(compatibilityBean.getContentText());
                ImageView imageView = holder.getView(R.id.img_arrow);
                TextView inclose = holder.getView(R.id.tv_change_status);
                // Captured once per bind so the click listener below uses this row's forecast
                // type.
                int compatibilityBeanForecastType = compatibilityBean.getForecastType();
                holder.getView(R.id.cl_change_status).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Types 1, 2, 3 and 4 map to products 121, 120, 119 and 118; any other
                        // type skips the subscription check.
                        int productId = 118;
                        boolean needVerify = true;
                        // forecast types 1-4 are locked behind a subscription
                        switch (compatibilityBeanForecastType) {
                            case 1:
                                productId = 121;
                                break;
                            case 2:
                                productId = 120;
                                break;
                            case 3:
                                productId = 119;
                                break;
                            case 4:
                                productId = 118;
                                break;
                            default:
                                needVerify = false;
                                break;
                        }
                        // The row toggles only when no check is needed or launchSubscribe returns
                        // false; a true result leaves the text as it is. For example type 3 calls
                        // launchSubscribe(119) and toggles only if that returns false.
                        if (!(needVerify && SubscribeNavigator.launchSubscribe(productId))) {
                            tev.toggleExpand();

                            boolean collapsed = tev.isCollapsed();

                            inclose.setText(collapsed ? context.getString(R.string.collapse_text) : context.getString(R.string.expand_text));
                            imageView.setImageDrawable(collapsed == true ? context.getResources().getDrawable(R.drawable.ic_chev_down) : context.getResources().getDrawable(R.drawable.ic_chev_up));
                        }

                    }
                });
                // Collapse state is reset on every bind, so a manual toggle is lost whenever the
                // row is bound again. Without expandAll, types 1 to 4 start collapsed with the
                // shader and every other type starts expanded.
                if (!expandAll) {
                    boolean areViewExpandable = compatibilityBeanForecastType == 2 ||
                            compatibilityBeanForecastType == 3 ||
                            compatibilityBeanForecastType == 4 ||
                            compatibilityBeanForecastType == 1;
                    tev.setCollapsed(areViewExpandable == true);
                    tev.setShowShaderView(areViewExpandable == true);
                    inclose.setText(areViewExpandable == true ? context.getString(R.string.collapse_text) : context.getString(R.string.expand_text));
                    imageView.setImageDrawable(areViewExpandable == true ? context.getResources().getDrawable(R.drawable.ic_chev_down) : context.getResources().getDrawable(R.drawable.ic_chev_up));

                } else {
                    tev.setCollapsed(false);
                    tev.setShowShaderView(false);
                    inclose.setText(context.getString(R.string.expand_text));
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_chev_up));
                }

                TextView tvAuthorC = holder.getView(R.id.tv_author);
                tvAuthorC.setText(compatibilityBean.getAuthor());
                TextView tvTitleC = holder.getView(R.id.tv_title);
                tvTitleC.setText(compatibilityBean.getItemName());
                FontManager.applyMerriweatherBold(tvTitleC);
                FontManager.applyAvenirMedium(inclose);
                FontManager.applyMerriweatherRegular(tvAuthorC);
                break;
            // The compatibility-test row gets nothing here beyond the bindItem call above.
            case 3:
                break;
        }
    }

    /**
     * Stores the flag that convert reads for type 2 rows, then calls refresh() so that rows
     * already bound can pick it up.
     */
    public void setExpandAll(boolean expandAll) {
        this.expandAll = expandAll;
        refresh();
    }
}
