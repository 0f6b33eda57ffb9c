/*
 * Grid adapter that draws every sticker of one pack as a square image, loaded from the pack's
 * stickers_asset URIs. It reads the pack's live sticker list at bind time, so the count and files
 * follow getStickers. A pack that was never prepared has an empty list and shows an empty grid.
 */
package com.ixravel.wastickerapps_islamic.whatsapp;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final int errorResource;
    private final int size;
    private final int padding;
    private final StickerPack stickerPack;

    public StickerAdapter(LayoutInflater inflater, int errorResource, int size, int padding, StickerPack stickerPack) {
        this.inflater = inflater;
        this.errorResource = errorResource;
        this.size = size;
        this.padding = padding;
        this.stickerPack = stickerPack;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(inflater.getContext());
        // The cell is built in code and sized size by size pixels. Its layout params must be
        // RecyclerView's own type, because the view is added straight to the list.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        imageView.setImageURI(StickerPackLoader.getStickerAssetUri(stickerPack.identifier, stickerPack.getStickers().get(position).imageFileName));
        // When the file cannot be opened or decoded, setImageURI leaves no drawable, so the error
        // image is shown instead of a blank cell. Each bind replaces whatever image a recycled
        // view held.
        if (imageView.getDrawable() == null) {
            imageView.setImageResource(errorResource);
        }
    }

    @Override
    public int getItemCount() {
        return stickerPack.getStickers().size();
    }
}
