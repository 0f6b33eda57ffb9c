// Stand-in for WhatsApp's enable-pack screen: reads the pack through the provider named in the intent
// (metadata, stickers, one file), records it as added and answers RESULT_OK, or RESULT_CANCELED with
// "validation_error".
package com.whatsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;

import static android.net.Uri.parse;

public class EnableStickerPackActivity extends Activity {

    static SharedPreferences addedPacks(Context context) {
        return context.getSharedPreferences("whatsapp_stand_in", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pack = getIntent().getStringExtra("sticker_pack_authority") + "/" + getIntent().getStringExtra("sticker_pack_id");
        try (Cursor metadata = getContentResolver().query(parse("content://" + pack.replace("/", "/metadata/")), null, null, null, null);
             Cursor stickers = getContentResolver().query(parse("content://" + pack.replace("/", "/stickers/")), null, null, null, null)) {
            if (!metadata.moveToFirst() || stickers.getCount() < 3 || stickers.getCount() > 30) {
                throw new IllegalStateException("sticker pack not found or not 3 to 30 stickers: " + pack);
            }
            stickers.moveToFirst();
            getContentResolver().openAssetFileDescriptor(parse("content://" + pack.replace("/", "/stickers_asset/") + "/" + stickers.getString(0)), "r").close();
            // Records the pack as added without asking the user, whereas the real app asks for
            // confirmation first.
            addedPacks(this).edit().putBoolean(pack, true).apply();
            setResult(RESULT_OK);
        } catch (Exception e) {
            setResult(RESULT_CANCELED, new Intent().putExtra("validation_error", e.getMessage()));
        }
        finish();
    }
}
