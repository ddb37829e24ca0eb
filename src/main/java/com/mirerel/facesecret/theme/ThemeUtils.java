/*
 * Converts dp to pixels and reads color attributes from a context's theme, falling back to a
 * default the caller supplies. Each color getter chooses the framework attribute on Lollipop and
 * later, or the library's own attribute on older versions, and passes it to resolveColor.
 * getValueType reads an attribute's type on either side of that version.
 */
package com.mirerel.facesecret.theme;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;

import com.b1.b2.b3.R;

public class ThemeUtils {

	/**
	 * A single TypedValue is reused by every resolveColor call, so each call overwrites the
	 * previous result.
	 */
	private static TypedValue typedValue;

	public static int dpToPx(Context ctx, int dp) {
		Resources r = ctx.getResources();
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus
		// 0.5 gives 5.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r
				.getDisplayMetrics()) + 0.5F);
	}

	private static int resolveColor(Context ctx, int attr, int defaultColor) {
		if (typedValue == null) {
			typedValue = new TypedValue();
		}
		try {
			Resources.Theme theme = ctx.getTheme();
			// With resolveRefs set to true, references are followed. A missing theme or an
			// unresolved attribute returns the default.
			if (theme == null || !theme.resolveAttribute(attr, typedValue, true))
				return defaultColor;

			// Literal color values fall inside the integer type range, so the packed ARGB data is
			// returned directly.
			if (typedValue.type >= TypedValue.TYPE_FIRST_INT
					&& typedValue.type <= TypedValue.TYPE_LAST_INT) {
				return typedValue.data;
			}
			// A value of string type is loaded as a color resource through its resourceId. Any
			// exception here falls through to the default.
			if (typedValue.type == TypedValue.TYPE_STRING) {
				return ctx.getResources().getColor(typedValue.resourceId);
			}
		} catch (Exception e) {
		}
		return defaultColor;
	}

	/**
	 * 获取系统主题色
	 *
	 * @param ctx,          此参数不能为null
	 * @param defaultColor, 参数为默认颜色,当找不到系统主题色的时候使用
	 * @return 系统主题色
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static int getPrimaryColor(Context ctx, int defaultColor) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return resolveColor(ctx, android.R.attr.colorPrimary, defaultColor);
		} else {
			return resolveColor(ctx, R.attr.colorPrimary, defaultColor);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static int getControlNormalColor(Context ctx, int defaultColor) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return resolveColor(ctx, android.R.attr.colorControlNormal, defaultColor);
		} else {
			return resolveColor(ctx, R.attr.colorControlNormal, defaultColor);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static int getControlActivatedColor(Context ctx, int defaultColor) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return resolveColor(ctx, android.R.attr.colorControlActivated, defaultColor);
		} else {
			return resolveColor(ctx, R.attr.colorControlActivated, defaultColor);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static int getControlHighlightColor(Context ctx, int defaultColor) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return resolveColor(ctx, android.R.attr.colorControlHighlight, defaultColor);
		} else {
			return resolveColor(ctx, R.attr.colorControlHighlight, defaultColor);
		}
	}

	public static int getValueType(TypedArray attrs, int idx) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return attrs.getType(idx);
		} else {
			TypedValue value = attrs.peekValue(idx);
			// When there is no value at idx this returns 0, which equals TypedValue.TYPE_NULL.
			return (value != null) ? value.type : 0;
		}
	}
}
