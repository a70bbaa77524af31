/*
 * A click listener that passes any click to the activity's navigateBack, which in BaseActivity
 * finishes it.
 */
package common;

import android.view.View;

public class BackClickListener implements View.OnClickListener
{
	private final BaseActivity activity;
	
	public BackClickListener(BaseActivity activity) {this.activity = activity;}
	@Override
	public void onClick(View view) {activity.navigateBack();}
}
