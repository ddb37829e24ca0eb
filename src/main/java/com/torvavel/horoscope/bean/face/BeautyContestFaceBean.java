/*
 * Carries a beauty-contest face: a position, six integer scores (face, smile, eye, nose, mouth,
 * skin), a FaceContour and eight lists of landmark points. fixHeight passes a status-bar height on
 * to the contour. The Parcelable methods append all fields after the BaseFaceScanBean ones:
 * scalars first, then the contour, then the point lists, read back in the same order.
 */
package com.torvavel.horoscope.bean.face;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BeautyContestFaceBean extends BaseFaceScanBean implements Parcelable {
	/**
	 * x and y are parcelled with the other ints, but no method here relates them to the landmark
	 * points or the contour.
	 */
	private int x;
	private int y;
	private int face;
	private int smile;
	private int eye;
	private int nose;
	private int mouth;
	private int skin;
	/**
	 * May be null; fixHeight checks for that, and the parcel code writes null and reads it back as
	 * null.
	 */
	private FaceContour faceContour;
	/**
	 * Each landmark list may be null: writeTypedList writes a -1 length for null, and
	 * createTypedArrayList turns that back into null. A present list is rebuilt as a new ArrayList
	 * of new Point objects.
	 */
	private List<Point> rightEyePts;
	private List<Point> leftEyePts;
	private List<Point> nosePts;
	private List<Point> faceProfilePts;
	private List<Point> mouthPts;
	private List<Point> pupilPts;
	private List<Point> rightEyebrowPts;
	private List<Point> leftEyebrowPts;
	/**
	 * Delegates to the contour and does nothing when none is set; x, y and the eight point lists
	 * are left unchanged.
	 */
	public void fixHeight(int statusBarHeight) {
		if(faceContour!=null) {
			faceContour.fixHeight(statusBarHeight);
		}
	}
	public FaceContour getFaceContour() {
		return faceContour;
	}

	public void setFaceContour(FaceContour faceContour) {
		this.faceContour = faceContour;
	}

	public int getX() {
		return x;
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

	public int getFace() {
		return face;
	}

	public void setFace(int face) {
		this.face = face;
	}

	public int getSmile() {
		return smile;
	}

	public void setSmile(int smile) {
		this.smile = smile;
	}

	public int getEye() {
		return eye;
	}

	public void setEye(int eye) {
		this.eye = eye;
	}

	public int getNose() {
		return nose;
	}

	public void setNose(int nose) {
		this.nose = nose;
	}

	public int getMouth() {
		return mouth;
	}

	public void setMouth(int mouth) {
		this.mouth = mouth;
	}

	public int getSkin() {
		return skin;
	}

	public void setSkin(int skin) {
		this.skin = skin;
	}

	public BeautyContestFaceBean() {
	}


	public List<Point> getRightEyePts() {
		return rightEyePts;
	}

	public void setRightEyePts(List<Point> rightEyePts) {
		this.rightEyePts = rightEyePts;
	}

	public List<Point> getLeftEyePts() {
		return leftEyePts;
	}

	public void setLeftEyePts(List<Point> leftEyePts) {
		this.leftEyePts = leftEyePts;
	}

	public List<Point> getNosePts() {
		return nosePts;
	}

	public void setNosePts(List<Point> nosePts) {
		this.nosePts = nosePts;
	}

	public List<Point> getFaceProfilePts() {
		return faceProfilePts;
	}

	public void setFaceProfilePts(List<Point> faceProfilePts) {
		this.faceProfilePts = faceProfilePts;
	}

	public List<Point> getMouthPts() {
		return mouthPts;
	}

	public void setMouthPts(List<Point> mouthPts) {
		this.mouthPts = mouthPts;
	}

	public List<Point> getPupilPts() {
		return pupilPts;
	}

	public void setPupilPts(List<Point> pupilPts) {
		this.pupilPts = pupilPts;
	}

	public List<Point> getRightEyebrowPts() {
		return rightEyebrowPts;
	}

	public void setRightEyebrowPts(List<Point> rightEyebrowPts) {
		this.rightEyebrowPts = rightEyebrowPts;
	}

	public List<Point> getLeftEyebrowPts() {
		return leftEyebrowPts;
	}

	public void setLeftEyebrowPts(List<Point> leftEyebrowPts) {
		this.leftEyebrowPts = leftEyebrowPts;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first so they line up with super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.face);
        dest.writeInt(this.smile);
        dest.writeInt(this.eye);
        dest.writeInt(this.nose);
        dest.writeInt(this.mouth);
        dest.writeInt(this.skin);
        dest.writeParcelable(this.faceContour, flags);
        // The eight lists are written in a fixed order that the constructor mirrors. Swapping two
        // of them would not fail, but it would put eye points under nose and so on.
        dest.writeTypedList(this.rightEyePts);
        dest.writeTypedList(this.leftEyePts);
        dest.writeTypedList(this.nosePts);
        dest.writeTypedList(this.faceProfilePts);
        dest.writeTypedList(this.mouthPts);
        dest.writeTypedList(this.pupilPts);
        dest.writeTypedList(this.rightEyebrowPts);
        dest.writeTypedList(this.leftEyebrowPts);
    }

    /**
     * Mirrors writeToParcel field for field: eight ints, then the contour through FaceContour's
     * class loader, then the point lists in the same sequence, each through Point.CREATOR.
     */
    protected BeautyContestFaceBean(Parcel in) {
        super(in);
        this.x = in.readInt();
        this.y = in.readInt();
        this.face = in.readInt();
        this.smile = in.readInt();
        this.eye = in.readInt();
        this.nose = in.readInt();
        this.mouth = in.readInt();
        this.skin = in.readInt();
        this.faceContour = in.readParcelable(FaceContour.class.getClassLoader());
        this.rightEyePts = in.createTypedArrayList(Point.CREATOR);
        this.leftEyePts = in.createTypedArrayList(Point.CREATOR);
        this.nosePts = in.createTypedArrayList(Point.CREATOR);
        this.faceProfilePts = in.createTypedArrayList(Point.CREATOR);
        this.mouthPts = in.createTypedArrayList(Point.CREATOR);
        this.pupilPts = in.createTypedArrayList(Point.CREATOR);
        this.rightEyebrowPts = in.createTypedArrayList(Point.CREATOR);
        this.leftEyebrowPts = in.createTypedArrayList(Point.CREATOR);
    }

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<BeautyContestFaceBean> CREATOR = new Parcelable.Creator<BeautyContestFaceBean>() {
		@Override
		public BeautyContestFaceBean createFromParcel(Parcel source) {
			return new BeautyContestFaceBean(source);
		}

		@Override
		public BeautyContestFaceBean[] newArray(int size) {
			return new BeautyContestFaceBean[size];
		}
	};
}
