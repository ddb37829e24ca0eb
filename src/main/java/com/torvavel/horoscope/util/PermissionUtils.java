/*
 * Runtime permission helpers for Android M and later. They check whether a permission is missing
 * and request a set of permissions. When one looks permanently denied, they open the app's system
 * settings page instead of asking again. Permanent denial is inferred from a per-permission flag
 * stored through PrefsHelper.
 */
package com.torvavel.horoscope.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.mirerel.facesecret.ContextHolder;
import com.mirerel.facesecret.settings.PrefsHelper;

public class PermissionUtils {

    public static boolean isPermissionDenied(String permission) {
        // Below M, permissions are granted at install, so nothing counts as denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(ContextHolder.AppContext.getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }


    public static boolean requestPermissions(Activity activity, int requestCode, String... permissions) {
        // Returns false only when it sent the user to settings. True means the request was issued
        // or was not needed: a null list, or a version below M. Results of the request arrive
        // through the activity's permission callback with requestCode.
        if (permissions == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(isPermanentlyDenied(permissions, activity)){
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",
                        activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivityForResult(intent, 4008);
                return false;
            }
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
        return true;
    }


    public static boolean isPermanentlyDenied(String[] permissions, Activity activity){
        // shouldShowRequestPermissionRationale is also false before a permission was ever
        // requested. So the first denied-without-rationale sighting only clears a stored flag,
        // keyed by the permission name and true by default, and counts as not permanent. A later
        // sighting, with the flag already false, is permanent and ends the loop.
        if(activity==null){
            return false;
        }


        boolean permanent = false;


        // check rejected permissions
        for (int i = 0; i < permissions.length; i++) {
            if (isPermissionDenied(permissions[i])
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                if (PrefsHelper.getDefault().getBooleanOrDefault(permissions[i], true)) {
                    permanent = false;
                    PrefsHelper.getDefault().putBoolean(permissions[i], false);
                } else {
                    permanent = true;
                }

                // stop loop if true
                if (permanent){
                    break;
                }
            }
        }

        return permanent;
    }


}
