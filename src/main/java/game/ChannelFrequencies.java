/*
 * Maps any non-negative channel index onto eight fixed frequencies, wrapping by modulo.
 */
package game;

public class ChannelFrequencies {

	public static final int[] frequencies = {
		550,
		555,
		560,
		565,
		570,
		575,
		580,
		585
	};
	
	public static final int getFrequency(int channelIndex) {
		return frequencies[channelIndex % frequencies.length];
	}
}
