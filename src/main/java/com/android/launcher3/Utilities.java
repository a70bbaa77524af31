package com.android.launcher3;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;

import common.ActionBarDelegate;

public final class Utilities
{
	/** Colours the action bar with the theme's primary colour. */
	public static void themeActionBar(Activity activity, ActionBarDelegate actionBarDelegate)
	{
		actionBarDelegate.setBackgroundDrawable(new ColorDrawable(getThemeColor(activity, android.R.attr.colorPrimary)));
	}
	/** Colours the status bar with the theme's dark primary colour. */
	public static void changeActivityTheme(Activity activity)
	{
		activity.getWindow().setStatusBarColor(getThemeColor(activity, android.R.attr.colorPrimaryDark));
	}
	private static int getThemeColor(Activity activity, int attribute)
	{
		TypedArray typedArray = activity.obtainStyledAttributes(new int[] {attribute});
		int color = typedArray.getColor(0, 0);
		typedArray.recycle();
		return color;
	}
}
