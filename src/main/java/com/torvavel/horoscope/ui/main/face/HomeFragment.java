/*
 * Builds the home screen's list of face features from a config-driven factory and routes taps on
 * feature cards to the matching screen while recording analytics. onCreateView binds the views and
 * fills the adapter with one row holding the whole basic scan list, followed by one row per item
 * of the full scan list. onActivityCreated then loads data and registers for region refreshes and
 * EventBus events, and onDestroy undoes those registrations. A card tap is posted as a
 * FunctionItemClickEvent and comes back through the bus to onFunctionItemClickEvent, so any such
 * event posted while registered takes the same path into handleFunctionClick, which opens the
 * feature, marks its first use and reports the click.
 */
package com.torvavel.horoscope.ui.main.face;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.RegionManager;
import com.torvavel.horoscope.app.VisibilityFragment;
import com.torvavel.horoscope.bean.FaceScanBeanNew;
import com.torvavel.horoscope.bean.HomeListBean;
import com.torvavel.horoscope.bean.face.DailyFaceResultBean;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.torvavel.horoscope.ui.crystalBall.CrystalBallActivity;
import com.torvavel.horoscope.ui.futureBaby.FutureBabyActivity2;
import com.torvavel.horoscope.ui.luck.LuckActivity;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.compatibility.CompatibilityActivity;
import com.torvavel.horoscope.ui.main.face.report.FaceReportActivity;
import com.torvavel.horoscope.ui.main.horoscope.ItemType;
import com.torvavel.horoscope.ui.main.setting.SettingActivity;
import com.mirerel.facesecret.adapter.BaseAdapterHost;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.billing2.SubscribeStats;
import com.mirerel.facesecret.config.IndexConfig;
import com.mirerel.facesecret.event.DailyFaceDataSaveEvent;
import com.mirerel.facesecret.event.FunctionItemClickEvent;
import com.mirerel.facesecret.event.SubscribeSuccessEvent;
import com.mirerel.facesecret.event.ZodiacSelectEvent;
import com.mirerel.facesecret.home.HomeItemFactory;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.ox.component.utils.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends VisibilityFragment implements RegionManager.RefreshListener {

    public static final String TAG = "HomeFragment";

    @Bind(R.id.btnSetting)
    ImageView mBtnSetting;

    @Bind(R.id.rv)
    RecyclerView mRecyclerView;

    /**
     * Created in onCreateView and read by the click listener, item decoration and scroll listener;
     * it stays null if the view was never created, hence the null check in onDestroy.
     */
    private HomeListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_new, container, false);

        // Binding must come before mRecyclerView is used below, or the field is still null.
        ButterKnife.bind(this, root);

        FragmentActivity context = getActivity();

        List<HomeListBean> list = new ArrayList<>();
        HomeItemFactory factory = HomeItemFactory.getInstance();
        // The same config object drives both the basic and the full scan lists, so they are built
        // from one consistent snapshot.
        IndexConfig.IndexSettings config = (IndexConfig.IndexSettings) com.mirerel.facesecret.strategy.EventBus.getInstance().getConfig(98, IndexConfig.class);

        // type 101 holds the whole basic list, type 102 holds a single function
        List<FaceScanBeanNew> basicList = factory.buildBasicFaceScanList(config);
        list.add(new HomeListBean(101, basicList));

        // Each full-list item becomes its own single-function row, in factory order, after the
        // basic-list row at position 0.
        for (FaceScanBeanNew bean : factory.buildFullFaceScanList(config)) {
            list.add(new HomeListBean(102, bean));
        }
        adapter = new HomeListAdapter(context, list);
        adapter.setOnItemClickListener(new BaseAdapterHost.ItemClickListener() {
            @Override
            public void onItemClick(BaseAdapterHost adapter, View view, int position) {
                Object obj = adapter.getItem(position);
                if (obj instanceof HomeListBean) {
                    HomeListBean data = (HomeListBean)obj;
                    // Only single-function rows react here; a tap on the basic-list row is ignored
                    // by this listener.
                    if (data.getItemType() == 102) {
                        FaceScanBeanNew scanItem = data.beans.get(0);
                        // The tap is posted instead of handled directly, so it reaches
                        // handleFunctionClick only after onActivityCreated has registered this
                        // fragment; false marks it as a card tap rather than a top tap.
                        EventBus.getDefault().post(new FunctionItemClickEvent(scanItem, false));
                    }
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // The adapter row is looked up from the view's layout position, so offsets follow
                // the row's type and not the view instance.
                int pos = parent.getLayoutManager().getPosition(view);
                HomeListBean data = (HomeListBean)adapter.getItem(pos);

                if (data.getItemType() == 102) {
                    // top item need not set padding
                    if (pos > 0) {
                        // The negative top offset pulls each card 8dp up into the row above, and
                        // the 20dp side insets narrow it; a single-function row at position 0
                        // keeps zero offsets.
                        outRect.top = DensityUtils.dp2px(-8.0F);
                        outRect.left = DensityUtils.dp2px(20.0F);
                        outRect.right = DensityUtils.dp2px(20.0F);
                    }
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                List<HomeListBean> data = adapter.getData();
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    int firstPos = manager.findFirstVisibleItemPosition();
                    // The range runs from the first partly visible row to the last fully visible
                    // one. For example, with first 1 and last 3, rows 1 to 3 are reported and a
                    // partly visible row 4 is not. With no rows both positions are -1 and nothing
                    // is reported.
                    int lastPos = manager.findLastCompletelyVisibleItemPosition();
                    for (int i = 0; i < data.size(); i++) {
                        if (firstPos <= i && i <= lastPos) {
                            HomeListBean listBean = data.get(i);
                            if (listBean.getItemType() == 102) {
                                FaceScanBeanNew scanItem = listBean.beans.get(0);

                                // Ids 11, 25 and 27 are the aging, gender-switch and rejuvenation
                                // cases of handleFunctionClick, whose click events also carry a
                                // position label; their show events get the extra "card" label to
                                // match.
                                if (11 == scanItem.getItemId() || 25 == scanItem.getItemId() || 27 == scanItem.getItemId()) {
                                    EventTracker.track("mainpage", ActionTypes.getReportTypeById(scanItem.getItemId()), "show", "card");
                                } else {
                                    EventTracker.track("mainpage", ActionTypes.getReportTypeById(scanItem.getItemId()), "show");
                                }
                            }
                        }
                    }
                }
            }
        });

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Data is loaded once here, and again on region refresh and purchase success.
        loadData();

        // Registering makes RegionManager call onRefresh on this fragment until onDestroy removes
        // it.
        RegionManager.getInstance().addListener(this);

        // Registration happens after the adapter's click listener exists, so posted card taps are
        // delivered from now on.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this)//
                .transparentStatusBar()//
                .statusBarDarkFont(true)//
                .init();
    }

    @Override
    public void onDestroy() {
        // Each registration made in onActivityCreated is undone here before the fragment is
        // destroyed.
        RegionManager.getInstance().removeListener(this);

        EventBus.getDefault().unregister(this);
        ImmersionBar.with(this).destroy();
        if (adapter != null) {
            adapter.stopAnimations();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The refresh callback may arrive on any thread, so it goes through reloadData, which
        // moves the load onto the main thread.
        reloadData();
    }

    private void reloadData() {
        // Comparing loopers tells whether the caller is on the main thread; if it is, the load
        // runs at once without a post.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // not on the main thread, hand the load over to the main thread
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            });
        } else {
            loadData();
        }
    }

    @OnClick(R.id.btnSetting)
    public void onClickSetting(View v) {
        SettingActivity.start(getActivity());
        // The settings click is reported as a raw subscription statistic after the settings screen
        // is started.
        SubscribeStats.reportRaw("mainpage_clicksetting");
    }

    private void loadData() {
        // Every load path, whether startup, region refresh or purchase success, ends in this one
        // call to RegionManager.isAllowed().
        RegionManager.getInstance().isAllowed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseSuccessEvent(SubscribeSuccessEvent event) {
        // A completed purchase triggers the same load as startup.
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZodiacSelect(ZodiacSelectEvent event){

    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFunctionItemClickEvent(FunctionItemClickEvent event){
        // An event without a bean is dropped, so handleFunctionClick never sees a null item.
        if (event == null || event.bean == null) {
            return;
        }
        handleFunctionClick(event.bean.getItemId(), event.fromTop);
    }

    private void handleFunctionClick(int itemId, boolean fromTop) {
        // buyType carries a leading underscore for the trackFun labels and report is the bare word
        // for the track calls. For example, item 10 for a user without VIP access logs
        // "mainpage_baby_click_unbuy".
        String buyType = new StringBuilder("_")
                .append(PurchaseEntitlements.hasVipAccess() ? "buy" : "unbuy").toString();
        String report = PurchaseEntitlements.hasVipAccess() ? "buy" : "unbuy";
        // source stays empty for ids with no case, which later skips the source report.
        String source = "";
        // The referrer is set for every id, including ids that fall to default.
        TrackingSource.setReferrer("mainpage");
        switch (itemId) {
            case 10://Future Baby Prediction 宝宝长相预测
                FutureBabyActivity2.start2(getActivity(), "ACTION_PREDICT_BABY_YOU");
                source = "clickpay";
                EventTracker.trackFun("fun_FaceSecretM", "face", "mainpage_baby_click" + buyType);
                // Each first-opened flag lets the shared first-use counter rise once per feature:
                // the counter is bumped and the flag cleared together, so later opens leave it
                // unchanged.
                if(AppSettings.isFirstOpenedFutureBaby()) {
                    AppSettings.setOpenFunCountFirstUsed(AppSettings.getOpenFunCountFirstUsed() + 1);
                    AppSettings.setFirstOpenedFutureBaby(false);
                }
                break;
            case 11 : //AI 变老
                FaceScanActivity.startAction(getActivity(), "ACTION_AGE_CAMERA");
                source = "clickpay";
                // fromTop selects the "top" or "card" label for the same click event.
                if(fromTop){
                    EventTracker.track("mainpage", "aging", "click", "top", report);
                }else{
                    EventTracker.track("mainpage", "aging", "click", "card", report);
                }

                if(AppSettings.isFirstOpenedTimeMachine()) {
                    AppSettings.setOpenFunCountFirstUsed(AppSettings.getOpenFunCountFirstUsed() + 1);
                    AppSettings.setFirstOpenedTimeMachine(false);
                }
                break;
            case 12:
                source = "clickpay";
                EventTracker.trackFun("fun_FaceSecretM", "face", "mainpage_ethnicity_click" + buyType);

                // On the first open this case shows the introduction screen instead of the scan
                // and breaks early; every later open goes straight to the ethnicity scan.
                if(AppSettings.isFirstOpenedEthnicityScanner()) {
                    AppSettings.setOpenFunCountFirstUsed(AppSettings.getOpenFunCountFirstUsed() + 1);
                    AppSettings.setFirstOpenedEthnicityScanner(false);

                    EthnicityIntroductionActivity.start(getActivity());
                    break;
                }
                FaceScanActivity.startAction(getActivity(), "ACTION_ETHNIC");
                break;
            case 14://Beauty contest
                FutureBabyActivity2.start2(getActivity(), "ACTION_BEAUTY_CONTEST_YOU");
                source = "clickpay";
                EventTracker.trackFun("fun_FaceSecretM", "face", "mainpage_beauty_click" + buyType);

                // Cases 14, 17 and 18 record a page visit under their own id.
                AppSettings.markPageVisited(14);
                break;
            case 15://愛情配對或衝拍Love Compatibility
                CompatibilityActivity.start(getActivity(), 101);
                source = "clickfree";
                EventTracker.trackFun("fun_FaceSecretM", "face", "mainpage_loveComp_click" + buyType);
                break;
            case 16://星座配對  Zodiac matching
                CompatibilityActivity.start(getActivity(),100);
                source = "clickfree";
                EventTracker.trackFun("fun_FaceSecretM", "face", "mainpage_zodiacComp_click" + buyType);
                break;
            case 17://水晶球檢測Crystal Ball
                CrystalBallActivity.start(getActivity());
                source = "clickfree";
                EventTracker.trackFun("fun_FaceSecretM", "face", "mainpage_crystalBall1_click" + buyType);

                AppSettings.markPageVisited(17);
                if(AppSettings.isFirstOpenedCrystalBall()) {
                    AppSettings.setOpenFunCountFirstUsed(AppSettings.getOpenFunCountFirstUsed() + 1);
                    AppSettings.setFirstOpenedCrystalBall(false);
                }
                break;
            case 18://幸運數字和顏色
                LuckActivity.start(getActivity());
                source = "clickfree";
                EventTracker.trackFun("fun_FaceSecretM", "face", "mainpage_luckyNumsCor_click" + buyType);

                AppSettings.markPageVisited(18);
                break;
            case 22://每日面相
                DailyFaceResultBean data = HomeItemFactory.getInstance().getDailyFaceResult();
                // If a daily face result is saved, its report opens at once with a scan info built
                // from that result's single image path; otherwise a new daily face scan starts.
                if (data != null) {
                    ScanInfo scanInfo = new ScanInfo();
                    List<String> img = new ArrayList<>();
                    img.add(data.getImgPath());
                    scanInfo.setImgList(img);

                    FaceReportActivity.start(getActivity(), data, scanInfo, 15, 99);
                } else {
                    FaceScanActivity.startAction(getActivity(), "ACTION_DAILY_FACE");
                }
                source = "clickpay";
                EventTracker.trackFun("fun_FaceSecretM", "face", "mainpage_faceCons_click" + buyType);
                if(AppSettings.isFirstOpenedFaceReport()) {
                    AppSettings.setOpenFunCountFirstUsed(AppSettings.getOpenFunCountFirstUsed() + 1);
                    AppSettings.setFirstOpenedFaceReport(false);
                }
                break;
            case 24:
                FaceScanActivity.startAction(getActivity(), "ACTION_EXOTIC_BLEND");
                source = "clickpay";
                EventTracker.trackFun("fun_FaceSecretM", "face", "mainpage_exotic_click" + buyType);
                if(AppSettings.isFirstOpenedExoticBlendScanner()) {
                    AppSettings.setOpenFunCountFirstUsed(AppSettings.getOpenFunCountFirstUsed() + 1);
                    AppSettings.setFirstOpenedExoticBlendScanner(false);
                }
                break;
            case 25://性別互換
                FaceScanActivity.startAction(getActivity(), "ACTION_GENDER_SWITCH");
                source = "clickpay";
                if(fromTop){
                    EventTracker.track("mainpage", "gender", "click", "top", report);
                }else{
                    EventTracker.track("mainpage", "gender", "click", "card", report);
                }
                if(AppSettings.isFirstOpenedExoticGenderSwitch()) {
                    AppSettings.setOpenFunCountFirstUsed(AppSettings.getOpenFunCountFirstUsed() + 1);
                    AppSettings.setFirstOpenedExoticGenderSwitch(false);
                }
                break;
            case 26://前世
                FaceScanActivity.startAction(getActivity(), "ACTION_PREVIOUS_LIFE");
                source =  "clickpay";
                if(fromTop){
                    EventTracker.track("mainpage", "past", "click", "top", report);
                }else{
                    EventTracker.track("mainpage", "past", "click", "card", report);
                }
                if(AppSettings.isFirstOpenedPreviousLife()) {
                    AppSettings.setOpenFunCountFirstUsed(AppSettings.getOpenFunCountFirstUsed() + 1);
                    AppSettings.setFirstOpenedPreviousLife(false);
                }
                break;
            case 27://返老还童
                FaceScanActivity.startAction(getActivity(), "ACTION_REJUVENATION_SHUTTER");
                source =  "clickpay";
                if(fromTop){
                    EventTracker.track("mainpage", "young", "click", "top", report);
                }else{
                    EventTracker.track("mainpage", "young", "click", "card", report);
                }
                if(AppSettings.isFirstOpenedRejuvenationShutter()) {
                    AppSettings.setOpenFunCountFirstUsed(AppSettings.getOpenFunCountFirstUsed() + 1);
                    AppSettings.setFirstOpenedRejuvenationShutter(false);
                }
                break;
            default:
                break;
        }

        // The source report needs a MainActivity host with a non-empty fragment source and a
        // matched case.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            String fromSource = ((MainActivity) getActivity()).getFragmentSource();

            if (!TextUtils.isEmpty(fromSource) && !TextUtils.isEmpty(source)) {
                // For example, if the host's source were "x" and the click was paid,
                // "mainpage_x_clickpay" is reported; the host's source is then cleared, so only
                // the first qualifying click after it is set is reported.
                SubscribeStats.reportRaw("mainpage_" + fromSource + "_" + source);

                ((MainActivity) getActivity()).setFragmentSource(null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDailyFaceDataSaveEvent(DailyFaceDataSaveEvent event){
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMessageEvent(ItemType event) {

    }
}
