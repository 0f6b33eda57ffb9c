/*
 * Turns the provider's metadata rows into StickerPack objects, in the order the provider lists
 * them, and builds the stickers_asset URIs used to show a file. The packs it returns have empty
 * sticker lists until StickerPackInstaller.prepare runs on each.
 */
package com.ixravel.wastickerapps_islamic.whatsapp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public class StickerPackLoader {

    public static ArrayList<StickerPack> fetchStickerPacks(Context context) {
        Cursor cursor = context.getContentResolver().query(StickerContentProvider.uri("metadata"), null, null, null, null);
        // A null cursor means no provider answered. The splash screen's error text ends with this
        // exact message.
        if (cursor == null) {
            throw new IllegalStateException("could not fetch from content provider, " + StickerContentProvider.AUTHORITY);
        }
        ArrayList<StickerPack> stickerPacks = new ArrayList<>();
        // Try-with-resources on an existing variable needs Java 9 or later. It closes the cursor
        // even if getColumnIndexOrThrow throws for a missing column.
        try (cursor) {
            while (cursor.moveToNext()) {
                stickerPacks.add(new StickerPack(
                        cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_identifier")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_icon"))));
            }
        }
        return stickerPacks;
    }

    public static Uri getStickerAssetUri(String identifier, String stickerName) {
        return StickerContentProvider.uri("stickers_asset", identifier, stickerName);
    }
}
