package com.torvavel.horoscope.ui.main.face;

import android.content.DialogInterface;

/**
 * Dialog click listener that keeps a selected choice, starting at 4. Its onClick does nothing, so
 * subclasses supply behaviour.
 */
public class ChoiceClickListener implements DialogInterface.OnClickListener {

    protected int choice = 4;

    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
