/*
 * Holds one detected face as plain fields filled through setters: the source image size, sixteen
 * int values in all (size, attributes, head angles and face box), a face id, a two-image flag and
 * eight landmark point lists. It moves between Android components as a Parcelable. writeToParcel
 * writes the superclass part first and then every field in declaration order, and the Parcel
 * constructor reads them back in exactly that order. Any field added, removed or moved must
 * therefore change in both methods together. CREATOR is what Parcel and Intent extras use to
 * rebuild the bean.
 */
package com.torvavel.horoscope.bean.face;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One face from the older detect layout ("face" array with point arrays under face_shape): face
 * box, attributes, image size and landmark point lists in image pixels.
 */
public class FaceDetectBean extends BaseFaceScanBean implements Parcelable {
    /**
     * Size of the image the face was found in; the box and the landmark points are in this image's
     * pixel space, so they only line up with a picture of this size.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Attributes and head angles are plain ints; this class stores and parcels them without
     * checking or converting any of them.
     */
    private int expression;
    private int gender;
    private int beauty;
    private int roll;
    private int yaw;
    private int glasses;
    private int hat;
    private int pitch;
    private int age;
    private int mask;
    /**
     * Face box position and size in image pixels, kept as four separate ints rather than a Rect.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Parceled with writeLong and readLong, so the full 64-bit range survives the round trip.
     */
    private long faceId;
    /**
     * Parceled as an int: 1 for true, 0 for false.
     */
    private boolean twoImage;
    /**
     * Each landmark list stays null until its setter runs; the parcel code carries a null list
     * through as null.
     */
    private List<Point> rightEye;
    private List<Point> leftEye;
    private List<Point> rightEyebrow;
    private List<Point> leftEyebrow;
    private List<Point> nose;
    private List<Point> faceProfile;
    private List<Point> mouth;
    private List<Point> pupil;

    /**
     * Leaves every int at 0, the flag false and every list null until the setters run.
     */
    public FaceDetectBean() {
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setExpression(int expression) {
        this.expression = expression;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBeauty(int beauty) {
        this.beauty = beauty;
    }

    public void setRoll(int roll) {
        this.roll = roll;
    }

    public void setYaw(int yaw) {
        this.yaw = yaw;
    }

    public void setGlasses(int glasses) {
        this.glasses = glasses;
    }

    public void setHat(int hat) {
        this.hat = hat;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFaceId(long faceId) {
        this.faceId = faceId;
    }

    public void setTwoImage(boolean twoImage) {
        this.twoImage = twoImage;
    }

    /**
     * Returns the stored list itself, and the setter keeps the caller's list, so edits to it on
     * either side change this bean's landmarks.
     */
    public List<Point> getRightEye() {
        return rightEye;
    }

    public void setRightEye(List<Point> rightEye) {
        this.rightEye = rightEye;
    }

    public List<Point> getLeftEye() {
        return leftEye;
    }

    public void setLeftEye(List<Point> leftEye) {
        this.leftEye = leftEye;
    }

    public List<Point> getRightEyebrow() {
        return rightEyebrow;
    }

    public void setRightEyebrow(List<Point> rightEyebrow) {
        this.rightEyebrow = rightEyebrow;
    }

    public List<Point> getLeftEyebrow() {
        return leftEyebrow;
    }

    public void setLeftEyebrow(List<Point> leftEyebrow) {
        this.leftEyebrow = leftEyebrow;
    }

    public List<Point> getNose() {
        return nose;
    }

    public void setNose(List<Point> nose) {
        this.nose = nose;
    }

    public List<Point> getFaceProfile() {
        return faceProfile;
    }

    public void setFaceProfile(List<Point> faceProfile) {
        this.faceProfile = faceProfile;
    }

    public List<Point> getMouth() {
        return mouth;
    }

    public void setMouth(List<Point> mouth) {
        this.mouth = mouth;
    }

    public void setPupil(List<Point> pupil) {
        this.pupil = pupil;
    }

    /**
     * The order here is the parcel format: superclass data, the sixteen ints, the long id, the
     * flag, then the eight point lists.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first because the Parcel constructor calls super(in) before it reads any field
        // of this class.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        dest.writeInt(this.expression);
        dest.writeInt(this.gender);
        dest.writeInt(this.beauty);
        dest.writeInt(this.roll);
        dest.writeInt(this.yaw);
        dest.writeInt(this.glasses);
        dest.writeInt(this.hat);
        dest.writeInt(this.pitch);
        dest.writeInt(this.age);
        dest.writeInt(this.mask);
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.faceId);
        dest.writeInt(this.twoImage ? 1 : 0);
        // writeTypedList writes a length of -1 for a null list, which createTypedArrayList turns
        // back into null; an empty list comes back as an empty ArrayList.
        dest.writeTypedList(this.rightEye);
        dest.writeTypedList(this.leftEye);
        dest.writeTypedList(this.rightEyebrow);
        dest.writeTypedList(this.leftEyebrow);
        dest.writeTypedList(this.nose);
        dest.writeTypedList(this.faceProfile);
        dest.writeTypedList(this.mouth);
        dest.writeTypedList(this.pupil);
    }

    /**
     * Reads in the order writeToParcel writes; one read out of place shifts every later value, so
     * a point list could be read from int data.
     */
    protected FaceDetectBean(Parcel in) {
        super(in);
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
        this.expression = in.readInt();
        this.gender = in.readInt();
        this.beauty = in.readInt();
        this.roll = in.readInt();
        this.yaw = in.readInt();
        this.glasses = in.readInt();
        this.hat = in.readInt();
        this.pitch = in.readInt();
        this.age = in.readInt();
        this.mask = in.readInt();
        this.x = in.readInt();
        this.y = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.faceId = in.readLong();
        // Any stored value other than 1 reads as false.
        this.twoImage = in.readInt() == 1;
        // Rebuilds each list as a new ArrayList, making each Point through Point's own CREATOR.
        this.rightEye = in.createTypedArrayList(Point.CREATOR);
        this.leftEye = in.createTypedArrayList(Point.CREATOR);
        this.rightEyebrow = in.createTypedArrayList(Point.CREATOR);
        this.leftEyebrow = in.createTypedArrayList(Point.CREATOR);
        this.nose = in.createTypedArrayList(Point.CREATOR);
        this.faceProfile = in.createTypedArrayList(Point.CREATOR);
        this.mouth = in.createTypedArrayList(Point.CREATOR);
        this.pupil = in.createTypedArrayList(Point.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    /**
     * Parcel and Intent extras rebuild beans through this field; newArray only allocates an empty
     * array of the given size.
     */
    public static final Parcelable.Creator<FaceDetectBean> CREATOR = new Parcelable.Creator<FaceDetectBean>() {
        @Override
        public FaceDetectBean createFromParcel(Parcel source) {
            return new FaceDetectBean(source);
        }

        @Override
        public FaceDetectBean[] newArray(int size) {
            return new FaceDetectBean[size];
        }
    };
}
