package com.torvavel.horoscope.subscribe.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FunctionBean implements Parcelable {

    private int id;
    private String title;
    private String description;
    private int type;
    private int tag;
    private int level;
    private int count;
    private long timestamp;
    private int order;
    private int flags;
    private String iconUrl;

    protected FunctionBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        iconUrl = in.readString();
        type = in.readInt();
        tag = in.readInt();
        level = in.readInt();
        count = in.readInt();
        this.timestamp = in.readLong();
        order = in.readInt();
        flags = in.readInt();
    }

    public static final Creator<FunctionBean> CREATOR = new Creator<FunctionBean>() {
        @Override
        public FunctionBean createFromParcel(Parcel in) {
            return new FunctionBean(in);
        }

        @Override
        public FunctionBean[] newArray(int size) {
            return new FunctionBean[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getTag() {
        return tag;
    }

    public int getLevel() {
        return level;
    }

    public int getCount() {
        return count;
    }

    public int getOrder() {
        return order;
    }

    public int getFlags() {
        return flags;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(iconUrl);
        dest.writeInt(type);
        dest.writeInt(tag);
        dest.writeInt(level);
        dest.writeInt(count);
        dest.writeLong(timestamp);
        dest.writeInt(order);
        dest.writeInt(this.flags);
    }
}
