package com.mirerel.facesecret.render;

/**
 * Base type of the face renderers that a controller drives; CameraController holds one and casts
 * it to the concrete renderer it expects.
 */
public abstract class BaseRenderer {
}
