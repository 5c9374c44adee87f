/*
 * Describes one fusion template by id, image URL and selection flag, and can be written to and
 * rebuilt from a Parcel.
 */
package com.camera.myxj.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** 合成模板 */
public class TemPlateImgEntity implements Parcelable {
    public String id;
    public String url;
    public boolean isSelect;

    public TemPlateImgEntity() {
    }

    protected TemPlateImgEntity(Parcel in) {
        id = in.readString();
        url = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, so any nonzero byte reads back
        // as selected.
        isSelect = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TemPlateImgEntity> CREATOR = new Creator<TemPlateImgEntity>() {
        public TemPlateImgEntity createFromParcel(Parcel in) {
            return new TemPlateImgEntity(in);
        }

        public TemPlateImgEntity[] newArray(int size) {
            return new TemPlateImgEntity[size];
        }
    };
}
