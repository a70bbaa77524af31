/*
 * A base activity that fills DatabaseFiles' shared context on creation and offers an optional
 * action bar wrapper and a back step.
 */
package common;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DatabaseFiles.context = getApplicationContext();
	}
	public ActionBarDelegate getActionBarDelegate()
	{
		ActionBar actionBar = getActionBar();
		// getActionBar is null when the theme has no action bar, so callers must check for null.
		return actionBar == null ? null : new ActionBarDelegate(actionBar);
	}
	public void navigateBack() {finish();}
}
