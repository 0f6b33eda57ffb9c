/*
 * Reads the stickers/<id> rows from the app's provider, then opens each listed file to learn its
 * length. The pack's list is replaced only after every file has opened. If any step throws, the
 * pack keeps its old list and the IOException reaches the caller.
 */
package com.ixravel.wastickerapps_islamic.whatsapp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Prepares a pack for the screens: reads its stickers from the app's provider, each with the size
 * of its file.
 */
public class StickerPackInstaller {

    public static void prepare(Context context, StickerPack stickerPack) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        List<Sticker> stickers = new ArrayList<>();
        try (Cursor cursor = resolver.query(StickerContentProvider.uri("stickers", stickerPack.identifier), null, null, null, null)) {
            while (cursor.moveToNext()) {
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow("sticker_file_name"));
                // The descriptor is opened only to read its length and is closed at once by
                // try-with-resources. A file the provider rejects raises FileNotFoundException,
                // which is an IOException.
                try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(StickerPackLoader.getStickerAssetUri(stickerPack.identifier, fileName), "r")) {
                    stickers.add(new Sticker(fileName, file.getLength()));
                }
            }
        }
        stickerPack.setStickers(stickers);
    }
}
