package game;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlListener implements DialogInterface.OnClickListener {
    final Context context;

    OpenUrlListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Opens the store page (market_url_ownad) with ACTION_VIEW. startActivity throws ActivityNotFoundException
        // when no app can handle the intent.
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(context.getString(AdStrings.market_url_ownad)));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can open the store page; leave the dialog action without effect.
        }
    }
}
