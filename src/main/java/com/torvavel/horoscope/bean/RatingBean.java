/*
 * Holds one row of rating data for a multi-type list adapter: the item type selects the row kind,
 * and setters fill in the score labels, percentages and overall score.
 */
package com.torvavel.horoscope.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

public class RatingBean implements MultiItemEntity {

    /**
     * Stays 0 until setItemType is called; the adapter reads it through getItemType to choose a
     * view type.
     */
    private int mItemType = 0;

    @Override
    public int getItemType() {
        return mItemType;
    }

    /**
     * The lists are stored by reference, so later changes the caller makes to them show through
     * here.
     */
    private ArrayList<String> mScores;
    private ArrayList<Double> mPercents;
    private int mScoreOverall;


    public ArrayList<String> getScores() {
        return mScores;
    }

    public ArrayList<Double> getPercents() {
        return mPercents;
    }

    public int getScoreOverall() {
        return mScoreOverall;
    }

    public void setScores(ArrayList<String> scores) {
        this.mScores = scores;
    }

    public void setPercents(ArrayList<Double> percents) {
        this.mPercents = percents;
    }

    public void setScoreOverall(int scoreOverall) {
        this.mScoreOverall = scoreOverall;
    }

    public void setItemType(int itemType) {
        this.mItemType = itemType;
    }
}
