/*
 * Holds a birthday string and a name; the no-argument constructor leaves both null.
 */
package com.torvavel.horoscope.bean;

public class DailyFaceInputBean {
    private String mBirthday;
    private String mName;

    public DailyFaceInputBean() {
    }

    public DailyFaceInputBean(String birthday , String name) {
        mBirthday = birthday;
        mName = name;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        mBirthday = birthday;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
