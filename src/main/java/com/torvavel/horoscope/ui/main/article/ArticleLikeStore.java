/*
 * Keeps liked article ids in one preference string so a like outlasts the screen that recorded it.
 * saveLike appends to that string and isLiked searches it.
 */
package com.torvavel.horoscope.ui.main.article;

import android.text.TextUtils;

import com.mirerel.facesecret.settings.PrefsHelper;

// Liked article ids are stored as one string, each id followed by "#".
public class ArticleLikeStore {
    public static boolean isLiked(int id) {
        String likeIds = getLikeIds();
        if (TextUtils.isEmpty(likeIds)) {
            return false;
        } else {
            // The leading "#" lets the first id match too: for stored "12#5#", checking 5 searches
            // "#12#5#" for "#5#" and finds it, while checking 2 looks for "#2#" and so does not
            // match inside 12.
            return ("#" + likeIds).contains("#" + id + "#");
        }
    }

    public static void saveLike(int id) {
        String likeIds = getLikeIds();
        StringBuilder writer;
        if (TextUtils.isEmpty(likeIds)) {
            writer = new StringBuilder();
        } else {
            writer = new StringBuilder(likeIds);
        }

        // No check for an existing entry is made, so saving an id twice stores it twice; isLiked
        // still answers true.
        writer.append(id).append("#");
        PrefsHelper.getDefault().putString("LIKE_ACTICLE_ID", writer.toString());
    }

    public static String getLikeIds() {
        return PrefsHelper.getDefault().getString("LIKE_ACTICLE_ID");
    }
}
