package com.torvavel.horoscope.ui.share;

import android.graphics.drawable.Drawable;

/**
 * Share sheet entries for an image.
 */
public class ShareImageItem {

    /**
     * One app (package and activity class) an image can be shared to. A null package name marks
     * the entry that expands the sheet to every target.
     */
    public static class Target {
        private final String label;
        private final String packageName;
        private final String className;
        private final Drawable icon;

        public Target(String label, String packageName, String className, Drawable icon) {
            this.label = label;
            this.packageName = packageName;
            this.className = className;
            this.icon = icon;
        }

        public String getLabel() {
            return label;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getClassName() {
            return className;
        }

        public Drawable getIcon() {
            return icon;
        }
    }
}
