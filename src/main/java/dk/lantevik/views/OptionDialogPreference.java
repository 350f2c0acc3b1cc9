/*
 * Dialog preference that stores true under its key when the dialog closes with a positive result,
 * and false for any other close.
 */
package dk.lantevik.views;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class OptionDialogPreference extends DialogPreference {
	
	public OptionDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// todo: need layout, move text to here
	}

	@Override 
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		persistBoolean(positiveResult);
	}	
}
