/*
 * Builds the daily face report page from a DailyFaceResultBean and the scan's first photo, and can
 * store that result as the current daily entry. createView inflates the layout, shows the avatar
 * and fills in the name, date, trait texts, scores, progress bars and advice lists. captureBitmap
 * renders the inflated view to an image, so it depends on createView having run first. Calling
 * setShouldSave(true) starts saveResultImage on a background thread. That method replaces the
 * previously saved photo, records the new result in HomeItemFactory and in preferences, and posts
 * a DailyFaceDataSaveEvent.
 */
package com.torvavel.horoscope.ui.main.face.report.reportlogic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.face.DailyFaceResultBean;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.torvavel.horoscope.ui.main.face.report.FaceReportActivity;
import com.torvavel.horoscope.util.GsonUtils;
import com.torvavel.horoscope.widget.CircularProgressbarView;
import com.mirerel.facesecret.event.DailyFaceDataSaveEvent;
import com.mirerel.facesecret.home.HomeItemFactory;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.mirerel.facesecret.ViewUtils.ImageUtils;
import com.ox.component.utils.thread.ThreadPool;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class DailyFaceReportLogic extends ReportLogic {
    private TextView nameView;
    private TextView dateView;
    private DailyFaceResultBean resultBean;
    private ScanInfo scanInfo;
    /**
     * Stored by setShouldSave, but the save itself is started from that setter, not by reading
     * this flag.
     */
    private boolean shouldSave;

    public DailyFaceReportLogic(DailyFaceResultBean bean, ScanInfo info) {
        // Type 6 is the value buildItemList maps to the face consultant card, and the value
        // clearReport and saveReport pass to AppSettings.
        super(6);
        this.resultBean = bean;
        this.scanInfo = info;
    }

    public void setShouldSave(boolean shouldSave) {
        this.shouldSave = shouldSave;
        // Only true starts a save; passing false afterwards does not cancel one already queued.
        if (shouldSave) {
            saveResultImage();
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        ViewGroup root;
        root = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_face_report_layout, parent, false);
        // Kept in the base class field so captureBitmap can render this view later.
        rootView = root;
        nameView = root.findViewById(R.id.face_report_tv_name);
        dateView = root.findViewById(R.id.face_report_tv_today);
        TextView sexContent = root.findViewById(R.id.face_report_tv_sex_content);
        TextView hustleContent = root.findViewById(R.id.face_report_tv_hustle_content);
        TextView vibeContent = root.findViewById(R.id.face_report_tv_vibe_content);
        TextView successContent = root.findViewById(R.id.face_report_tv_success_content);
        TextView skinScore = root.findViewById(R.id.face_report_tv_skin_score);
        TextView smileScore = root.findViewById(R.id.face_report_tv_smile_score);
        TextView sexScore = root.findViewById(R.id.face_report_tv_sex_score);
        TextView hustleScore = root.findViewById(R.id.face_report_tv_hustle_score);
        TextView vibeScore = root.findViewById(R.id.face_report_tv_vibe_score);
        TextView successScore = root.findViewById(R.id.face_report_tv_success_score);

        TextView suitable1 = root.findViewById(R.id.df_advice_tv_suitable_1);
        TextView suitable2 = root.findViewById(R.id.df_advice_tv_suitable_2);
        TextView suitable3 = root.findViewById(R.id.df_advice_tv_suitable_3);
        TextView notSuitable1 = root.findViewById(R.id.df_advice_tv_not_suitable_1);
        TextView notSuitable2 = root.findViewById(R.id.df_advice_tv_not_suitable_2);
        TextView notSuitable3 = root.findViewById(R.id.df_advice_tv_not_suitable_3);

        CircularProgressbarView circularProgressBar = root.findViewById(R.id.circular_progressbar);
        ProgressBar skinProgress = root.findViewById(R.id.face_report_progress_skin);
        ProgressBar smileProgress = root.findViewById(R.id.face_report_progress_smile);
        ProgressBar sexProgress = root.findViewById(R.id.face_report_progress_sex);
        ProgressBar hustleProgress = root.findViewById(R.id.face_report_progress_hustle);
        ProgressBar vibeProgress = root.findViewById(R.id.face_report_progress_vibe);
        ProgressBar successProgress = root.findViewById(R.id.face_report_progress_success);

        // The photo is decoded before the null check on resultBean, so it shows even when there is
        // no result. The scan must carry at least one image path, or get(0) throws.
        Bitmap avatar = BitmapFactory.decodeFile(scanInfo.getImgList().get(0));
        ImageView iv = root.findViewById(R.id.face_report_iv_avatar);
        iv.setImageBitmap(avatar);

        if (resultBean == null) {
            Log.e("DailyFaceReportLogic", "getReportView: ->> mResultBean is null");
            return root;
        }

        // A null or empty name falls back to the generic daily index title.
        if (!TextUtils.isEmpty(resultBean.faceReportName)) {
            nameView.setText(resultBean.faceReportName);
        } else {
            nameView.setText(R.string.daily_face_todays_index);
        }
        String date;
        // The birthday is read by fixed position: characters 0-1 are the month and 3-4 the day, so
        // "03-07" shows as "Mar 07" followed by a fixed year. A month outside 01..12 leaves the
        // month name empty, and a string shorter than five characters throws.
        if (resultBean.faceReportBirthday == null) {
            date = "Jan 15, 2019";
        } else {
            date = getMonthName(resultBean.faceReportBirthday.substring(0, 2)) + " "
                    + resultBean.faceReportBirthday.substring(3, 5) + ", "
                    + "2019";
        }
        dateView.setText(date);
        sexContent.setText(resultBean.sex);
        hustleContent.setText(resultBean.hustle);
        vibeContent.setText(resultBean.vibe);
        successContent.setText(resultBean.success);
        // Appending an empty string turns each numeric score into its text form.
        skinScore.setText(resultBean.skin + "");
        smileScore.setText(resultBean.smile + "");
        sexScore.setText(resultBean.sexScore + "");
        hustleScore.setText(resultBean.hustleScore + "");
        vibeScore.setText(resultBean.vibeScore + "");
        successScore.setText(resultBean.successScore + "");

        // charm drives the large circular indicator, while skin and smile go to their bars without
        // scaling, unlike the four 0-5 scores below.
        circularProgressBar.setProgressNum(resultBean.charm);
        skinProgress.setProgress(resultBean.skin);
        smileProgress.setProgress(resultBean.smile);
        // The trait scores on a 0-5 scale are stretched to the 0-100 bar range: a score of 4 gives
        // 4 / 5.0 * 100 = 80, and 3 gives 60.
        sexProgress.setProgress((int) ((resultBean.sexScore / 5.0f) * 100));
        hustleProgress.setProgress((int) ((resultBean.hustleScore / 5.0f) * 100));
        vibeProgress.setProgress((int) ((resultBean.vibeScore / 5.0f) * 100));
        successProgress.setProgress((int) ((resultBean.successScore / 5.0f) * 100));

        // Each advice list must hold at least three entries, or get throws.
        suitable1.setText(resultBean.suitable.get(0));
        suitable2.setText(resultBean.suitable.get(1));
        suitable3.setText(resultBean.suitable.get(2));

        notSuitable1.setText(resultBean.notSuitable.get(0));
        notSuitable2.setText(resultBean.notSuitable.get(1));
        notSuitable3.setText(resultBean.notSuitable.get(2));

        return root;
    }

    /**
     * The whole save runs on ThreadPool's background thread, so the file copy stays off the
     * caller's thread. An exception at any step skips the remaining steps without any report.
     */
    private void saveResultImage() {
        ThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    File path = new File(FaceReportActivity.albumDir);
                    // Creates the album folder on first use, so createNewFile below has a parent
                    // directory.
                    if (!(path.exists() && path.isDirectory())) {
                        path.mkdirs();
                    }
                    // The previous result is read before the new one is stored, so the path it
                    // holds is the older photo's file.
                    DailyFaceResultBean preFaceResult = HomeItemFactory.getInstance().getDailyFaceResult();
                    if (null != preFaceResult) {
                        String preFacePath = preFaceResult.getImgPath();
                        if (!TextUtils.isEmpty(preFacePath)) {
                            File preFaceFile = new File(preFacePath);
                            // The previous image is removed right away so old photos do not
                            // pile up in the album folder.
                            preFaceFile.delete();
                        }
                    }

                    // The current time in milliseconds gives each saved file a distinct name.
                    String savePath = FaceReportActivity.albumDir + File.separator + "dialy_face_" + System.currentTimeMillis() + ".jpg";
                    File today = new File(savePath);
                    today.createNewFile();
                    ImageUtils.copyImage(scanInfo.getImgList().get(0), savePath, true);

                    // The new path is set on the bean before it is stored and serialised. Both
                    // HomeItemFactory and the saved JSON then point at the copied file, which the
                    // next save deletes as the previous photo.
                    resultBean.setImgPath(savePath);
                    HomeItemFactory.getInstance().setDailyFaceResult(resultBean);
                    // Records when this save happened. Listeners of DailyFaceDataSaveEvent are
                    // notified before the JSON copy below is written.
                    PrefsHelper.getDefault().putLong("last_save_daily_face_time", System.currentTimeMillis());
                    EventBus.getDefault().post(new DailyFaceDataSaveEvent());
                    String jsonStr = GsonUtils.toJson(resultBean);
                    PrefsHelper.getDefault().putString("daily_face_result", jsonStr);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public Bitmap captureBitmap() {
        Bitmap bitmap = null;
        // The current background is kept so it can be restored once the capture is done.
        Drawable background = rootView.getBackground();
        if (rootView != null) {
            // A white background is painted during the capture so transparent areas come out
            // opaque in the image.
            rootView.setBackgroundColor(Color.WHITE);
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            bitmap = rootView.getDrawingCache();
            // getDrawingCache can return null, for example when the view is too large for the
            // cache. The view is then drawn into a new bitmap of its current size instead.
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                rootView.draw(canvas);
            }
            rootView.setBackground(background);
        }
        return bitmap;
    }

    /**
     * Maps a two-digit month string, "01" through "12", to its three-letter English name. Anything
     * else, including "1" without a leading zero, yields an empty string.
     */
    private String getMonthName(String month) {
        String monthName = "";
        switch (month) {
            case "01":
                monthName = "Jan";
                break;
            case "02":
                monthName = "Feb";
                break;
            case "03":
                monthName = "Mar";
                break;
            case "04":
                monthName = "Apr";
                break;
            case "05":
                monthName = "May";
                break;
            case "06":
                monthName = "Jun";
                break;
            case "07":
                monthName = "Jul";
                break;
            case "08":
                monthName = "Aug";
                break;
            case "09":
                monthName = "Sep";
                break;
            case "10":
                monthName = "Oct";
                break;
            case "11":
                monthName = "Nov";
                break;
            case "12":
                monthName = "Dec";
                break;
        }

        return monthName;
    }

    @Override
    public String getKey() {
        return "faceCons";
    }

    @Override
    public int getTitleRes() {
        return R.string.daily_face_face_consultant;
    }

    /**
     * Both saveable and shareable return true, overriding the false defaults in ReportLogic.
     */
    @Override
    public boolean isSaveable() {
        return true;
    }

    @Override
    public boolean isShareable() {
        return true;
    }

    @Override
    public boolean isLocked() {
        return false;
    }
}
