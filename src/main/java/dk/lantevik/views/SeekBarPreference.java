/*
 * Dialog preference that edits an integer in a range read from XML attributes using a seek bar
 * whose progress is offset by the minimum value. The dialog view is built in code, loads the
 * persisted value and shows the number with a suffix plus a label. Every progress change updates
 * the labels, persists the new value when persistence is on and notifies the change listener, so
 * the value is saved while dragging, not only when the dialog closes.
 */
package dk.lantevik.views;

import android.content.Context;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.common.collect.Maps;
import com.valdatro.slideandflyfull.R;

import game.Logger;

import java.util.Map;

/**
 * Declare in xml, e.g. being part of a PreferenceActivity:
 *
 * <pre>
 *    <dk.lantevik.views.SeekBarPreference
 *       android:key="myint"
 *       android:defaultValue="50"
 *       max="100" />
 * </pre>
 *
 * in your preference res/xml/preferences.xml file.
 */
public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	private final Context context;

	private TextView messageView;
	private TextView valueView;
	private TextView labelView;

	private SeekBar seekBar;
	
	/**
	 * Read from the android namespace; suffix, valueTexts, min and max come from attributes
	 * without a namespace.
	 */
	private final String dialogMessage;

	private final String suffix;
	private final int defaultValue;
	private final Map<Integer, String> valueTexts;

	private int minValue;
	private int maxValue;

	/**
	 * Read from string resources in the constructor; updateLabels uses them for the min, max and
	 * default values.
	 */
	private final String minLabel, maxLabel, defaultLabel;

	/**
	 * Holds a value in the min..max range, not a seek bar progress.
	 */
	private int currentValue = 0;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs); 
		this.context = context;

		String namespace = "http://schemas.android.com/apk/res/android";
		dialogMessage = getAttributeOrDefault(attrs, namespace, "dialogMessage", "");
		suffix = getAttributeOrDefault(attrs, null, "suffix", "");
		defaultValue = attrs.getAttributeIntValue(namespace, "defaultValue", 0);
		valueTexts = parseValueTexts(getAttributeOrDefault(attrs, null, "valueTexts", ""));
		minValue = attrs.getAttributeIntValue(null, "min", 0);
		maxValue = attrs.getAttributeIntValue(null, "max", 100);

		Resources resources = context.getResources();
		minLabel = resources.getString(R.string.acceleration_seekbar_suffix_min);
		maxLabel = resources.getString(R.string.acceleration_seekbar_suffix_max);
		defaultLabel = resources.getString(R.string.acceleration_seekbar_suffix_default);
	}

	/**
	 * Parse semi-colon separated nvp into a map from value to string,
	 * e.g. 10=somevalue;11=another value.
	 */
	private Map<Integer, String> parseValueTexts(String attributeValue) {
		Map<Integer, String> nvps = Maps.newHashMap();
		// Empty segments, e.g. from a trailing semicolon, are skipped; "10=slow;20" gives the map
		// {10=slow, 20=""}.
		for (String nvp : attributeValue.split(";")) {
			if (nvp.length() > 0) {
				// Only the text up to a second '=' is kept, so "1=a=b" maps 1 to "a"; a
				// non-numeric key is logged and its entry dropped.
				String[] splits = nvp.split("=");
				try {
					int value = Integer.parseInt(splits[0]);
					String text = splits.length > 1 ? splits[1] : "";
					nvps.put(value, text);
				} catch (NumberFormatException e) {
					Logger.logException("FourPixels", "Unable to parse input string in valuetexts in SeekBarPreference, nvp was '" + nvp + "'", e);
				}
			}
		}
		return nvps;
	}

	private String getAttributeOrDefault(AttributeSet attrs, String namespace, String name, String defaultValue) {
		String attribute = attrs.getAttributeValue(namespace, name);
		return attribute != null ? attribute : defaultValue;
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL); 
		layout.setPadding(6,6,6,6);

		// The message row is added only when a dialogMessage attribute was given.
		if (dialogMessage.length() > 0) {
			messageView = new TextView(context);
			messageView.setGravity(Gravity.CENTER_HORIZONTAL);
			messageView.setTextSize(16);
			messageView.setText(dialogMessage);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			layout.addView(messageView, layoutParams); 
		}

		valueView = new TextView(context);
		valueView.setGravity(Gravity.CENTER_HORIZONTAL);
		valueView.setTextSize(32);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.addView(valueView, layoutParams);

		labelView = new TextView(context);
		labelView.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(labelView);

		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		LayoutParams layoutParams2 = new LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT);
		layout.addView(seekBar, layoutParams2);
		seekBar.setPadding(30, 0, 30, 0);
		
		// Falls back to the defaultValue attribute when nothing has been persisted yet.
		if (shouldPersist()) {
			currentValue = getPersistedInt(defaultValue);
		}

		// Progress runs from 0 to max - min; e.g. min 10 and max 60 give a 50-step bar where value
		// 35 sits at progress 25.
		seekBar.setMax(maxValue - minValue);
		// setProgress can trigger onProgressChanged, which updates labelView, so labelView must
		// already exist here; it is created above.
		seekBar.setProgress(valueToProgress(currentValue));

		updateLabels(currentValue);

		return layout;
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		// Re-syncs the bar from currentValue each time the dialog view is bound.
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(valueToProgress(currentValue));
	}

	@Override 
	protected void onSetInitialValue(boolean restore, Object defaultValue)  {
		super.onSetInitialValue(restore, defaultValue); 
		if (restore) {
			// With persistence off, a restore starts at 0, not at the defaultValue attribute.
			currentValue = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		} else {
			currentValue = (Integer)defaultValue;
		}
	}

	/**
	 * Runs for user drags and for setProgress calls from code alike, since fromTouch is not
	 * checked.
	 */
	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) { 
		int newValue = progressToValue(value);
		updateLabels(newValue);
		if (shouldPersist()) {
			persistInt(newValue);
		}
		callChangeListener(newValue);
	}

	/**
	 * Label priority: an entry in valueTexts, then the min, max and default labels, else empty;
	 * e.g. when the default equals the minimum, the min label wins.
	 */
	private void updateLabels(int newValue) {
		String newLabel;
		String valueTextForNewValue = valueTexts.get(newValue);
		if (valueTextForNewValue != null) {
			newLabel = valueTextForNewValue;
		} else if (newValue == minValue) {
			newLabel = minLabel;
		} else if (newValue == maxValue) {
			newLabel = maxLabel;
		} else if (newValue == defaultValue) {
			newLabel = defaultLabel;
		} else {
			newLabel = "";
		}

		labelView.setText(newLabel);
		valueView.setText(newValue + suffix);
	}

	public void onStartTrackingTouch(SeekBar seek) {}
	public void onStopTrackingTouch(SeekBar seek) {}


	/**
	 * Inverse of valueToProgress: progress 0 maps to minValue.
	 */
	private int progressToValue(int progress) {
		return minValue + progress;
	}

	private int valueToProgress(int value) {
		return value - minValue;
	}
}
