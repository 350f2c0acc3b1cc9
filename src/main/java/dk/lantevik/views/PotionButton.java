/*
 * Button whose focus changes go to a PotionFocusListener and which carries a potion drawable
 * reachable only through static helpers.
 */
package dk.lantevik.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import core.PotionFocusListener;

public class PotionButton extends Button {

    private Drawable potionDrawable;

    public PotionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupFocusListener();
    }

    public PotionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFocusListener();
    }

    public PotionButton(Context context) {
        super(context);
        setupFocusListener();
    }

    private void setupFocusListener() {
        // All three constructors call this, so the listener is set whichever constructor layout
        // inflation uses.
        this.setOnFocusChangeListener(new PotionFocusListener(this));
    }

    public static Drawable getPotionDrawable(PotionButton button) {
        return button.potionDrawable;
    }

    /**
     * Returns the drawable it stored, letting a caller assign and use it in one expression.
     */
    public static Drawable setPotionDrawable(PotionButton button, Drawable drawable) {
        button.potionDrawable = drawable;
        return drawable;
    }
}
