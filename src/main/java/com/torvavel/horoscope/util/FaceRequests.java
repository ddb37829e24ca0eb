/*
 * Sends base64 face pictures to a remote face service, turns its JSON replies into result beans,
 * and shows retry dialogs when something fails. Each request method puts the picture and a few
 * fields into a JSONObject, signs it, and posts it as a JSON body through okgo with the caller's
 * tag and callback, so the reply arrives asynchronously at that callback. The parse methods take a
 * reply body, append beans to a caller-supplied list, and return a small integer status.
 * showErrorDialogByCode maps that status to a dialog. Every parser that reads named landmark
 * points fills a FaceContour through the same five contour helpers, and no state is kept between
 * calls.
 */
package com.torvavel.horoscope.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.FaceDetectBeanV4;
import com.torvavel.horoscope.bean.SwapItemBean;
import com.torvavel.horoscope.bean.face.AgeCameraFaceBean;
import com.torvavel.horoscope.bean.face.AgeCameraResultBean;
import com.torvavel.horoscope.bean.face.AgeResultBean;
import com.torvavel.horoscope.bean.face.BeautyContestFaceBean;
import com.torvavel.horoscope.bean.face.BeautyContestResultBean;
import com.torvavel.horoscope.bean.face.EthnicityNewResultBean;
import com.torvavel.horoscope.bean.face.FaceBaseCallback;
import com.torvavel.horoscope.bean.face.FaceContour;
import com.torvavel.horoscope.bean.face.FaceDetectBean;
import com.torvavel.horoscope.ui.main.face.FaceScanDialog;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.net.HttpClient;
import com.mirerel.facesecret.locale.LanguageUtils;
import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.net2.RegionHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so methods are called without an instance. The request methods return
 * nothing and report back only through the callback they are given.
 */
public class FaceRequests {

    /**
     * Log tag the landmark helpers use when they record each numbered key they read, for example
     * "parse contour_left3".
     */
    public static final String TAG = "kv";

    /**
     * Posts the picture for face checking, with type passed through as given and flag derived from
     * VIP access. The call returns at once, and the reply reaches faceBaseCallback through okgo's
     * execute.
     */
    public static void checkFaceV4(String Base64Pic, Object tag, FaceBaseCallback faceBaseCallback, int type) {

        try {
            String requestUrl = "https://api.service.example/api/check/v4";
            JSONObject param = new JSONObject();
            param.put("pic", Base64Pic);
            param.put("type", type);
            // Flag is "1" when PurchaseEntitlements reports VIP access and "2" otherwise.
            param.put("flag", (PurchaseEntitlements.hasVipAccess()) ? "1" : "2");

            // Runs after every request field is set and before toString, so the serialized body
            // includes whatever this step adds.
            SignUtils.addLegacySignedParams(param);
            String jsonStr = param.toString();
            // The tag lets the caller cancel this request through okgo with the same object, and
            // one retry is allowed. NO_CACHE means the shared "detect_face" cache key is neither
            // read nor written, so every call goes to the network.
            PostRequest request = HttpClient.post(requestUrl)
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE);

            // upJson sends the string as a JSON request body. execute is asynchronous, so this
            // method returns before any reply.
            request.upJson(jsonStr).execute(faceBaseCallback);

        } catch (JSONException e) {
            // If building the body throws, nothing is sent and the callback is never invoked, so a
            // caller waiting on it gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * Sends the same body shape as checkFaceV4 to the same endpoint, with type fixed at 1 and flag
     * fixed at "1".
     */
    public static void checkFace(String Base64Pic, Object tag, FaceBaseCallback faceBaseCallback, int type) {
        try {
            String requestUrl = "https://api.service.example/api/check/v4";
            JSONObject param = new JSONObject();
            //检测人脸
            param.put("pic", Base64Pic);
            param.put("type", 1);
            param.put("flag", "1");

            SignUtils.addLegacySignedParams(param);
            String jsonStr = param.toString();
            PostRequest request = HttpClient.post(requestUrl)
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE);

            request.upJson(jsonStr).execute(faceBaseCallback);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the kid-face result. The reply goes to a JsonCallback typed for AgeResultBean,
     * unlike the FaceBaseCallback that most other requests here take.
     */
    public static void requestKidFace(String Base64Pic, String gender, String ethnicity, Object tag, JsonCallback<AgeResultBean> faceCallback) {
        try {
            String requestUrl = "https://api.service.example/api/kidFace";
            JSONObject param = new JSONObject();
            param.put("pic", Base64Pic);
            // A null or empty gender becomes "" and anything else is lowercased, so "Male" is sent
            // as "male". Ethnicity on the next line follows the same rule.
            param.put("sex", !TextUtils.isEmpty(gender) ? gender.toLowerCase() : "");
            param.put("ethnicity", !TextUtils.isEmpty(ethnicity) ? ethnicity.toLowerCase() : "");

            SignUtils.addLegacySignedParams(param);
            String jsonStr = param.toString();
            PostRequest request = HttpClient.post(requestUrl)
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE);

            request.upJson(jsonStr).execute(faceCallback);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same body as requestKidFace, with the same lowercasing and empty-string defaults,
     * and adds a language field.
     */
    public static void requestPreviousLife(String Base64Pic, String gender, String ethnicity, Object tag, FaceBaseCallback faceCallback) {
        try {
            String requestUrl = "https://api.service.example/api/previousLife";
            JSONObject param = new JSONObject();
            param.put("pic", Base64Pic);
            param.put("sex", !TextUtils.isEmpty(gender) ? gender.toLowerCase() : "");
            param.put("ethnicity", !TextUtils.isEmpty(ethnicity) ? ethnicity.toLowerCase() : "");
            // The language is read from LanguageUtils at call time, so changing the app language
            // between requests changes this field.
            param.put("language", LanguageUtils.currentLanguageCode());

            SignUtils.addLegacySignedParams(param);
            String jsonStr = param.toString();
            PostRequest request = HttpClient.post(requestUrl)
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE);

            request.upJson(jsonStr).execute(faceCallback);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the picture together with the device region and the current language code.
     */
    public static void requestEthnicityV2(String Base64Pic, Object tag, FaceBaseCallback faceCallback) {
        try {
            String requestUrl = "https://api.service.example/api/ethnicityV2";
            JSONObject param = new JSONObject();
            param.put("pic", Base64Pic);
            // The region is uppercased before sending, so a region of "us" is sent as "US".
            param.put("country", RegionHelper.getRegion().toUpperCase());
            param.put("language", LanguageUtils.currentLanguageCode());

            SignUtils.addLegacySignedParams(param);
            String jsonStr = param.toString();
            PostRequest request = HttpClient.post(requestUrl)
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE);

            request.upJson(jsonStr).execute(faceCallback);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body holds only pic and whatever the signing step adds.
     */
    public static void requestBeautyContest(String Base64Pic, Object tag, FaceBaseCallback faceBaseCallback) {
        try {
            String requestUrl = "https://api.service.example/api/beauty/v2";
            JSONObject param = new JSONObject();
            param.put("pic", Base64Pic);

            SignUtils.addLegacySignedParams(param);
            String jsonStr = param.toString();
            PostRequest request = HttpClient.post(requestUrl)
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE);

            request.upJson(jsonStr).execute(faceBaseCallback);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * date and language are sent unchanged. The callback is a raw JsonCallback, so the caller's
     * instance decides the result type.
     */
    public static void requestFaceReport(String Base64Pic, String date, String language, Object tag, JsonCallback faceCallback) {
        try {
            String requestUrl = "https://api.service.example/api/faceReport";
            JSONObject param = new JSONObject();
            param.put("pic", Base64Pic);
            param.put("date", date);
            param.put("language", language);


            SignUtils.addLegacySignedParams(param);
            String jsonStr = param.toString();
            PostRequest request = HttpClient.post(requestUrl)
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE);

            request.upJson(jsonStr).execute(faceCallback);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Result codes: 1 ok, 3 no usable face, 4 failure, 5 server code 3, 6 unexpected face count.
    public static int parseResultByType(String resultJson, int type, List list) {
        // Starts at 4, so a type with no matching case reports failure and leaves list untouched.
        int code = 4;
        // Type 1 requires exactly two faces from the age parser. Types 2, 3 and 9 use the same
        // parser for exactly one face, and 6, 7 and 8 use the detect parser for one face. Type 4
        // goes to the ethnicity parser and type 5 to the two-face beauty parser. The chosen parser
        // appends to list, so pass an empty one.
        switch (type) {
            case 1:
                code = parseAgeCameraResult(resultJson, true, list);
                break;
            case 2:
                code = parseAgeCameraResult(resultJson, false, list);
                break;
            case 3:
                code = parseAgeCameraResult(resultJson, false, list);
                break;
            case 4:
                code = parseEthnicityResult(resultJson, list);
                break;
            case 5:
                code = parseBeautyContestResult(resultJson, list);
                break;
            case 6:
                code = parseFaceDetectResult(resultJson, false, list);
                break;
            case 7:
                code = parseFaceDetectResult(resultJson, false, list);
                break;
            case 8:
                code = parseFaceDetectResult(resultJson, false, list);
                break;
            case 9:
                code = parseAgeCameraResult(resultJson, false, list);
                break;
        }
        return code;
    }

    /**
     * Reads a single ethnicity reply into one EthnicityNewResultBean. Checks run in this order:
     * server code 3 gives 5 before success is examined; a false success or missing data gives 4; a
     * missing landmark gives 3; a missing ethnicity or region, or an empty race, gives 4. list is
     * changed only on the path that returns 1, so for every other status it keeps its earlier
     * content.
     */
    public static int parseEthnicityResult(String json, List list) {
        EthnicityNewResultBean ethnicityResultBean;
        try {
            ethnicityResultBean = new EthnicityNewResultBean();
            JSONObject job = new JSONObject(json);
            // optInt yields 0 when code is absent, so a reply without a code goes on to the
            // success check.
            int code = job.optInt("code");
            if (code == 3) {
                return 5;
            }

            // A missing success field reads as false here and is reported as a failure (4).
            boolean success = job.optBoolean("success");
            if (!success) {
                return 4;

            }

            // data must be a JSON object. An array or string under data reads as null and gives 4.
            JSONObject data = job.optJSONObject("data");
            if (data == null) {
                return 4;
            }

            // A reply without landmark counts as no usable face (3) rather than a failure. This is
            // checked before ethnicity and region, so a reply missing all three also returns 3.
            JSONObject landmarkJSON = data.optJSONObject("landmark");

            //build face outline object
            if (landmarkJSON == null) {
                return 3;
            }

            String typeStr = data.optString("type");

            JSONObject ethnicityJO = data.optJSONObject("ethnicity");
            if (ethnicityJO == null) return 4;

            JSONObject regionJO = data.optJSONObject("region");
            if (regionJO == null) return 4;

            // Copies region into a string map key by key. optString turns non-string values into
            // text, so a number 5 becomes "5".
            Map<String, String> region = new HashMap<>();
            Iterator keys = regionJO.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                String value = regionJO.optString(key);
                region.put(key, value);

            }

            // race selects which ethnicity entry becomes the ratio, which is why an empty race is
            // rejected.
            String race = data.optString("race");


            if (TextUtils.isEmpty(race)) {
                return 4;
            }

            // With race "Asian" and ethnicity {"Asian":"0.72", ...}, the ratio is "0.72". If race
            // is not a key in ethnicity, the ratio is "".
            String ratioStr = ethnicityJO.optString(race);

            // Each share is read under a fixed key, with "other" in lower case unlike the rest. A
            // key that is not present becomes "".
            EthnicityNewResultBean.DataBean.EthnicityBean ethnicity = new EthnicityNewResultBean.DataBean.EthnicityBean();
            ethnicity.setCaucasian(ethnicityJO.optString("Caucasian"));
            ethnicity.setAsian(ethnicityJO.optString("Asian"));
            ethnicity.setHispanic(ethnicityJO.optString("Hispanic"));
            ethnicity.setBlack(ethnicityJO.optString("Black"));
            ethnicity.setArab(ethnicityJO.optString("Arab"));
            ethnicity.setIndian(ethnicityJO.optString("Indian"));
            ethnicity.setOther(ethnicityJO.optString("other"));

            // Each of the five helpers fills its own fields of the same FaceContour, so their
            // order does not change the result. Each one expects every landmark key it reads to be
            // present as an object.
            FaceContour faceContour = new FaceContour();

            FaceRequests.parseFaceOutlineContour(faceContour, landmarkJSON);
            FaceRequests.parseEyeContour(faceContour, landmarkJSON);
            FaceRequests.parseEyebrowContour(faceContour, landmarkJSON);
            FaceRequests.parseNoseContour(faceContour, landmarkJSON);
            FaceRequests.parseMouthContour(faceContour, landmarkJSON);

            EthnicityNewResultBean.DataBean dataBean = new EthnicityNewResultBean.DataBean();

            dataBean.setRace(race);
            dataBean.setRatio(ratioStr);
            dataBean.setType(typeStr);
            dataBean.setEthnicity(ethnicity);
            dataBean.setRegion(region);
            dataBean.setLandMark(faceContour);

            // The bean keeps the server code, which at this point is any value other than 3 that
            // came with success true.
            ethnicityResultBean.code = code;
            ethnicityResultBean.setData(dataBean);

        } catch (JSONException e) {
            e.printStackTrace();
            return 4;
        }
        // Appended only after every part has parsed, so a failure above never leaves a partial
        // bean in list.
        list.add(ethnicityResultBean);
        return 1;
    }

    /**
     * sex and ethnicity are sent exactly as given, without the lowercasing and empty-string
     * defaults that requestKidFace applies.
     */
    public static void requestChangeSex(String Base64Pic, String sex, String ethnicity, Object tag, FaceBaseCallback faceBaseCallback) {
        try {
            String requestUrl = "https://api.service.example/api/changeSex";
            JSONObject param = new JSONObject();
            param.put("pic", Base64Pic);
            param.put("sex", sex);
            param.put("ethnicity", ethnicity);

            SignUtils.addLegacySignedParams(param);
            String jsonStr = param.toString();
            PostRequest request = HttpClient.post(requestUrl)
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE);

            request.upJson(jsonStr).execute(faceBaseCallback);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a parser status to a retry dialog. Statuses 4 and 5 show the network error text, 3 and
     * 6 show the face-detection error, and 2 shows the client-side face error. Any other code,
     * including 1, shows nothing, and dialogShow is not called.
     */
    public static void showErrorDialogByCode(Context context, int code, DialogInterface.OnClickListener closeListener, DialogInterface.OnClickListener retryListener, DoneCallback dialogShow) {
        switch (code) {
            case 4:
                showRetryDialog(context, context.getString(R.string.net_connect_error), closeListener, retryListener, dialogShow);
                break;
            case 5:
                showRetryDialog(context, context.getString(R.string.net_connect_error), closeListener, retryListener, dialogShow);
                break;
            case 3:
            case 6:
                showRetryDialog(context, context.getString(R.string.detect_face_error), closeListener, retryListener, dialogShow);
                break;
            case 2:
                showRetryDialog(context, context.getString(R.string.detect_face_error_client), closeListener, retryListener, dialogShow);
                break;
        }
    }


    /**
     * Parses a two-face reply, treating index 0 as the user's face and index 1 as the rival,
     * matching the you and rival variables below. The status checks follow the same code-3,
     * success and data order as the other parsers, and then the face count decides between 3 and
     * 6. list must be empty on entry, because the count check after the loop includes anything
     * already in it.
     */
    public static int parseBeautyContestResult(String resultJson, List list) {
        JSONObject job;
        try {
            job = new JSONObject(resultJson);
            int code = job.optInt("code");
            if (code == 3) {
                return 5;
            }
            boolean success = job.optBoolean("success");
            if (!success) {
                return 4;
            }
            // optJSONArray gives null for missing or non-array data, so an object under data is
            // treated as no usable face (3) rather than a failure.
            JSONArray dataArray = job.optJSONArray("data");
            if (dataArray == null || (dataArray.length() > 0 && dataArray.get(0) == null)) {
                return 3;
            }

            // A single face gets the same status as no face (3), while any count other than one or
            // two gives 6. For example, three faces return 6.
            if (dataArray.length() == 1) {
                //two
                return 3;
            }

            if (dataArray.length() != 2) {
                return 6;
            }

            //parse data array
            for (int i = 0; i < dataArray.length(); i++) {
                // Each face's six scores and its x and y come from optInt, so a missing score
                // reads as 0.
                BeautyContestFaceBean ageCameraFaceBean = new BeautyContestFaceBean();
                ageCameraFaceBean.setCode(code);
                JSONObject faceJO = dataArray.optJSONObject(i);


                ageCameraFaceBean.setEye(faceJO.optInt("eye"));
                ageCameraFaceBean.setFace(faceJO.optInt("face"));
                ageCameraFaceBean.setNose(faceJO.optInt("nose"));
                ageCameraFaceBean.setMouth(faceJO.optInt("mouth"));
                ageCameraFaceBean.setSkin(faceJO.optInt("skin"));
                ageCameraFaceBean.setSmile(faceJO.optInt("smile"));
                ageCameraFaceBean.setX(faceJO.optInt("x"));
                ageCameraFaceBean.setY(faceJO.optInt("y"));

                // A face without face_shape returns 3 at once. If this happens on the second face,
                // the first one has already been added to list.
                JSONObject shape = faceJO.optJSONObject("face_shape");

                //build face outline object
                if (shape == null) {
                    return 3;
                }

                FaceContour faceContour = new FaceContour();

                parseFaceOutlineContour(faceContour, shape);
                parseEyeContour(faceContour, shape);
                parseEyebrowContour(faceContour, shape);
                parseNoseContour(faceContour, shape);
                parseMouthContour(faceContour, shape);


                ageCameraFaceBean.setFaceContour(faceContour);

                list.add(ageCameraFaceBean);

            }


        } catch (JSONException e) {
            // Text that is not a JSON object ends here with 4, before anything is added to list.
            e.printStackTrace();
            return 4;
        }

        // Counts the whole list, not only this reply's faces. With one stale bean already in list,
        // two parsed faces make three and the method returns 6.
        if (list.size() == 0 || list.size() == 1) {
            return 3;
        } else if (list.size() != 2) {
            return 6;
        }

        // The fallback "no_message" is used when message is absent, so the flags below are set in
        // that case too. Only an explicit empty message skips them.
        String resultStatus = job.optString("message", "no_message");
        if (!TextUtils.isEmpty(resultStatus)) {
            BeautyContestFaceBean youBCB = (BeautyContestFaceBean) list.get(0);
            // Both faces get the same flag, which is true only when message is exactly "api-2". A
            // missing message gives "no_message" and therefore false.
            youBCB.setIsSecondRequest(resultStatus.equals("api-2"));

            BeautyContestFaceBean rivalBCB = (BeautyContestFaceBean) list.get(1);
            rivalBCB.setIsSecondRequest(resultStatus.equals("api-2"));
        }

        return 1;
    }

    /**
     * Copies the six scores of each face into the paired you and rival fields. Neither argument
     * may be null, since both are read without checks.
     */
    public static BeautyContestResultBean toBeautyContestResult(BeautyContestFaceBean you, BeautyContestFaceBean rival) {
        BeautyContestResultBean result = new BeautyContestResultBean();
        result.eyeYou = you.getEye();
        result.faceYou = you.getFace();
        result.noseYou = you.getNose();
        result.mouthYou = you.getMouth();
        result.skinYou = you.getSkin();
        result.smileYou = you.getSmile();

        result.eyeRival = rival.getEye();
        result.faceRival = rival.getFace();
        result.noseRival = rival.getNose();
        result.mouthRival = rival.getMouth();
        result.skinRival = rival.getSkin();
        result.smileRival = rival.getSmile();

        return result;
    }

    /**
     * Builds the age camera result from one parsed face. sex is 0 for a null or empty gender or
     * for exactly "Male", and 1 for anything else. So "Female" gives 1, and so does a lower-case
     * "male".
     */
    public static AgeCameraResultBean toAgeCameraResult(AgeCameraFaceBean ageCameraFaceBean, String pic) {
        AgeCameraResultBean result = new AgeCameraResultBean();
        result.ethnicity = ageCameraFaceBean.getEthnicity();
        result.key = ageCameraFaceBean.getKey();
        if (ageCameraFaceBean.getGender() == null || ageCameraFaceBean.getGender().equals("")) {
            result.sex = 0;
        } else {
            result.sex = (ageCameraFaceBean.getGender().equals("Male") ? 0 : 1);
        }
        // A null or empty pic leaves result.pic as the new bean holds it instead of overwriting
        // it.
        if (pic != null && !pic.equals("")) {
            result.pic = pic;
        }
        // The rectangle is the "top,left,width,height" string that parseAgeCameraResult stores on
        // the face.
        result.rectangle = ageCameraFaceBean.getRectangle();


        return result;
    }

    /**
     * Builds the dialog and wires its buttons, which also shows it; listener runs once that is
     * done. Exceptions from wiring or from listener are only printed, so the caller gets no
     * signal.
     */
    public static void showRetryDialog(Context context, String msg, DialogInterface.OnClickListener close_click, DialogInterface.OnClickListener retry_click, DoneCallback listener) {

        // The labels always come from string resources here. showCustomDialog is the variant that
        // accepts caller labels.
        String cancel = context.getString(R.string.error_dialog_button_cancel);
        String retry = context.getString(R.string.error_dialog_button_retry);

        FaceScanDialog dialog1 = new FaceScanDialog(context, msg, cancel, retry);

        // Back is consumed only when close_click exists, which then runs as if BUTTON_POSITIVE had
        // been pressed. Without close_click the listener returns false and the dialog's default
        // back handling applies.
        dialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && close_click != null) {
                    close_click.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    return true;
                } else {
                    return false;
                }
            }
        });
        try {
            dialog1.setButtonListeners(retry_click, close_click);
            if (listener != null) listener.onDone();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as showRetryDialog, but the caller may supply the two button labels.
     */
    public static void showCustomDialog(Context context, String title, String msg, String cancelStr, String retryStr, DialogInterface.OnClickListener close_click, DialogInterface.OnClickListener retry_click, DoneCallback listener) {

        // An empty or null label falls back to the resource text. So a null cancelStr shows the
        // resource cancel label, while "Later" would be shown as given.
        String cancel = TextUtils.isEmpty(cancelStr) ? context.getString(R.string.error_dialog_button_cancel) : cancelStr;
        String retry = TextUtils.isEmpty(retryStr) ? context.getString(R.string.error_dialog_button_retry) : retryStr;

        FaceScanDialog dialog1 = new FaceScanDialog(context, msg, cancel, retry);

        dialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && close_click != null) {
                    close_click.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    return true;
                } else {
                    return false;
                }
            }
        });
        // listener.onDone runs only when setButtonListeners returns normally. An exception from
        // either call is printed and swallowed.
        try {
            dialog1.setButtonListeners(retry_click, close_click);
            if (listener != null) listener.onDone();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses an age camera reply from data.result.faces. With moreThanOneFace true, exactly two
     * faces are required and any other count gives 3; with false, exactly one is required and more
     * give 6. Each face needs an attributes object holding gender and ethnicity objects, plus
     * face_rectangle and landmark. Only a missing landmark is checked and turned into 3.
     */
    private static int parseAgeCameraResult(String json, boolean moreThanOneFace, List list) {
        try {
            JSONObject job = new JSONObject(json);
            int code = job.optInt("code");
            if (code == 3) {
                return 5;
            }
            boolean success = job.optBoolean("success");
            if (!success) {
                return 4;
            }
            JSONObject data = job.optJSONObject("data");
            if (data == null) {
                return 4;
            }

            // getJSONArray throws when faces is missing, and the catch turns that into 4.
            JSONObject result = data.optJSONObject("result");
            JSONArray dataArray = result.getJSONArray("faces");

            // An empty faces array means no usable face (3).
            if (dataArray.length() == 0 || dataArray.get(0) == null) {
                return 3;
            }

            if (moreThanOneFace) {
                //two
                if (dataArray.length() != 2) {
                    return 3;
                }
            } else {
                //one

                if (dataArray.length() != 1) {
                    return 6;
                }

            }


            //parse data array
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject faceJO = dataArray.optJSONObject(i);
                JSONObject attributes = faceJO.optJSONObject("attributes");
                JSONObject rec = faceJO.optJSONObject("face_rectangle");

                JSONObject shape = faceJO.optJSONObject("landmark");

                //build face outline object
                if (shape == null) {
                    return 3;
                }

                // A fresh bean is made for each face. key comes from data and request_id from
                // result, so both faces of a two-face reply share them.
                AgeCameraFaceBean ageCameraFaceBean = new AgeCameraFaceBean();
                ageCameraFaceBean.setCode(code);
                //attributes
                JSONObject genderJO = attributes.optJSONObject("gender");
                JSONObject ethnicityJO = attributes.optJSONObject("ethnicity");

                ageCameraFaceBean.setGender(genderJO.optString("value"));
                ageCameraFaceBean.setEthnicity(ethnicityJO.optString("value"));


                ageCameraFaceBean.setKey(data.optString("key"));
                ageCameraFaceBean.setRequestId(result.optString("request_id"));

                //rec
                ageCameraFaceBean.setLeft(rec.optInt("left"));
                ageCameraFaceBean.setTop(rec.optInt("top"));
                ageCameraFaceBean.setWidth(rec.optInt("width"));
                ageCameraFaceBean.setHeight(rec.optInt("height"));
                // The string starts with top, not left. Top 40, left 10, width 200 and height 220
                // give "40,10,200,220".
                ageCameraFaceBean.setRectangle(ageCameraFaceBean.getTop() + "," + ageCameraFaceBean.getLeft() + "," + ageCameraFaceBean.getWidth() + "," + ageCameraFaceBean.getHeight());


                // The contour is attached before it is filled, so the helpers write straight into
                // the bean's own instance.
                FaceContour faceContour = new FaceContour();
                ageCameraFaceBean.setFaceContour(faceContour);

                parseFaceOutlineContour(ageCameraFaceBean.getFaceContour(), shape);
                parseEyeContour(ageCameraFaceBean.getFaceContour(), shape);
                parseEyebrowContour(ageCameraFaceBean.getFaceContour(), shape);
                parseNoseContour(ageCameraFaceBean.getFaceContour(), shape);
                parseMouthContour(ageCameraFaceBean.getFaceContour(), shape);


                // In two-face mode, a missing landmark on the second face returns 3 after the
                // first face has already been added here.
                list.add(ageCameraFaceBean);

            }


        } catch (JSONException e) {
            e.printStackTrace();
            return 4;
        }

        if (list.size() == 0) {
            return 3;
        }

        return 1;
    }

    /**
     * Fills the mouth fields: six single points, then four points each for the left and right
     * contours of the upper lip and three each for the lower lip. The key names number these
     * points from 1.
     */
    private static void parseMouthContour(FaceContour faceContour, JSONObject jsonObject) {
        //mouth_left_corner
        JSONObject left_jo = jsonObject.optJSONObject("mouth_left_corner");
        faceContour.mouthLeft = new Point(left_jo.optInt("x"), left_jo.optInt("y"));

        //mouth_right_corner
        JSONObject right_jo = jsonObject.optJSONObject("mouth_right_corner");
        faceContour.mouthRight = new Point(right_jo.optInt("x"), right_jo.optInt("y"));

        //mouth_upper_lip_top
        JSONObject upper_jo = jsonObject.optJSONObject("mouth_upper_lip_top");
        faceContour.mouthUpLipTop = new Point(upper_jo.optInt("x"), upper_jo.optInt("y"));

        //mouth_upper_lip_bottom
        JSONObject upper_bottom_jo = jsonObject.optJSONObject("mouth_upper_lip_bottom");
        faceContour.mouthUpLipBottom = new Point(upper_bottom_jo.optInt("x"), upper_bottom_jo.optInt("y"));

        //mouth_lower_lip_top
        JSONObject lower_top_jo = jsonObject.optJSONObject("mouth_lower_lip_top");
        faceContour.mouthLowLipTop = new Point(lower_top_jo.optInt("x"), lower_top_jo.optInt("y"));

        //mouth_lower_lip_bottom
        JSONObject lower_bottom_jo = jsonObject.optJSONObject("mouth_lower_lip_bottom");
        faceContour.mouthLowLipBottom = new Point(lower_bottom_jo.optInt("x"), lower_bottom_jo.optInt("y"));

        //			     mouth_upper_lip_left_contour1,2,3,4
        List<Point> list = new ArrayList<>();
        // Points are added in key order from 1 to 4, so index 0 holds contour1.
        for (int i = 1; i <= 4; i++) {
            String key = "mouth_upper_lip_left_contour" + i;
            LogFacade.info(TAG, "parse " + key);
            JSONObject jo = jsonObject.optJSONObject(key);
            Point AllEthNetPoint = new Point(jo.optInt("x"), jo.optInt("y"));
            list.add(AllEthNetPoint);
        }
        faceContour.mouthUpLipLeftContour = list;

        //mouth_upper_lip_right_contour1,2,3,4
        List<Point> list2 = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            String key = "mouth_upper_lip_right_contour" + i;
            LogFacade.info(TAG, "parse " + key);
            JSONObject jo = jsonObject.optJSONObject(key);
            Point AllEthNetPoint = new Point(jo.optInt("x"), jo.optInt("y"));
            list2.add(AllEthNetPoint);
        }
        faceContour.mouthUpLipRightContour = list2;

        //mouth_lower_lip_left_contour1,2,3
        List<Point> list3 = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String key = "mouth_lower_lip_left_contour" + i;
            LogFacade.info(TAG, "parse " + key);
            JSONObject jo = jsonObject.optJSONObject(key);
            Point AllEthNetPoint = new Point(jo.optInt("x"), jo.optInt("y"));
            list3.add(AllEthNetPoint);
        }
        faceContour.mouthLowLipLeftContour = list3;
        //mouth_lower_lip_right_contour1,2,3
        List<Point> list4 = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String key = "mouth_lower_lip_right_contour" + i;
            LogFacade.info(TAG, "parse " + key);
            JSONObject jo = jsonObject.optJSONObject(key);
            Point AllEthNetPoint = new Point(jo.optInt("x"), jo.optInt("y"));
            list4.add(AllEthNetPoint);
        }
        faceContour.mouthLowLipRightContour = list4;

    }

    /**
     * Reads the nose: tip and middle as single points, then three bridge points and five points
     * each on the left and right contours. Every list is in ascending key order.
     */
    private static void parseNoseContour(FaceContour faceContour, JSONObject landmarkJSON) {
//        Box nose
//        nose_tip
//        nose_middle_contour

        JSONObject tip_jo = landmarkJSON.optJSONObject("nose_tip");
        faceContour.noseTip = new Point(tip_jo.optInt("x"), tip_jo.optInt("y"));

        JSONObject middle_jo = landmarkJSON.optJSONObject("nose_middle_contour");
        faceContour.noseMiddle = new Point(middle_jo.optInt("x"), middle_jo.optInt("y"));

//			     nose_bridge1,2,3
//			     nose_left_contour 1,2,3,4,5
//			     nose_right_contour 1,2,3,4,5

        List<Point> list = new ArrayList<>();
        JSONObject jo1 = landmarkJSON.optJSONObject("nose_bridge1");
        Point AllEthNetPoint1 = new Point(jo1.optInt("x"), jo1.optInt("y"));
        list.add(AllEthNetPoint1);
        JSONObject jo2 = landmarkJSON.optJSONObject("nose_bridge2");
        Point AllEthNetPoint2 = new Point(jo2.optInt("x"), jo2.optInt("y"));
        list.add(AllEthNetPoint2);
        JSONObject jo3 = landmarkJSON.optJSONObject("nose_bridge3");
        Point AllEthNetPoint3 = new Point(jo3.optInt("x"), jo3.optInt("y"));
        list.add(AllEthNetPoint3);

        faceContour.noseBridgeContour = list;


        List<Point> list2 = new ArrayList<>();
        // As in the other helpers, each key is logged before it is read, so the log shows the last
        // key reached.
        for (int i = 1; i <= 5; i++) {
            String key = "nose_left_contour" + i;
            LogFacade.info(TAG, "parse " + key);
            JSONObject jo = landmarkJSON.optJSONObject(key);
            Point AllEthNetPoint = new Point(jo.optInt("x"), jo.optInt("y"));
            list2.add(AllEthNetPoint);
        }
        faceContour.noseLeftContour = list2;


        List<Point> list3 = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            String key = "nose_right_contour" + i;
            LogFacade.info(TAG, "parse " + key);
            JSONObject jo = landmarkJSON.optJSONObject(key);
            Point AllEthNetPoint = new Point(jo.optInt("x"), jo.optInt("y"));
            list3.add(AllEthNetPoint);
        }
        faceContour.noseRightContour = list3;

    }

    /**
     * Reads nine points per eyebrow. The two lists do not mirror each other by index: the left
     * list has a lower-right corner but no lower-left corner, and the right list the opposite. At
     * index 5 the left list holds lower_left_quarter and the right list holds lower_left_corner.
     * Drawing code should not assume matching positions.
     */
    private static void parseEyebrowContour(FaceContour faceContour, JSONObject landmarkJSON) {
//        Box left eyebrow
//        left_eyebrow_left_corner, left_eyebrow_upper_left_quarter, left_eyebrow_upper_middle, left_eyebrow_upper_right_quarter, left_eyebrow_upper_right_corner,
//                left_eyebrow_lower_left_quarter, left_eyebrow_lower_middle, left_eyebrow_lower_right_quarter, left_eyebrow_lower_right_corner
//        right eyebrow
//        right_eyebrow_upper_left_corner, right_eyebrow_upper_left_quarter, right_eyebrow_upper_middle, right_eyebrow_upper_right_quarter, right_eyebrow_right_corner,
//                right_eyebrow_lower_left_corner, right_eyebrow_lower_left_quarter, right_eyebrow_lower_middle, right_eyebrow_lower_right_quarter
        List<Point> left_eyebrox_list = new ArrayList<>();
        JSONObject jo1 = landmarkJSON.optJSONObject("left_eyebrow_left_corner");
        Point AllEthNetPoint1 = new Point(jo1.optInt("x"), jo1.optInt("y"));
        left_eyebrox_list.add(AllEthNetPoint1);

        JSONObject jo2 = landmarkJSON.optJSONObject("left_eyebrow_upper_left_quarter");
        Point AllEthNetPoint2 = new Point(jo2.optInt("x"), jo2.optInt("y"));
        left_eyebrox_list.add(AllEthNetPoint2);

        JSONObject jo3 = landmarkJSON.optJSONObject("left_eyebrow_upper_middle");
        Point AllEthNetPoint3 = new Point(jo3.optInt("x"), jo3.optInt("y"));
        left_eyebrox_list.add(AllEthNetPoint3);


        JSONObject jo4 = landmarkJSON.optJSONObject("left_eyebrow_upper_right_quarter");
        Point AllEthNetPoint4 = new Point(jo4.optInt("x"), jo4.optInt("y"));
        left_eyebrox_list.add(AllEthNetPoint4);


        JSONObject jo5 = landmarkJSON.optJSONObject("left_eyebrow_upper_right_corner");
        Point AllEthNetPoint5 = new Point(jo5.optInt("x"), jo5.optInt("y"));
        left_eyebrox_list.add(AllEthNetPoint5);

        JSONObject jo6 = landmarkJSON.optJSONObject("left_eyebrow_lower_left_quarter");
        Point AllEthNetPoint6 = new Point(jo6.optInt("x"), jo6.optInt("y"));
        left_eyebrox_list.add(AllEthNetPoint6);

        JSONObject jo7 = landmarkJSON.optJSONObject("left_eyebrow_lower_middle");
        Point AllEthNetPoint7 = new Point(jo7.optInt("x"), jo7.optInt("y"));
        left_eyebrox_list.add(AllEthNetPoint7);

        JSONObject jo8 = landmarkJSON.optJSONObject("left_eyebrow_lower_right_quarter");
        Point AllEthNetPoint8 = new Point(jo8.optInt("x"), jo8.optInt("y"));
        left_eyebrox_list.add(AllEthNetPoint8);

        JSONObject jo9 = landmarkJSON.optJSONObject("left_eyebrow_lower_right_corner");
        Point AllEthNetPoint9 = new Point(jo9.optInt("x"), jo9.optInt("y"));
        left_eyebrox_list.add(AllEthNetPoint9);
        // The points are stored in the order read: the left corner, the upper edge from left to
        // right, then the lower edge from left to right.
        faceContour.leftEyebrowContour = left_eyebrox_list;


        List<Point> right_eyebrox_list = new ArrayList<>();
        JSONObject o1 = landmarkJSON.optJSONObject("right_eyebrow_upper_left_corner");
        Point obj1 = new Point(o1.optInt("x"), o1.optInt("y"));
        right_eyebrox_list.add(obj1);

        JSONObject o2 = landmarkJSON.optJSONObject("right_eyebrow_upper_left_quarter");
        Point obj2 = new Point(o2.optInt("x"), o2.optInt("y"));
        right_eyebrox_list.add(obj2);

        JSONObject o3 = landmarkJSON.optJSONObject("right_eyebrow_upper_middle");
        Point obj3 = new Point(o3.optInt("x"), o3.optInt("y"));
        right_eyebrox_list.add(obj3);

        JSONObject o4 = landmarkJSON.optJSONObject("right_eyebrow_upper_right_quarter");
        Point obj4 = new Point(o4.optInt("x"), o4.optInt("y"));
        right_eyebrox_list.add(obj4);

        JSONObject o5 = landmarkJSON.optJSONObject("right_eyebrow_right_corner");
        Point obj5 = new Point(o5.optInt("x"), o5.optInt("y"));
        right_eyebrox_list.add(obj5);

        JSONObject o6 = landmarkJSON.optJSONObject("right_eyebrow_lower_left_corner");
        Point obj6 = new Point(o6.optInt("x"), o6.optInt("y"));
        right_eyebrox_list.add(obj6);

        JSONObject o7 = landmarkJSON.optJSONObject("right_eyebrow_lower_left_quarter");
        Point obj7 = new Point(o7.optInt("x"), o7.optInt("y"));
        right_eyebrox_list.add(obj7);

        JSONObject o8 = landmarkJSON.optJSONObject("right_eyebrow_lower_middle");
        Point obj8 = new Point(o8.optInt("x"), o8.optInt("y"));
        right_eyebrox_list.add(obj8);

        JSONObject o9 = landmarkJSON.optJSONObject("right_eyebrow_lower_right_quarter");
        Point obj9 = new Point(o9.optInt("x"), o9.optInt("y"));
        right_eyebrox_list.add(obj9);

        // The order here is the upper edge from the left corner to the right corner, then the
        // lower edge from the left corner rightward.
        faceContour.rightEyebrowContour = right_eyebrox_list;
    }


    /**
     * Reads ten points per eye. The first eight go around the eye from the left corner over the
     * top and back along the bottom, followed by the pupil at index 8 and the center at index 9,
     * in the same order for both eyes.
     */
    private static void parseEyeContour(FaceContour faceContour, JSONObject landmarkJSON) {
//        Eye box
//        left eye
//        left_eye_left_corner, left_eye_upper_left_quarter, left_eye_top, left_eye_upper_right_quarter, left_eye_right_corner,
//                left_eye_lower_right_quarter, left_eye_bottom, left_eye_lower_left_quarter, left_eye_pupil, left_eye_center
//        right eye
//        right_eye_left_corner, right_eye_upper_left_quarter, right_eye_top, right_eye_upper_right_quarter, right_eye_right_corner,
//                right_eye_lower_right_quarter, right_eye_bottom, right_eye_lower_left_quarter, right_eye_pupil, right_eye_center
        List<Point> list_left = new ArrayList<>();
        JSONObject jo1 = landmarkJSON.optJSONObject("left_eye_left_corner");
        Point AllEthNetPoint1 = new Point(jo1.optInt("x"), jo1.optInt("y"));
        list_left.add(AllEthNetPoint1);

        JSONObject jo2 = landmarkJSON.optJSONObject("left_eye_upper_left_quarter");
        Point AllEthNetPoint2 = new Point(jo2.optInt("x"), jo2.optInt("y"));
        list_left.add(AllEthNetPoint2);

        JSONObject jo3 = landmarkJSON.optJSONObject("left_eye_top");
        Point AllEthNetPoint3 = new Point(jo3.optInt("x"), jo3.optInt("y"));
        list_left.add(AllEthNetPoint3);


        JSONObject jo4 = landmarkJSON.optJSONObject("left_eye_upper_right_quarter");
        Point AllEthNetPoint4 = new Point(jo4.optInt("x"), jo4.optInt("y"));
        list_left.add(AllEthNetPoint4);


        JSONObject jo5 = landmarkJSON.optJSONObject("left_eye_right_corner");
        Point AllEthNetPoint5 = new Point(jo5.optInt("x"), jo5.optInt("y"));
        list_left.add(AllEthNetPoint5);

        JSONObject jo6 = landmarkJSON.optJSONObject("left_eye_lower_right_quarter");
        Point AllEthNetPoint6 = new Point(jo6.optInt("x"), jo6.optInt("y"));
        list_left.add(AllEthNetPoint6);

        JSONObject jo7 = landmarkJSON.optJSONObject("left_eye_bottom");
        Point AllEthNetPoint7 = new Point(jo7.optInt("x"), jo7.optInt("y"));
        list_left.add(AllEthNetPoint7);

        JSONObject jo8 = landmarkJSON.optJSONObject("left_eye_lower_left_quarter");
        Point AllEthNetPoint8 = new Point(jo8.optInt("x"), jo8.optInt("y"));
        list_left.add(AllEthNetPoint8);

        JSONObject jo9 = landmarkJSON.optJSONObject("left_eye_pupil");
        Point AllEthNetPoint9 = new Point(jo9.optInt("x"), jo9.optInt("y"));
        list_left.add(AllEthNetPoint9);

        JSONObject jo10 = landmarkJSON.optJSONObject("left_eye_center");
        Point AllEthNetPoint10 = new Point(jo10.optInt("x"), jo10.optInt("y"));
        list_left.add(AllEthNetPoint10);

        faceContour.leftEyeContour = list_left;


        List<Point> list_right = new ArrayList<>();
        JSONObject ro1 = landmarkJSON.optJSONObject("right_eye_left_corner");
        Point A1 = new Point(ro1.optInt("x"), ro1.optInt("y"));
        list_right.add(A1);

        JSONObject ro2 = landmarkJSON.optJSONObject("right_eye_upper_left_quarter");
        Point A2 = new Point(ro2.optInt("x"), ro2.optInt("y"));
        list_right.add(A2);

        JSONObject ro3 = landmarkJSON.optJSONObject("right_eye_top");
        Point A3 = new Point(ro3.optInt("x"), ro3.optInt("y"));
        list_right.add(A3);


        JSONObject ro4 = landmarkJSON.optJSONObject("right_eye_upper_right_quarter");
        Point A4 = new Point(ro4.optInt("x"), ro4.optInt("y"));
        list_right.add(A4);


        JSONObject ro5 = landmarkJSON.optJSONObject("right_eye_right_corner");
        Point A5 = new Point(ro5.optInt("x"), ro5.optInt("y"));
        list_right.add(A5);

        JSONObject ro6 = landmarkJSON.optJSONObject("right_eye_lower_right_quarter");
        Point A6 = new Point(ro6.optInt("x"), ro6.optInt("y"));
        list_right.add(A6);

        JSONObject ro7 = landmarkJSON.optJSONObject("right_eye_bottom");
        Point A7 = new Point(ro7.optInt("x"), ro7.optInt("y"));
        list_right.add(A7);

        JSONObject ro8 = landmarkJSON.optJSONObject("right_eye_lower_left_quarter");
        Point A8 = new Point(ro8.optInt("x"), ro8.optInt("y"));
        list_right.add(A8);

        JSONObject ro9 = landmarkJSON.optJSONObject("right_eye_pupil");
        Point A9 = new Point(ro9.optInt("x"), ro9.optInt("y"));
        list_right.add(A9);

        JSONObject ro10 = landmarkJSON.optJSONObject("right_eye_center");
        Point A10 = new Point(ro10.optInt("x"), ro10.optInt("y"));
        list_right.add(A10);

        faceContour.rightEyeContour = list_right;
    }

    /**
     * The chin is a single point. The left and right contours hold 16 points each, from keys
     * contour_left1 to contour_left16 and contour_right1 to contour_right16, stored at indexes 0
     * to 15.
     */
    private static void parseFaceOutlineContour(FaceContour faceContour, JSONObject shape) {
        JSONObject face_chin = shape.optJSONObject("contour_chin");
        Point chinPoint = new Point(face_chin.optInt("x"), face_chin.optInt("y"));
        faceContour.faceChin = chinPoint;

        //contour_left1 .. contour_left16
        List<Point> list = new ArrayList<>();
        // Each key is logged before it is read, so the log shows which key was being parsed if an
        // entry is absent.
        for (int i = 1; i <= 16; i++) {
            String key = "contour_left" + i;
            LogFacade.info(TAG, "parse " + key);
            JSONObject jo = shape.optJSONObject(key);
            Point AllEthNetPoint = new Point(jo.optInt("x"), jo.optInt("y"));
            list.add(AllEthNetPoint);
        }
        faceContour.leftFaceContour = list;

        //contour_right1 .. contour_right16
        List<Point> list2 = new ArrayList<>();
        for (int i = 1; i <= 16; i++) {
            String key = "contour_right" + i;
            LogFacade.info(TAG, "parse " + key);
            JSONObject jo = shape.optJSONObject(key);
            Point AllEthNetPoint = new Point(jo.optInt("x"), jo.optInt("y"));
            list2.add(AllEthNetPoint);
        }

        faceContour.rightFaceContour = list2;
    }

    /**
     * Parses a face detection reply, which comes in one of two layouts. The status order matches
     * the other parsers: code 3 gives 5, and a false success or missing data gives 4. A missing
     * faces or face array throws and also gives 4. The face count rules match
     * parseAgeCameraResult, and list must be empty on entry because the final size checks include
     * earlier entries.
     */
    private static int parseFaceDetectResult(String json, boolean moreThanOneFace, List list) {
        try {
            JSONObject job = new JSONObject(json);
            int code = job.optInt("code");
            if (code == 3) {
                return 5;
            }
            boolean success = job.optBoolean("success");
            if (!success) {
                return 4;
            }
            JSONObject data = job.optJSONObject("data");
            if (data == null) {
                return 4;
            }

            JSONObject result = data.optJSONObject("result");
            JSONArray dataArray = null;

            // the response lists faces under either "faces" or "face", each with its own layout
            int APIVersion = 0;
            // A result of {"faces":[...]} selects the landmark layout and FaceDetectBeanV4. A
            // result of {"face":[...]} selects the face_shape layout and FaceDetectBean.
            if (result.has("faces")) {
                dataArray = result.getJSONArray("faces");
                APIVersion = 1;
            } else {
                dataArray = result.getJSONArray("face");
                APIVersion = 0;
            }


            if (dataArray.length() == 0 || dataArray.get(0) == null) {
                return 3;
            }

            if (moreThanOneFace) {

                if (dataArray.length() != 2) {
                    return 3;
                }
            } else {
                //one

                if (dataArray.length() != 1) {
                    return 6;
                }

            }


            //parse data array
            for (int i = 0; i < dataArray.length(); i++) {
                // Layout 0 keeps flat numeric attributes per face and point arrays under
                // face_shape. Layout 1 keeps an attributes object and named landmark points.
                if (APIVersion == 0) {
                    FaceDetectBean faceDetectBean = new FaceDetectBean();
                    faceDetectBean.setCode(code);
                    JSONObject faceJO = (JSONObject) dataArray.get(i);

                    faceDetectBean.setKey(data.optString("key"));
                    faceDetectBean.setTwoImage(moreThanOneFace);
                    // The image width and height come from result, so all faces in one reply share
                    // them.
                    faceDetectBean.setImageWidth(result.optInt("image_width"));
                    faceDetectBean.setImageHeight(result.optInt("image_height"));
                    faceDetectBean.setExpression(faceJO.optInt("expression"));
                    faceDetectBean.setGender(faceJO.optInt("gender"));
                    faceDetectBean.setBeauty(faceJO.optInt("beauty"));
                    faceDetectBean.setRoll(faceJO.optInt("roll"));
                    faceDetectBean.setYaw(faceJO.optInt("yaw"));
                    faceDetectBean.setGlasses(faceJO.optInt("glasses"));
                    // face_id is read as a long, the other numeric attributes as int, and any
                    // missing one becomes 0.
                    faceDetectBean.setFaceId(faceJO.optLong("face_id"));
                    faceDetectBean.setHat(faceJO.optInt("hat"));
                    faceDetectBean.setPitch(faceJO.optInt("pitch"));
                    faceDetectBean.setAge(faceJO.optInt("age"));
                    faceDetectBean.setMask(faceJO.optInt("mask"));

                    faceDetectBean.setX(faceJO.optInt("x"));
                    faceDetectBean.setY(faceJO.optInt("y"));
                    faceDetectBean.setWidth(faceJO.optInt("width"));
                    faceDetectBean.setHeight(faceJO.optInt("height"));


                    // A missing face_shape means no usable face (3). If any of the eight named
                    // arrays inside it is missing, getJSONArray throws and the status is 4.
                    JSONObject shape = faceJO.optJSONObject("face_shape");

                    //build face outline object
                    if (shape == null) {
                        return 3;
                    }

                    // Each array keeps its points in server order, converted by parsePointArray.
                    faceDetectBean.setRightEye(parsePointArray(shape.getJSONArray("right_eye")));
                    faceDetectBean.setLeftEye(parsePointArray(shape.getJSONArray("left_eye")));
                    faceDetectBean.setRightEyebrow(parsePointArray(shape.getJSONArray("right_eyebrow")));
                    faceDetectBean.setLeftEyebrow(parsePointArray(shape.getJSONArray("left_eyebrow")));
                    faceDetectBean.setNose(parsePointArray(shape.getJSONArray("nose")));
                    faceDetectBean.setFaceProfile(parsePointArray(shape.getJSONArray("face_profile")));
                    faceDetectBean.setMouth(parsePointArray(shape.getJSONArray("mouth")));
                    faceDetectBean.setPupil(parsePointArray(shape.getJSONArray("pupil")));

                    list.add(faceDetectBean);
                } else {
                    FaceDetectBeanV4 faceDetectBean = new FaceDetectBeanV4();
                    faceDetectBean.code = code;

                    JSONObject faceJO = (JSONObject) dataArray.get(i);
                    // getJSONObject throws when attributes is absent, so in this layout a face
                    // without attributes gives 4 rather than being skipped.
                    JSONObject attributes = faceJO.getJSONObject("attributes");
                    if (attributes != null) {
                        // The gender is taken from its value field and set only when non-empty. An
                        // empty value leaves the bean's gender as constructed.
                        JSONObject o1 = attributes.getJSONObject("gender");
                        if (o1 != null) {
                            String gender2 = (String) o1.get("value");
                            if (!TextUtils.isEmpty(gender2)) {
                                faceDetectBean.setGender(gender2);
                            }
                        }
                        // getString turns a nested object into its JSON text, so the "value" test
                        // tells the two forms apart. {"value":"Asian"} is read through its value
                        // field, while a plain "Asian" is stored as is.
                        String ethnicity = attributes.getString("ethnicity");
                        if (!TextUtils.isEmpty(ethnicity)) {
                            if (ethnicity.contains("value")) {
                                JSONObject o2 = attributes.getJSONObject("ethnicity");
                                if (o2 != null) {
                                    String ethnicity2 = (String) o2.get("value");
                                    if (!TextUtils.isEmpty(ethnicity2)) {
                                        faceDetectBean.setEthnicity(ethnicity2);
                                    }
                                }
                            } else {
                                faceDetectBean.setEthnicity(ethnicity);
                            }
                        }
                    }

                    // Unlike layout 0, a missing landmark throws here and gives 4, not 3.
                    JSONObject shape = faceJO.getJSONObject("landmark");
                    FaceContour faceContour = new FaceContour();
                    faceDetectBean.setLandMark(faceContour);
                    FaceRequests.parseFaceOutlineContour(faceContour, shape);
                    FaceRequests.parseEyeContour(faceContour, shape);
                    FaceRequests.parseEyebrowContour(faceContour, shape);
                    FaceRequests.parseNoseContour(faceContour, shape);
                    FaceRequests.parseMouthContour(faceContour, shape);

                    list.add(faceDetectBean);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            return 4;
        }

        // After the count checks above, the loop adds one bean per face, so these checks change
        // the outcome only when list already held entries. For one expected face, one stale bean
        // plus one parsed face gives size 2 and status 6.
        if (moreThanOneFace) {
            if (list.size() != 2) {
                return 3;
            }
        } else {
            if (list.size() == 0) {
                return 3;
            }

            if (list.size() != 1) {
                return 6;
            }
        }

        return 1;
    }

    /**
     * Converts an array of {x,y} objects into Points in array order. A missing x or y becomes 0,
     * and an empty array gives an empty list.
     */
    private static List<Point> parsePointArray(JSONArray array) throws JSONException {
        List<Point> results = new ArrayList<>();
        for (int j = 0; j < array.length(); j++) {
            JSONObject jsonObject = array.optJSONObject(j);
            Point point = new Point();
            point.x = jsonObject.optInt("x");
            point.y = jsonObject.optInt("y");
            results.add(point);
        }
        return results;
    }

    /**
     * showRetryDialog and showCustomDialog run this after the buttons are wired, and
     * showErrorDialogByCode passes it through to them.
     */
    public interface DoneCallback {
        void onDone();
    }


    /**
     * Uses addSignedParams rather than the legacy variant that the face requests above use.
     * templateIndex is sent as the templateId field.
     */
    public static void requestForeignTemplate(final String pic, String templateIndex, Object tag, FaceBaseCallback faceBaseCallback) {
        try {
            String requestUrl = "https://api.service.example/api/foreign";
            JSONObject param = new JSONObject();
            param.put("pic", pic);
            param.put("templateId", templateIndex);

            SignUtils.addSignedParams(param);

            String jsonStr = param.toString();

            PostRequest request = HttpClient.post(requestUrl)
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE);

            request.upJson(jsonStr).execute(faceBaseCallback);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends only the language code plus signing fields.
     */
    public static void requestCameraResourceTemplate(Object tag, FaceBaseCallback baseCallback) {
        try {
            String requestUrl = "https://api.service.example/api/getCameraResourceTemplate";

            JSONObject param = new JSONObject();
            param.put("language", LanguageUtils.currentLanguageCode());
            SignUtils.addSignedParams(param);
            String jsonStr = param.toString();

            PostRequest request = HttpClient.post(requestUrl)
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE);

            request.upJson(jsonStr).execute(baseCallback);

        } catch (Exception e) {
            // This catch takes every Exception rather than only JSONException, so any failure
            // while building or starting the request is printed instead of reaching the caller.
            e.printStackTrace();
        }
    }

    /**
     * Filters swap templates by gender into list. Returns 5 for code 3, and 4 for a false success,
     * missing data, missing templates or an empty template array.
     */
    public static int parseSwapTemplates(String resultJson, List<SwapItemBean> list, String otherSex) {
        JSONObject job;
        try {
            job = new JSONObject(resultJson);
            int code = job.optInt("code");
            if (code == 3) {
                return 5;
            }
            boolean success = job.optBoolean("success");
            if (!success) {
                return 4;
            }
            JSONObject dataArray = job.optJSONObject("data");

            if (dataArray == null) {
                return 4;
            }

            // getJSONArray throws when templates is missing, and the catch turns that into 4.
            JSONArray dataArray1 = dataArray.getJSONArray("templates");


            if (dataArray1 == null || dataArray1.length() < 1) {
                return 4;

            }

            //parse data array
            for (int i = 0; i < dataArray1.length(); i++) {
                JSONObject object = (JSONObject) dataArray1.get(i);
                // A null or empty otherSex becomes "", so only templates whose gender is missing
                // or empty match.
                if (TextUtils.isEmpty(otherSex)) otherSex = "";
                // Case is ignored on both sides. An otherSex of "Female" keeps a template with
                // gender "female" and skips one with "male".
                if (object != null && TextUtils.equals(object.optString("gender").toLowerCase(), otherSex.toLowerCase())) {
                    SwapItemBean swapItemBean = new SwapItemBean();
                    // A missing url, name or templateId becomes "" in the bean.
                    swapItemBean.setUrl(object.optString("url"));
                    swapItemBean.setTemplateName(object.optString("name"));
                    swapItemBean.setTemplateId(object.optString("templateId"));
                    swapItemBean.setGender(object.optString("gender"));
                    list.add(swapItemBean);
                }

            }

            // Returns 1 even when no template matched and nothing was added, so a caller must
            // check the list itself.
            return 1;

        } catch (JSONException e) {
            // A JSONException returns 4, but templates matched before it stay in list.
            e.printStackTrace();
            return 4;
        }
    }
}
