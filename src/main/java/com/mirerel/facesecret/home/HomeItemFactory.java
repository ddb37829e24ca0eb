/*
 * Builds the item lists for the home screen and related pages, the twelve zodiac beans, and a
 * month-and-day to sign lookup. Each builder reads its strings through the held context's
 * resources. Where a builder takes IndexConfig.IndexSettings, it copies each entry's index from
 * it, or uses a fixed default when it is null. buildHomeItems also depends on the horoscope
 * selection in AppSettings, on the result held by HoroscopeRequestDataManager, on three static
 * MainActivity flags and on the daily face result. loadDailyFaceResult reloads that result from
 * PrefsHelper only while its saved timestamp is today. The singleton keeps two pieces of shared
 * state: the daily face result and the lazily built list from getCachedFaceItems.
 */
package com.mirerel.facesecret.home;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torvavel.horoscope.bean.DailyFaceBean;
import com.torvavel.horoscope.bean.FaceScanBeanNew;
import com.torvavel.horoscope.bean.MultiItemIndexEntity;
import com.torvavel.horoscope.bean.NoZodiacBean;
import com.torvavel.horoscope.bean.ResultDataBean;
import com.torvavel.horoscope.bean.ZodiacBean;
import com.torvavel.horoscope.bean.face.DailyFaceResultBean;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeRequestDataManager;
import com.torvavel.horoscope.util.GsonUtils;
import com.torvavel.horoscope.util.LocaleUtils;
import com.mirerel.facesecret.R;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.config.IndexConfig;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.settings.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Instances come only from getInstance because the constructor is private; the two cache fields
 * below are read and written without locking.
 */
public class HomeItemFactory {

    public static final String TAG = "bH";

    private static HomeItemFactory instance;

    /**
     * Used only for resource and string lookups; it is the context that getInstance passes in.
     */
    private Context context;

    public boolean dataLoaded = false;

    /**
     * Null or empty means getCachedFaceItems will rebuild it; clearCachedFaceItems sets it back to
     * null.
     */
    private List<MultiItemEntity> cachedFaceItems; // 缓存的标签列表

    /**
     * Filled by loadDailyFaceResult or setDailyFaceResult, and set back to null by
     * loadDailyFaceResult once the saved timestamp is no longer today.
     */
    private DailyFaceResultBean dailyFaceResult; // 日常面相结果（已保存的）

    private HomeItemFactory(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the instance with a double null check, so the lock is taken only while it is
     * still null.
     */
    public static HomeItemFactory getInstance() {
        if (instance == null) {
            synchronized (UserInfoStore.class) {
                if (instance == null) {
                    instance = new HomeItemFactory(AppContext.getInstance());
                }
            }
        }
        return instance;
    }

    // 上面12个星座
    public ZodiacBean getZodiacBean(int id) {
        // A new bean is built on every call. Ids 0 to 11 follow the same order and date ranges
        // that getZodiacSignIndex returns, so its result can be passed straight in here.
        ZodiacBean b = new ZodiacBean();
        b.setId(id);
        // default shares the case 0 branch, so an id outside 0 to 11, such as 12 or -1, still gets
        // case 0's icons, dates and names, while setId keeps the id as given.
        switch (id) {
            // 白羊
            default:
            case 0:
                b.setIconId(R.drawable.od);
                b.setIconSmallId(R.drawable.oe);
                // The selected icon reuses the small icon resource in every case.
                b.setIconSelect(R.drawable.oe);
                b.setDate("3/21~4/19");
                b.setName(context.getString(R.string.u4));
                // The English name is the same string resource looked up through LocaleUtils for
                // "en", independent of the context's current locale that getString uses on the
                // line above.
                b.setEnName(LocaleUtils.getStringForLocale(context, R.string.u4, "en"));
                break;
            // 金牛
            case 1:
                b.setIconId(R.drawable.ow);
                b.setIconSmallId(R.drawable.ox);
                b.setIconSelect(R.drawable.ox);
                b.setDate("4/20~5/20");
                b.setName(context.getString(R.string.uf));
                b.setEnName(LocaleUtils.getStringForLocale(context, R.string.uf, "en"));
                break;
            // 双子
            case 2:
                b.setIconId(R.drawable.ok);
                b.setIconSmallId(R.drawable.ol);
                b.setIconSelect(R.drawable.ol);
                b.setDate("5/21~6/20");
                b.setName(context.getString(R.string.u8));
                b.setEnName(LocaleUtils.getStringForLocale(context, R.string.u8, "en"));
                break;
            // 巨蟹
            case 3:
                b.setIconId(R.drawable.of);
                b.setIconSmallId(R.drawable.og);
                b.setIconSelect(R.drawable.og);
                b.setDate("6/21~7/22");
                b.setName(context.getString(R.string.u5));
                b.setEnName(LocaleUtils.getStringForLocale(context, R.string.u5, "en"));
                break;
            // 狮子
            case 4:
                b.setIconId(R.drawable.om);
                b.setIconSmallId(R.drawable.on);
                b.setIconSelect(R.drawable.on);
                b.setDate("7/23~8/22");
                b.setName(context.getString(R.string.u9));
                b.setEnName(LocaleUtils.getStringForLocale(context, R.string.u9, "en"));
                break;
            // 处女
            case 5:
                b.setIconId(R.drawable.oy);
                b.setIconSmallId(R.drawable.oz);
                b.setIconSelect(R.drawable.oz);
                b.setDate("8/23~9/22");
                b.setName(context.getString(R.string.ug));
                b.setEnName(LocaleUtils.getStringForLocale(context, R.string.ug, "en"));
                break;
            // 天秤
            case 6:
                b.setIconId(R.drawable.oo);
                b.setIconSmallId(R.drawable.op);
                b.setIconSelect(R.drawable.op);
                b.setDate("9/23~10/22");
                b.setName(context.getString(R.string.u_));
                b.setEnName(LocaleUtils.getStringForLocale(context, R.string.u_, "en"));
                break;
            //天蝎
            case 7:
                b.setIconId(R.drawable.ou);
                b.setIconSmallId(R.drawable.ov);
                b.setIconSelect(R.drawable.ov);
                b.setDate("10/23~11/21");
                b.setName(context.getString(R.string.uc));
                b.setEnName(LocaleUtils.getStringForLocale(context, R.string.uc, "en"));
                break;
            //射手
            case 8:
                b.setIconId(R.drawable.os);
                b.setIconSmallId(R.drawable.ot);
                b.setIconSelect(R.drawable.ot);
                b.setDate("11/22~12/21");
                b.setName(context.getString(R.string.ub));
                b.setEnName(LocaleUtils.getStringForLocale(context, R.string.ub, "en"));
                break;
            //摩羯
            case 9:
                b.setIconId(R.drawable.oh);
                b.setIconSmallId(R.drawable.oi);
                b.setIconSelect(R.drawable.oi);
                // The only range that crosses the year boundary; getZodiacSignIndex covers it by
                // testing December and January separately.
                b.setDate("12/22~1/19");
                b.setName(context.getString(R.string.u6));
                b.setEnName(LocaleUtils.getStringForLocale(context, R.string.u6, "en"));
                break;
            //水瓶
            case 10:
                b.setIconId(R.drawable.ob);
                b.setIconSmallId(R.drawable.oc);
                b.setIconSelect(R.drawable.oc);
                b.setDate("1/20~2/18");
                b.setName(context.getString(R.string.u3));
                b.setEnName(LocaleUtils.getStringForLocale(context, R.string.u3, "en"));
                break;
            //双鱼
            case 11:
                b.setIconId(R.drawable.oq);
                b.setIconSmallId(R.drawable.or);
                b.setIconSelect(R.drawable.or);
                b.setDate("2/19~3/20");
                b.setName(context.getString(R.string.ua));
                b.setEnName(LocaleUtils.getStringForLocale(context, R.string.ua, "en"));
                break;
        }
        return b;
    }

    public ArrayList<ZodiacBean> getZodiacList() {
        // Returns twelve fresh beans with ids 0 through 11 in order, so each bean's position in
        // the list equals its id.
        ArrayList<ZodiacBean> mList = new ArrayList<>();
        for (int i = 0; i <= 11; i++) {
            mList.add(getZodiacBean(i));
        }
        return mList;
    }

    /**
     * Returns three entries in fixed insertion order (age, gender switch, rejuvenation shutter),
     * unsorted unlike buildFullFaceScanList; with null settings their indexes are 2, 0 and 0.
     */
    public List<FaceScanBeanNew> buildBasicFaceScanList(IndexConfig.IndexSettings settings) {
        Resources resources = context.getResources();
        List<FaceScanBeanNew> list = new ArrayList<>();

        // The five-argument constructor adds two drawable ids; the number 11 is the same one this
        // entry carries in every other builder.
        FaceScanBeanNew self = new FaceScanBeanNew(resources.getString(R.string.aq),resources.getString(R.string.pd), 11
                , R.drawable.rv, R.drawable.rw);


        int ageIndex = -1;
        if (settings != null) {
            ageIndex = settings.getAgeIndex();
        } else {
            ageIndex = 2;
        }
        self.setIndex(ageIndex);
        list.add(self);

        FaceScanBeanNew changeGender = new FaceScanBeanNew(resources.getString(R.string.gj),resources.getString(R.string.pm), 25
                , R.drawable.rt, R.drawable.ru);


        int changeGenderIndex = 0;
        if (settings != null) {
            changeGenderIndex = settings.getGenderSwitchIndex();
        }
        changeGender.setIndex(changeGenderIndex);
        list.add(changeGender);

        FaceScanBeanNew rejuvenationShutter = new FaceScanBeanNew(resources.getString(R.string.kv),resources.getString(R.string.ku), 27
                , R.drawable.qm, R.drawable.tk);


        // The variable is reset to 0 before reuse, so with null settings the gender index read
        // above does not carry over to this entry.
        changeGenderIndex = 0;
        if (settings != null) {
            changeGenderIndex = settings.getRejuvenationShutterIndex();
        }
        rejuvenationShutter.setIndex(changeGenderIndex);

        list.add(rejuvenationShutter);

        return list;
    }

    /**
     * Builds six entries, each with an index from settings or, when settings is null, a default:
     * gender 0, baby 1, age 2, ethnic 3, rejuvenation 10, previous life 11.
     */
    public List<FaceScanBeanNew> buildFullFaceScanList(IndexConfig.IndexSettings settings) {
        Resources resources = context.getResources();
        List<FaceScanBeanNew> list = new ArrayList<>();

        FaceScanBeanNew changeGender = new FaceScanBeanNew(resources.getString(R.string.gj),resources.getString(R.string.pm), 25
                , R.drawable.ky);


        int changeGenderIndex = 0;
        if (settings != null) {
            changeGenderIndex = settings.getGenderSwitchIndex();
        }
        changeGender.setIndex(changeGenderIndex);
        list.add(changeGender);


        FaceScanBeanNew baby = new FaceScanBeanNew(resources.getString(R.string.g4),resources.getString(R.string.pk), 10
                , R.drawable.kw);


        int babyIndex = -1;
        if (settings != null) {
            babyIndex = settings.getBabyIndex();
        } else {
            babyIndex = 1;
        }
        baby.setIndex(babyIndex);
        list.add(baby);


        FaceScanBeanNew self = new FaceScanBeanNew(resources.getString(R.string.aq),resources.getString(R.string.pd), 11
                , R.drawable.kz);


        int ageIndex = -1;
        if (settings != null) {
            ageIndex = settings.getAgeIndex();
        } else {
            ageIndex = 2;
        }
        self.setIndex(ageIndex);
        list.add(self);


        FaceScanBeanNew ethnics = new FaceScanBeanNew(resources.getString(R.string.ez),resources.getString(R.string.pg), 12
                , R.drawable.kx);


        int ethnicsIndex = -1;
        if (settings != null) {
            ethnicsIndex = settings.getEthnicIndex();
        } else {
            ethnicsIndex = 3;
        }
        ethnics.setIndex(ethnicsIndex);
        list.add(ethnics);

        FaceScanBeanNew previousLifeIndex = new FaceScanBeanNew(resources.getString(R.string.jk),resources.getString(R.string.oa), 26
                , R.drawable.l2);


        int previousLifeIndexValue = 11;
        if (settings != null) {
            previousLifeIndexValue = settings.getPreviousLifeIndex();
        }
        previousLifeIndex.setIndex(previousLifeIndexValue);
        list.add(previousLifeIndex);

        FaceScanBeanNew rejuvenationShutter = new FaceScanBeanNew(resources.getString(R.string.kv),resources.getString(R.string.ku), 27
                , R.drawable.l0);


        int rejuvenationShutterIndexValue = 10;
        if (settings != null) {
            rejuvenationShutterIndexValue = settings.getRejuvenationShutterIndex();
        }
        rejuvenationShutter.setIndex(rejuvenationShutterIndexValue);
        list.add(rejuvenationShutter);

        // 排序
        Collections.sort(list);
        // The list was reordered by Collections.sort using FaceScanBeanNew's natural ordering, so
        // callers should not rely on the insertion order above.
        return list;
    }

    /**
     * Always includes a horoscope entry plus age, gender switch, daily face, exotic blend, beauty
     * and ball entries; ethnic, baby and future each depend on a MainActivity flag. With null
     * settings and all three flags false, the ten indexes are 0 through 9 with none repeated
     * (gender 0, baby 1, age 2, ethnic 3, daily face 4, horoscope 5, exotic 6, future 7, beauty 8,
     * ball 9).
     */
    public List<MultiItemIndexEntity> buildHomeItems(IndexConfig.IndexSettings settings) {
        Resources resources = context.getResources();
        List<MultiItemIndexEntity> list = new ArrayList<>();
        // 星座
        if (!AppSettings.isHoroscopeSelected()) {
            // Three horoscope cases share default index 5. With no sign chosen the entry is
            // NoZodiacBean(1). A chosen sign with a result in HoroscopeRequestDataManager gives a
            // ResultDataBean over that result's data. A chosen sign with no result yet gives
            // NoZodiacBean(2).
            NoZodiacBean selectNoZodiacBean = new NoZodiacBean(1);
            int horoscopeIndex = 5;
            if (settings != null) {
                horoscopeIndex = settings.getHoroscopeIndex();
            }
            selectNoZodiacBean.setIndex(horoscopeIndex);
            list.add(selectNoZodiacBean);
        } else if (HoroscopeRequestDataManager.getInstance().getResult() != null) {
            // Wraps only the data part of the manager's current result.
            ResultDataBean data = new ResultDataBean(HoroscopeRequestDataManager.getInstance().getResult().getData());
            int horoscopeIndex = 5;
            if (settings != null) {
                horoscopeIndex = settings.getHoroscopeIndex();
            }
            data.setIndex(horoscopeIndex);
            list.add(data);
        } else {
            // Reached when a sign is selected but the manager holds no result yet.
            NoZodiacBean processingNoZodiacBean = new NoZodiacBean(2);

            int horoscopeIndex = 5;
            if (settings != null) {
                horoscopeIndex = settings.getHoroscopeIndex();
            }

            processingNoZodiacBean.setIndex(horoscopeIndex);

            list.add(processingNoZodiacBean);
        }

        // The three-argument constructor passes no drawables, unlike the scan-list builders.
        FaceScanBeanNew self = new FaceScanBeanNew(resources.getString(R.string.aq),resources.getString(R.string.pd), 11);


        int ageIndex = -1;
        if (settings != null) {
            ageIndex = settings.getAgeIndex();
        } else {
            ageIndex = 2;
        }
        self.setIndex(ageIndex);
        list.add(self);

        FaceScanBeanNew changeGender = new FaceScanBeanNew(resources.getString(R.string.gj),resources.getString(R.string.pm), 25
                );


        int changeGenderIndex = 0;
        if (settings != null) {
            changeGenderIndex = settings.getGenderSwitchIndex();
        }
        changeGender.setIndex(changeGenderIndex);
        list.add(changeGender);

        // Refreshes dailyFaceResult first, so the branch below reflects today's saved result, or
        // none once the saved time is no longer today.
        loadDailyFaceResult();
        if (dailyFaceResult == null) {
            FaceScanBeanNew dailyFace = new FaceScanBeanNew(resources.getString(R.string.dn),resources.getString(R.string.pj), 22
                   );


            int dailyFaceIndex = 4;
            if (settings != null) {
                dailyFaceIndex = settings.getDailyFaceIndex();
            }
            dailyFace.setIndex(dailyFaceIndex);
            list.add(dailyFace);
        } else {
            // A saved result replaces the plain entry with one showing its report name, image path
            // and two scores; it keeps the number 22 so it stands for the same entry.
            DailyFaceBean dailyFaceBean = new DailyFaceBean(22,
                    dailyFaceResult.getFaceReportName(), dailyFaceResult.getImgPath(), dailyFaceResult.getCharmScore(),
                    dailyFaceResult.getSuccessScore());


            int dailyFaceIndex = 4;
            if (settings != null) {
                dailyFaceIndex = settings.getDailyFaceIndex();
            }
            dailyFaceBean.setIndex(dailyFaceIndex);
            list.add(dailyFaceBean);
        }

        FaceScanBeanNew exoticBlend = new FaceScanBeanNew(resources.getString(R.string.l2),resources.getString(R.string.o7), 24
                );


        int exoticBlendIndex = 6;
        if (settings != null) {
            exoticBlendIndex = settings.getExoticBlendIndex();
        }
        exoticBlend.setIndex(exoticBlendIndex);

        list.add(exoticBlend);

        // The ethnic, baby and future entries are each left out when their MainActivity flag is
        // true, so the list has seven to ten items.
        if (!MainActivity.vipEnabled) {
            FaceScanBeanNew ethnics = new FaceScanBeanNew(resources.getString(R.string.ez),resources.getString(R.string.pg), 12
                   );


            int ethnicsIndex = -1;
            if (settings != null) {
                ethnicsIndex = settings.getEthnicIndex();
            } else {
                ethnicsIndex = 3;
            }
            ethnics.setIndex(ethnicsIndex);
            list.add(ethnics);
        }
        if (!MainActivity.sharedFlag) {
            FaceScanBeanNew baby = new FaceScanBeanNew(resources.getString(R.string.g4),resources.getString(R.string.pk), 10
                    );


            int babyIndex = -1;
            if (settings != null) {
                babyIndex = settings.getBabyIndex();
            } else {
                babyIndex = 1;
            }
            baby.setIndex(babyIndex);
            list.add(baby);
        }
        if (!MainActivity.vipTrial) {
            FaceScanBeanNew future = new FaceScanBeanNew(resources.getString(R.string.gb),resources.getString(R.string.pl), 13
                    );


            int futureIndex = 7;
            if (settings != null) {
                futureIndex = settings.getFutureIndex();
            }
            future.setIndex(futureIndex);
            list.add(future);
        }
        FaceScanBeanNew beauty = new FaceScanBeanNew(resources.getString(R.string.bd),resources.getString(R.string.pe), 14
               );


        int beautyIndex = 8;
        if (settings != null) {
            beautyIndex = settings.getBeautyIndex();
        }
        beauty.setIndex(beautyIndex);
        list.add(beauty);
        FaceScanBeanNew ball = new FaceScanBeanNew(resources.getString(R.string.de),resources.getString(R.string.pf), 17
               );


        int ballIndex = 9;
        if (settings != null) {
            ballIndex = settings.getBallIndex();
        }
        ball.setIndex(ballIndex);
        list.add(ball);


        // 排序
        Collections.sort(list);
        // Collections.sort on this list compiles only because MultiItemIndexEntity is Comparable,
        // so the final order comes from its compareTo across all the bean types added above.
        return list;
    }

    /**
     * Four entries in fixed order (exotic blend, baby, ethnic, future) with no setIndex call and
     * no sorting, so each keeps whatever index its constructor leaves.
     */
    public List<MultiItemIndexEntity> getFeatureItems() {
        Resources resources = context.getResources();
        List<MultiItemIndexEntity> list = new ArrayList<>();
        FaceScanBeanNew exoticBlend = new FaceScanBeanNew(resources.getString(R.string.l2),resources.getString(R.string.o7), 24
               );


        list.add(exoticBlend);
        FaceScanBeanNew baby = new FaceScanBeanNew(resources.getString(R.string.g4),resources.getString(R.string.pk), 10
                );


        list.add(baby);
        FaceScanBeanNew ethnics = new FaceScanBeanNew(resources.getString(R.string.ez),resources.getString(R.string.pg), 12
               );


        list.add(ethnics);
        FaceScanBeanNew future = new FaceScanBeanNew(resources.getString(R.string.gb),resources.getString(R.string.pl), 13
                );


        list.add(future);
        return list;
    }

    /**
     * Same pattern as getFeatureItems, for age, beauty and ball.
     */
    public List<MultiItemIndexEntity> getSecondaryItems() {
        Resources resources = context.getResources();
        List<MultiItemIndexEntity> list = new ArrayList<>();
        FaceScanBeanNew self = new FaceScanBeanNew(resources.getString(R.string.aq),resources.getString(R.string.pd), 11
               );


        list.add(self);
        FaceScanBeanNew beauty = new FaceScanBeanNew(resources.getString(R.string.bd),resources.getString(R.string.pe), 14
               );


        list.add(beauty);
        FaceScanBeanNew ball = new FaceScanBeanNew(resources.getString(R.string.de),resources.getString(R.string.pf), 17
               );


        list.add(ball);
        return list;
    }

    /**
     * Returns -1 when settings is null, otherwise the settings' own value unchanged.
     */
    public int getSelectedIndex(IndexConfig.IndexSettings settings) {
        if (settings == null) {
            return -1;
        }
        return settings.getHightureIndex();
    }

    /**
     * Returns an empty string rather than null when settings is null.
     */
    public String getSelectedName(IndexConfig.IndexSettings settings) {
        if (settings == null) {
            return "";
        }
        return settings.getHighture();
    }

    /**
     * Reads the saved result only when the stored save time falls on the current day per
     * DateUtils.isToday, and only if nothing is cached yet. A cached value is therefore not
     * re-read from preferences while the day lasts.
     */
    public void loadDailyFaceResult() {
        try {
            // 检查日期是否是今天
            if(DateUtils.isToday(PrefsHelper.getDefault().getLong("last_save_daily_face_time"))) {
                if(dailyFaceResult == null) {
                    // 加载今天的数据
                    String str = PrefsHelper.getDefault().getString("daily_face_result");
                    // If parsing throws, the catch below leaves dailyFaceResult null, and
                    // buildHomeItems falls back to the plain daily face entry.
                    dailyFaceResult = GsonUtils.fromJson(str, DailyFaceResultBean.class);
                }
            } else {
                // A save time from another day drops any cached result, including one set through
                // setDailyFaceResult. For example, if the result was saved yesterday, today's
                // buildHomeItems shows the plain entry.
                dailyFaceResult = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the cache directly. The value survives the next loadDailyFaceResult only if the
     * stored save time is today, because that call does not compare it with preferences.
     */
    public void setDailyFaceResult(DailyFaceResultBean result) {
        this.dailyFaceResult = result;
    }

    public DailyFaceResultBean getDailyFaceResult() {
        return this.dailyFaceResult;
    }

    /**
     * Builds five entries on first use or when the list is empty: ball 17, palm 15, health 21,
     * blind 16 and inner age 18. Later calls return that same list object, so a caller's changes
     * to it persist until clearCachedFaceItems.
     */
    public List<MultiItemEntity> getCachedFaceItems() {
        if (cachedFaceItems == null || cachedFaceItems.isEmpty()) {
            cachedFaceItems = new ArrayList<>();
            Resources resources = context.getResources();
            FaceScanBeanNew firstValue = new FaceScanBeanNew(resources.getString(R.string.de),resources.getString(R.string.pf), 17);
            cachedFaceItems.add(firstValue);


            FaceScanBeanNew palm = new FaceScanBeanNew(resources.getString(R.string.hb),resources.getString(R.string.po), 15);
            cachedFaceItems.add(palm);

            FaceScanBeanNew health = new FaceScanBeanNew(resources.getString(R.string.h0),resources.getString(R.string.pn), 21);
            cachedFaceItems.add(health);

            FaceScanBeanNew blind = new FaceScanBeanNew(resources.getString(R.string.u7),resources.getString(R.string.pv), 16);
            cachedFaceItems.add(blind);

            FaceScanBeanNew innerage = new FaceScanBeanNew(resources.getString(R.string.hs),resources.getString(R.string.pp), 18);



            cachedFaceItems.add(innerage);
        }
        return cachedFaceItems;
    }

    /**
     * Setting null makes the next getCachedFaceItems rebuild the entries, reading their strings
     * from resources again.
     */
    public void clearCachedFaceItems() {
        cachedFaceItems = null;
    }

    /**
     * Maps a calendar month (1 to 12) and day to the ids getZodiacBean uses, e.g. (1, 20) gives 10
     * and (1, 19) gives 9. Days are not checked against month length, so (2, 30) returns 11; a
     * month outside 1 to 12 falls through to 0.
     */
    public int getZodiacSignIndex(int month, int day){
        if ((month == 3 && day >= 21) || (month == 4 && day <= 19)) {
            // Aries
            return 0;
        } else if ((month == 4 && day >= 20) || (month == 5 && day <= 20)) {
            // Taurus
            return 1;
        } else if ((month == 5 && day >= 21) || (month == 6 && day <= 20)) {
            // Gemini
            return 2;
        } else if ((month == 6 && day >= 21) || (month == 7 && day <= 22)) {
            // Cancer
            return 3;
        } else if ((month == 7 && day >= 23) || (month == 8 && day <= 22)) {
            // Leo
            return 4;
        } else if ((month == 8 && day >= 23) || (month == 9 && day <= 22)) {
            // Virgo
            return 5;
        } else if ((month == 9 && day >= 23) || (month == 10 && day <= 22)) {
            // Libra
            return 6;
        } else if ((month == 10 && day >= 23) || (month == 11 && day <= 21)) {
            // Scorpio
            return 7;
        } else if ((month == 11 && day >= 22) || (month == 12 && day <= 21)) {
            // Sagittarius
            return 8;
        } else if ((month == 12 && day >= 22) || (month == 1 && day <= 19)) {
            // Capricorn
            return 9;
        } else if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {
            // Aquarius
            return 10;
        } else if ((month == 2 && day >= 19) || (month == 3 && day <= 20)) {
            // Pisces
            return 11;
        } else {
            return 0; // Default to return Aries if unable to calculate the zodiac sign
        }
    }
}
