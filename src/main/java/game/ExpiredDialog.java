/*
 * Shows a modal alert when the app is marked expired, using title, message and link from the
 * online properties and falling back to bundled strings when any is null or empty. Its single OK
 * button hands off to ExpiredDialogClickListener, which opens the link or the market page.
 */
package game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.common.base.Strings;
import com.valdatro.slideandflyfull.R;

public class ExpiredDialog {
  public static void showExpiredDialog(Activity activity, boolean okExpired, OnlineProperties onlineProperties) {
    String title = onlineProperties.getExpiredTitle();
    String message = onlineProperties.getExpiredMessage();
    String link = onlineProperties.getExpiredUrl();

    final AlertDialog.Builder alertInfo = new AlertDialog.Builder(activity);
    alertInfo.setIcon(android.R.drawable.ic_dialog_alert);
    alertInfo.setTitle(resolveText(activity, title, R.string.expired_title));
    // The okExpired flag picks the default message resource, and the same flag later decides
    // whether the activity is finished.
    alertInfo.setMessage(resolveText(activity, message, okExpired ? R.string.expired_pleaseupdate_warning : R.string.expired_pleaseupdate));
    // Without this, back or an outside tap could dismiss the dialog and skip the OK handler.
    alertInfo.setCancelable(false);
    final ExpiredDialogClickListener expiredDialogClickListener = new ExpiredDialogClickListener(link, activity, okExpired);
    alertInfo.setPositiveButton(R.string.button_ok, expiredDialogClickListener);
    alertInfo.show();
  }

  private static String resolveText(Context context, String text, int defaultResId) {
      // Both null and "" count as missing, so the resource string is used for either.
      return Strings.isNullOrEmpty(text) ? context.getString(defaultResId) : text;
  }
}
