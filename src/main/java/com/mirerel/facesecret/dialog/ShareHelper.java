package com.mirerel.facesecret.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.torvavel.horoscope.image.model.BitmapBean;
import com.torvavel.horoscope.ui.share.ShareImageItem;
import com.mirerel.facesecret.home.UserInfoStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the apps an image can be sent to (ACTION_SEND of image/*) for ShareDialog and sends the
 * image file to the chosen one. The grid shows two rows of four for kind 1 and one row for kind 2.
 */
public final class ShareHelper {

    private static final String IMAGE_TYPE = "image/*";
    private static final String[] PREFERRED_PACKAGES = {
            "com.facebook.katana",
            "com.instagram.android",
            "com.whatsapp",
            "com.twitter.android",
    };

    private ShareHelper() {
    }

    /**
     * The first targets for the sheet: the last two targets the user shared to (when withRecent),
     * then the preferred apps, then any other app, cut to one grid (8 cells for kind 1, 4 for
     * kind 2). withMore puts the expand entry, which has no package name, in the last cell.
     */
    public static List<ShareImageItem.Target> getShareTargets(Activity activity, int kind, boolean withMore, boolean withRecent) {
        List<ShareImageItem.Target> all = collectTargets(activity, withRecent);
        int cells = kind == 1 ? 8 : 4;
        int limit = withMore ? cells - 1 : cells;
        List<ShareImageItem.Target> result = new ArrayList<>(all.subList(0, Math.min(limit, all.size())));
        if (withMore && all.size() > limit) {
            result.add(new ShareImageItem.Target("More", null, null,
                    activity.getDrawable(android.R.drawable.ic_menu_more)));
        }
        return result;
    }

    /**
     * Every app that takes an image, recent targets first when withRecent.
     */
    public static List<ShareImageItem.Target> getAllShareTargets(Activity activity, boolean withRecent) {
        return collectTargets(activity, withRecent);
    }

    public static boolean isAppAvailable(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sends the image at path to Instagram's share activity. Instagram takes the picture alone, so
     * userSelf changes nothing here.
     */
    public static boolean shareToInstagram(Activity activity, String packageName, String className, String path, boolean userSelf) {
        return sendImage(activity, packageName, className, path);
    }

    public static boolean shareImage(Activity activity, String packageName, String className, BitmapBean bitmapBean) {
        return bitmapBean != null && sendImage(activity, packageName, className, bitmapBean.path);
    }

    private static boolean sendImage(Activity activity, String packageName, String className, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            // A content URI from the media store: file URIs may not leave the app.
            String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), path, null, null);
            if (url == null) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(IMAGE_TYPE);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (TextUtils.isEmpty(className)) {
                intent.setPackage(packageName);
            } else {
                intent.setComponent(new ComponentName(packageName, className));
            }
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | java.io.FileNotFoundException | SecurityException e) {
            return false;
        }
    }

    private static List<ShareImageItem.Target> collectTargets(Activity activity, boolean withRecent) {
        PackageManager pm = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(IMAGE_TYPE);
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        List<ResolveInfo> ordered = new ArrayList<>();
        if (withRecent) {
            UserInfoStore store = UserInfoStore.getInstance();
            addMatching(infos, ordered, store.getStoredFirst(), store.getStoredSecond());
            addMatching(infos, ordered, store.getStoredThird(), store.getStoredFourth());
        }
        for (String pkg : PREFERRED_PACKAGES) {
            addMatching(infos, ordered, pkg, null);
        }
        for (ResolveInfo info : infos) {
            if (!ordered.contains(info)) {
                ordered.add(info);
            }
        }
        List<ShareImageItem.Target> targets = new ArrayList<>();
        for (ResolveInfo info : ordered) {
            targets.add(new ShareImageItem.Target(String.valueOf(info.loadLabel(pm)),
                    info.activityInfo.packageName, info.activityInfo.name, info.loadIcon(pm)));
        }
        return targets;
    }

    /**
     * Appends the activities of packageName (only className when given) in infos to ordered.
     */
    private static void addMatching(List<ResolveInfo> infos, List<ResolveInfo> ordered, String packageName, String className) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        for (ResolveInfo info : infos) {
            if (packageName.equals(info.activityInfo.packageName)
                    && (className == null || className.equals(info.activityInfo.name))
                    && !ordered.contains(info)) {
                ordered.add(info);
            }
        }
    }
}
