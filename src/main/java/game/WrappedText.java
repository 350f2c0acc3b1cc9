/*
 * Splits text into lines no wider than maxWidth, breaking at the last space where possible, and
 * adds one TextWidget per line, last line first.
 */
package game;

import java.util.ArrayList;

public class WrappedText extends ContainerWidget {

	public WrappedText(String text, ArbitraryTextSystem textFormatting, int maxCharactersPerLine) {
		// Width is the character limit times the width of the digit 0 glyph.
		this((int) (maxCharactersPerLine * textFormatting.getDigitWidth(0)), text, textFormatting);
	}

	public WrappedText(int maxWidth, String text, ArbitraryTextSystem textFormatting) {
		super(false);
		int i;
		int start = 0;
		int lastWordSeparator = -1;
		ArrayList<String> lines = new ArrayList<String>();

		for (i = 0; i < text.length(); i++) {
			if (isSeparator(text.charAt(i)))
				lastWordSeparator = i;
			if (textFormatting.measureRange(text, start, i) > maxWidth) {
				// With no space since the line began, the word is cut at i; otherwise the line
				// ends before the space, and resetting i makes scanning resume just after it.
				if (lastWordSeparator == -1) {
					lines.add(text.substring(start, i));
					start = i;
				} else {
					lines.add(text.substring(start, lastWordSeparator));
					start = lastWordSeparator + 1;
					i = lastWordSeparator;
				}
				lastWordSeparator = -1;
			}
		}
		lines.add(text.substring(start, i));

		for (int line = lines.size() - 1; line >= 0; line--)
			addChild(new TextWidget(lines.get(line), textFormatting));
	}

	private boolean isSeparator(char c) {
		return Character.isSpaceChar(c);
	}

	@Override
	public UiObject setColor(int color) {
		for (int i = 0; i < getObjectCount(); i++) {
			TextWidget child = (TextWidget) getObject(i);
			child.color = color;
		}
		return this;
	}

}
