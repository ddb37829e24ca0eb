/*
 * Shows the zodiac list from HomeItemFactory in a four-column grid and lets the user pick a sign,
 * either by tapping it or by entering a birthday in a dialog. Both routes end in selectZodiac,
 * which posts a ZodiacSelectEvent on the default EventBus, optionally opens the horoscope screen,
 * and closes this one. The birthday reaches this class as a BirthdayBean on the same bus, so the
 * activity registers at the end of onCreate and unregisters in onDestroy.
 */
package com.torvavel.horoscope.ui.main.zodiacselect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.bean.BirthdayBean;
import com.torvavel.horoscope.ui.main.face.BirthdayDialog;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeActivity;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.mirerel.facesecret.event.ZodiacSelectEvent;
import com.mirerel.facesecret.home.HomeItemFactory;
import com.gyf.barlibrary.ImmersionBar;

import java.util.Collection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ZodiacSelectActivity extends XActivity implements OnZodiacSelectListener{

    @Bind(R.id.rv)
    RecyclerView mRecyclerView;

    @Bind(R.id.tv_title)
    TextView mTitleView;
    @Bind(R.id.btn_unknown_zodiac)
    TextView mUnknownZodiacBtn;

    private ZodiacSelectAdapter adapter;
    private HomeItemFactory zodiacHelper;
    /**
     * Read from the "e_s_h_a" extra; it is true only when launched through startWithSource, and
     * then a selection also opens HoroscopeActivity.
     */
    private boolean openHoroscope;

    /**
     * Passed on to HoroscopeActivity.startWithAction; null when the activity was started through
     * start.
     */
    private String sourceText;

    public static void start(Context context) {
        Intent starter = new Intent(context, ZodiacSelectActivity.class);
        context.startActivity(starter);
    }

    /**
     * Marks the launch so that a selection continues to the horoscope screen, carrying sourceText
     * along.
     */
    public static void startWithSource(Context context, String sourceText) {
        Intent starter = new Intent(context, ZodiacSelectActivity.class);
        starter.putExtra("e_s_h_a", true);
        starter.putExtra("e_s_t", sourceText);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zodiac_select);
        // Binding must follow setContentView, since the generated binder looks up each view in the
        // inflated layout.
        ButterKnife.bind(this);

        openHoroscope = getIntent().getBooleanExtra("e_s_h_a", false);
        sourceText = getIntent().getStringExtra("e_s_t");

        // The activity is the listener, so a tapped cell comes back to onZodiacSelected.
        adapter = new ZodiacSelectAdapter(this, this);

        // Four columns; the width left over by the margins and items is split evenly into horizontal spacing
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(layoutManager);

        // SpacingDecoration puts this offset on both sides of each of the four items, so eight
        // offsets share the spare width. Example: screen 1080px, margins 30px, item width 200px
        // gives (1080 - 60 - 800) / 8 = 27, the integer division dropping the remainder. Items
        // wider than the space make it negative.
        int recyclerViewItemSpacingHorizontal =
               (DensityUtils.getScreenWidth()
               - 2 * getResources().getDimensionPixelOffset(R.dimen.zodiac_select_recycler_margin_left_right)
               - 4 * getResources().getDimensionPixelOffset(R.dimen.zodiac_select_recycler_item_width))
               / 8;
        int recyclerViewItemSpacingVertical =  DensityUtils.dpToPx(10.0F);
        mRecyclerView.addItemDecoration(new SpacingDecoration(recyclerViewItemSpacingHorizontal,recyclerViewItemSpacingVertical));

        mRecyclerView.setAdapter(adapter);

        zodiacHelper = HomeItemFactory.getInstance();
        // The list goes in through a raw Collection; convert later casts each type-0 item to
        // ZodiacBean.
        adapter.setNewData((Collection) zodiacHelper.getZodiacList());

        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init();
        // Registering last means no birthday event is handled before the adapter and zodiacHelper
        // are set.
        EventBus.getDefault().register(this);
    }

    @OnClick(R.id.img_back)
    void onBackClick(View v) {
        finish();
    }

    /**
     * The dialog gives no result here; a chosen birthday arrives through onSelBirthday.
     */
    @OnClick(R.id.btn_unknown_zodiac)
    void onUnknownZodiacClick(View v) {
        BirthdayDialog dialog = new BirthdayDialog();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "dl");
    }

    /**
     * Handles every BirthdayBean posted on the default bus while the activity is registered.
     */
    @Subscribe
    public void onSelBirthday(BirthdayBean birthdayBean) {

        String dateString = birthdayBean.birthday;

        int month = 1;
        int day = 1;

        // Expects "MM-dd": "03-21" splits into "03" and "21", one leading zero is dropped from
        // each, and month 3, day 21 are looked up. Any other number of parts, such as
        // "2000-03-21", keeps the January 1 default; a non-numeric part throws
        // NumberFormatException out of the handler.
        String[] monthAndDay = dateString.split("-");
        if (monthAndDay.length == 2) {
            String monthStr  = monthAndDay[0];
            month = Integer.parseInt(monthStr.startsWith("0") ? monthStr.substring(1, monthStr.length()) : monthStr);

            String dayStr  = monthAndDay[1];
            day = Integer.parseInt(dayStr.startsWith("0") ? dayStr.substring(1, dayStr.length()) : dayStr);
        }

        int zodiacSignIndex = zodiacHelper.getZodiacSignIndex(month, day);
        selectZodiac(zodiacSignIndex);
    }


    @Override
    public void onZodiacSelected(int id) {
        selectZodiac(id);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The status bar state is released before super.onDestroy runs.
        ImmersionBar.with(this)
                .destroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event is posted before finish, so subscribers receive the sign while this screen is
     * still open; when openHoroscope is set the horoscope screen is started before this one
     * closes.
     */
    private void selectZodiac(int zodiacSign) {
        EventBus.getDefault().post(new ZodiacSelectEvent(zodiacSign));
        if (openHoroscope) {
            HoroscopeActivity.startWithAction(this, sourceText);
        }
        finish();
    }

    /**
     * Adds the same offsets on all four sides of every item, so neighbours are 2 × sideSpacing
     * apart across and 2 × verticalSpacing apart down; the 10dp vertical value gives 20dp between
     * rows.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int sideSpacing, verticalSpacing;

        public SpacingDecoration(int sideSpacing, int verticalSpacing) {
            this.sideSpacing = sideSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = sideSpacing;
            outRect.right = sideSpacing;

            outRect.top = verticalSpacing;
            outRect.bottom = verticalSpacing;
        }
    }
}
