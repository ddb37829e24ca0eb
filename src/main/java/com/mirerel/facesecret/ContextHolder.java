package com.mirerel.facesecret;

import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own.
 */
public class ContextHolder {

    /**
     * Set once by the Application in onCreate; every getter returns that application context.
     */
    public static class AppContext {
        private static Context context;

        public static void init(Context ctx) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }

        public static Context get() {
            return context;
        }

        public static Context getContext() {
            return context;
        }

        public static Context getInstance() {
            return context;
        }

        public static Context getAppContext() {
            return context;
        }

        public static String getPackageName() {
            return context.getPackageName();
        }

        /** The app's own directory name, the package name, used under shared storage and in actions. */
        public static String getAppDir() {
            return context.getPackageName();
        }
    }
}
