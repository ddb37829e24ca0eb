/*
 * Screen where tapping the ask button opens a book to show a randomly chosen line, and tapping
 * again closes it. Butter Knife binds the book and the button in onCreate, and the list of lines
 * is loaded once from LanguageUtils.getLanguages. currentState switches between closed and open
 * only when a book animation ends. The button is unclickable while an animation runs.
 */
package com.torvavel.horoscope.ui;

import android.animation.Animator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.widget.BookPageView;
import com.mirerel.facesecret.locale.LanguageUtils;
import com.mirerel.facesecret.logging.LogFacade;

import java.util.List;
import java.util.Random;

public class WisdomBookActivity extends XActivity {
    @Bind(R.id.tv_ask)
    TextView vAsk;
    @Bind(R.id.book)
    BookPageView vBook;
    private String tag = WisdomBookActivity.class.getSimpleName();
    private List<String> wisdomList;
    private String answer;
    /**
     * Two-value state: 0 is closed and 1 is open; the book starts closed.
     */
    private int stateClosed = 0;
    private int stateOpen = 1;
    private int currentState = stateClosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wisdom_activity);
        ButterKnife.bind(this);

        loadWisdomList();

    }

    private void loadWisdomList() {
        wisdomList = LanguageUtils.getLanguages();
    }

    @OnClick(R.id.iv_back)
    public void back(View v) {
        onBackPressed();
    }

    @OnClick(R.id.tv_ask)
    public void onClick(View v){
        if(currentState == stateClosed) {
            // Disabling the button until the animation ends keeps a second tap from starting
            // another animation while currentState is still unchanged.
            setAskClickable(false);
            // The answer is picked before the opening animation and set on the book only once that
            // animation ends. An empty list makes nextInt throw IllegalArgumentException.
            answer = wisdomList.get(new Random().nextInt(wisdomList.size()));
            vBook.playShow(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    LogFacade.info(tag, "open animation end" );
                    currentState = stateOpen;
                    setAskClickable(true);
                    vAsk.setText(getString(R.string.done));
                    vBook.setAnswer(answer);

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }else if(currentState == stateOpen){
            setAskClickable(false);
            // The answer is cleared before the closing animation starts, so the text is gone while
            // the book closes.
            vBook.setAnswer(null);
            vBook.playHide(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    LogFacade.info(tag, "close animation end" );
                    currentState = stateClosed;
                    setAskClickable(true);
                    // Restores the ask label so the next tap opens the book again.
                    vAsk.setText(getString(R.string.ask));

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        }
    }

    private void setAskClickable(boolean clickable){
        vAsk.setClickable(clickable);
    }


}
