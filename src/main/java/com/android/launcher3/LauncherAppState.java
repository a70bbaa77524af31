/*
 * Process-wide holder for the running Launcher, which sets and clears mLauncher itself.
 */
package com.android.launcher3;

public class LauncherAppState
{
	public static final LauncherAppState INSTANCE = new LauncherAppState();
	public Launcher mLauncher;
}
