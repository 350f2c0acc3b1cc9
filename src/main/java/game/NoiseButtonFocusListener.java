package game;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import dk.lantevik.views.NoiseButton;

/**
 * Tints the button's background while it has focus (D-pad navigation) and clears the tint on blur.
 */
public final class NoiseButtonFocusListener implements View.OnFocusChangeListener {
	static final int FOCUS_COLOR = 0xFFFFA500;
	final NoiseButton button;

	public NoiseButtonFocusListener(NoiseButton button) {
		this.button = button;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		button.getBackground().setColorFilter(hasFocus ? FOCUS_COLOR : Color.WHITE, PorterDuff.Mode.MULTIPLY);
	}
}
