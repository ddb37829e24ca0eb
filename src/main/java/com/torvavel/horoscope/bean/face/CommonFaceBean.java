/*
 * Keeps the thirteen landmark contours of one face as FacePoint lists and rewrites them in place
 * for OpenGL drawing. The two converters run in sequence: scaleScreenCoord first normalises pixel
 * values, then transScreenCoord2GlCoord maps them to the -1..1 range. Each call changes the stored
 * points, so running either one twice compounds the change. The private allLists gives both
 * converters and the Parcel writer one fixed field order.
 */
package com.torvavel.horoscope.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Face landmarks as contour lists of float points (face oval, brows, eyes, lips, nose). Points are
 * in image pixels until scaleScreenCoord and transScreenCoord2GlCoord convert them in place.
 */
public class CommonFaceBean extends BaseFaceScanBean implements Parcelable {
    public List<FacePoint> faceOval;
    public List<FacePoint> leftEyeBrowTop;
    public List<FacePoint> leftEyeBrowBottom;
    public List<FacePoint> rightEyeBrowTop;
    public List<FacePoint> rightEyeBrowBottom;
    public List<FacePoint> leftEye;
    public List<FacePoint> rightEye;
    public List<FacePoint> upperLipTop;
    public List<FacePoint> upperLipBottom;
    public List<FacePoint> lowLipTop;
    public List<FacePoint> lowLipBottom;
    public List<FacePoint> noseBridge;
    public List<FacePoint> noseBottom;

    public CommonFaceBean() {
    }

    /**
     * Multiplies every x by scaleX and every y by scaleY; with 1/width and 1/height the points
     * land in the 0..1 range.
     */
    public void scaleScreenCoord(float scaleX, float scaleY) {
        // Null contours are skipped, so a partly filled face is still converted. Example: with
        // width 1080 and height 1920, a point at (540, 960) scaled by 1/1080 and 1/1920 becomes
        // (0.5, 0.5).
        for (List<FacePoint> list : allLists()) {
            if (list != null) {
                for (FacePoint p : list) {
                    p.x *= scaleX;
                    p.y *= scaleY;
                }
            }
        }
    }

    /**
     * Turns 0..1 screen coordinates (origin top-left, y down) into GL coordinates (-1..1, origin
     * at the centre, y up).
     */
    public void transScreenCoord2GlCoord() {
        for (List<FacePoint> list : allLists()) {
            if (list != null) {
                for (FacePoint p : list) {
                    // x goes from 0..1 to -1..1 as x*2-1, and y is flipped as 1-y*2, so (0.5, 0.5)
                    // maps to the centre (0, 0) and (0.25, 0.25) maps to (-0.5, 0.5).
                    p.x = p.x * 2f - 1f;
                    p.y = 1f - p.y * 2f;
                }
            }
        }
    }

    /**
     * Builds a fresh list on each call that holds the field references themselves, so edits to the
     * points reach the bean. Null fields stay in place as null entries so positions keep matching
     * the read order.
     */
    private List<List<FacePoint>> allLists() {
        List<List<FacePoint>> all = new ArrayList<>();
        all.add(faceOval);
        all.add(leftEyeBrowTop);
        all.add(leftEyeBrowBottom);
        all.add(rightEyeBrowTop);
        all.add(rightEyeBrowBottom);
        all.add(leftEye);
        all.add(rightEye);
        all.add(upperLipTop);
        all.add(upperLipBottom);
        all.add(lowLipTop);
        all.add(lowLipBottom);
        all.add(noseBridge);
        all.add(noseBottom);
        return all;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes a length of -1 for a null list, which createTypedArrayList turns
        // back into null. The Parcel constructor reads the thirteen lists in this same order.
        for (List<FacePoint> list : allLists()) {
            dest.writeTypedList(list);
        }
    }

    protected CommonFaceBean(Parcel in) {
        super(in);
        faceOval = in.createTypedArrayList(FacePoint.CREATOR);
        leftEyeBrowTop = in.createTypedArrayList(FacePoint.CREATOR);
        leftEyeBrowBottom = in.createTypedArrayList(FacePoint.CREATOR);
        rightEyeBrowTop = in.createTypedArrayList(FacePoint.CREATOR);
        rightEyeBrowBottom = in.createTypedArrayList(FacePoint.CREATOR);
        leftEye = in.createTypedArrayList(FacePoint.CREATOR);
        rightEye = in.createTypedArrayList(FacePoint.CREATOR);
        upperLipTop = in.createTypedArrayList(FacePoint.CREATOR);
        upperLipBottom = in.createTypedArrayList(FacePoint.CREATOR);
        lowLipTop = in.createTypedArrayList(FacePoint.CREATOR);
        lowLipBottom = in.createTypedArrayList(FacePoint.CREATOR);
        noseBridge = in.createTypedArrayList(FacePoint.CREATOR);
        noseBottom = in.createTypedArrayList(FacePoint.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CommonFaceBean> CREATOR = new Parcelable.Creator<CommonFaceBean>() {
        @Override
        public CommonFaceBean createFromParcel(Parcel source) {
            return new CommonFaceBean(source);
        }

        @Override
        public CommonFaceBean[] newArray(int size) {
            return new CommonFaceBean[size];
        }
    };
}
