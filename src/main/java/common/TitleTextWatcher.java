/*
 * Keeps an Apply button's enabled state in step with a text field, so the button is enabled only
 * while the text is non-empty.
 */
package common;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Apply is enabled only while the title is not empty. */
public class TitleTextWatcher implements TextWatcher
{
	private final View applyButton;
	
	public TitleTextWatcher(Activity activity, View applyButton) {this.applyButton = applyButton;}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	/**
	 * Runs after every edit, including setText, so clearing the field disables the button and
	 * typing any character enables it again.
	 */
	@Override
	public void afterTextChanged(Editable s) {applyButton.setEnabled(s.length() > 0);}
}
