/*
 * Wraps a platform ActionBar and forwards each call to it unchanged, so callers hold this object
 * instead of the ActionBar.
 */
package common;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBarDelegate
{
	private final ActionBar actionBar;
	
	/**
	 * The ActionBar must not be null, which is why BaseActivity.getActionBarDelegate returns null
	 * rather than building one without it.
	 */
	public ActionBarDelegate(ActionBar actionBar) {this.actionBar = actionBar;}
	public void setHomeEnabled(boolean enabled) {actionBar.setHomeButtonEnabled(enabled);}
	public void setDisplayOptions(int options) {actionBar.setDisplayOptions(options);}
	public void setCustomView(View view) {actionBar.setCustomView(view);}
	public View getCustomView() {return actionBar.getCustomView();}
	public void setBackgroundDrawable(Drawable drawable) {actionBar.setBackgroundDrawable(drawable);}
}
