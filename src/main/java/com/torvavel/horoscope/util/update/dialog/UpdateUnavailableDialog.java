/*
 * Notice dialog whose layout is inflated in initViews during the base constructor; its OK button
 * simply dismisses it.
 */
package com.torvavel.horoscope.util.update.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvavel.horoscope.R;

public class UpdateUnavailableDialog extends BaseDialog {
    private TextView okButton;
    private TextView contentText;

    public UpdateUnavailableDialog(Context context) {
        super(context);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        setContentView(R.layout.update_unavaliable_laout);
        rootView = findViewById(R.id.updata_unavalible_root);
        contentText = (TextView) findViewById(R.id.update_content);
        okButton = (TextView) findViewById(R.id.update_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * contentText is assigned in initViews, so this works any time after construction. resId must
     * name a string resource.
     */
    public void setContent(int resId) {
        contentText.setText(resId);
    }


}
