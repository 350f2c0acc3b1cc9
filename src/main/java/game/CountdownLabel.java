/*
 * Shows the offer's remaining time as an HH:mm:ss label, counting down each frame from
 * OfferManager's remaining milliseconds.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class CountdownLabel extends TextWidget {
    float secondsLeft;
    int lastShownSeconds;

	public CountdownLabel() {
		super("00:00:00", GLRegistry.getTextSize(dk.lantevik.opengl.GLRegistry.TextSize.Large));
		secondsLeft = (int) OfferManager.getInstance().getRemainingMs() / 1000;
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		// delta is divided by 1000, so it is taken as milliseconds, and the count is clamped at
		// zero.
		secondsLeft = Math.max(secondsLeft - delta / 1000.0f, 0);
		// The text is rebuilt only when the whole-second value changes while above zero, so it is
		// not refreshed on reaching zero.
		if (lastShownSeconds != (int) secondsLeft && secondsLeft > 0) {
			lastShownSeconds = (int) secondsLeft;
			TimeZone tz = TimeZone.getTimeZone("UTC");
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			sdf.setTimeZone(tz);
			// Formatting seconds*1000 in UTC renders the duration directly, e.g. 3725 s gives
			// 01:02:05.
			setText(sdf.format(new Date(lastShownSeconds * 1000)));
		}
	}
}
