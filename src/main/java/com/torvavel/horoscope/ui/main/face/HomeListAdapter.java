/*
 * Feeds a home-screen list with two row kinds. Type 101 turns its row view into a horizontal,
 * page-snapping carousel of FaceScanBeanNew items, and type 102 shows the icon, title and
 * description of its row's first bean. Once set up, the carousel runs by itself: an intro animator
 * scrolls it 100 px and back, then item 0 is highlighted and a one-shot 6.2 s timer scrolls one
 * page; each return to the idle scroll state re-highlights the visible item and restarts the
 * timer, and any scrolling cancels it. A highlight loops a fade in and out on the item's ivIcon2
 * view, and the shared fadeAnimator field always holds the running stage so it can be cancelled.
 * The carousel's item decoration makes each page nearly full width and gives the first and last
 * pages a wider margin.
 */
package com.torvavel.horoscope.ui.main.face;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.view.View;
import android.view.ViewGroup;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.FaceScanBeanNew;
import com.torvavel.horoscope.bean.HomeListBean;
import com.torvavel.horoscope.util.NumberUtils;
import com.mirerel.facesecret.adapter.BaseAdapterHost;
import com.mirerel.facesecret.adapter.BaseQuickAdapter;
import com.mirerel.facesecret.adapter.BaseViewHolder;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.event.FunctionItemClickEvent;
import com.mirerel.facesecret.function.ThrowingConsumer;
import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.rx.RxSchedulers;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeListAdapter extends BaseQuickAdapter<HomeListBean, BaseViewHolder> {
    /**
     * Adapter position of the carousel item whose icon is fading, or -1 before any highlight.
     */
    private int highlightedIndex = -1;

    /* 记录自动滚动方向，为 true 时向前一张滚动 */
    private boolean scrollForward;

    /* 自动滚动的Dispose */
    private Disposable autoScrollDisposable;

    /* 使第一屏有个滚动效果 */
    private ValueAnimator autoScrollAnimator;

    /* 记录语言布局 */
    private boolean isRtl;

    /* TOP ListView 滚动距离 */
    private int scrollOffset;

    /* TOP 图标的渐显渐隐动画 */
    private ObjectAnimator fadeAnimator;

    /**
     * Row type 101 maps to the carousel layout and 102 to a function row; the layout direction
     * read here is what onScrolled uses.
     */
    public HomeListAdapter(Context context, List<HomeListBean> dataList) {
        super(dataList);
        this.mContext = context;

        addItemType(101, R.layout.item_home_top);
        addItemType(102, R.layout.item_home_function);

        isRtl = NumberUtils.isRtlLayout();
    }

    /* 动画结束或取消时，把指定位置图标的透明度复原 */
    private static class AlphaResetListener implements Animator.AnimatorListener {
        /**
         * Held weakly so a listener left on an animator does not keep the layout manager and its
         * views alive.
         */
        private WeakReference<LinearLayoutManager> managerRef;

        private int position;

        private float alpha;

        private int viewId;

        public AlphaResetListener(int position, float alpha, int viewId, LinearLayoutManager manager) {
            this.position = position;
            this.alpha = alpha;
            this.viewId = viewId;
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            resetAlpha();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            resetAlpha();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        private void resetAlpha() {
            // Cancelling an animator calls onAnimationCancel and then onAnimationEnd, so this can
            // run twice; clearing the reference after the first reset makes the second call return
            // early. If the item has no view on screen, nothing changes.
            LinearLayoutManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            View view = manager.findViewByPosition(position);
            if (view == null) {
                return;
            }
            View textView = view.findViewById(viewId);
            if (textView == null) {
                return;
            }
            textView.setAlpha(alpha);
            managerRef.clear();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeListBean item) {
        switch (item.getItemType()) {
            case 101: {
                // For a carousel row, the item view itself is the inner RecyclerView.
                final RecyclerView recyclerView = (RecyclerView) helper.itemView;
                if (recyclerView.getAdapter() != null) {
                    // 如果Adapter已经有了 无需重复设置
                    return;
                }

                // Setting up only once matters for the snap helper too: attaching a new
                // PagerSnapHelper to a RecyclerView that already has a fling listener throws.
                PagerSnapHelper snapHelper = new PagerSnapHelper();
                snapHelper.attachToRecyclerView(recyclerView);

                // The inner adapter is built from item.beans; later size checks use
                // innerListAdapter.getData().
                final FaceScanAdapter innerListAdapter = new FaceScanAdapter(R.layout.item_home_top_list, item.beans);
                recyclerView.setAdapter(innerListAdapter);

                final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);

                recyclerView.addItemDecoration(new GalleryItemDecoration());

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        List<FaceScanBeanNew> list = innerListAdapter.getData();

                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Once scrolling settles, the fully visible page is highlighted and a
                            // new timer is scheduled; a drag or settle cancels the pending one.
                            int curPos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                            highlightItem(curPos, linearLayoutManager);
                            startAutoScroll(recyclerView, linearLayoutManager, list.size());
                        } else {
                            cancelAutoScroll();
                        }

                        // 上报当前可见的条目
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager llManager = (LinearLayoutManager) layoutManager;
                            int first = llManager.findFirstVisibleItemPosition();
                            int last = llManager.findLastCompletelyVisibleItemPosition();
                            // Each item whose index lies between the first partly visible and the
                            // last fully visible position is logged, e.g. first 2 and last 3 log
                            // items 2 and 3; when last is -1, nothing is logged.
                            for (int i = 0; i < list.size(); i++) {
                                if (first <= i && i <= last) {
                                    EventTracker.logEventWithExtra("mainpage", ActionTypes.getReportTypeById(list.get(i).getItemId()), "show", "top");
                                }
                            }

                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // scrollForward turns true when content moves toward earlier items:
                        // negative dx in left-to-right layouts and positive dx in right-to-left
                        // ones. A dx of 0 sets it false in both.
                        if (isRtl) {
                            scrollForward = dx > 0;
                        } else {
                            scrollForward = dx < 0;
                        }
                    }
                });

                innerListAdapter.setOnItemClickListener(new BaseAdapterHost.ItemClickListener() {
                    @Override
                    public void onItemClick(BaseAdapterHost adapter, View view, int position) {
                        Object object = adapter.getItem(position);
                        // Only FaceScanBeanNew items are forwarded, as a FunctionItemClickEvent on
                        // the default EventBus.
                        if (object instanceof FaceScanBeanNew) {
                            FaceScanBeanNew faceScanBeanNew = (FaceScanBeanNew) object;
                            EventBus.getDefault().post(new FunctionItemClickEvent(faceScanBeanNew, true));
                        }
                    }
                });

                // Intro nudge: after an 800 ms delay the value rises from 0 to 100 over 800 ms,
                // and the one reversed repeat brings it back to 0, so the list scrolls 100 px and
                // returns.
                autoScrollAnimator = ValueAnimator.ofInt(0, 100);
                autoScrollAnimator.setDuration(800);
                autoScrollAnimator.setStartDelay(800);
                autoScrollAnimator.setRepeatCount(1);
                autoScrollAnimator.setRepeatMode(ValueAnimator.REVERSE);
                autoScrollAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Item 0 is highlighted and the first timer started only after the nudge
                        // finishes.
                        highlightItem(0, linearLayoutManager);
                        startAutoScroll(recyclerView, linearLayoutManager, innerListAdapter.getData().size());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                autoScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int newVal = (int) animation.getAnimatedValue();
                        // scrollBy takes deltas, so the change since the last value is applied:
                        // values 0, 30, 70 give steps 0, 30, 40, and the reverse half gives
                        // negative steps that undo them.
                        int diff = newVal - scrollOffset;
                        scrollOffset = newVal;
                        recyclerView.scrollBy(diff, 0);
                    }
                });
                autoScrollAnimator.start();
            }
            break;

            case 102: {
                // A function row shows only the first bean of its list, so that list must not be
                // empty.
                FaceScanBeanNew bean = item.beans.get(0);
                helper.setImageResource(R.id.ivIcon, bean.getIconResId());
                helper.setText(R.id.tvTitle, bean.getTitle());
                helper.setText(R.id.tvDescription, bean.getDescription());
            }
            break;

            default:
                break;
        }
    }

    private void startAutoScroll(final RecyclerView recyclerView, final LinearLayoutManager lm, final int listSize) {
        // The pending timer is dropped first, so at most one scheduled scroll exists at a time.
        cancelAutoScroll();

        // The result is observed on the main thread, where the RecyclerView may be touched.
        autoScrollDisposable = Observable.timer(6200, TimeUnit.MILLISECONDS).subscribeOn(RxSchedulers.background()).observeOn(RxSchedulers.mainThread()).subscribe(new ThrowingConsumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // 记录当前的position
                int curPos = lm.findFirstCompletelyVisibleItemPosition();
                LogFacade.info("yyposition:", String.valueOf(curPos));

                // Both branches apply one rule: at the last index the direction turns backward, at
                // index 0 it turns forward, then one step is taken. With four items, index 3
                // scrolls to 2 and index 0 to 1; in between, the direction from the last scroll is
                // kept.
                if (NumberUtils.isRtlLayout()) {
                    // 边界判断
                    if (curPos == listSize - 1) {
                        scrollForward = true;
                    } else if (curPos == 0) {
                        scrollForward = false;
                    }
                    curPos = scrollForward ? curPos - 1 : curPos + 1;
                } else {

                    // 边界判断
                    if (curPos == listSize - 1) {
                        scrollForward = true;
                    } else if (curPos == 0) {
                        scrollForward = false;
                    }
                    curPos = scrollForward ? curPos - 1 : curPos + 1;
                }

                // When this scroll settles, the idle-state listener schedules the next timer, so
                // the chain keeps going.
                recyclerView.smoothScrollToPosition(curPos);
            }
        }, new ThrowingConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // 忽略错误
            }
        });
    }

    private void cancelAutoScroll() {
        // With no timer, or one already finished, this does nothing.
        if (autoScrollDisposable != null && !autoScrollDisposable.isDisposed()) {
            autoScrollDisposable.dispose();
        }
    }

    private void highlightItem(int position, LinearLayoutManager manager) {
        // Negative positions, such as -1 when no item is fully visible, are ignored.
        if (position < 0) {
            return;
        }

        // Choosing the same item again keeps its fade loop running instead of restarting it.
        if (highlightedIndex == position) {
            return;
        }

        // 取消上一个条目的动画，并把它的图标隐藏
        if (highlightedIndex >= 0 && fadeAnimator != null) {
            // The loop listeners are removed first because cancel also fires onAnimationEnd, which
            // would start the next fade stage; the AlphaResetListener added here sets the old
            // icon's alpha to 0 instead.
            fadeAnimator.removeAllListeners();
            fadeAnimator.addListener(new AlphaResetListener(highlightedIndex, 0.0f, R.id.ivIcon2, manager));
            fadeAnimator.cancel();
        }

        // The index is stored before the view lookup, so a position with no laid-out view still
        // counts as highlighted and gets no fade until another position is chosen.
        highlightedIndex = position;
        View view = manager.findViewByPosition(position);
        if (view == null) {
            return;
        }

        View ivIcon = view.findViewById(R.id.ivIcon2);
        if (ivIcon == null) {
            return;
        }
        fadeIn(ivIcon);
    }

    public void stopAnimations() {
        // Listeners are removed before each cancel so the end callbacks neither restart the fade
        // loop nor highlight item 0 and schedule a timer.
        if (fadeAnimator != null) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }
        if (autoScrollAnimator != null) {
            autoScrollAnimator.removeAllListeners();
            autoScrollAnimator.removeAllUpdateListeners();
            autoScrollAnimator.cancel();
        }
        cancelAutoScroll();
    }

    private void fadeIn(final View view) {
        // Fade in over 3500 ms; its end starts fadeOut, whose end starts fadeIn again, so one
        // cycle takes 3500 + 2000 + 2500 = 8000 ms. Each stage replaces fadeAnimator, which keeps
        // it pointing at the running stage.
        fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(3500);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOut(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeAnimator.start();
    }

    private void fadeOut(final View view) {
        fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(2500);
        // The icon stays fully shown for 2000 ms before fading out over 2500 ms.
        fadeAnimator.setStartDelay(2000);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fadeIn(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeAnimator.start();
    }

    /**
     * Sizes each carousel page through its layout params instead of outRect, and recomputes
     * horizontalOffset, the distance between the starts of two pages, on every pass.
     */
    public static class GalleryItemDecoration extends RecyclerView.ItemDecoration {
        private final String logTag = "MainActivity_TAG";

        /**
         * pageMargin is in dp and goes through dpToPx at every use, while leftVisible is already
         * in pixels.
         */
        public int pageMargin = -2;
        public int position = 0;

        public int horizontalOffset = 0;
        public int leftVisible = DensityUtils.dpToPx(6.0F);

        interface OnOffsetChangeListener {
            void onOffsetChanged(int newOffset);
        }

        private OnOffsetChangeListener offsetListener;

        private boolean isRtl;

        public GalleryItemDecoration() {
            isRtl = NumberUtils.isRtlLayout();
        }

        @Override
        public void getItemOffsets(Rect outRect, final View view, final RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            LogFacade.info(logTag, "GalleryItemDecoration getItemOffset() --> position = " + parent.getChildAdapterPosition(view));
            // Position and count are captured now and handed to the posted call; outRect keeps the
            // zero offsets from super, since spacing comes from margins instead.
            final int position = parent.getChildAdapterPosition(view);
            final int count = parent.getAdapter().getItemCount();
            // 等 parent 布局完成、宽高可用后再设置条目的尺寸
            parent.post(new Runnable() {
                @Override
                public void run() {
                    layoutItem(parent, view, position, count);
                }
            });
        }

        private void layoutItem(ViewGroup parent, View view, int position, int itemSize) {
            // With a dpToPx that doubles its input, leftVisible is 12. The width is then the
            // parent width - (dpToPx(-8) + 24) = parent width - 8, edge items get a margin of
            // dpToPx(-4) + 12 = 4, and middle ones get dpToPx(-2) = -4.
            int itemNewWidth = parent.getWidth() - DensityUtils.dpToPx(pageMargin * 4) - leftVisible * 2;
            int itemNewHeight = parent.getHeight();
            // One page width plus twice the middle margin; under the doubling assumption above
            // this is parent width - 16.
            horizontalOffset = DensityUtils.dpToPx(pageMargin * 2) + itemNewWidth;
            if (offsetListener != null) {
                offsetListener.onOffsetChanged(horizontalOffset);
            }
            LogFacade.info(logTag, "GalleryItemDecoration onSetHorizontalParams -->parent.width=" + parent.getWidth()
                    + ";" + "mPageMargin=" + DensityUtils.dpToPx(pageMargin) + ";" + "mLeftVis=" + DensityUtils.dpToPx(leftVisible)
                    + ";" + "itemNewWidth=" + itemNewWidth);

            // 首尾条目多留出边距，露出相邻条目
            int left = position == 0 ? DensityUtils.dpToPx(pageMargin * 2) + leftVisible : DensityUtils.dpToPx(pageMargin);
            // When the list has one item, that item gets the wide margin on both sides.
            int right = position == itemSize - 1 ? DensityUtils.dpToPx(pageMargin * 2) + leftVisible : DensityUtils.dpToPx(pageMargin);

            LogFacade.info("yyyyy", "leftMargin:" + left + "rightMargin:" + right);

            // In right-to-left layouts the margins are swapped, so the first item's wide margin
            // ends up on its right.
            if (isRtl) {
                setItemLayoutParams(view, right, 0, left, 0, itemNewWidth, itemNewHeight);
            } else {
                setItemLayoutParams(view, left, 0, right, 0, itemNewWidth, itemNewHeight);
            }
        }

        private void setItemLayoutParams(View view, int marginLeft, int marginTop,
                                         int marginRight, int marginBottom, int itemNewWidth, int itemNewHeight) {
            LogFacade.info(logTag, "GalleryItemDecoration setLayoutParams -->" + "left=" + marginLeft + ";" +
                    "top=" + marginTop + ";" + "right=" + marginRight + ";" + "bottom=" + marginBottom + ";" +
                    "itemWidth=" + itemNewWidth + ";" + "itemHeight=" + itemNewHeight);
            // Expects RecyclerView.LayoutParams, the type a RecyclerView gives its children.
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            boolean marginChanged = false;
            if (p.leftMargin != marginLeft || p.topMargin != marginTop
                    || p.rightMargin != marginRight || p.bottomMargin != marginBottom) {
                marginChanged = true;
                p.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            }
            boolean widthChanged = false;
            if (p.width != itemNewWidth) {
                widthChanged = true;
                p.width = itemNewWidth;
            }

            boolean heightChanged = false;
            if (p.height != itemNewHeight) {
                heightChanged = true;
                p.height = itemNewHeight;
            }
            // 只有发生变化时才重新设置，避免多余的布局
            if (widthChanged || marginChanged || heightChanged) {
                // setLayoutParams requests another layout, which calls getItemOffsets and posts
                // layoutItem again; skipping it when nothing changed lets that cycle stop once the
                // values match.
                view.setLayoutParams(p);
            }
        }
    }
}
