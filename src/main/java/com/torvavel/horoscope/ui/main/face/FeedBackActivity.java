/*
 * Collects user feedback and hands it to a mail app. Two text watchers copy the email and problem
 * fields into fields of the activity. Six toggle views add or remove their labels in a shared
 * StringBuilder. The send button builds a mailto URI from these three values and starts an
 * ACTION_SENDTO intent, and the back button finishes the activity. initViews must run before any
 * tap, because it creates the buffer that the toggles write to.
 */
package com.torvavel.horoscope.ui.main.face;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.net2.Constants;

public class FeedBackActivity extends XActivity implements View.OnClickListener {


    /**
     * Static, so it is read from Constants.token once when the class loads; it becomes the mailto
     * recipient.
     */
    private static String mailRecipient = Constants.token;

    /**
     * Mirrors the email field and is sent as the mail subject.
     */
    private String userEmail = "";

    /**
     * Mirrors the problem field and goes into the mail body after the issue tags.
     */
    private String problemText = "";

    /**
     * Holds the selected labels back to back, e.g. "#A##B#" after tapping labels A and then B.
     */
    private StringBuilder selectedIssues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Keeps the keyboard hidden when the screen opens, even though it has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initViews();
    }


    private void initViews() {
        View back = findViewById(R.id.iv_back);
        EditText editText = findViewById(R.id.et_mail);
        EditText problem = findViewById(R.id.et_problem);

        TextView send = findViewById(R.id.tv_send);
        TextView scoreIssue = findViewById(R.id.tv_issue_score);
        TextView contentIssue = findViewById(R.id.tv_issue_content);
        TextView resultIssue = findViewById(R.id.tv_issue_result);
        TextView experienceIssue = findViewById(R.id.tv_issue_experience);
        TextView suggestionIssue = findViewById(R.id.tv_issue_suggestion);
        TextView otherIssue = findViewById(R.id.tv_issue_other);
        // Created before the toggle listeners are attached, so the first tap already has a buffer
        // to append to.
        selectedIssues = new StringBuilder();


        FontManager.applyAvenirMediumAll(editText, problem);
        setClickListeners(back, send);
        setIssueListeners(scoreIssue, contentIssue, resultIssue, experienceIssue, suggestionIssue, otherIssue);


        // addTextWatchers picks a watcher by view id, so a view with any other id gets no watcher.
        addTextWatchers(editText, problem);
    }

    private void addTextWatchers(View... views) {
        for (View view : views) {
            if (view.getId() == R.id.et_mail) {
                EditText editText = (EditText) view;
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Clearing the field resets the value to "" so the subject never keeps
                        // text that was deleted.
                        if (!TextUtils.isEmpty(s)) {
                            userEmail = s.toString();
                        } else {
                            userEmail = "";
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

            } else if (view.getId() == R.id.et_problem) {
                EditText editText = (EditText) view;
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Same reset rule as the email watcher, applied to the body text.
                        if (!TextUtils.isEmpty(s)) {
                            problemText = s.toString();
                        } else {
                            problemText = "";
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

            }
        }

    }

    // Each selected issue is kept in the buffer wrapped as "#issue#"
    private void setIssueListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's selected state doubles as the toggle state, so a second tap
                    // undoes the first.
                    if (v.isSelected()) {
                        v.setSelected(false);
                        String issue = ((TextView) v).getText().toString();
                        // If the wrapped label is not found, the view is still deselected but the
                        // buffer is left unchanged.
                        int index = selectedIssues.indexOf("#" + issue + "#");
                        if(index == -1){
                            return;
                        }
                        // Removes the label together with its two '#' marks. For example, "Other"
                        // at index 0 gives an end of 0+5+2 = 7, which deletes the 7 characters
                        // "#Other#".
                        selectedIssues.delete(index,index + issue.length() + 2);
                    } else {
                        v.setSelected(true);
                        String issue = ((TextView) v).getText().toString();
                        // Appending at the end keeps the issues in the order they were tapped.
                        selectedIssues.append("#" + issue + "#");
                    }
                }
            });
        }
    }


    /**
     * Routes the clicks of each given view to onClick below.
     */
    public void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back and send ids are handled; clicks from any other view do nothing here.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                // Uri.encode escapes the user text, so spaces, '&' or '#' in it cannot break the
                // mailto query. The body is the issue tags, a newline, then the problem text.
                String uriText =
                        "mailto:"
                                + mailRecipient
                                + "?cc="
                                + "alice@example.com"
                                + "&subject="
                                + Uri.encode(
                                userEmail)
                                + "&body="
                                + Uri.encode(
                                selectedIssues.toString() + "\n" + problemText);
                // ACTION_SENDTO with a mailto URI is handled by apps that send email.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(uriText));

                // startActivity throws when no app can handle the intent. The exception is only
                // printed, so the screen stays open and the user sees no message.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
