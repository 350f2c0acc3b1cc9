/*
 * Shows a confirmation dialog for incoming game requests whose payload decodes to a wheel item.
 * run keeps only the decodable requests and returns without showing anything when none remain.
 * buildDialog then fills in the title, the message, and either one icon or a row of item images.
 * Accept runs AcceptRequestsAction with the filtered list. The Later button has no action, so it
 * only dismisses the overlay.
 */
package game;

import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;

class AcceptRequestsTask implements Runnable {
    final RequestManager controller;
    final ArrayList requests;

    AcceptRequestsTask(RequestManager controller, ArrayList requests) {
        this.controller = controller;
        this.requests = requests;
    }

    @Override
    public void run() {
        // Requests whose data decodes to no wheel item are dropped here, so the dialog and the
        // later accept call see only decodable ones. Each entry of the raw list must be a
        // GameRequest or the cast throws.
        ArrayList<GameRequest> itemsToHandle = new ArrayList<GameRequest>();
        for (Object entry : requests) {
            GameRequest request = (GameRequest) entry;
            if (WheelItemCodec.fromBytes(request.getData()) != null) {
                itemsToHandle.add(request);
            }
        }
        // With nothing decodable, no dialog is built at all.
        if (itemsToHandle.isEmpty()) {
            return;
        }
        DialogBuilder builder = new DialogBuilder();
        buildDialog(itemsToHandle, builder);
        builder.setLaterLabel("Later");
        // The Accept button gets the filtered list, not the original requests.
        builder.setAcceptButton("Accept", new AcceptRequestsAction(this, itemsToHandle));
        builder.build().show();
    }

    private void buildDialog(ArrayList<GameRequest> itemsToHandle, DialogBuilder builder) {
        String title;
        String message;
        GameRequest firstRequest = itemsToHandle.get(0);
        WheelItem item0 = WheelItemCodec.fromBytes(firstRequest.getData());
        String senderName = firstRequest.getSender().getDisplayName();
        // The gift or wish wording is taken from the first request alone, even when several
        // requests of mixed types are listed.
        boolean gift = firstRequest.getType() == GameRequest.TYPE_GIFT;
        if (itemsToHandle.size() == 1) {
            title = item0.title;
            builder.setIcon(item0.drawable);
            if (gift) {
                message = "Do you want to accept this gift from " + senderName + "?";
            } else {
                message = "Do you want to help " + senderName + " get this item?";
            }
        } else {
            // With several items, the dialog is named by the first title plus a suffix, and a row
            // of every item's image becomes custom content instead of an icon.
            title = item0.title + " and More";
            if (gift) {
                message = "Do you want to accept these gifts?";
            } else {
                message = "Do you want to send these gifts?";
            }
            // Passing true makes ContainerWidget place the images side by side along x. The row's
            // content width is then the sum of the image widths plus the spacing between them.
            ContainerWidget container = new ContainerWidget(true);
            float maxWidth = Float.MIN_VALUE;
            int numItems = 0;
            for (GameRequest request : itemsToHandle) {
                WheelItem item = WheelItemCodec.fromBytes(request.getData());
                ImageWidget image = new ImageWidget(item.drawable);
                container.addChild(image);
                maxWidth = image.getOuterWidth() > maxWidth ? image.getOuterWidth() : maxWidth;
                numItems++;
            }
            float width = container.getOuterWidth();
            // A negative spacing overlaps the images to pull a wide row back toward 480. For
            // example, five images 600 wide give (480 - 600) / 4 = -30 between neighbours.
            if (width > 480) {
                container.spacing = (480f - width) / (numItems - 1);
            }
            container.borderWidth = 15f;
            builder.setCustomContent(container);
        }

        builder.setTitle(title);
        builder.setMessage(message);
    }
}
