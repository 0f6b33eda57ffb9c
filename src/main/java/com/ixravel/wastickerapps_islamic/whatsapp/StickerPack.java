/*
 * Parcelable description of one pack. Identifier, name, publisher and tray file are fixed at
 * construction, while the sticker list starts empty and is filled later by StickerPackInstaller
 * through the package-private setter. The parcel holds the four strings and then the typed sticker
 * list, read back in the same order, so prepared stickers survive the trip between screens.
 */
package com.ixravel.wastickerapps_islamic.whatsapp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StickerPack implements Parcelable {
    public final String identifier;
    public final String name;
    public final String publisher;
    public final String trayImageFile;
    /**
     * Empty by default, so getStickers and getTotalSize work before preparation. getStickers
     * returns this live list, not a copy.
     */
    private List<Sticker> stickers = new ArrayList<>();

    public StickerPack(String identifier, String name, String publisher, String trayImageFile) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
    }

    private StickerPack(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString());
        stickers = in.createTypedArrayList(Sticker.CREATOR);
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    /**
     * Sum of the stickers' file sizes in bytes; for example 558 + 542 + 550 = 1650 for three
     * files. An unprepared pack gives 0.
     */
    public long getTotalSize() {
        long size = 0;
        for (Sticker sticker : stickers) {
            size += sticker.size;
        }
        return size;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeTypedList(stickers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
}
