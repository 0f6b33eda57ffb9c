/*
 * Shows the sticker packs passed in the starting intent as a one-row-per-pack list, and opens the
 * preview screen when a row is tapped. Nothing is loaded here: the rows come only from the
 * "sticker_pack_list" extra, so the sender must fill it. Each pack is passed on to the preview
 * unchanged.
 */
package com.ixravel.wastickerapps_islamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravel.wastickerapps_islamic.whatsapp.StickerPack;
import com.ixravel.wastickerapps_islamic.whatsapp.StickerPackLoader;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The extra must be present, because the adapter below reads its size and items directly
        // and keeps this one list for the life of the screen.
        final ArrayList<StickerPack> stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");

        RecyclerView packList = findViewById(R.id.pack_list);
        packList.setLayoutManager(new LinearLayoutManager(this));
        packList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Rows need no holder fields, so a bare anonymous ViewHolder wraps the inflated
                // item_pack view. attachToRoot is false because RecyclerView adds the view to the
                // parent itself.
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_pack, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                StickerPack stickerPack = stickerPacks.get(position);
                // The tray icon is not a packaged drawable. It is read through the app's own
                // provider at stickers_asset/<identifier>/<tray file>, so the pack's identifier
                // must match an asset folder.
                View row = holder.itemView;
                ((TextView) row.findViewById(R.id.tvName)).setText(stickerPack.name);
                ((TextView) row.findViewById(R.id.tvPublisher)).setText(stickerPack.publisher);
                ((ImageView) row.findViewById(R.id.ivTray)).setImageURI(StickerPackLoader.getStickerAssetUri(stickerPack.identifier, stickerPack.trayImageFile));
                // The tapped pack goes to the preview as a parcel, with its sticker list, and
                // show_up_button asks that screen to offer an up arrow.
                row.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, PreviewActivity.class)
                        .putExtra("show_up_button", true).putExtra("sticker_pack", stickerPack)));
            }

            @Override
            public int getItemCount() {
                return stickerPacks.size();
            }
        });
    }
}
