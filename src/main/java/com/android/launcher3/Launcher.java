package com.android.launcher3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import projekt.launcher.R;

/** The home screen. */
public class Launcher extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		LauncherAppState.INSTANCE.mLauncher = this;
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(LauncherAppState.INSTANCE.mLauncher == this) LauncherAppState.INSTANCE.mLauncher = null;
	}
	// One page: the wallpaper stays centred.
	public float getLastWallpaperOffsetX() {return 0.5f;}
	public float getLastWallpaperOffsetY() {return 0.5f;}
	/** The wallpaper view shows only while a screenshot is taken. */
	public void setIsTakingScreenshot(boolean isTakingScreenshot)
	{
		findViewById(R.id.launcher_bg).setVisibility(isTakingScreenshot ? View.VISIBLE : View.INVISIBLE);
	}
}
