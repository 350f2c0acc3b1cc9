/*
 * A fixed-height in-house banner: an image on the left and a text label to its right, drawn over a
 * gradient bitmap generated for the current size. A tap opens a market URL read from resources
 * through an ACTION_VIEW intent, but only while the view is attached to a window. Resource ids and
 * the bold typeface are resolved once in the static block. The background bitmap is rebuilt on
 * every nonzero size change.
 */
package dk.lantevik.ads;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import game.AdDrawables;
import game.AdStrings;
import game.Bitmaps;
import game.Logger;

public class OwnAdView extends RelativeLayout {
	private static final int adTextRes;
	private static final int marketUrlRes;
	private static final int imageRes;
	private static final Typeface adTypeface;
	/**
	 * 48dp converted to pixels, for example 96 px at density 2.0.
	 */
	public final int desiredHeight;
	private final Context context;
	private String clickUrl;
	/**
	 * Tracks window attachment; touches are consumed only while it is true.
	 */
	private boolean attached;

	public OwnAdView(Context context) {
		this(context, null, 0);
	}

	public OwnAdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OwnAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		this.desiredHeight = (int)(48.0F * dm.density);
		// This runs before the context field is assigned, so initChildViews must use its own
		// parameter.
		this.initChildViews(context, attrs, defStyle, this.desiredHeight);
		this.context = context;
		this.attached = false;
		this.setFocusable(true);
		this.setClickable(true);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(Logger.logOwnAd) {
			Logger.trace("FourPixels", "onMeasure");
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = this.getMeasuredWidth();
		// The width comes from normal measurement, but the height is always desiredHeight,
		// whatever the parent specifies.
		this.setMeasuredDimension(w, this.desiredHeight);
	}

	protected void onAttachedToWindow() {
		if(Logger.logOwnAd) {
			Logger.trace("FourPixels", "ownadview.onAttachedToWindow");
		}

		this.attached = true;
		super.onAttachedToWindow();
	}

	protected void onDetachedFromWindow() {
		if(Logger.logOwnAd) {
			Logger.trace("FourPixels", "ownadview.onDetachedFromWindow");
		}

		this.attached = false;
		super.onDetachedFromWindow();
	}

	public boolean onTouchEvent(MotionEvent event) {
		if(Logger.logOwnAd) {
			Logger.trace("FourPixels", "ownadview.onTouchEvent");
		}

		boolean handled = false;
		// While attached, every event is consumed so the view receives the later ACTION_UP; when
		// detached it returns false and the touch passes on.
		if(this.attached) {
			if(event.getAction() == MotionEvent.ACTION_UP) {
				this.openClickUrl();
			}
			handled = true;
		}

		return handled;
	}

	public void openClickUrl() {
		Intent myIntent = new Intent("android.intent.action.VIEW", Uri.parse(this.clickUrl));
		// NEW_TASK is needed when the context is not an Activity, because starting an activity
		// from such a context otherwise throws.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			this.context.startActivity(myIntent);
		} catch (Exception e) {
			Logger.log("FourPixels", "Could not open browser on ad click to ", this.clickUrl, e);
		}

	}

	private void initChildViews(Context context, AttributeSet attrs, int defStyle, int h) {
		this.setFocusable(true);
		this.setClickable(true);

		Resources res = context.getResources();
		Bitmap b = loadImage(res, imageRes);
		// Centers the image vertically: height 96 and bitmap height 64 give a margin of 16 on
		// every side.
		int imgMargin = (h - b.getHeight()) / 2;
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(b);
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(b.getWidth(), b.getHeight());
		params.setMargins(imgMargin, imgMargin, imgMargin, imgMargin);
		imageView.setLayoutParams(params);
		// The fixed ids let the text be placed by rule 1 (RIGHT_OF) against the image.
		imageView.setId(18989);
		imageView.setVisibility(View.VISIBLE);
		this.addView(imageView);

		TextView tv = new TextView(context);
		String text = context.getString(adTextRes);
		this.clickUrl = context.getString(marketUrlRes);
		tv.setText(text);
		tv.setTypeface(adTypeface);
		// -1 is opaque white.
		tv.setTextColor(-1);
		tv.setTextSize(13.0F);
		tv.setId(28989);
		android.widget.RelativeLayout.LayoutParams tvParams = new android.widget.RelativeLayout.LayoutParams(-1, -1);
		tvParams.addRule(1, 18989);
		tvParams.setMargins(0, imgMargin, 0, imgMargin);
		// Rules 11 and 10 are ALIGN_PARENT_RIGHT and ALIGN_PARENT_TOP; with MATCH_PARENT sizing,
		// the text fills the space right of the image.
		tvParams.addRule(11);
		tvParams.addRule(10);
		tv.setLayoutParams(tvParams);
		this.addView(tv);
		tv.setVisibility(View.VISIBLE);
	}

	private static Bitmap loadImage(Resources res, int resourceId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		return Bitmaps.decodeResource(res, resourceId, options);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if(Logger.logOwnAd) {
			Logger.trace("FourPixels", "onSizeChanged");
		}

		// No bitmap is built for a zero-sized view.
		if(w != 0 && h != 0) {
			Rect outSize = new Rect(0, 0, w, h);
			int topColor = -1;
			// -16777216 is opaque black.
			int bottomColor = -16777216;
			Drawable background = this.createBackground(outSize, topColor, bottomColor);
			this.setBackgroundDrawable(background);
		}

		if(Logger.logOwnAd) {
			Logger.trace("FourPixels", "trickered gc");
		}

	}

	/**
	 * Fills everything with topColor, then draws a gradient from half-alpha bottomColor to full
	 * bottomColor over the top 43.75%, then solid bottomColor below. With height 96 the split
	 * falls at 42.
	 */
	private static void drawGradient(Canvas canvas, Rect outSize, int topColor, int bottomColor) {
		Paint paint = new Paint();
		paint.setColor(topColor);
		paint.setAntiAlias(true);
		canvas.drawRect(outSize, paint);
		int gradientStart = Color.argb(127, Color.red(bottomColor), Color.green(bottomColor), Color.blue(bottomColor));
		int[] colors = new int[]{gradientStart, bottomColor};
		GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
		GradientDrawable gd = new GradientDrawable(orientation, colors);
		int divide = (int)(outSize.height() * 0.4375) + outSize.top;
		gd.setBounds(outSize.left, outSize.top, outSize.right, divide);
		gd.draw(canvas);
		Rect r2 = new Rect(outSize.left, divide, outSize.right, outSize.bottom);
		Paint paint2 = new Paint();
		paint2.setColor(bottomColor);
		canvas.drawRect(r2, paint2);
	}

	private Drawable createBackground(Rect outSize, int topColor, int bottomColor) {
		int w = outSize.width();
		int h = outSize.height();
		// RGB_565 has no alpha channel; the white base fill leaves no transparent pixels.
		Bitmap b = Bitmaps.createBitmap(w, h, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(b);
		drawGradient(canvas, outSize, topColor, bottomColor);
		return new BitmapDrawable(b);
	}

	public int getDesiredHeight() {
		return this.desiredHeight;
	}

	static {
		adTextRes = AdStrings.ad_text;
		marketUrlRes = AdStrings.market_url_ownad;
		imageRes = AdDrawables.own_ad_image;
		// Style 1 is Typeface.BOLD.
		adTypeface = Typeface.create(Typeface.SANS_SERIF, 1);
	}
}
