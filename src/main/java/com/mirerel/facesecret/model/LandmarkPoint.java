package com.mirerel.facesecret.model;

/**
 * One mesh landmark for the ageing renderer: the mesh vertex index and its position (x, y, z).
 */
public class LandmarkPoint {
    public int index;
    public float x;
    public float y;
    public float z;

    public LandmarkPoint(int index, float x, float y, float z) {
        this.index = index;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
