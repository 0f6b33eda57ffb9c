package com.ixravel.wastickerapps_islamic.whatsapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

/**
 * Serves the packs that ship in the assets (contents.json and a folder a pack) to WhatsApp and to
 * the app: metadata, metadata/<id>, stickers/<id> and stickers_asset/<id>/<file name>.
 */
public class StickerContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.ixravel.wastickerapps_islamic.stickercontentprovider";
    /**
     * Each metadata row fills these columns, 13 in all, and the row array in query must list its
     * values in exactly this order.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher",
            "sticker_pack_icon", "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
            "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
            "animated_sticker_pack"};
    /**
     * Parsed contents.json. It stays null until the first packs() call and is only assigned while
     * holding this provider's lock.
     */
    private JSONObject contents;

    static Uri uri(String... path) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(AUTHORITY);
        for (String segment : path) {
            builder.appendPath(segment);
        }
        return builder.build();
    }

    @Override
    public boolean onCreate() {
        // Nothing is read at creation; contents.json is loaded by the first query or file request.
        return true;
    }

    /**
     * Synchronized, so concurrent calls parse the file only once. A missing or malformed file
     * becomes IllegalStateException, and the cache stays empty, so the next call tries again.
     * optJSONArray returns null if there is no sticker_packs array.
     */
    private synchronized JSONArray packs() {
        if (contents == null) {
            try (InputStream in = getContext().getAssets().open("contents.json")) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // stream as one token.
                contents = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("could not read contents.json", e);
            }
        }
        return contents.optJSONArray("sticker_packs");
    }

    /**
     * Linear scan that returns the first pack whose identifier matches, or null. optString gives
     * "" for a missing identifier, so such a pack never matches a non-empty id.
     */
    private JSONObject findPack(String identifier) {
        for (int i = 0; i < packs().length(); i++) {
            if (packs().optJSONObject(i).optString("identifier").equals(identifier)) {
                return packs().optJSONObject(i);
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        // metadata on its own lists every pack, and metadata/<id> keeps only the matching one. An
        // unknown id gives an empty cursor rather than an error.
        if (path.get(0).equals("metadata") && path.size() <= 2) {
            MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
            for (int i = 0; i < packs().length(); i++) {
                JSONObject pack = packs().optJSONObject(i);
                if (path.size() == 1 || pack.optString("identifier").equals(path.get(1))) {
                    // The two store links come from the top level of contents.json and are the
                    // same for every pack. image_data_version defaults to "1". The two flags are
                    // sent as integers 1 or 0, and a missing flag counts as 0.
                    cursor.addRow(new Object[]{pack.optString("identifier"), pack.optString("name"),
                            pack.optString("publisher"), pack.optString("tray_image_file"),
                            contents.optString("android_play_store_link"), contents.optString("ios_app_store_link"),
                            pack.optString("publisher_email"), pack.optString("publisher_website"),
                            pack.optString("privacy_policy_website"), pack.optString("license_agreement_website"),
                            pack.optString("image_data_version", "1"), pack.optBoolean("avoid_cache") ? 1 : 0,
                            pack.optBoolean("animated_sticker_pack") ? 1 : 0});
                }
            }
            return cursor;
        } else if (path.size() == 2 && path.get(0).equals("stickers")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            JSONObject pack = findPack(path.get(1));
            // An unknown id turns into an empty array, so the caller gets an empty cursor.
            JSONArray stickers = pack == null ? new JSONArray() : pack.optJSONArray("stickers");
            for (int i = 0; i < stickers.length(); i++) {
                JSONArray emojis = stickers.optJSONObject(i).optJSONArray("emojis");
                StringBuilder emojiList = new StringBuilder();
                for (int j = 0; j < emojis.length(); j++) {
                    emojiList.append(j > 0 ? "," : "").append(emojis.optString(j));
                }
                // The StringBuilder itself is stored; MatrixCursor turns it into text through
                // toString when the column is read as a string.
                cursor.addRow(new Object[]{stickers.optJSONObject(i).optString("image_file"), emojiList});
            }
            return cursor;
        }
        // Any other shape is rejected, including metadata with three or more segments.
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> path = uri.getPathSegments();
        if (path.size() != 3 || !path.get(0).equals("stickers_asset") || findPack(path.get(1)) == null) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        try {
            return getContext().getAssets().openFd(path.get(1) + "/" + path.get(2));
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only, so insert, delete and update all throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
