package com.mirerel.facesecret.theme2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.b1.b2.b3.R;
import com.b1.b2.b3.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * <p>Theme manager for switching themes of ThemableView.</p>
 */
public class ThemeManager {

    private final static String prefsName = StringDecoder.decode("");
    private final static String selectedThemeKey = StringDecoder.decode("");

    private static volatile ThemeManager instance;
    private Context context;

    private int themeCount;
    private int currentTheme;

    private SparseArray<int[]> styleCache = new SparseArray<int[]>();
    private ThemeRegistry registry;

    /**
     * Event delivered when theme changed.
     */
    public static class ThemeChangeEvent {
        public final int themeId;

        public ThemeChangeEvent(final int themeId) {
            this.themeId = themeId;
        }
    }

    /**
     * Listener receives event when theme changed.
     *
     */
    public interface ThemeChangeListener {
        void onThemeChanged(ThemeChangeEvent event);
    }

    /**
     * A registry for theme change listeners.
     *
     */
    public interface ThemeRegistry {
        void addListener(ThemeChangeListener listener);

        void removeListener(ThemeChangeListener listener);

        void dispatchThemeChanged(int themeId);
    }

    /**
     * Default implementation of ThemeRegistry.
     *
     */
    public static class DefaultThemeRegistry implements ThemeRegistry {

        ArrayList<WeakReference<ThemeChangeListener>> listeners = new ArrayList<WeakReference<ThemeChangeListener>>();

        @Override
        public void addListener(final ThemeChangeListener listener) {
            boolean found = false;

            for (int i = listeners.size() - 1; i >= 0; i--) {
                final WeakReference<ThemeChangeListener> ref = listeners.get(i);

                if (ref.get() == null) {
                    // listener is dead, remove it
                    listeners.remove(i);
                }
                else if (ref.get() == listener) {
                    // listener already registered
                    found = true;
                }
            }

            if (!found) {
                listeners.add(new WeakReference<ThemeChangeListener>(listener));
            }
        }

        @Override
        public void removeListener(final ThemeChangeListener listener) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                final WeakReference<ThemeChangeListener> ref = listeners.get(i);

                if (ref.get() == null || ref.get() == listener) {
                    listeners.remove(i);
                }
            }
        }

        @Override
        public void dispatchThemeChanged(final int themeId) {
            final ThemeChangeEvent event = new ThemeChangeEvent(themeId);

            for (int i = listeners.size() - 1; i >= 0; i--) {
                final WeakReference<ThemeChangeListener> ref = listeners.get(i);

                if (ref.get() == null) {
                    // listener is dead, remove it
                    listeners.remove(i);
                }
                else {
                    ref.get().onThemeChanged(event);
                }
            }
        }
    }

    public static int resolveThemeStyle(final Context context, final AttributeSet attrs,
                                        final int defStyleAttr, final int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThemableView, defStyleAttr, defStyleRes);
        final int themeStyleId = a.getResourceId(R.styleable.ThemableView_v_styleId, 0);

        a.recycle();

        return themeStyleId;
    }

    /**
     * Initialize ThemeManager.
     *
     * @param context Any app context
     * @param themeCount Number of available themes
     * @param defaultTheme Default theme
     * @param registry Theme change registry
     */
    public static void init(final Context context, final int themeCount, final int defaultTheme, final ThemeRegistry registry) {
        getInstance().setup(context, themeCount, defaultTheme, registry);
    }

    /**
     * get current instance of ThemeManger
     *
     * @return The singleton instance of ThemeManager.
     */
    public static ThemeManager getInstance() {

        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }

        return instance;
    }

    protected void setup(final Context context, final int themeCount,
                         final int defaultTheme, final ThemeRegistry registry) {
        this.context = context;
        this.registry = registry != null ? registry : new DefaultThemeRegistry();
        this.themeCount = themeCount;

        // load saved theme, falling back to the default one
        currentTheme = getPreferences().getInt(selectedThemeKey, defaultTheme);

        if (currentTheme >= this.themeCount) {
            setCurrentTheme(defaultTheme);
        }
    }

    private int[] loadStyleIds(final Context context, final int arrayId) {
        final TypedArray a = context.getResources().obtainTypedArray(arrayId);

        final int[] ids = new int[a.length()];

        for (int i = 0; i < ids.length; i++) {
            ids[i] = a.getResourceId(i, 0);
        }

        a.recycle();

        return ids;
    }

    private int[] getStyleIds(final int arrayId) {
        int[] ids = styleCache.get(arrayId);

        if (ids == null) {
            // not cached yet, load it
            ids = loadStyleIds(context, arrayId);

            styleCache.put(arrayId, ids);
        }

        return ids;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private void notifyThemeChanged(final int themeId) {
        registry.dispatchThemeChanged(themeId);
    }

    /**
     * Set the current theme.
     *
     * @param themeId The ID of the theme to switch to
     * @return Whether the theme was changed
     */
    public boolean setCurrentTheme(final int themeId) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            // ignore set theme from background threads
            return false;
        }

        boolean themeChanged = false;

        if (currentTheme != themeId) {
            currentTheme = themeId;

            getPreferences()
                    .edit()
                    .putInt(selectedThemeKey, currentTheme)
                    .commit();

            notifyThemeChanged(currentTheme);

            themeChanged = true;
        }

        return themeChanged;
    }

    /**
     * Get style ID for current theme.
     *
     * @param styleArray The theme style array
     * @return The resolved style id
     */
    public int getStyleId(final int styleArray) {
        return resolveStyle(styleArray, currentTheme);
    }

    /**
     * Resolve the actual style id for a theme.
     *
     * @param styleArray Style resource array
     * @param themeId Theme index
     * @return The resolved style id
     */
    public int resolveStyle(final int styleArray, final int themeId) {
        return getStyleIds(styleArray)[themeId];
    }

    /**
     * Add theme change listener.
     *
     * @param listener The theme change listener
     */
    public void addListener(final ThemeChangeListener listener) {
        registry.addListener(listener);
    }

    /**
     * Remove theme change listener.
     *
     * @param listener The theme change listener
     */
    public void removeListener(final ThemeChangeListener listener) {
        registry.removeListener(listener);
    }

}
