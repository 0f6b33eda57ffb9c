/*
 * Shared base for screens that add a pack to WhatsApp. It sends the enable-pack intent for a
 * result and reports a refusal as a toast. The private request code links the answer in
 * onActivityResult to the request made by addStickerPackToWhatsApp, and the up arrow behaves like
 * back.
 */
package com.ixravel.wastickerapps_islamic.whatsapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.ixravel.wastickerapps_islamic.R;

public abstract class BaseStickerActivity extends AppCompatActivity {
    private static final int ADD_PACK = 200;

    protected void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        // The receiving app reads the pack back through this provider authority together with the
        // identifier, so both must match what StickerContentProvider serves.
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            // If no installed app handles the action, startActivityForResult throws instead of
            // returning, so the failure becomes the no_whatsapp toast.
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_whatsapp, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancel that carries a validation_error extra is reported, with that text in
        // add_pack_fail. A plain cancel with no data shows nothing.
        if (requestCode == ADD_PACK && resultCode == RESULT_CANCELED && data != null && data.getStringExtra("validation_error") != null) {
            Toast.makeText(this, getString(R.string.add_pack_fail, data.getStringExtra("validation_error")), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
