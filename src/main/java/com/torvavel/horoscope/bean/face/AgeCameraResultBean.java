/*
 * Holds an age-camera result and tags itself with REPORT_TYPE_AGECAMERA (1) through the base
 * constructor. The base class parcels the type and the second-request flag, then this class
 * appends its public fields in a fixed order.
 */
package com.torvavel.horoscope.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

public class AgeCameraResultBean extends BaseFaceResultBean {
    public String key;
    public String pic;
    public String age;
    /**
     * sex is the only int field here; it is written with writeInt between age and ethnicity and
     * must be read back at that same point.
     */
    public int sex;
    public String ethnicity;
    public String rectangle;

    public AgeCameraResultBean() {
        super(REPORT_TYPE_AGECAMERA);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.key);
        dest.writeString(this.pic);
        dest.writeString(this.age);
        dest.writeInt(this.sex);
        dest.writeString(this.ethnicity);
        dest.writeString(this.rectangle);
    }

    /**
     * super(in) consumes the type and flag first, so a rebuilt object holds whatever type was in
     * the parcel rather than REPORT_TYPE_AGECAMERA.
     */
    protected AgeCameraResultBean(Parcel in) {
        super(in);
        this.key = in.readString();
        this.pic = in.readString();
        this.age = in.readString();
        this.sex = in.readInt();
        this.ethnicity = in.readString();
        this.rectangle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AgeCameraResultBean> CREATOR = new Parcelable.Creator<AgeCameraResultBean>() {
        @Override
        public AgeCameraResultBean createFromParcel(Parcel source) {
            return new AgeCameraResultBean(source);
        }

        @Override
        public AgeCameraResultBean[] newArray(int size) {
            return new AgeCameraResultBean[size];
        }
    };
}
