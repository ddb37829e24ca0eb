/*
 * Shows a single forecast, read from the launching intent, as the only item of a vertical list,
 * and closes when the back image is tapped or when the extra is missing.
 */
package com.torvavel.horoscope.ui.main.horoscope;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.bean.ForecastBean;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

public class ForecastActivity extends XActivity {

    @Bind(R.id.rv)
    RecyclerView mRecyclerView;
    private HoroscopeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forecast);
        ButterKnife.bind(this);

        // The adapter starts with no data; the forecast is added only after the intent check below
        // passes.
        adapter = new HoroscopeAdapter(this, null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new BottomSpacingDecoration(DensityUtils.dpToPx(30.0F)));
        mRecyclerView.setAdapter(adapter);

        ForecastBean forecastBean = (ForecastBean) getIntent().getSerializableExtra("extra_forecast");

        // finish does not stop this method, so the return keeps the null bean from reaching
        // setItemType.
        if (forecastBean == null) {
            Toast.makeText(AppContext.getContext(), "Data Error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The type is set before addData, so the item already carries type 2 when the adapter
        // receives it.
        forecastBean.setItemType(2);
        adapter.addData(java.util.Collections.singletonList(forecastBean));
    }

    @OnClick(R.id.img_back)
    void onBackClick(View view) {
        finish();
    }

}
