/*
 * Builds and shows a toast whose view is a TextView styled with the label background, the
 * activity's typeface and black text. ToastHelper posts it to the UI thread, where it runs.
 */
package game;

import android.widget.TextView;
import android.widget.Toast;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.views.GameActivity;

final class ToastRunnable implements Runnable {
	final GameActivity activity;
	final String text;
	final boolean longMsg;

	ToastRunnable(GameActivity activity, String text, boolean longMsg) {
		this.activity = activity;
		this.text = text;
		this.longMsg = longMsg;
	}

	@Override
	public void run() {
		// The toast takes GLRegistry.activity as its context, while the TextView uses the activity
		// that was passed in.
		Toast toast = new Toast(GLRegistry.activity);
		TextView tv = new TextView(activity);
		tv.setBackgroundResource(R.drawable.label_background);
		tv.setTypeface(activity.getTypeface());
		// 0xff000000 is opaque black in ARGB.
		tv.setTextColor(0xff000000);
		tv.setText(text);
		toast.setView(tv);
		toast.setDuration(longMsg ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();

	}
}
