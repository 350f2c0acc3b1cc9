package game;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Walks a view tree and sets the game typeface, or a click listener, on the views in it.
 */
public class ViewFonts {

	public static void applyTypeface(ViewGroup group, Typeface typeface) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				applyTypeface((ViewGroup) child, typeface);
			} else if (child instanceof TextView) {
				((TextView) child).setTypeface(typeface);
			}
		}
	}

	/** Puts the default typeface back, so the tree no longer uses the game font. */
	public static void apply(ViewGroup group) {
		applyTypeface(group, Typeface.DEFAULT);
	}

	/** Sets the listener on every clickable view in the tree; a list takes item clicks only, so it is passed over. */
	public static void setClickListener(ViewGroup group, View.OnClickListener listener) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.isClickable() && !(child instanceof AdapterView)) {
				child.setOnClickListener(listener);
			}
			if (child instanceof ViewGroup) {
				setClickListener((ViewGroup) child, listener);
			}
		}
	}
}
