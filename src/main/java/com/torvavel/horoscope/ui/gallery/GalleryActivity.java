/*
 * Hosts a two-page photo picker: a ViewPager with a GalleryFragment at position 0 and a
 * GalleryFolderFragment at position 1, two tab labels, and an indicator line that slides with
 * swipes. Launch extras choose an action; for two partner actions the caller's face path and rect
 * are passed to both fragments, and back finishes instead of opening the face scan screen.
 * currentTab is shared by tab clicks, page callbacks and back handling, and selectTab sets it
 * before moving the pager so the page listener does not handle the move again. A media-store
 * observer and an EventBus finish event drive refresh and closing. buildSections turns thumbnails
 * into dated headers followed by size-capped chunks.
 */
package com.torvavel.horoscope.ui.gallery;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.VisibilityFragment;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.gallery.common.BitmapCache;
import com.torvavel.horoscope.image.model.ThumbnailBean;
import com.torvavel.horoscope.ui.main.face.FaceScanActivity;
import com.torvavel.horoscope.ui.main.face.TrackingSource;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.ContextHolder;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GalleryActivity extends XActivity {
    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.toolbar)
    View mTopPanel;
    @Bind(R.id.my_album)
    TextView mAlbumTv;
    @Bind(R.id.other_album)
    TextView mOtherTv;
    @Bind(R.id.viewpager)
    GalleryViewPager mViewPager;
    @Bind(R.id.line_layout)
    View mLineLayout;

    /**
     * 0 is the photo page and 1 the folder page. Back handling, tab clicks and the page listener
     * all read this to decide which fragment and title apply.
     */
    private int currentTab = 0;
    /**
     * Instance copies of the static labels, used as SelectableImage keys. Static initializers run
     * before instance fields, so these hold the resolved strings.
     */
    private String todayKey = todayLabel;
    private String yesterdayKey = yesterdayLabel;
    private String thisMonthKey = thisMonthLabel;

    private GalleryPagerAdapter adapter;
    private ArrayList<VisibilityFragment> fragments;
    private int type;
    private String action;

    private String outputPathYou;
    private String outputPathNonCircle;
    private RectF faceRect;
    public int sourceFrom;

    /**
     * Created in the first onResume, kept for the activity's lifetime, and unregistered in
     * onDestroy.
     */
    private ContentObserver mediaObserver;

    /**
     * Resolved once, when the class loads, from the application context in ContextHolder. Later
     * locale changes in the same process do not update them.
     */
    public static String todayLabel = ContextHolder.AppContext.getContext().getString(R.string.today);
    public static String yesterdayLabel = ContextHolder.AppContext.getContext().getString(R.string.yesterday);
    public static String thisMonthLabel = ContextHolder.AppContext.getContext().getString(R.string.this_month);

    public static String SPONSORED_KEY = "sponsored";
    /**
     * Suffix joined with "_" to a section label to form a second groupCountMap key for that
     * section.
     */
    public static String AD_KEY = "ad";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);
        // Fills the @Bind fields. initViews dereferences them, so binding must come first.
        ButterKnife.bind(this);
        // Runs before initViews because setupPager reads action, outputPathYou and faceRect.
        readIntent();
        initViews();
        // Subscribes onFinishEvent; onDestroy balances this with unregister.
        EventBus.getDefault().register(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Defaults to 1 when absent. It is only handed back through getGalleryType.
        type = intent.getIntExtra("type", 1);
        action = intent.getStringExtra("EXTRA_ACTION");
        // The caller's face image and rect are read only for these two actions. For any other
        // action they stay null, and setupPager forwards nothing.
        if (action != null && (action.equals("ACTION_PREDICT_BABY_PARTNER") || action.equals("ACTION_BEAUTY_CONTEST_RIVAL"))) {
            outputPathYou = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU");
            outputPathNonCircle = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU_NON_CIRCLE");
            faceRect = intent.getParcelableExtra("EXTRA_FACE_RECT_YOU");
        }
        sourceFrom = intent.getIntExtra("EXTRA_FROM", 0);
    }


    private void initViews() {
        setupPager();
        FontManager.applyAvenirMediumAll(mAlbumTv, mOtherTv);
        mTopPanel.setBackgroundColor(Color.parseColor("#ffffff"));
    }


    /**
     * Given to both fragments. When a fragment reports the position that is already current, the
     * tab is selected again, which reapplies pager position, indicator and title without switching
     * tabs.
     */
    private PageSelectListener tabSelectListener = new PageSelectListener() {
        @Override
        public void onSelected(int position) {
            if (position == currentTab) {
                selectTab(currentTab);
            }
        }
    };


    /**
     * Created in setupPager. selectTab calls it, so selectTab must not run before setupPager.
     */
    private PageChangeListener pageListener;

    /**
     * Fragment order is fixed: index 0 is a GalleryFragment and index 1 a GalleryFolderFragment.
     * The casts in updateTitle, onBackClick, onBackPressed and updateTabUi depend on this order.
     */
    private void setupPager() {
        // Built while currentTab is still 0, so its field initializers start tracking from page 0
        // with offset 0.
        pageListener = new PageChangeListener();
        mViewPager.setOnPageChangeListener(pageListener);
        fragments = new ArrayList<VisibilityFragment>();
        fragments.add(new GalleryFragment(null, tabSelectListener));
        fragments.add(new GalleryFolderFragment(tabSelectListener));
        fragments.get(0).setCategory(action);
        fragments.get(1).setCategory(action);


        // Forwarding happens only when the action matches and both the path and the rect arrived.
        // The non-circle path is passed through setTitle.
        if (("ACTION_PREDICT_BABY_PARTNER".equals(action) || "ACTION_BEAUTY_CONTEST_RIVAL".equals(action))
                && outputPathYou != null && faceRect != null) {
            fragments.get(0).setSource(outputPathYou);
            fragments.get(0).setTitle(outputPathNonCircle);
            fragments.get(0).setBounds(faceRect);
            fragments.get(1).setSource(outputPathYou);
            fragments.get(1).setTitle(outputPathNonCircle);
            fragments.get(1).setBounds(faceRect);
        }

        adapter = new GalleryPagerAdapter(getSupportFragmentManager(), fragments);
        // A limit of count - 1 keeps every other page alive off screen. With two pages that is 1,
        // so neither page is torn down by a swipe.
        mViewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        mViewPager.setAdapter(adapter);
        mViewPager.setCanScroll(true);
    }

    /**
     * Position 0 shows the other_gallery string. Position 1 shows the folder fragment's name for
     * selectedFolder. Other positions leave the title unchanged.
     */
    public void updateTitle(int position, int selectedFolder) {
        if (position == 0) {
            mTitle.setText(R.string.other_gallery);
        } else if (position == 1) {
            GalleryFolderFragment fragment = (GalleryFolderFragment) fragments.get(1);
            mTitle.setText(fragment.getFolderName(selectedFolder));
        }
    }

    /**
     * Also reached from onBackPressed with a null view, which this method never reads.
     */
    @OnClick(R.id.iv_back)
    void onBackClick(View view) {
        // 文件夹内图片列表时先返回文件夹列表
        if (currentTab == 1) {
            GalleryFolderFragment folderFragment = (GalleryFolderFragment) fragments.get(1);
            if (folderFragment.getMode() == 1) {
                folderFragment.setMode(0, -1);
                return;
            }
        }
        // Set before either exit path runs.
        TrackingSource.setReferrer("other");
        // The two partner flows return to their caller by finishing. Every other action opens the
        // face scan screen through start3, and this method does not call finish in that case.
        if ("ACTION_PREDICT_BABY_PARTNER".equals(action)) {
            finish();
        } else if ("ACTION_BEAUTY_CONTEST_RIVAL".equals(action)) {
            finish();
        } else {
            FaceScanActivity.start3(this, action);
        }
    }


    /**
     * Super is not called, so the system's default back behaviour never runs. The folder check and
     * onBackClick decide what happens.
     */
    @Override
    public void onBackPressed() {
        if (currentTab == 1) {
            GalleryFolderFragment fragment = (GalleryFolderFragment) fragments.get(1);
            if (fragment.getMode() == 1) {
                fragment.setMode(0, -1);
                return;
            }
        }
        onBackClick(null);
    }

    /**
     * Clicking the tab that is already active does nothing.
     */
    @OnClick(R.id.my_album)
    void onMyAlbumClick(View view) {
        if (currentTab != 0) {
            selectTab(0);
        }
    }

    @OnClick(R.id.other_album)
    void onOtherAlbumClick(View view) {
        if (currentTab != 1) {
            selectTab(1);
        }
    }

    /**
     * Used after a swipe has already moved the pager, so unlike selectTab it neither calls
     * setCurrentItem nor resets the indicator. The indicator is snapped later, when scrolling goes
     * idle. onBecomeHidden goes to the fragment that has just become current.
     */
    private void selectTabState(int position) {
        if (position == 0) {
            currentTab = 0;
            fragments.get(currentTab).onBecomeHidden();
            updateTabUi(0);
        } else if (position == 1) {
            currentTab = 1;
            fragments.get(currentTab).onBecomeHidden();
            updateTabUi(1);
        }
    }

    /**
     * currentTab is assigned before setCurrentItem. The onPageSelected this triggers therefore
     * sees position == currentTab and skips selectTabState. The jump is not animated, so no drag
     * moves the indicator, and resetIndicator places it first.
     */
    public void selectTab(int position) {
        pageListener.resetIndicator(position);
        if (position == 0) {
            currentTab = 0;
            mViewPager.setCurrentItem(currentTab, false);
            fragments.get(currentTab).onBecomeHidden();
            updateTabUi(0);
        } else if (position == 1) {
            currentTab = 1;
            mViewPager.setCurrentItem(currentTab, false);
            fragments.get(currentTab).onBecomeHidden();
            updateTabUi(1);
        }
    }

    /**
     * The active tab label gets alpha 1.0 and the other 0.4. On tab 1 the title follows the folder
     * fragment's mode: 0 shows the folder list title, 1 the open folder's name, and any other mode
     * leaves title and alphas as they were.
     */
    private void updateTabUi(int position) {
        if (position == 0) {
            mTitle.setText(R.string.gallery);
            mAlbumTv.setAlpha(1.0f);
            mOtherTv.setAlpha(0.4f);
        } else if (position == 1) {
            GalleryFolderFragment fragment = (GalleryFolderFragment) fragments.get(1);
            if (fragment.getMode() == 0) {
                mTitle.setText(R.string.other_gallery);
                mAlbumTv.setAlpha(0.4f);
                mOtherTv.setAlpha(1.0f);
            } else if (fragment.getMode() == 1) {
                mTitle.setText(fragment.getFolderName(fragment.getSelectedFolder()));
                mAlbumTv.setAlpha(0.4f);
                mOtherTv.setAlpha(1.0f);
            }
        }
    }

    /**
     * Keeps mLineLayout, the tab indicator, in step with the pager. Its rest scrollX is 0 for tab
     * 0 and minus half the screen width for tab 1.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * These are set once, at construction in setupPager. Later, lastOffset -1 marks that
         * resetIndicator has just snapped the indicator.
         */
        int lastPosition = currentTab;
        boolean isDrag = false;
        boolean isScrollRight = lastPosition == 0 ? true : false;
        int lastOffset = isScrollRight ? 0 : DensityUtils.getScreenWidth();

        /**
         * Only swipes reach selectTabState here, because a selectTab call has already set
         * currentTab to the new position.
         */
        @Override
        public void onPageSelected(int position) {
            if (position != currentTab) {
                lastPosition = position;
                selectTabState(lastPosition);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Direction is tracked only during a finger drag, and not immediately after a reset.
            if (isDrag && lastOffset != -1) {
                if (lastOffset > positionOffsetPixels) { //向右滑
                    isScrollRight = false;
                } else if (lastOffset < positionOffsetPixels) { //向左滑
                    isScrollRight = true;
                }
            }
            // -1 means resetIndicator has just run, and 0 means the pager rests exactly on a page.
            // In both cases only the offset is recorded as the baseline for the next event, and
            // the indicator is not moved.
            if (lastOffset == -1 || positionOffsetPixels == 0) {
                lastOffset = positionOffsetPixels;
                return;
            }

            // The indicator travels half as far as the page. On a 1080 px screen, leaving page 0
            // with positionOffsetPixels 540 gives scrollTo(-270, 0), halfway to tab 1's rest point
            // at -540.
            if (lastPosition == 0) {
                mLineLayout.scrollTo(-positionOffsetPixels / 2, 0);
            } else if (lastPosition == 1) {
                if (isScrollRight) {
                    if (position == 0) {
                        mLineLayout.scrollTo(-positionOffsetPixels / 2, 0);
                    } else if (position == 1) {
                        mLineLayout.scrollTo(-DensityUtils.getScreenWidth() / 2 - positionOffsetPixels / 2, 0);
                    }
                } else {
                    if (position == 0) {
                        mLineLayout.scrollTo(-positionOffsetPixels / 2, 0);
                    } else if (position == 1) {
                        mLineLayout.scrollTo(-DensityUtils.getScreenWidth() / 2 - positionOffsetPixels / 2, 0);
                    }
                }
            } else if (lastPosition == 2) {
                mLineLayout.scrollTo(-DensityUtils.getScreenWidth() / 2 - positionOffsetPixels / 2, 0);
            }
            lastOffset = positionOffsetPixels;
        }

        /**
         * SCROLL_STATE_DRAGGING is the only state that counts as a drag, so settling and idle both
         * end direction tracking.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                isDrag = true;
            } else {
                isDrag = false;
            }
            // State 0 is SCROLL_STATE_IDLE. The indicator is snapped to currentTab's exact rest
            // point, which discards drift from integer halving of odd offsets and from drags that
            // were released partway.
            if (state == 0) {
                resetIndicator(currentTab);
            }
        }

        /**
         * Positions other than 0 and 1 are ignored.
         */
        public void resetIndicator(int position) {
            if (position == 0) {
                lastPosition = 0;
                mLineLayout.scrollTo(0, 0);
                lastOffset = -1;
            } else if (position == 1) {
                lastPosition = 1;
                mLineLayout.scrollTo(-DensityUtils.getScreenWidth() / 2, 0);
                lastOffset = -1;
            }
        }
    }


    /**
     * 对展示时间超出范围的图片分时间段分层合并
     *
     * @param mergeType ：指定当前合并属于哪中合并类型
     * @return {结束下标, 本段图片个数, sectionCount, 0}
     */
    private int[] groupPhotos(ArrayList<ThumbnailBean> imageItems, HashMap<String, Integer> groupCountMap,
                              CalendarDate calendarDate, final int maxGroupCount,
                              ArrayList<Object> imageItemListContainer,
                              int imageCurrentGroupCount, int index, int sectionCount, int mergeType) {
        // buildSections always adds a section's first list just before calling, so the last
        // element is that list and already holds the section's first image.
        Object sectionTitle = imageItemListContainer.get(imageItemListContainer.size() - 1);
        ArrayList<ThumbnailBean> imageItemList = null;
        if (sectionTitle instanceof ArrayList) {
            imageItemList = (ArrayList<ThumbnailBean>) sectionTitle;
        } else {
            imageItemList = new ArrayList<ThumbnailBean>();
        }
        int imageCount = imageItems.size();
        // Both counters start at 1 to include that first image.
        int mergedCount = 1;
        int groupCount = 1;
        for (; index < imageCount; index++) {
            ThumbnailBean imageItem = imageItems.get(index);
            long modifiedTime = imageItem.getModifiedTime();
            CalendarDate itemDate = new CalendarDate(modifiedTime);
            // mergeType 1 keeps merging while the image's date is at or after calendarDate, the
            // date of the section's first image. mergeType 2 keeps merging while the image is in
            // the same month. The first image that fails ends the section, and its index is
            // returned.
            if ((mergeType == 1 && itemDate.isAtOrAfter(calendarDate) ||
                    (mergeType == 2 && itemDate.isSameMonth(calendarDate)))) {
                // Each chunk holds at most maxGroupCount images. With maxGroupCount 3 and seven
                // matching images after the first, the fourth image opens a new list and
                // groupCount resets to 0 then 1. The eight images end up in lists of 3, 3 and 2,
                // and mergedCount is 8.
                if (groupCount < maxGroupCount) {
                    imageItemList.add(imageItems.get(index));
                } else {
                    imageItemList = new ArrayList<ThumbnailBean>();
                    imageItemListContainer.add(imageItemList);
                    imageItemList.add(imageItems.get(index));
                    groupCount = 0;
                }
                groupCount += 1;
                mergedCount += 1;
            } else {
                break;
            }
        }
        // buildSections stores element 1 as the section's image count under its label, and element
        // 3 under the label's "_ad" key.
        return new int[]{index, mergedCount, sectionCount, 0};
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs repeatedly, but the observer is registered only the first time.
        if (mediaObserver == null) {
            // A Handler on the main Looper delivers callbacks on the main thread. Any change under
            // external images, with descendants not included, is passed to every fragment as
            // onBecomeVisible.
            mediaObserver = new ContentObserver(new android.os.Handler(android.os.Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    if (fragments != null) {
                        for (VisibilityFragment fragment : fragments) {
                            fragment.onBecomeVisible();
                        }
                    }
                }
            };
            getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mediaObserver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getContentResolver().unregisterContentObserver(mediaObserver);
        // Any Throwable from releasing the shared bitmap cache is printed and swallowed so
        // destruction finishes.
        try {
            BitmapCache.getInstance().release();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Builds a flat list in which each SelectableImage header is followed by one or more
     * ThumbnailBean lists of at most maxGroupCount images. The scan only moves forward and ends a
     * section at the first image that does not match, so images of one period must be adjacent,
     * most recent period first. groupCountMap receives each section's image count under its label
     * and 0 under label_ad.
     */
    public ArrayList<Object> buildSections(ArrayList<ThumbnailBean> imageItems, HashMap<String, Integer> groupCountMap,
                                           CalendarDate calendarDate, final int maxGroupCount/*每个组包含图片的最大个数，非行*/) {
        ArrayList<Object> imageItemListContainer = new ArrayList<Object>();
        int imageCount = imageItems.size();
        if (imageCount == 0) {
            // 如果没有该分组， 直接返回
            return imageItemListContainer;
        }
        ThumbnailBean imageItem;
        long modifiedTime;
        int index;
        boolean checkToday;
        boolean checkYesterday;
        boolean backInWeek;
        boolean finishedAtToday;
        boolean finishedAtYesterday;
        boolean finishedInWeek;

        int sectionCount;
        ArrayList<ThumbnailBean> imageItemList;
        int imageCurrentGroupCount;

        imageItem = imageItems.get(0);
        modifiedTime = imageItem.getModifiedTime();
        CalendarDate tempCalendarDate = new CalendarDate(modifiedTime);
        // The caller's calendarDate is overwritten with the current time and becomes the reference
        // for the today, week and month tests. yesterdayDate is 86,400,000 ms (24 h) earlier.
        calendarDate.setTimeMillis(System.currentTimeMillis());
        CalendarDate yesterdayDate = new CalendarDate(calendarDate.getTimeMillis() - 24 * 60 * 60 * 1000L);
        // The first image decides the starting stage: today, a day within the last 7 per
        // isInWeekAfter, this month, or an older month. Only the today branch sets checkToday. The
        // week branch sets backInWeek so that day-by-day grouping follows.
        if (tempCalendarDate.isAtOrAfter(calendarDate)) { //今天
            imageItemListContainer.add(new SelectableImage(todayKey, todayLabel));
            checkToday = true;
            backInWeek = false;
        } else if (tempCalendarDate.isInWeekAfter(calendarDate, 7)) {//一周内
            imageItemListContainer.add(new SelectableImage(tempCalendarDate.toMonthDayString()));
            checkToday = false;
            backInWeek = true;
        } else {
            if (tempCalendarDate.isSameMonth(calendarDate)) {//本月
                imageItemListContainer.add(new SelectableImage(thisMonthKey, thisMonthLabel));
            } else {
                imageItemListContainer.add(new SelectableImage(tempCalendarDate.toYearMonthString()));
            }
            checkToday = false;
            backInWeek = false;
        }
        // The section's first list is opened with the first image, which is why grouping starts at
        // index 1.
        imageItemList = new ArrayList<ThumbnailBean>();
        imageItemListContainer.add(imageItemList);
        imageItemList.add(imageItem);
        if (checkToday) {
            int[] resultInfo = groupPhotos(imageItems, groupCountMap, tempCalendarDate, maxGroupCount, imageItemListContainer, 1, 1, 0, 1);
            index = resultInfo[0];
            sectionCount = resultInfo[2];
            // For example, five photos from today store todayLabel → 5 and todayLabel_ad → 0.
            groupCountMap.put(todayLabel, resultInfo[1]);
            groupCountMap.put(todayLabel + "_" + AD_KEY, resultInfo[3]);
            // When every image is from today, finishedAtToday skips all later stages.
            if (index >= imageCount) {
                checkYesterday = false;
                imageCurrentGroupCount = 1;
                finishedAtToday = true;
            } else {
                imageItem = imageItems.get(index);
                modifiedTime = imageItem.getModifiedTime();
                tempCalendarDate = new CalendarDate(modifiedTime);
                // The first image after today opens the next section, and yesterday is tested
                // against now minus 24 h. That image is placed here, so index moves past it and
                // the next grouping starts after it.
                if (tempCalendarDate.isAtOrAfter(yesterdayDate)) {//昨天
                    imageItemListContainer.add(new SelectableImage(yesterdayKey, yesterdayLabel));
                    checkYesterday = true;
                } else if (tempCalendarDate.isInWeekAfter(calendarDate, 7)) {//一周内
                    imageItemListContainer.add(new SelectableImage(tempCalendarDate.toMonthDayString()));
                    checkYesterday = false;
                    backInWeek = true;
                } else {
                    if (tempCalendarDate.isSameMonth(calendarDate)) {//本月
                        imageItemListContainer.add(new SelectableImage(thisMonthKey, thisMonthLabel));
                    } else {
                        imageItemListContainer.add(new SelectableImage(tempCalendarDate.toYearMonthString()));
                    }
                    checkYesterday = false;
                }
                imageItemList = new ArrayList<ThumbnailBean>();
                imageItemListContainer.add(imageItemList);
                imageItemList.add(imageItem);
                index += 1;
                imageCurrentGroupCount = 2;
                finishedAtToday = false;
            }
        } else {
            // Without a today section, grouping resumes right after the first image, and
            // backInWeek alone chooses between week and month grouping.
            index = 1;
            sectionCount = 0;
            checkYesterday = false;
            imageCurrentGroupCount = 1;
            finishedAtToday = false;
        }
        // Yesterday's images are grouped the same way as today's. Then the first older image opens
        // a section for a day in the week, this month, or an older month.
        if (checkYesterday) {
            int[] resultInfo = groupPhotos(imageItems, groupCountMap, tempCalendarDate, maxGroupCount, imageItemListContainer, imageCurrentGroupCount, index, sectionCount, 1);
            index = resultInfo[0];
            sectionCount = resultInfo[2];
            groupCountMap.put(yesterdayLabel, resultInfo[1]);
            groupCountMap.put(yesterdayLabel + "_" + AD_KEY, resultInfo[3]);
            if (index >= imageCount) {
                finishedAtYesterday = true;
            } else {
                imageItem = imageItems.get(index);
                modifiedTime = imageItem.getModifiedTime();
                tempCalendarDate = new CalendarDate(modifiedTime);
                if (tempCalendarDate.isInWeekAfter(calendarDate, 7)) {//一周内
                    imageItemListContainer.add(new SelectableImage(tempCalendarDate.toMonthDayString()));
                    backInWeek = true;
                } else if (tempCalendarDate.isSameMonth(calendarDate)) {//本月
                    imageItemListContainer.add(new SelectableImage(thisMonthKey, thisMonthLabel));
                } else {
                    imageItemListContainer.add(new SelectableImage(tempCalendarDate.toYearMonthString()));
                }
                imageItemList = new ArrayList<ThumbnailBean>();
                imageItemListContainer.add(imageItemList);
                imageItemList.add(imageItem);
                index += 1;
                imageCurrentGroupCount += 1;
                finishedAtYesterday = false;
            }
            // The yesterday section is complete.
            checkYesterday = false;
        } else {
            finishedAtYesterday = false;
        }
        if (checkYesterday) {
            int[] resultInfo = groupPhotos(imageItems, groupCountMap, tempCalendarDate, maxGroupCount, imageItemListContainer, imageCurrentGroupCount, index, sectionCount, 1);
            index = resultInfo[0];
            sectionCount = resultInfo[2];
            groupCountMap.put(yesterdayLabel, resultInfo[1]);
            groupCountMap.put(yesterdayLabel + "_" + AD_KEY, resultInfo[3]);
            if (index < imageCount) {
                imageItem = imageItems.get(index);
                modifiedTime = imageItem.getModifiedTime();
                tempCalendarDate = new CalendarDate(modifiedTime);
                if (tempCalendarDate.isInWeekAfter(calendarDate, 7)) {//一周内
                    imageItemListContainer.add(new SelectableImage(tempCalendarDate.toMonthDayString()));
                    backInWeek = true;
                } else if (tempCalendarDate.isSameMonth(calendarDate)) {//本月
                    imageItemListContainer.add(new SelectableImage(thisMonthKey, thisMonthLabel));
                } else {
                    imageItemListContainer.add(new SelectableImage(tempCalendarDate.toYearMonthString()));
                }
                imageItemList = new ArrayList<ThumbnailBean>();
                imageItemListContainer.add(imageItemList);
                imageItemList.add(imageItem);
                index += 1;
                imageCurrentGroupCount += 1;
            } else {
                finishedAtYesterday = true;
            }
        }

        //一周内按天分组
        finishedInWeek = false;
        // Day-by-day grouping runs when some stage reached an image within the week and yesterday
        // did not use up all images. finishedInWeek starts true and becomes false once an image
        // falls outside the week, which hands the rest to month grouping.
        if (!finishedAtYesterday && backInWeek) {
            finishedInWeek = true;
            // The bound is <= so the body still runs once when the last image alone opened a day
            // and index equals imageCount. groupPhotos then finds nothing more and returns 1,
            // which is recorded for that day.
            for (; index <= imageCount; index++) {
                int[] resultInfo = groupPhotos(imageItems, groupCountMap, tempCalendarDate, maxGroupCount, imageItemListContainer, imageCurrentGroupCount, index, sectionCount, 1);
                index = resultInfo[0];
                sectionCount = resultInfo[2];
                // Each day is counted under its month-day string, the same text as its header.
                groupCountMap.put(tempCalendarDate.toMonthDayString(), resultInfo[1]);
                groupCountMap.put(tempCalendarDate.toMonthDayString() + "_" + AD_KEY
                        , resultInfo[3]);
                if (index >= imageCount) {
                    break;
                }
                imageItem = imageItems.get(index);
                modifiedTime = imageItem.getModifiedTime();
                tempCalendarDate = new CalendarDate(modifiedTime);
                // For another day in the week the loop continues, and the for-loop's index++ steps
                // past the image just placed. Otherwise that image starts a month section, so
                // index is bumped by hand before the break, which skips the loop's own increment.
                if (tempCalendarDate.isInWeekAfter(calendarDate, 7)) {//一周内
                    imageItemListContainer.add(new SelectableImage(tempCalendarDate.toMonthDayString()));
                } else if (tempCalendarDate.isSameMonth(calendarDate)) {//本月
                    imageItemListContainer.add(new SelectableImage(thisMonthKey, thisMonthLabel));
                    finishedInWeek = false;
                } else {
                    imageItemListContainer.add(new SelectableImage(tempCalendarDate.toYearMonthString()));
                    finishedInWeek = false;
                }
                imageItemList = new ArrayList<ThumbnailBean>();
                imageItemListContainer.add(imageItemList);
                imageItemList.add(imageItem);
                imageCurrentGroupCount += 1;
                if (!finishedInWeek) {
                    index += 1;
                    break;
                }
            }
        }
        //按月分组
        if (!finishedAtToday && !finishedAtYesterday && !finishedInWeek) {
            boolean lastMonthCounted = false;
            for (; index < imageCount; index++) {
                int[] resultInfo = groupPhotos(imageItems, groupCountMap, tempCalendarDate, maxGroupCount, imageItemListContainer, imageCurrentGroupCount, index, sectionCount, 2);
                index = resultInfo[0];
                sectionCount = resultInfo[2];
                String key = "";
                // The current month is keyed by thisMonthLabel to match its header; older months
                // use their year-month string.
                if (tempCalendarDate.isSameMonth(calendarDate)) {
                    key = thisMonthLabel;
                } else {
                    key = tempCalendarDate.toYearMonthString();
                }
                groupCountMap.put(key, resultInfo[1]);
                groupCountMap.put(key + "_" + AD_KEY, resultInfo[3]);
                if (index >= imageCount) {
                    lastMonthCounted = true;
                    break;
                }
                imageItem = imageItems.get(index);
                modifiedTime = imageItem.getModifiedTime();
                tempCalendarDate = new CalendarDate(modifiedTime);

                // Headers opened in this loop are always year-month strings.
                imageItemListContainer.add(new SelectableImage(tempCalendarDate.toYearMonthString()));

                imageItemList = new ArrayList<ThumbnailBean>();
                imageItemListContainer.add(imageItemList);
                imageItemList.add(imageItem);
                // If the image placed here is the last one, the loop's index++ reaches imageCount
                // and the loop exits without counting this section.
                imageCurrentGroupCount += 1;

            }
            // That uncounted last section holds only its one image, so 1 is recorded for it.
            // Example: several images from this month plus one from last month: the loop counts
            // this month, places last month's image and exits, and last month's year-month string
            // gets 1.
            if (!lastMonthCounted && tempCalendarDate.isSameMonth(calendarDate)) {
                groupCountMap.put(thisMonthLabel, 1);
            } else if (!lastMonthCounted) {
                groupCountMap.put(tempCalendarDate.toYearMonthString(), 1);
            }
        }
        // Prints every key and value in groupCountMap to standard output.
        Set<String> stringSet = groupCountMap.keySet();
        for (String key : stringSet) {
            System.out.println("key = " + key + "  value = " + groupCountMap.get(key));
        }
        return imageItemListContainer;
    }


    public int getGalleryType() {
        return type;
    }

    /**
     * Any GalleryPlaceholder posted to the default EventBus closes this activity, delivered on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(GalleryPlaceholder placeholder) {
        finish();
    }

}
