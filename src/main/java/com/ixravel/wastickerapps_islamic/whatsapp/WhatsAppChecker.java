/*
 * For each WhatsApp package that is installed, asks its sticker_whitelist_check provider about the
 * pack, passing this app's authority and the pack identifier as query parameters. Packages that
 * are not installed are skipped, so only the ones present decide the answer.
 */
package com.ixravel.wastickerapps_islamic.whatsapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks each installed WhatsApp (consumer and Business) whether it has added a pack. A pack counts
 * as added when at least one WhatsApp is installed and every installed one has it.
 */
public class WhatsAppChecker {
    private static final String[] PACKAGES = {"com.whatsapp", "com.whatsapp.w4b"};

    public static boolean isStickerPackAdded(Context context, String identifier) {
        boolean added = false;
        for (String packageName : PACKAGES) {
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent. Only
                // that case is skipped; any other exception propagates.
                context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            Uri uri = new Uri.Builder().scheme("content").authority(packageName + ".provider.sticker_whitelist_check")
                    .appendPath("is_whitelisted").appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                    .appendQueryParameter("identifier", identifier).build();
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                // A null cursor, an empty cursor or a result other than 1 returns false at once,
                // without asking the other package. For example, if the consumer app has the pack
                // and Business does not, the answer is false; with neither installed, added stays
                // false.
                if (cursor == null || !cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndexOrThrow("result")) != 1) {
                    return false;
                }
                added = true;
            }
        }
        return added;
    }
}
