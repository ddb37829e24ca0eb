/*
 * Binds a mixed list of home-screen report rows into one RecyclerView through a multi-type quick
 * adapter. The constructor maps item type codes to layouts, and convert switches on each item's
 * type to bind one of five row kinds: horoscope forecast, no-zodiac prompt, daily face report,
 * face-scan feature entry, or a nested horizontal article list. Face-scan rows post a measuring
 * runnable that records one row's size into static fields shared by every adapter instance.
 * Daily-face and face-scan beans supply their own item ids. loadTodayLuckNumber separately reads a
 * stored preference string into the luck fields.
 */
package com.torvavel.horoscope.ui.main.face.report;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrato.ui.view.RoundImageView;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.ArticleBean;
import com.torvavel.horoscope.bean.ArticleListBean;
import com.torvavel.horoscope.bean.DailyFaceBean;
import com.torvavel.horoscope.bean.FaceScanBeanNew;
import com.torvavel.horoscope.bean.NoZodiacBean;
import com.torvavel.horoscope.bean.ResultDataBean;
import com.torvavel.horoscope.bean.ZodiacBean;
import com.torvavel.horoscope.imageloader.ImageLoader;
import com.torvavel.horoscope.ui.luck.LuckActivity;
import com.torvavel.horoscope.ui.main.article.ArticleDetailActivity;
import com.torvavel.horoscope.ui.main.article.ArticleDetailStyleMoreActivity;
import com.torvavel.horoscope.ui.main.article.ArticleSourceNames;
import com.torvavel.horoscope.ui.main.face.ArticleAdapter;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeActivity;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeRequestDataManager;
import com.torvavel.horoscope.ui.main.horoscope.RatingStarViewNew;
import com.torvavel.horoscope.ui.main.zodiacselect.ZodiacSelectActivity;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.adapter.BaseAdapterHost;
import com.mirerel.facesecret.adapter.BaseQuickAdapter;
import com.mirerel.facesecret.adapter.BaseViewHolder;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.home.HomeItemFactory;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import java.util.ArrayList;

public class FaceReportAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Shared by all instances and zero until a posted MeasureViewRunnable runs after layout; once
     * both are nonzero, no more measuring is posted.
     */
    public static int viewWidth;
    public static int viewHeight;
    /**
     * Set only by loadTodayLuckNumber; holds an entry taken from LuckActivity.luckColorDrawables,
     * not the stored index itself.
     */
    private Integer luckNumber;
    private Integer luckCount;
    /**
     * Decided once in the constructor from DensityUtils.getScreenWidth, so a later change in
     * screen width is not picked up.
     */
    private boolean isLargeScreen;

    public FaceReportAdapter(Context context) {
        // Starts with an empty list; rows are supplied to the adapter afterwards.
        super(new ArrayList<MultiItemEntity>());
        mContext = context;

        // Each code returned by an item's getItemType must be registered here to get a layout; 102
        // and 106 share the no-zodiac layout, but convert has a case only for 102, so 106 rows
        // take the default branch and are not bound.
        addItemType(101, R.layout.item_face_forecast);
        addItemType(102, R.layout.item_no_zodiac);
        addItemType(103, R.layout.item_daily_face_report);
        addItemType(104, R.layout.item_face_scan_new);
        addItemType(23, R.layout.item_articlelist);
        addItemType(105, R.layout.item_bottom_line);
        addItemType(106, R.layout.item_no_zodiac);

        isLargeScreen = DensityUtils.getScreenWidth() > 1920;
    }

    @Override
    public long getItemId(int position) {
        // Daily-face and face-scan beans provide their own ids; every other row returns the same
        // constant 20.
        MultiItemEntity bg = getItem(position);
        if (bg instanceof DailyFaceBean) {
            return ((DailyFaceBean) bg).getItemId();
        } else if (bg instanceof FaceScanBeanNew) {
            return ((FaceScanBeanNew) bg).getItemId();
        }
        return 20;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Each case casts the item to the bean class for that type code, so an item whose class
        // does not match its type throws ClassCastException here.
        int type = item.getItemType();
        switch (type) {
            case 101:

                ResultDataBean bean1 = (ResultDataBean) item;
                // The zodiac shown comes from the saved setting, not from the item; the item only
                // supplies the ratings.
                ZodiacBean zodiacBean = HomeItemFactory.getInstance().getZodiacBean(AppSettings.getZodiacId());
                ((ImageView) helper.getView(R.id.iv_zodiac)).setImageResource(zodiacBean.getIconSelect());
                TextView textView = helper.getView(R.id.tv_zodiac);
                textView.setText(mContext.getResources().getText(R.string.todays)+" "+zodiacBean.getName());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HoroscopeActivity.start(mContext);
                        EventTracker.trackEvent("mainpage", "star", "click");
                    }
                });

                RatingStarViewNew rsvn = helper.getView(R.id.rating_star_view);
                // When getData is null, the stars and the progress bars below are left as the
                // recycled view last had them.
                if (bean1.getData() != null) {
                    rsvn.setRatingStarHideEmpty(bean1.getData().getRatingsoverall());
                }

                TextView horoscope_love = helper.getView(R.id.tv_love);
                TextView horoscope_money = helper.getView(R.id.tv_money);
                TextView horoscope_career = helper.getView(R.id.tv_career);
                TextView horoscope_health = helper.getView(R.id.tv_health);

                FontManager.applyAvenirHeavyAll(textView, horoscope_love, horoscope_money, horoscope_career, horoscope_health);

                ProgressBar love = helper.getView(R.id.progress_love);
                ProgressBar money = helper.getView(R.id.progress_money);
                ProgressBar career = helper.getView(R.id.progress_career);
                ProgressBar health = helper.getView(R.id.progress_health);
                if (bean1.getData() != null) {
                    // Ratings on a 0–5 scale become percentages for the bars, e.g. a love rating
                    // of 3 gives 3 / 5.0f * 100 = 60.
                    love.setProgress((int) (bean1.getData().getRatingslove() / 5.0f * 100));
                    money.setProgress((int) (bean1.getData().getRatingsmoney() / 5.0f * 100));
                    career.setProgress((int) (bean1.getData().getRatingscareer() / 5.0f * 100));
                    health.setProgress((int) (bean1.getData().getRatingshealth() / 5.0f * 100));
                }

                break;
            case 102:

                NoZodiacBean bean = (NoZodiacBean) item;

                TextView tvDes = helper.getView(R.id.tv_description);

                FontManager.applyMediumAvenir(tvDes);

                RoundImageView iv = helper.getView(R.id.iv_icon);

                FontManager.applyAvenirHeavy((TextView) helper.getView(R.id.tv_title));

                iv.setRadius(DensityUtils.dpToPx(9.0F));

                iv.setImageResource(R.drawable.ic_horoscope_no_data);

                // type 2 means the horoscope request failed
                final int type2 = bean.getType();
                // Copied into a final local so the click handler uses the type that was seen at
                // bind time.
                if (type2 == 2) {
                    tvDes.setText(R.string.network_error);
                } else {
                    tvDes.setText(R.string.no_zodiac_tips);
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type2 == 2) {
                            // Any request still in flight is cancelled before a new one is
                            // started, so a retry tap does not leave two requests running at once.
                            HoroscopeRequestDataManager.getInstance().cancelRequest();
                            HoroscopeRequestDataManager.getInstance().requestHoroscope(false);
                        } else {
                            // Any type other than 2 means no zodiac is chosen yet, so the tap
                            // opens zodiac selection instead of retrying.
                            ZodiacSelectActivity.start(mContext);
                            EventTracker.trackEvent("mainpage", "no_zodiac", "click");
                        }
                    }
                });

                break;
            case 103:
                DailyFaceBean dailyFaceBean = (DailyFaceBean) item;

                TextView tvTitle = helper.getView(R.id.face_report_tv_home_name);

                View rlBg = helper.getView(R.id.rl_bg);

                // An empty title, or the literal text "null", is skipped, which leaves the title
                // view with whatever text it had before.
                if (!TextUtils.isEmpty(dailyFaceBean.getTitle()) && !"null".equals(dailyFaceBean.getTitle())) {
                    tvTitle.setText(dailyFaceBean.getTitle());
                }
                // With no image path the background container is hidden, but loadUrl below is
                // still called with that empty path.
                if (TextUtils.isEmpty(dailyFaceBean.getImgPath())) {
                    rlBg.setVisibility(View.GONE);
                } else {
                    rlBg.setVisibility(View.VISIBLE);
                }
                RoundImageView imageView = helper.getView(R.id.face_report_iv_persons_image);
                imageView.setRadius(DensityUtils.dpToPx(9.0F));

                ImageLoader.loadUrl(dailyFaceBean.getImgPath(),imageView);

                TextView tvCharm = helper.getView(R.id.face_report_tv_home_charm);
                tvCharm.setText(mContext.getString(R.string.daily_face_charm) + ":");

                TextView tvSuccess = helper.getView(R.id.face_report_tv_home_success);
                tvSuccess.setText(mContext.getString(R.string.daily_face_success) + ":");

                TextView tvCharmValue = helper.getView(R.id.face_report_tv_home_charm_score);
                tvCharmValue.setText(dailyFaceBean.getCharmScore() + "");

                RatingStarViewNew ratingStarViewNew = helper.getView(R.id.rating_star_view);
                // The red star drawable is set before the rating so the stars are drawn with it.
                ratingStarViewNew.setmStarResId(R.drawable.ic_ratings_star_red);
                // The success score is scaled by 100 / 5, e.g. a score of 4 gives 4 * 100 / 5.0f =
                // 80 before truncation to int.
                ratingStarViewNew.setRatingStarHideEmpty((int) (dailyFaceBean.getSuccessScore() * 100 / 5.0f));

                FontManager.applyAvenirHeavy(tvTitle);
                FontManager.applyAvenirMediumAll(tvCharmValue, tvCharm, tvSuccess);


                break;
            case 104:
                // The cast requires the root of item_face_scan_new to be a RelativeLayout.
                RelativeLayout rl = (RelativeLayout) helper.itemView;
                RoundImageView img = rl.findViewById(R.id.iv_icon);
                img.setRadius(DensityUtils.dpToPx(9.0F));

                // Posts a measurement only while the shared size is still unknown.
                cacheViewSize(rl);

                FaceScanBeanNew faceScanBeanNew = (FaceScanBeanNew) item;
                TextView title = helper.getView(R.id.tv_title);
                title.setText(faceScanBeanNew.getTitle());

                FontManager.applyAvenirHeavy(title);

                TextView description = helper.getView(R.id.tv_description);

                FontManager.applyMediumAvenir(description);

                description.setText(faceScanBeanNew.getDescription());
                View free = helper.getView(R.id.iv_free);
                // The bean's id picks the icon and whether the free badge shows; only ids 14, 17
                // and 21 show it. Any unlisted id changes neither, so both keep what the recycled
                // view had.
                int id = faceScanBeanNew.getItemId();
                switch (id) {
                    case 10:
                        // INVISIBLE rather than GONE keeps the badge's space, so the title and
                        // description do not shift between rows.
                        free.setVisibility(View.INVISIBLE);
                        img.setImageResource(R.drawable.ic_future_baby);
                        break;
                    case 11:
                        free.setVisibility(View.INVISIBLE);
                        img.setImageResource(R.drawable.ic_time_machine);
                        break;
                    case 12:
                        free.setVisibility(View.INVISIBLE);
                        img.setImageResource(R.drawable.ic_ethnicity);
                        break;
                    case 13:
                        free.setVisibility(View.INVISIBLE);
                        img.setImageResource(R.drawable.ic_future_predictor);
                        break;
                    case 14:
                        free.setVisibility(View.VISIBLE);
                        img.setImageResource(R.drawable.ic_beauty_contest);
                        break;
                    case 15:
                        free.setVisibility(View.INVISIBLE);
                        img.setImageResource(R.drawable.ic_love_compatibility);
                        break;
                    case 16:
                        free.setVisibility(View.INVISIBLE);
                        img.setImageResource(R.drawable.ic_zodiac_compatibility);
                        break;
                    case 17:
                        free.setVisibility(View.VISIBLE);
                        img.setImageResource(R.drawable.ic_crystal_ball);
                        break;
                    case 18:
                        free.setVisibility(View.INVISIBLE);
                        img.setImageResource(R.drawable.ic_lucky_number);
                        break;
                    case 21:
                        free.setVisibility(View.VISIBLE);
                        img.setImageResource(R.drawable.ic_horoscope_no_data);
                        break;
                    case 22:
                        free.setVisibility(View.INVISIBLE);
                        img.setImageResource(R.drawable.ic_face_consultant);
                        break;
                    case 24:
                        free.setVisibility(View.INVISIBLE);
                        img.setImageResource(R.drawable.face_fucation_bg_blend);
                        break;
                    case 25:
                        free.setVisibility(View.INVISIBLE);
                        img.setImageResource(R.drawable.astrology_fucation_gennder_swap);
                        break;
                    default:
                        break;

                }

                break;
            case 23:
                // For this type the whole row view is the nested RecyclerView.
                final RecyclerView articleRecycler = (RecyclerView) helper.itemView;
                ArticleListBean articleListBean = (ArticleListBean) item;
                // The inner adapter is built only on the first bind of this holder; later binds
                // return here, so they keep the first article list and ignore the new bean's list.
                if (articleRecycler.getAdapter() != null) {
                    return;
                }

                final ArticleAdapter articleAdapter = new ArticleAdapter(articleListBean.getArticleList());
                articleRecycler.setAdapter(articleAdapter);
                // Articles scroll sideways inside the vertical parent list.
                articleRecycler.setLayoutManager(new LinearLayoutManager(articleRecycler.getContext(), LinearLayoutManager.HORIZONTAL, false));

                articleRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);

                        // The first card gets no offset; every other card, the last included, gets
                        // a -15dp left offset, so each card overlaps the previous one by 15dp.
                        int position = ((LinearLayoutManager) parent.getLayoutManager()).getPosition(view);
                        int childCount = articleAdapter.getItemCount();
                        if (position == childCount - 1) {
                            outRect.set(-DensityUtils.dpToPx(15.0F), 0, 0, 0);
                        } else if (position == 0) {
                            outRect.set(0, 0, 0, 0);
                        } else {
                            outRect.set(-DensityUtils.dpToPx(15.0F), 0, 0, 0);
                        }

                    }
                });

                articleAdapter.setOnItemClickListener(new BaseAdapterHost.ItemClickListener() {
                    @Override
                    public void onItemClick(BaseAdapterHost helper, View view, int position) {
                        // This helper is the inner article adapter's host, which shadows the outer
                        // view holder named helper.
                        MultiItemEntity entity = (MultiItemEntity) helper.getItem(position);
                        if (entity instanceof ArticleBean.ArticleDataBean) {
                            ArticleBean.ArticleDataBean item = (ArticleBean.ArticleDataBean) entity;
                            // Articles with item type 1 open the standard detail screen; all other
                            // types open the style-more screen.
                            if (entity.getItemType() == 1) {
                                ArticleDetailActivity.start(mContext, item.getId(), item.getType());
                            } else {
                                ArticleDetailStyleMoreActivity.start(mContext, item.getId(), item.getType());
                            }
                            // The source label sent with the event comes from the article's URL.
                            EventTracker.trackEvent("Reading", "article", "click", ArticleSourceNames.sourceKey(item.getUrl()));

                        }
                    }
                });

                break;

            default:

        }

    }

    /**
     * Runs only while either shared dimension is zero; post defers the read until after the view
     * has been laid out, when its measured size is set.
     */
    private void cacheViewSize(View view) {
        if (viewWidth == 0 || viewHeight == 0) {
            view.post(new MeasureViewRunnable(view));
        }
    }

    /**
     * An inner, non-static class, so each posted runnable keeps a reference to this adapter as
     * well as to the row view.
     */
    class MeasureViewRunnable implements Runnable {

        private View view;

        MeasureViewRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Writes the shared static size; if the view still measured zero, the check in
            // cacheViewSize stays true and the next face-scan bind posts another measurement.
            viewWidth = view.getMeasuredWidth();
            viewHeight = view.getMeasuredHeight();
        }
    }

    /**
     * Reads today's luck from preferences, where it is stored as index and count joined by an
     * underscore.
     */
    public void loadTodayLuckNumber() {
        PrefsHelper prefsHelper = PrefsHelper.getDefault();
        String luckKey = "TODAY_LUCK_NUMBER";
        String numStr = prefsHelper.getString(luckKey);
        // With no stored value, the first drawable and a count of 1 are used.
        if (numStr == null) {
            luckNumber = LuckActivity.luckColorDrawables[0];
            luckCount = 1;
        } else {
            // For example "3_2" gives luckNumber = luckColorDrawables[3] and luckCount = 2; a
            // value without an underscore, with non-numeric parts, or with an index past the array
            // throws.
            String[] nums = numStr.split("_");
            luckNumber = LuckActivity.luckColorDrawables[Integer.parseInt(nums[0])];
            luckCount = Integer.parseInt(nums[1]);
        }
    }
}
