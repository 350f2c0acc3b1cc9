/*
 * Button that, in every constructor, applies a white multiply colour filter to its background and
 * installs a NoiseButtonFocusListener for its focus changes.
 */
package dk.lantevik.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import game.NoiseButtonFocusListener;

public class NoiseButton extends Button {

    public NoiseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public NoiseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NoiseButton(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        Drawable background = getBackground();
        // Multiplying by white leaves the background colours as they are.
        background.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        setOnFocusChangeListener(new NoiseButtonFocusListener(this));
    }

}
