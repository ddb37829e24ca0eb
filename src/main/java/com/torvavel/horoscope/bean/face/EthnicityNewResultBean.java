/*
 * Wraps an ethnicity reply as a code plus an optional DataBean and sends it between components as
 * a Parcelable. DataBean and its EthnicityBean are not Parcelable themselves: the outer bean
 * writes them inline through package-private writeTo methods and rebuilds them with
 * package-private Parcel constructors, so the whole tree goes into one Parcel in one fixed order.
 * Each optional piece is preceded by a marker int so that nulls come back as nulls.
 */
package com.torvavel.horoscope.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Ethnicity result (report type REPORT_TYPE_ETHNICITY): the main race and its ratio, the seven
 * group percentages, region shares and the face landmarks.
 */
public class EthnicityNewResultBean extends BaseFaceResultBean {
    public int code;
    private DataBean data;

    public EthnicityNewResultBean() {
        super(REPORT_TYPE_ETHNICITY);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // A 1/0 presence flag comes before the payload because DataBean cannot be written with
        // writeParcelable; the constructor reads the flag and skips the payload when it is 0.
        dest.writeInt(this.data != null ? 1 : 0);
        if (this.data != null) {
            this.data.writeTo(dest, flags);
        }
    }

    protected EthnicityNewResultBean(Parcel in) {
        super(in);
        this.code = in.readInt();
        // Any flag other than 1 leaves data null, which matches the 0 written for a missing
        // DataBean.
        if (in.readInt() == 1) {
            this.data = new DataBean(in);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<EthnicityNewResultBean> CREATOR = new Parcelable.Creator<EthnicityNewResultBean>() {
        @Override
        public EthnicityNewResultBean createFromParcel(Parcel source) {
            return new EthnicityNewResultBean(source);
        }

        @Override
        public EthnicityNewResultBean[] newArray(int size) {
            return new EthnicityNewResultBean[size];
        }
    };

    /**
     * Holder filled through setters; any value not set stays null. Only ethnicity and landMark
     * have getters, so race, ratio, type and region can be read only from code in this file.
     */
    public static class DataBean {
        private String race;
        private String ratio;
        private String type;
        private EthnicityBean ethnicity;
        private Map<String, String> region;
        private FaceContour landMark;

        public DataBean() {
        }

        public void setRace(String race) {
            this.race = race;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }

        public void setType(String type) {
            this.type = type;
        }

        public EthnicityBean getEthnicity() {
            return ethnicity;
        }

        public void setEthnicity(EthnicityBean ethnicity) {
            this.ethnicity = ethnicity;
        }

        public void setRegion(Map<String, String> region) {
            this.region = region;
        }

        public FaceContour getLandMark() {
            return landMark;
        }

        public void setLandMark(FaceContour landMark) {
            this.landMark = landMark;
        }

        /**
         * Writes three strings, then a presence flag and the seven ethnicity strings, then a
         * region count followed by key/value pairs, then the landmarks. DataBean(Parcel) must
         * consume these in the same order, or every later read is misaligned.
         */
        void writeTo(Parcel dest, int flags) {
            dest.writeString(race);
            dest.writeString(ratio);
            dest.writeString(type);
            dest.writeInt(ethnicity != null ? 1 : 0);
            if (ethnicity != null) {
                ethnicity.writeTo(dest);
            }
            // A count of -1 marks a null map and 0 marks an empty one, so the reader can tell them
            // apart. A map {"a": "60", "b": "40"} is written as 2, then the four strings key,
            // value, key, value.
            dest.writeInt(region != null ? region.size() : -1);
            if (region != null) {
                for (Map.Entry<String, String> e : region.entrySet()) {
                    dest.writeString(e.getKey());
                    dest.writeString(e.getValue());
                }
            }
            // writeParcelable stores the class name with the object and a marker for null, so a
            // null landMark is restored as null through FaceContour's class loader.
            dest.writeParcelable(landMark, flags);
        }

        DataBean(Parcel in) {
            race = in.readString();
            ratio = in.readString();
            type = in.readString();
            if (in.readInt() == 1) {
                ethnicity = new EthnicityBean(in);
            }
            int size = in.readInt();
            // A negative count leaves region null and a count of 0 creates an empty HashMap. The
            // pairs are rebuilt in a HashMap, so iteration order may differ from the map that was
            // written.
            if (size >= 0) {
                region = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    region.put(in.readString(), in.readString());
                }
            }
            landMark = in.readParcelable(FaceContour.class.getClassLoader());
        }

        /**
         * Percentages per group, as the strings the server sends (for example "96.34").
         */
        public static class EthnicityBean {
            private String caucasian;
            private String asian;
            private String hispanic;
            private String black;
            private String arab;
            private String indian;
            private String other;

            public EthnicityBean() {
            }

            public String getCaucasian() {
                return caucasian;
            }

            public void setCaucasian(String caucasian) {
                this.caucasian = caucasian;
            }

            public String getAsian() {
                return asian;
            }

            public void setAsian(String asian) {
                this.asian = asian;
            }

            public String getHispanic() {
                return hispanic;
            }

            public void setHispanic(String hispanic) {
                this.hispanic = hispanic;
            }

            public String getBlack() {
                return black;
            }

            public void setBlack(String black) {
                this.black = black;
            }

            public String getArab() {
                return arab;
            }

            public void setArab(String arab) {
                this.arab = arab;
            }

            public String getIndian() {
                return indian;
            }

            public void setIndian(String indian) {
                this.indian = indian;
            }

            public String getOther() {
                return other;
            }

            public void setOther(String other) {
                this.other = other;
            }

            /**
             * Fixed order of seven strings, mirrored by EthnicityBean(Parcel); the outer presence
             * flag, not this method, covers a missing EthnicityBean.
             */
            void writeTo(Parcel dest) {
                dest.writeString(caucasian);
                dest.writeString(asian);
                dest.writeString(hispanic);
                dest.writeString(black);
                dest.writeString(arab);
                dest.writeString(indian);
                dest.writeString(other);
            }

            EthnicityBean(Parcel in) {
                caucasian = in.readString();
                asian = in.readString();
                hispanic = in.readString();
                black = in.readString();
                arab = in.readString();
                indian = in.readString();
                other = in.readString();
            }
        }
    }
}
