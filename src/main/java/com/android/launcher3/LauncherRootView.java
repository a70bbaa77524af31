/*
 * A plain FrameLayout subclass with only the constructor that layout inflation calls, so it can be
 * named in XML.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LauncherRootView extends FrameLayout
{
	public LauncherRootView(Context context, AttributeSet attrs) {super(context, attrs);}
}
