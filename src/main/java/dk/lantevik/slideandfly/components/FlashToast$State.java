/*
 * States that FlashToast.update steps through: enter, hold, leave.
 */
package dk.lantevik.slideandfly.components;

public enum FlashToast$State {
	ENTERING,
	DISPLAY,
	LEAVING;
}
