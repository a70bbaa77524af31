package common;

import android.app.Activity;

public class ThemeApplier
{
	private final Activity activity;
	
	public ThemeApplier(Activity activity) {this.activity = activity;}
	/** Must run before setContentView: the theme brings the action bar. */
	public void apply() {activity.setTheme(android.R.style.Theme_Material_Light_DarkActionBar);}
}
