/*
 * Screen for choosing whose face to scan for a baby prediction. Each of its two face-scan views
 * opens FaceScanActivity with its own action string, one for the user and one for the partner. The
 * EXTRA_ACTION string from the launching intent is kept in a field and refreshed when a new intent
 * arrives.
 */
package com.torvavel.horoscope.ui.futureBaby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.ui.main.face.FaceScanActivity;
import com.torvavel.horoscope.ui.main.face.FaceScanAnimView;

public class FutureBabyActivity extends XActivity {

    public static final String TAG = "FutureBabyActivity";

    private String action;

    FaceScanAnimView youFaceView;

    FaceScanAnimView partnerFaceView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // findViewById returns null here unless the layout has already been set by this point,
         // which would leave both face views null.
         findViews();
        ButterKnife.bind(this);
        readAction();
    }
    private void readAction() {
        Intent intent = getIntent();
        // getStringExtra yields null when the extra is missing.
        action = intent.getStringExtra("EXTRA_ACTION");
    }


    private void findViews() {
        youFaceView = (FaceScanAnimView) findViewById(R.id.view_face_scan_you);
        partnerFaceView = (FaceScanAnimView) findViewById(R.id.view_face_scan_partner);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // onNewIntent does not replace what getIntent returns, so the new intent's extra must be
        // read here directly.
        action = intent.getStringExtra("EXTRA_ACTION");
        super.onNewIntent(intent);
    }




    @OnClick(R.id.view_face_scan_you)
    void youview(View v){
        // The action string tells FaceScanActivity that this scan is for the user's own face.
        FaceScanActivity.startAction(this, "ACTION_PREDICT_BABY_YOU");
    }
    @OnClick(R.id.view_face_scan_partner)
    void futrue(View v){
        // This string marks the scan as the partner's face rather than the user's.
        FaceScanActivity.startAction(this, "ACTION_PREDICT_BABY_PARTNER");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }




}
