/*
 * Runnable that presses the image widget it holds each time it runs.
 */
package game;

public final class ButtonPressRunnable implements Runnable {
	final ImageWidget button;

	public ButtonPressRunnable(ImageWidget button) {
		this.button = button;
	}

	@Override
	public void run() {
		button.press();
	}
}
