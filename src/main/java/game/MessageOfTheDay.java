/*
 * Shows a non-cancellable message-of-the-day dialog whose text comes from OnlineProperties.
 * showOfTheDay picks the variant. When hasMessage reports true, message2 is shown with a custom
 * button that opens its URL. Otherwise the plain message is shown, with a market button when
 * requested. Both variants render the text as HTML with clickable links and require the
 * OnlineProperties singleton to exist.
 */
package game;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valdatro.slideandflyfull.R;

public class MessageOfTheDay {
	public static void showOfTheDay(Activity activity) {
		OnlineProperties onlineProperties = OnlineProperties.getInstance();
		// Fails with a clear message here instead of a NullPointerException further on.
		if (onlineProperties == null) {
			throw new IllegalStateException("OnlineProperties was null");
		}
		if (onlineProperties.hasMessage()){
			showMessageWithLink(activity, onlineProperties.getMessage2(), onlineProperties.getMessage2ButtonName(), onlineProperties.getMessage2Url());
		} else {
			showMessage(activity, onlineProperties.isMessageGoToMarket(), onlineProperties.getMessage());
		}
	}

	public static void showMessage(Activity activity,
			boolean messageGoToMarket, String string) {
			View view = LayoutInflater.from(activity).inflate(R.layout.message_of_the_day, null);
			TextView tv = (TextView) view.findViewById(R.id.messageOfTheDay);
			// Html.fromHtml turns tags into spans, and LinkMovementMethod makes the link spans
			// clickable inside the text.
			tv.setText(Html.fromHtml(string));
	        tv.setMovementMethod(LinkMovementMethod.getInstance());
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setView(view);
	        dialog.setIcon(android.R.drawable.ic_dialog_info);
	        dialog.setTitle(R.string.message_of_the_day_title);
	        // Not cancellable, so the back key does not close it; only a button does.
	        dialog.setCancelable(false);
	        dialog.setPositiveButton(R.string.message_of_the_day_ok, new DismissClickListener());
			// The market button is added only when the online properties ask for it.
			if (messageGoToMarket) {
				dialog.setNeutralButton(activity.getString(R.string.button_go_to_market), new GoToMarketClickListener(activity));
			}
			dialog.show();
	}

	public static void showMessageWithLink(Activity activity, String message, String buttonText, String url) {
		View view = LayoutInflater.from(activity).inflate(R.layout.message_of_the_day, null);
		TextView tv = (TextView) view.findViewById(R.id.messageOfTheDay);
		tv.setText(Html.fromHtml(message));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setView(view);
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.setTitle(R.string.message_of_the_day_title);
        dialog.setCancelable(false);
        // The positive button logs an event and opens the URL, while the negative one only
        // dismisses.
        dialog.setPositiveButton(buttonText, new OpenLinkClickListener(activity, url));
        dialog.setNegativeButton(R.string.message_of_the_day_ok, new CancelClickListener());
		dialog.show();
	}
}
