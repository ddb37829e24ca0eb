package com.torvavel.horoscope.bean;

/**
 * EventBus event posted by the birthday dialogs: the birthday as "MM-dd".
 */
public class BirthdayBean {
    public String birthday;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
