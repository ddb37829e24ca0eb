/*
 * Turns a face image into an aged version at one of three levels: 50, 70 or 90. applyAgeLevel
 * looks up an AgeTemplate for the level. It builds the landmark list from faceBean the first time
 * it is needed, places an optional decoration, and configures the OldifyRenderer held in
 * controller. When a frame arrives through onFrameCaptured, a new thread merges the decoration
 * into that frame, filters faceBitmap on the GPU with it, and posts the result to the weakly held
 * ResultListener on the UI thread. faceBitmap, faceBean, context, gpuImageView and controller must
 * all be set before these paths run, and controller must be an OldifyRenderer or every cast throws
 * ClassCastException.
 */
package com.mirerel.facesecret.oldify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.torvavel.horoscope.bean.face.CommonFaceBean;
import com.torvavel.horoscope.ui.oldify.DecorationItem;
import com.torvavel.horoscope.ui.oldify.OldifyDecorationContainer;
import com.mirerel.facesecret.R;
import com.mirerel.facesecret.model.AgeTemplate;
import com.mirerel.facesecret.model.LandmarkPoint;
import com.mirerel.facesecret.render.BaseRenderer;
import com.mirerel.facesecret.template.TemplateManager;
import com.ox.component.utils.thread.ThreadPool;
import com.ox.gl.view.ISurface;
import com.ox.gl.view.SurfaceView;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.GPUImageFilterGroup;
import com.ox.gpuimage.GPUImageLookupFilter;
import com.ox.gpuimage.GPUImageSoftLightBlendFilter;
import com.ox.gpuimage.GPUImageTwoInputFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CameraController implements OldifyRenderer.Callback, SurfaceView.RenderListener {

    private static final String TAG = "bH";

    private ISurface surface;
    private Context context;


    /**
     * Source face image. Its width and height normalize landmark coordinates in
     * buildLandmarkPoints, and renderAged filters this image into the final result.
     */
    private Bitmap faceBitmap;
    /**
     * Performs the off-screen filtering. getCurrentBitmap applies a filter group to a bitmap and
     * reads the result back.
     */
    private AdjustGPUImageView gpuImageView;

    /**
     * Held weakly so this controller does not keep the listener reachable. release clears it, and
     * deliverResult silently drops results once it is gone.
     */
    private WeakReference<ResultListener> listenerRef;
    /**
     * Gates decoration changes in applyAgeLevel. While it is false the container keeps whatever it
     * already holds.
     */
    private boolean decorationLoaded;

    /**
     * Last requested level, expected to be 50, 70 or 90. buildFilterGroup reads this field rather
     * than a parameter, and so does the background thread in onFrameCaptured.
     */
    private int ageLevel;
    private AgeTemplate ageTemplate;
    private CommonFaceBean faceBean;
    /**
     * Built lazily and then reused for every later level. Rebuilding is avoided because
     * buildLandmarkPoints rescales faceBean in place, and a second pass would scale the
     * coordinates again.
     */
    private List<LandmarkPoint> landmarkPoints;
    /**
     * Position where updateDecoration places the decoration for level 70. It must be non-null
     * whenever level 70 is applied with decorations loaded.
     */
    private PointF anchorAt70;
    /**
     * Position where updateDecoration places the decoration for level 90, with the same non-null
     * requirement as anchorAt70.
     */
    private PointF anchorAt90;
    private OldifyDecorationContainer decorationContainer;

    /**
     * Typed as BaseRenderer but cast to OldifyRenderer at every use in this class.
     */
    private BaseRenderer controller;

    /**
     * Stores the level before any check, so a call that returns false still changes the level
     * later used by buildFilterGroup. It returns false when TemplateManager has no template for
     * the level or no face has been set. For example, applyAgeLevel(70) with a face present builds
     * the landmarks on first use, adds the decoration at anchorAt70, and hands the renderer
     * "oldify_effect_70.png" with the 70 template.
     */
    public boolean applyAgeLevel(int level) {
        ageLevel = level;
        ageTemplate = TemplateManager.getTemplateWithAge(level);
        if (ageTemplate == null) {
            return false;
        }
        if (faceBean == null) {
            return false;
        }
        // A null or empty list both trigger the build, so an empty result from an earlier build
        // would be rebuilt on the next call.
        if (landmarkPoints == null || landmarkPoints.size() == 0) {
            landmarkPoints = buildLandmarkPoints(faceBean);
        }
        // Decorations change only when a container exists and decorationLoaded is set; otherwise
        // the previous decoration stays as it was.
        if (decorationContainer != null && decorationLoaded) {
            updateDecoration(level);
        }

        ((OldifyRenderer) controller).setLandmarks(landmarkPoints);
        ((OldifyRenderer) controller).setEffectImage(getEffectImageName(level));
        ((OldifyRenderer) controller).setTemplate(ageTemplate);
        ((OldifyRenderer) controller).setDirty(true);
        ((OldifyRenderer) controller).setCaptureEnabled(true);
        // By this point the renderer holds the landmarks, the effect image name and the template,
        // and is marked dirty with capture enabled.
        return true;
    }

    /**
     * Clears first so switching levels replaces the decoration instead of stacking a second one.
     * Level 50 and any unlisted level leave the container empty. Levels 70 and 90 add the same
     * drawable at different anchors.
     */
    private void updateDecoration(int level) {
        decorationContainer.clear();
        switch (level) {
            case 50:
                break;
            case 70: {
                DecorationItem item = new DecorationItem(context, R.drawable.jm);
                decorationContainer.addDecoration(item, anchorAt70.x, anchorAt70.y);
                break;
            }
            case 90: {
                DecorationItem item = new DecorationItem(context, R.drawable.jm);
                decorationContainer.addDecoration(item, anchorAt90.x, anchorAt90.y);
                break;
            }
        }
    }


    /**
     * While the renderer is still processing, this calls isReady and ignores the boolean it
     * returns. It then clears and drops the listener reference, so any result still on its way
     * finds no listener in deliverResult.
     */
    public void release() {
        if (isProcessing()) {
            isReady();
        }

        // When the referent has already been collected, the reference is left in place, but get()
        // returns null and deliverResult still returns early.
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.clear();
            listenerRef = null;
        }
    }

    /**
     * Forwards the renderer's render request to the view. surface must be a SurfaceView or the
     * cast throws.
     */
    @Override
    public void requestRender() {
        ((SurfaceView) surface).requestRender();
    }

    /**
     * Receives the final image together with the level it was made for. resultBitmap can be null,
     * because renderAged returns null when either input bitmap is missing or recycled or both GPU
     * read-backs fail.
     */
    public interface ResultListener {
        void onResult(Bitmap resultBitmap, int ageLevel);
    }

    /**
     * The parameter is the frame the renderer captured and is used as the effect layer; the field
     * of the same name is the original face. The blending, filtering and read-back run on a new
     * thread, not on the calling thread.
     */
    @Override
    public void onFrameCaptured(final Bitmap faceBitmap) {
        isReady();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Takes the decoration as a bitmap at the time the thread runs; it is null when
                // there is no container.
                Bitmap decorated = decorationContainer != null ? decorationContainer.getDecoration() : null;
                // CameraController.this is needed because the parameter hides the faceBitmap
                // field. The field is the base image being filtered, and the parameter is the
                // overlay. ageLevel is also read here, when the thread runs, not when the frame
                // arrived.
                Bitmap finalBitmap = renderAged(faceBitmap, decorated, CameraController.this.faceBitmap, true);
                deliverResult(finalBitmap, ageLevel);
            }
        }).start();
    }

    /**
     * Returns null early if the effect or base bitmap is null or recycled. A usable decoration is
     * first merged onto a copy of the effect bitmap, and that copy replaces the effect as the
     * soft-light overlay. For example, with no decoration the captured frame itself becomes the
     * overlay. retryIfNull allows one extra read-back with the same filter group.
     */
    private Bitmap renderAged(Bitmap effectBitmap, Bitmap decoration, Bitmap baseBitmap, boolean retryIfNull) {
        if (effectBitmap == null || effectBitmap.isRecycled()) {
            return null;
        }
        if (baseBitmap == null || baseBitmap.isRecycled()) {
            return null;
        }
        Bitmap blended = null;
        if (decoration != null && !decoration.isRecycled()) {
            blended = blendDecoration(decoration, effectBitmap);
        }
        // blended is null when there is no usable decoration, and the unmodified effect bitmap is
        // used instead.
        GPUImageFilterGroup group = buildFilterGroup(blended != null ? blended : effectBitmap);
        Bitmap result = gpuImageView.getCurrentBitmap(baseBitmap, group);
        // The GPU read-back may return nothing; try once more
        if (result == null && retryIfNull) {
            result = gpuImageView.getCurrentBitmap(baseBitmap, group);
        }
        return result;
    }

    // Draws the decoration onto a copy of the base bitmap, only where the base has pixels
    private Bitmap blendDecoration(Bitmap decoration, Bitmap baseBitmap) {
        // The copy is mutable, which Canvas needs, and uses ARGB_4444 so it keeps an alpha
        // channel. The caller's effect bitmap is not drawn on. Despite its parameter name, this
        // bitmap is the effect layer passed in by renderAged.
        Bitmap resultBitmap = baseBitmap.copy(Bitmap.Config.ARGB_4444, true);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_ATOP keeps the destination's alpha. Decoration pixels show only where the copy
        // already has coverage, and transparent regions stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // Drawn at the origin without scaling, so any part of the decoration beyond the copy's
        // bounds is clipped.
        canvas.drawBitmap(decoration, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * The given bitmap becomes the second input of the soft-light blend, which the group applies
     * on top of the image being filtered. Level 50 runs the soft light, then a lookup with qc.
     * Level 70 runs a lookup with qf, then the soft light, then a lookup with qd. Level 90 matches
     * 70 but ends with qe. The lookup tables are decoded from resources again on every call.
     */
    private GPUImageFilterGroup buildFilterGroup(Bitmap alphaBitmap) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();

        GPUImageLookupFilter boneDropFilter = new GPUImageLookupFilter();
        GPUImageTwoInputFilter softLightFilter = new GPUImageSoftLightBlendFilter();
        GPUImageLookupFilter spotShadowFilter = new GPUImageLookupFilter();
        softLightFilter.setBitmap(alphaBitmap);
        // Uses the ageLevel field rather than a parameter. A level other than 50, 70 or 90 adds no
        // filters, so the group comes back empty.
        switch (ageLevel) {
            case 50:
                spotShadowFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.qc));
                group.addFilter(softLightFilter);
                group.addFilter(spotShadowFilter);
                break;
            case 70:
                boneDropFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.qf));
                spotShadowFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.qd));
                group.addFilter(boneDropFilter);
                group.addFilter(softLightFilter);
                group.addFilter(spotShadowFilter);
                break;
            case 90:
                boneDropFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.qf));
                spotShadowFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.qe));
                group.addFilter(boneDropFilter);
                group.addFilter(softLightFilter);
                group.addFilter(spotShadowFilter);
                break;
        }
        return group;
    }

    public boolean isReady() {
        return ((OldifyRenderer) controller).isReady();
    }

    public boolean isProcessing() {
        return ((OldifyRenderer) controller).isProcessing();
    }

    /**
     * Starts the renderer. applyAgeLevel is the method that gives it landmarks, template and
     * effect image, so call it first if a configured frame is wanted.
     */
    public void startProcessing() {
        ((OldifyRenderer) controller).start();
    }

    /**
     * Does nothing when the listener has been released or collected. Otherwise the listener is
     * captured strongly in the posted Runnable, so it stays reachable until the UI thread runs the
     * callback.
     */
    private void deliverResult(final Bitmap resultBitmap, final int ageLevel) {
        if (listenerRef == null || listenerRef.get() == null) {
            return;
        }
        final ResultListener listener = listenerRef.get();
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(resultBitmap, ageLevel);
            }
        });
    }

    // Maps the detected face landmarks (in GL coordinates) to the mesh vertex indices
    private List<LandmarkPoint> buildLandmarkPoints(CommonFaceBean faceBean) {
        // Mutates faceBean first: coordinates are divided by the face bitmap's size to reach the 0
        // to 1 range, then converted to GL coordinates, so faceBitmap must be non-null with
        // nonzero size. Each detected or derived point is paired with a fixed index, and the list
        // ends with 140 entries. faceOval must hold at least 36 points, every brow list 5, each
        // eye 16, noseBridge 2, noseBottom 3, upperLipTop 11 and the other lip lists 9, or get
        // throws IndexOutOfBoundsException.
        List<LandmarkPoint> resultList = new ArrayList<>();
        faceBean.scaleScreenCoord(1f / faceBitmap.getWidth(), 1f / faceBitmap.getHeight());
        faceBean.transScreenCoord2GlCoord();

        // The first nine points sit between the brows and the face outline. Each takes the x of an
        // outline point and a y 40% of the way from the brow height toward that outline point's
        // height, since y = brow - 0.4 * (brow - oval). For example, a brow average of 0.5 and an
        // oval y of 0.3 give offset 0.08 and y 0.42. This first point averages the two index-4
        // brow points.
        float offset = (faceBean.leftEyeBrowTop.get(4).y + faceBean.rightEyeBrowTop.get(4).y) / 2 - faceBean.faceOval.get(0).y;
        offset *= 0.4f;
        float yPos = (faceBean.leftEyeBrowTop.get(4).y + faceBean.rightEyeBrowTop.get(4).y) / 2 - offset;
        resultList.add(new LandmarkPoint(56, faceBean.faceOval.get(0).x, yPos, 0.0f));

        // The same 40% rule repeats for outline points 1 to 4 against right brow points 4 down to
        // 1, and for outline points 32 to 35 against left brow points 1 to 4.
        offset = faceBean.rightEyeBrowTop.get(4).y - faceBean.faceOval.get(1).y;
        offset *= 0.4f;
        yPos = faceBean.rightEyeBrowTop.get(4).y - offset;
        resultList.add(new LandmarkPoint(73, faceBean.faceOval.get(1).x, yPos, 0.0f));

        offset = faceBean.rightEyeBrowTop.get(3).y - faceBean.faceOval.get(2).y;
        offset *= 0.4f;
        yPos = faceBean.rightEyeBrowTop.get(3).y - offset;
        resultList.add(new LandmarkPoint(8, faceBean.faceOval.get(2).x, yPos, 0.0f));

        offset = faceBean.rightEyeBrowTop.get(2).y - faceBean.faceOval.get(3).y;
        offset *= 0.4f;
        yPos = faceBean.rightEyeBrowTop.get(2).y - offset;
        resultList.add(new LandmarkPoint(17, faceBean.faceOval.get(3).x, yPos, 0.0f));

        offset = faceBean.rightEyeBrowTop.get(1).y - faceBean.faceOval.get(4).y;
        offset *= 0.4f;
        yPos = faceBean.rightEyeBrowTop.get(1).y - offset;
        resultList.add(new LandmarkPoint(26, faceBean.faceOval.get(4).x, yPos, 0.0f));

        offset = faceBean.leftEyeBrowTop.get(1).y - faceBean.faceOval.get(32).y;
        offset *= 0.4f;
        yPos = faceBean.leftEyeBrowTop.get(1).y - offset;
        resultList.add(new LandmarkPoint(97, faceBean.faceOval.get(32).x, yPos, 0.0f));

        offset = faceBean.leftEyeBrowTop.get(2).y - faceBean.faceOval.get(33).y;
        offset *= 0.4f;
        yPos = faceBean.leftEyeBrowTop.get(2).y - offset;
        resultList.add(new LandmarkPoint(91, faceBean.faceOval.get(33).x, yPos, 0.0f));

        offset = faceBean.leftEyeBrowTop.get(3).y - faceBean.faceOval.get(34).y;
        offset *= 0.4f;
        yPos = faceBean.leftEyeBrowTop.get(3).y - offset;
        resultList.add(new LandmarkPoint(83, faceBean.faceOval.get(34).x, yPos, 0.0f));

        offset = faceBean.leftEyeBrowTop.get(4).y - faceBean.faceOval.get(35).y;
        offset *= 0.4f;
        yPos = faceBean.leftEyeBrowTop.get(4).y - offset;
        resultList.add(new LandmarkPoint(45, faceBean.faceOval.get(35).x, yPos, 0.0f));

        // Outline points 5 through 31 are copied unchanged, each with its own index.
        resultList.add(new LandmarkPoint(54, faceBean.faceOval.get(5).x, faceBean.faceOval.get(5).y, 0.0f));
        resultList.add(new LandmarkPoint(52, faceBean.faceOval.get(6).x, faceBean.faceOval.get(6).y, 0.0f));
        resultList.add(new LandmarkPoint(53, faceBean.faceOval.get(7).x, faceBean.faceOval.get(7).y, 0.0f));
        resultList.add(new LandmarkPoint(35, faceBean.faceOval.get(8).x, faceBean.faceOval.get(8).y, 0.0f));
        resultList.add(new LandmarkPoint(51, faceBean.faceOval.get(9).x, faceBean.faceOval.get(9).y, 0.0f));
        resultList.add(new LandmarkPoint(31, faceBean.faceOval.get(10).x, faceBean.faceOval.get(10).y, 0.0f));
        resultList.add(new LandmarkPoint(4, faceBean.faceOval.get(11).x, faceBean.faceOval.get(11).y, 0.0f));
        resultList.add(new LandmarkPoint(0, faceBean.faceOval.get(12).x, faceBean.faceOval.get(12).y, 0.0f));
        resultList.add(new LandmarkPoint(1, faceBean.faceOval.get(13).x, faceBean.faceOval.get(13).y, 0.0f));
        resultList.add(new LandmarkPoint(3, faceBean.faceOval.get(14).x, faceBean.faceOval.get(14).y, 0.0f));
        resultList.add(new LandmarkPoint(14, faceBean.faceOval.get(15).x, faceBean.faceOval.get(15).y, 0.0f));
        resultList.add(new LandmarkPoint(36, faceBean.faceOval.get(16).x, faceBean.faceOval.get(16).y, 0.0f));
        resultList.add(new LandmarkPoint(28, faceBean.faceOval.get(17).x, faceBean.faceOval.get(17).y, 0.0f));
        resultList.add(new LandmarkPoint(49, faceBean.faceOval.get(18).x, faceBean.faceOval.get(18).y, 0.0f));
        resultList.add(new LandmarkPoint(99, faceBean.faceOval.get(19).x, faceBean.faceOval.get(19).y, 0.0f));
        resultList.add(new LandmarkPoint(107, faceBean.faceOval.get(20).x, faceBean.faceOval.get(20).y, 0.0f));
        resultList.add(new LandmarkPoint(89, faceBean.faceOval.get(21).x, faceBean.faceOval.get(21).y, 0.0f));
        resultList.add(new LandmarkPoint(78, faceBean.faceOval.get(22).x, faceBean.faceOval.get(22).y, 0.0f));
        resultList.add(new LandmarkPoint(76, faceBean.faceOval.get(23).x, faceBean.faceOval.get(23).y, 0.0f));
        resultList.add(new LandmarkPoint(75, faceBean.faceOval.get(24).x, faceBean.faceOval.get(24).y, 0.0f));
        resultList.add(new LandmarkPoint(79, faceBean.faceOval.get(25).x, faceBean.faceOval.get(25).y, 0.0f));
        resultList.add(new LandmarkPoint(102, faceBean.faceOval.get(26).x, faceBean.faceOval.get(26).y, 0.0f));
        resultList.add(new LandmarkPoint(119, faceBean.faceOval.get(27).x, faceBean.faceOval.get(27).y, 0.0f));
        resultList.add(new LandmarkPoint(106, faceBean.faceOval.get(28).x, faceBean.faceOval.get(28).y, 0.0f));
        resultList.add(new LandmarkPoint(121, faceBean.faceOval.get(29).x, faceBean.faceOval.get(29).y, 0.0f));
        resultList.add(new LandmarkPoint(120, faceBean.faceOval.get(30).x, faceBean.faceOval.get(30).y, 0.0f));
        resultList.add(new LandmarkPoint(122, faceBean.faceOval.get(31).x, faceBean.faceOval.get(31).y, 0.0f));

        // Left brow, top then bottom, five points each, copied as-is.
        resultList.add(new LandmarkPoint(127, faceBean.leftEyeBrowTop.get(0).x, faceBean.leftEyeBrowTop.get(0).y, 0.0f));
        resultList.add(new LandmarkPoint(129, faceBean.leftEyeBrowTop.get(1).x, faceBean.leftEyeBrowTop.get(1).y, 0.0f));
        resultList.add(new LandmarkPoint(133, faceBean.leftEyeBrowTop.get(2).x, faceBean.leftEyeBrowTop.get(2).y, 0.0f));
        resultList.add(new LandmarkPoint(90, faceBean.leftEyeBrowTop.get(3).x, faceBean.leftEyeBrowTop.get(3).y, 0.0f));
        resultList.add(new LandmarkPoint(125, faceBean.leftEyeBrowTop.get(4).x, faceBean.leftEyeBrowTop.get(4).y, 0.0f));
        resultList.add(new LandmarkPoint(137, faceBean.leftEyeBrowBottom.get(0).x, faceBean.leftEyeBrowBottom.get(0).y, 0.0f));
        resultList.add(new LandmarkPoint(77, faceBean.leftEyeBrowBottom.get(1).x, faceBean.leftEyeBrowBottom.get(1).y, 0.0f));
        resultList.add(new LandmarkPoint(136, faceBean.leftEyeBrowBottom.get(2).x, faceBean.leftEyeBrowBottom.get(2).y, 0.0f));
        resultList.add(new LandmarkPoint(88, faceBean.leftEyeBrowBottom.get(3).x, faceBean.leftEyeBrowBottom.get(3).y, 0.0f));
        resultList.add(new LandmarkPoint(128, faceBean.leftEyeBrowBottom.get(4).x, faceBean.leftEyeBrowBottom.get(4).y, 0.0f));

        // All 16 left-eye points copied as-is.
        resultList.add(new LandmarkPoint(134, faceBean.leftEye.get(0).x, faceBean.leftEye.get(0).y, 0.0f));
        resultList.add(new LandmarkPoint(135, faceBean.leftEye.get(1).x, faceBean.leftEye.get(1).y, 0.0f));
        resultList.add(new LandmarkPoint(81, faceBean.leftEye.get(2).x, faceBean.leftEye.get(2).y, 0.0f));
        resultList.add(new LandmarkPoint(86, faceBean.leftEye.get(3).x, faceBean.leftEye.get(3).y, 0.0f));
        resultList.add(new LandmarkPoint(110, faceBean.leftEye.get(4).x, faceBean.leftEye.get(4).y, 0.0f));
        resultList.add(new LandmarkPoint(85, faceBean.leftEye.get(5).x, faceBean.leftEye.get(5).y, 0.0f));
        resultList.add(new LandmarkPoint(116, faceBean.leftEye.get(6).x, faceBean.leftEye.get(6).y, 0.0f));
        resultList.add(new LandmarkPoint(93, faceBean.leftEye.get(7).x, faceBean.leftEye.get(7).y, 0.0f));
        resultList.add(new LandmarkPoint(80, faceBean.leftEye.get(8).x, faceBean.leftEye.get(8).y, 0.0f));
        resultList.add(new LandmarkPoint(117, faceBean.leftEye.get(9).x, faceBean.leftEye.get(9).y, 0.0f));
        resultList.add(new LandmarkPoint(82, faceBean.leftEye.get(10).x, faceBean.leftEye.get(10).y, 0.0f));
        resultList.add(new LandmarkPoint(95, faceBean.leftEye.get(11).x, faceBean.leftEye.get(11).y, 0.0f));
        resultList.add(new LandmarkPoint(112, faceBean.leftEye.get(12).x, faceBean.leftEye.get(12).y, 0.0f));
        resultList.add(new LandmarkPoint(84, faceBean.leftEye.get(13).x, faceBean.leftEye.get(13).y, 0.0f));
        resultList.add(new LandmarkPoint(130, faceBean.leftEye.get(14).x, faceBean.leftEye.get(14).y, 0.0f));
        resultList.add(new LandmarkPoint(111, faceBean.leftEye.get(15).x, faceBean.leftEye.get(15).y, 0.0f));

        // Right brow, top then bottom, mirroring the left-brow block with its own indices.
        resultList.add(new LandmarkPoint(61, faceBean.rightEyeBrowTop.get(0).x, faceBean.rightEyeBrowTop.get(0).y, 0.0f));
        resultList.add(new LandmarkPoint(63, faceBean.rightEyeBrowTop.get(1).x, faceBean.rightEyeBrowTop.get(1).y, 0.0f));
        resultList.add(new LandmarkPoint(67, faceBean.rightEyeBrowTop.get(2).x, faceBean.rightEyeBrowTop.get(2).y, 0.0f));
        resultList.add(new LandmarkPoint(15, faceBean.rightEyeBrowTop.get(3).x, faceBean.rightEyeBrowTop.get(3).y, 0.0f));
        resultList.add(new LandmarkPoint(74, faceBean.rightEyeBrowTop.get(4).x, faceBean.rightEyeBrowTop.get(4).y, 0.0f));
        resultList.add(new LandmarkPoint(72, faceBean.rightEyeBrowBottom.get(0).x, faceBean.rightEyeBrowBottom.get(0).y, 0.0f));
        resultList.add(new LandmarkPoint(2, faceBean.rightEyeBrowBottom.get(1).x, faceBean.rightEyeBrowBottom.get(1).y, 0.0f));
        resultList.add(new LandmarkPoint(71, faceBean.rightEyeBrowBottom.get(2).x, faceBean.rightEyeBrowBottom.get(2).y, 0.0f));
        resultList.add(new LandmarkPoint(13, faceBean.rightEyeBrowBottom.get(3).x, faceBean.rightEyeBrowBottom.get(3).y, 0.0f));
        resultList.add(new LandmarkPoint(62, faceBean.rightEyeBrowBottom.get(4).x, faceBean.rightEyeBrowBottom.get(4).y, 0.0f));

        // All 16 right-eye points copied as-is.
        resultList.add(new LandmarkPoint(5, faceBean.rightEye.get(0).x, faceBean.rightEye.get(0).y, 0.0f));
        resultList.add(new LandmarkPoint(20, faceBean.rightEye.get(1).x, faceBean.rightEye.get(1).y, 0.0f));
        resultList.add(new LandmarkPoint(47, faceBean.rightEye.get(2).x, faceBean.rightEye.get(2).y, 0.0f));
        resultList.add(new LandmarkPoint(10, faceBean.rightEye.get(3).x, faceBean.rightEye.get(3).y, 0.0f));
        resultList.add(new LandmarkPoint(40, faceBean.rightEye.get(4).x, faceBean.rightEye.get(4).y, 0.0f));
        resultList.add(new LandmarkPoint(11, faceBean.rightEye.get(5).x, faceBean.rightEye.get(5).y, 0.0f));
        resultList.add(new LandmarkPoint(6, faceBean.rightEye.get(6).x, faceBean.rightEye.get(6).y, 0.0f));
        resultList.add(new LandmarkPoint(69, faceBean.rightEye.get(7).x, faceBean.rightEye.get(7).y, 0.0f));
        resultList.add(new LandmarkPoint(68, faceBean.rightEye.get(8).x, faceBean.rightEye.get(8).y, 0.0f));
        resultList.add(new LandmarkPoint(42, faceBean.rightEye.get(9).x, faceBean.rightEye.get(9).y, 0.0f));
        resultList.add(new LandmarkPoint(64, faceBean.rightEye.get(10).x, faceBean.rightEye.get(10).y, 0.0f));
        resultList.add(new LandmarkPoint(9, faceBean.rightEye.get(11).x, faceBean.rightEye.get(11).y, 0.0f));
        resultList.add(new LandmarkPoint(43, faceBean.rightEye.get(12).x, faceBean.rightEye.get(12).y, 0.0f));
        resultList.add(new LandmarkPoint(23, faceBean.rightEye.get(13).x, faceBean.rightEye.get(13).y, 0.0f));
        resultList.add(new LandmarkPoint(7, faceBean.rightEye.get(14).x, faceBean.rightEye.get(14).y, 0.0f));
        resultList.add(new LandmarkPoint(48, faceBean.rightEye.get(15).x, faceBean.rightEye.get(15).y, 0.0f));

        // Two nose-bridge and three nose-bottom points.
        resultList.add(new LandmarkPoint(39, faceBean.noseBridge.get(0).x, faceBean.noseBridge.get(0).y, 0.0f));
        resultList.add(new LandmarkPoint(41, faceBean.noseBridge.get(1).x, faceBean.noseBridge.get(1).y, 0.0f));
        resultList.add(new LandmarkPoint(96, faceBean.noseBottom.get(0).x, faceBean.noseBottom.get(0).y, 0.0f));
        resultList.add(new LandmarkPoint(25, faceBean.noseBottom.get(1).x, faceBean.noseBottom.get(1).y, 0.0f));
        resultList.add(new LandmarkPoint(24, faceBean.noseBottom.get(2).x, faceBean.noseBottom.get(2).y, 0.0f));

        // Upper lip: 11 top-edge points, then 9 bottom-edge points.
        resultList.add(new LandmarkPoint(115, faceBean.upperLipTop.get(0).x, faceBean.upperLipTop.get(0).y, 0.0f));
        resultList.add(new LandmarkPoint(131, faceBean.upperLipTop.get(1).x, faceBean.upperLipTop.get(1).y, 0.0f));
        resultList.add(new LandmarkPoint(98, faceBean.upperLipTop.get(2).x, faceBean.upperLipTop.get(2).y, 0.0f));
        resultList.add(new LandmarkPoint(105, faceBean.upperLipTop.get(3).x, faceBean.upperLipTop.get(3).y, 0.0f));
        resultList.add(new LandmarkPoint(108, faceBean.upperLipTop.get(4).x, faceBean.upperLipTop.get(4).y, 0.0f));
        resultList.add(new LandmarkPoint(22, faceBean.upperLipTop.get(5).x, faceBean.upperLipTop.get(5).y, 0.0f));
        resultList.add(new LandmarkPoint(37, faceBean.upperLipTop.get(6).x, faceBean.upperLipTop.get(6).y, 0.0f));
        resultList.add(new LandmarkPoint(34, faceBean.upperLipTop.get(7).x, faceBean.upperLipTop.get(7).y, 0.0f));
        resultList.add(new LandmarkPoint(27, faceBean.upperLipTop.get(8).x, faceBean.upperLipTop.get(8).y, 0.0f));
        resultList.add(new LandmarkPoint(65, faceBean.upperLipTop.get(9).x, faceBean.upperLipTop.get(9).y, 0.0f));
        resultList.add(new LandmarkPoint(46, faceBean.upperLipTop.get(10).x, faceBean.upperLipTop.get(10).y, 0.0f));
        resultList.add(new LandmarkPoint(126, faceBean.upperLipBottom.get(0).x, faceBean.upperLipBottom.get(0).y, 0.0f));
        resultList.add(new LandmarkPoint(92, faceBean.upperLipBottom.get(1).x, faceBean.upperLipBottom.get(1).y, 0.0f));
        resultList.add(new LandmarkPoint(109, faceBean.upperLipBottom.get(2).x, faceBean.upperLipBottom.get(2).y, 0.0f));
        resultList.add(new LandmarkPoint(100, faceBean.upperLipBottom.get(3).x, faceBean.upperLipBottom.get(3).y, 0.0f));
        resultList.add(new LandmarkPoint(114, faceBean.upperLipBottom.get(4).x, faceBean.upperLipBottom.get(4).y, 0.0f));
        resultList.add(new LandmarkPoint(29, faceBean.upperLipBottom.get(5).x, faceBean.upperLipBottom.get(5).y, 0.0f));
        resultList.add(new LandmarkPoint(38, faceBean.upperLipBottom.get(6).x, faceBean.upperLipBottom.get(6).y, 0.0f));
        resultList.add(new LandmarkPoint(18, faceBean.upperLipBottom.get(7).x, faceBean.upperLipBottom.get(7).y, 0.0f));
        resultList.add(new LandmarkPoint(60, faceBean.upperLipBottom.get(8).x, faceBean.upperLipBottom.get(8).y, 0.0f));


        // Lower lip: 9 top-edge points, then 9 bottom-edge points.
        resultList.add(new LandmarkPoint(55, faceBean.lowLipTop.get(0).x, faceBean.lowLipTop.get(0).y, 0.0f));
        resultList.add(new LandmarkPoint(32, faceBean.lowLipTop.get(1).x, faceBean.lowLipTop.get(1).y, 0.0f));
        resultList.add(new LandmarkPoint(30, faceBean.lowLipTop.get(2).x, faceBean.lowLipTop.get(2).y, 0.0f));
        resultList.add(new LandmarkPoint(57, faceBean.lowLipTop.get(3).x, faceBean.lowLipTop.get(3).y, 0.0f));
        resultList.add(new LandmarkPoint(59, faceBean.lowLipTop.get(4).x, faceBean.lowLipTop.get(4).y, 0.0f));
        resultList.add(new LandmarkPoint(124, faceBean.lowLipTop.get(5).x, faceBean.lowLipTop.get(5).y, 0.0f));
        resultList.add(new LandmarkPoint(101, faceBean.lowLipTop.get(6).x, faceBean.lowLipTop.get(6).y, 0.0f));
        resultList.add(new LandmarkPoint(103, faceBean.lowLipTop.get(7).x, faceBean.lowLipTop.get(7).y, 0.0f));
        resultList.add(new LandmarkPoint(123, faceBean.lowLipTop.get(8).x, faceBean.lowLipTop.get(8).y, 0.0f));
        resultList.add(new LandmarkPoint(138, faceBean.lowLipBottom.get(0).x, faceBean.lowLipBottom.get(0).y, 0.0f));
        resultList.add(new LandmarkPoint(66, faceBean.lowLipBottom.get(1).x, faceBean.lowLipBottom.get(1).y, 0.0f));
        resultList.add(new LandmarkPoint(12, faceBean.lowLipBottom.get(2).x, faceBean.lowLipBottom.get(2).y, 0.0f));
        resultList.add(new LandmarkPoint(44, faceBean.lowLipBottom.get(3).x, faceBean.lowLipBottom.get(3).y, 0.0f));
        resultList.add(new LandmarkPoint(19, faceBean.lowLipBottom.get(4).x, faceBean.lowLipBottom.get(4).y, 0.0f));
        resultList.add(new LandmarkPoint(113, faceBean.lowLipBottom.get(5).x, faceBean.lowLipBottom.get(5).y, 0.0f));
        resultList.add(new LandmarkPoint(87, faceBean.lowLipBottom.get(6).x, faceBean.lowLipBottom.get(6).y, 0.0f));
        resultList.add(new LandmarkPoint(132, faceBean.lowLipBottom.get(7).x, faceBean.lowLipBottom.get(7).y, 0.0f));
        resultList.add(new LandmarkPoint(139, faceBean.lowLipBottom.get(8).x, faceBean.lowLipBottom.get(8).y, 0.0f));


        // delta is 60% of the height gap between the averaged index-3 brow points and the averaged
        // outline points 0 and 35. Subtracting it moves three points past the midpoints of outline
        // pairs (0,35), (33,34) and (2,3), on the side away from the brows. For example, a brow
        // average of 0.5 and an oval average of 0.3 give delta 0.12 and y 0.18.
        float delta = (faceBean.leftEyeBrowTop.get(3).y + faceBean.rightEyeBrowTop.get(3).y) / 2 - (faceBean.faceOval.get(0).y + faceBean.faceOval.get(35).y) / 2;
        delta = delta * 0.6f;
        float x = (faceBean.faceOval.get(0).x + faceBean.faceOval.get(35).x) / 2;
        yPos = (faceBean.faceOval.get(0).y + faceBean.faceOval.get(35).y) / 2 - delta;

        resultList.add(new LandmarkPoint(70, x, yPos, 0.0f));

        x = (faceBean.faceOval.get(33).x + faceBean.faceOval.get(34).x) / 2;
        yPos = (faceBean.faceOval.get(33).y + faceBean.faceOval.get(34).y) / 2 - delta;
        resultList.add(new LandmarkPoint(118, x, yPos, 0.0f));

        x = (faceBean.faceOval.get(2).x + faceBean.faceOval.get(3).x) / 2;
        yPos = (faceBean.faceOval.get(2).y + faceBean.faceOval.get(3).y) / 2 - delta;
        resultList.add(new LandmarkPoint(50, x, yPos, 0.0f));

        // d is 80% of the signed height from lower-lip point 4 to outline point 18. Adding d moves
        // points away from the lip, past the chin outline. For example, an oval y of 0.1 and a lip
        // y of 0.3 give d -0.16, so points shift by -0.032 at 0.2d and by -0.16 at 1.0d. Each of
        // the pair midpoint (22,23), point 18 and pair midpoint (13,14) gets one near point at
        // 0.2d and one far point at 1.0d.
        float d = (faceBean.faceOval.get(18).y - faceBean.lowLipBottom.get(4).y) * 0.8f;
        x = (faceBean.faceOval.get(22).x + faceBean.faceOval.get(23).x) / 2;
        yPos = (faceBean.faceOval.get(22).y + faceBean.faceOval.get(23).y) / 2 + d * 0.2f;
        resultList.add(new LandmarkPoint(94, x, yPos, 0.0f));

        // Reuses the x computed for the (22,23) midpoint; only the offset grows from 0.2d to d.
        yPos = (faceBean.faceOval.get(22).y + faceBean.faceOval.get(23).y) / 2 + d * 1.0f;
        resultList.add(new LandmarkPoint(104, x, yPos, 0.0f));

        resultList.add(new LandmarkPoint(16, faceBean.faceOval.get(18).x, faceBean.faceOval.get(18).y + d * 0.2f, 0.0f));

        resultList.add(new LandmarkPoint(58, faceBean.faceOval.get(18).x, faceBean.faceOval.get(18).y + d * 1.0f, 0.0f));

        x = (faceBean.faceOval.get(13).x + faceBean.faceOval.get(14).x) / 2;
        yPos = (faceBean.faceOval.get(13).y + faceBean.faceOval.get(14).y) / 2 + d * 0.2f;
        resultList.add(new LandmarkPoint(21, x, yPos, 0.0f));

        yPos = (faceBean.faceOval.get(13).y + faceBean.faceOval.get(14).y) / 2 + d * 1.0f;
        resultList.add(new LandmarkPoint(33, x, yPos, 0.0f));

        return resultList;
    }

    /**
     * Any level other than 70 or 90, including unsupported ones, gets the level-50 effect image
     * name.
     */
    private String getEffectImageName(int ageLevel) {
        switch (ageLevel) {
            case 50:
                return "oldify_effect_50.png";
            case 70:
                return "oldify_effect_70.png";
            case 90:
                return "oldify_effect_90.png";
        }
        return "oldify_effect_50.png";
    }
}
