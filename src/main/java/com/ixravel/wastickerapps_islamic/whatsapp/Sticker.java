/*
 * Immutable pair of a sticker's asset file name and its size in bytes, made parcelable so a pack's
 * stickers can travel in intents. The private Parcel constructor reads the string and then the
 * long, the same order writeToParcel writes them. Changing one side alone would misread both
 * fields.
 */
package com.ixravel.wastickerapps_islamic.whatsapp;

import android.os.Parcel;
import android.os.Parcelable;

public class Sticker implements Parcelable {
    public final String imageFileName;
    public final long size;

    public Sticker(String imageFileName, long size) {
        this.imageFileName = imageFileName;
        this.size = size;
    }

    private Sticker(Parcel in) {
        this(in.readString(), in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFileName);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };
}
