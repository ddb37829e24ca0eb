/*
 * Holds one face's landmarks as nine single android.graphics.Point values and thirteen Point
 * lists, and moves them in place. singlePoints and contours give translate and the Parcel code one
 * fixed listing of all fields, so translate and fixHeight shift every point together. Each call
 * mutates the stored points, so applying a shift twice moves them twice.
 */
package com.torvavel.horoscope.bean.face;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Named face landmarks in image pixels, filled by FaceRequests from a "landmark" object: single
 * points (chin, mouth corners and lip middles, nose tip and middle) and contour point lists.
 */
public class FaceContour implements Parcelable {
    public Point faceChin;
    public Point mouthLeft;
    public Point mouthRight;
    public Point mouthUpLipTop;
    public Point mouthUpLipBottom;
    public Point mouthLowLipTop;
    public Point mouthLowLipBottom;
    public Point noseTip;
    public Point noseMiddle;

    public List<Point> leftFaceContour;
    public List<Point> rightFaceContour;
    public List<Point> leftEyeContour;
    public List<Point> rightEyeContour;
    public List<Point> leftEyebrowContour;
    public List<Point> rightEyebrowContour;
    public List<Point> noseBridgeContour;
    public List<Point> noseLeftContour;
    public List<Point> noseRightContour;
    public List<Point> mouthUpLipLeftContour;
    public List<Point> mouthUpLipRightContour;
    public List<Point> mouthLowLipLeftContour;
    public List<Point> mouthLowLipRightContour;

    public FaceContour() {
    }

    /**
     * Moves every point by (dx, dy), truncated to whole pixels; for example the lower face of a
     * stacked two-face image is moved up by half the image height.
     */
    public void translate(float dx, float dy) {
        // Casting truncates toward zero: dx 3.7 gives 3 and dy -2.9 gives -2, so sub-pixel shifts
        // are lost, and five shifts of 0.5 move nothing instead of 2.5.
        int ix = (int) dx;
        int iy = (int) dy;
        for (Point p : singlePoints()) {
            // Null single points and null lists are skipped, so a partly filled contour can still
            // be shifted.
            if (p != null) {
                p.offset(ix, iy);
            }
        }
        for (List<Point> list : contours()) {
            if (list != null) {
                for (Point p : list) {
                    if (p != null) {
                        p.offset(ix, iy);
                    }
                }
            }
        }
    }

    /**
     * Moves every point up by the status bar height.
     */
    public void fixHeight(int statusBarHeight) {
        // Example: with a status bar of 72 pixels, a nose tip at (300, 500) moves to (300, 428)
        // and x is unchanged.
        translate(0, -statusBarHeight);
    }

    /**
     * A new array on every call holding the current field references, so offsetting its elements
     * changes the bean's Points; its order is the order writeToParcel writes and the Parcel
     * constructor reads.
     */
    private Point[] singlePoints() {
        return new Point[]{faceChin, mouthLeft, mouthRight, mouthUpLipTop, mouthUpLipBottom,
                mouthLowLipTop, mouthLowLipBottom, noseTip, noseMiddle};
    }

    /**
     * Thirteen lists in the same order as the reads in the Parcel constructor; null fields stay as
     * null entries so positions do not shift.
     */
    private List<List<Point>> contours() {
        List<List<Point>> all = new ArrayList<>();
        all.add(leftFaceContour);
        all.add(rightFaceContour);
        all.add(leftEyeContour);
        all.add(rightEyeContour);
        all.add(leftEyebrowContour);
        all.add(rightEyebrowContour);
        all.add(noseBridgeContour);
        all.add(noseLeftContour);
        all.add(noseRightContour);
        all.add(mouthUpLipLeftContour);
        all.add(mouthUpLipRightContour);
        all.add(mouthLowLipLeftContour);
        all.add(mouthLowLipRightContour);
        return all;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (Point p : singlePoints()) {
            // writeParcelable tags each point with its class name and writes a null marker for a
            // missing one, which readParcelable turns back into null.
            dest.writeParcelable(p, flags);
        }
        for (List<Point> list : contours()) {
            // A null list is written as length -1 and comes back from createTypedArrayList as
            // null.
            dest.writeTypedList(list);
        }
    }

    protected FaceContour(Parcel in) {
        // Point is a framework class, so its class loader lets readParcelable resolve the class
        // name written for each point.
        ClassLoader loader = Point.class.getClassLoader();
        faceChin = in.readParcelable(loader);
        mouthLeft = in.readParcelable(loader);
        mouthRight = in.readParcelable(loader);
        mouthUpLipTop = in.readParcelable(loader);
        mouthUpLipBottom = in.readParcelable(loader);
        mouthLowLipTop = in.readParcelable(loader);
        mouthLowLipBottom = in.readParcelable(loader);
        noseTip = in.readParcelable(loader);
        noseMiddle = in.readParcelable(loader);
        leftFaceContour = in.createTypedArrayList(Point.CREATOR);
        rightFaceContour = in.createTypedArrayList(Point.CREATOR);
        leftEyeContour = in.createTypedArrayList(Point.CREATOR);
        rightEyeContour = in.createTypedArrayList(Point.CREATOR);
        leftEyebrowContour = in.createTypedArrayList(Point.CREATOR);
        rightEyebrowContour = in.createTypedArrayList(Point.CREATOR);
        noseBridgeContour = in.createTypedArrayList(Point.CREATOR);
        noseLeftContour = in.createTypedArrayList(Point.CREATOR);
        noseRightContour = in.createTypedArrayList(Point.CREATOR);
        mouthUpLipLeftContour = in.createTypedArrayList(Point.CREATOR);
        mouthUpLipRightContour = in.createTypedArrayList(Point.CREATOR);
        mouthLowLipLeftContour = in.createTypedArrayList(Point.CREATOR);
        mouthLowLipRightContour = in.createTypedArrayList(Point.CREATOR);
    }

    public static final Parcelable.Creator<FaceContour> CREATOR = new Parcelable.Creator<FaceContour>() {
        @Override
        public FaceContour createFromParcel(Parcel source) {
            return new FaceContour(source);
        }

        @Override
        public FaceContour[] newArray(int size) {
            return new FaceContour[size];
        }
    };
}
