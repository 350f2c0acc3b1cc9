/*
 * Encodes wheel items into game request payloads and back. sendGiftIntent opens the send-request
 * screen for an item, and fromBytes rebuilds an item from a received payload.
 */
package game;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.games.Games;

import dk.lantevik.resources.ScaledBitmapFactory;
import dk.lantevik.slideandfly.SlideAndFlyActivity;
import dk.lantevik.slideandfly.glgui.wheeloffortune2.DiamondPackWheelItem;
import dk.lantevik.slideandfly.glgui.wheeloffortune2.DiamondPackWheelItem.DiamondPack;
import dk.lantevik.slideandfly.potions.Potions.PotionType;

import java.util.ArrayList;

public class WheelItemCodec {

    public static void sendGiftIntent(WheelItem item, int requestType, final SlideAndFlyActivity activity, ArrayList<String> favorites) {
        Bitmap iconBitmap = Bitmaps.decodeAssetStream(activity,
                new GraphicResource(ScaledBitmapFactory.LibraryType.SHORT, 0, item.drawable.name()).path, null);
        final Intent intent = Games.Requests.getSendIntent(activity.getApiClient(), requestType, item.toBytes(),
                14, iconBitmap, item.title);
        if (favorites != null) {
            // Favourites, when given, go in as the players extra; with null, the intent is sent
            // without it.
            intent.putStringArrayListExtra("players", favorites);
        }
        activity.startActivityForResult(intent, 15);
    }

    static WheelItem fromBytes(byte[] bytes) {
        // Payload layout: byte 0 picks the kind (0 for a diamond pack, 1 for a potion), and byte 1
        // is an ordinal into that enum; extra bytes are ignored. Short payloads, other kinds and
        // out-of-range ordinals give null. For example, {1, 2} yields the third PotionType only if
        // at least three exist.
        if (bytes == null || bytes.length < 2) {
            return null;
        }
        WheelItem item;
        if (bytes[0] == 0) {
            DiamondPack[] packs = DiamondPack.values();
            if (bytes[1] < 0 || bytes[1] >= packs.length) {
                return null;
            }
            item = new DiamondPackWheelItem(packs[bytes[1]]);
        } else if (bytes[0] == 1) {
            PotionType[] potions = PotionType.values();
            if (bytes[1] < 0 || bytes[1] >= potions.length) {
                return null;
            }
            item = new PotionWheelEntry(potions[bytes[1]]);
        } else {
            return null;
        }
        return item;
    }
}
