/*
 * Pairs a fortune type with its content string and moves both through a Parcel.
 */
package com.camera.myxj.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** 运势：类型与值 */
public class FaceLuckyEntity implements Parcelable {
    public String type;
    public String content;

    public FaceLuckyEntity() {
    }

    /**
     * Reads type then content, the same order writeToParcel uses; swapping either side would swap
     * the two values.
     */
    protected FaceLuckyEntity(Parcel in) {
        type = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaceLuckyEntity> CREATOR = new Creator<FaceLuckyEntity>() {
        public FaceLuckyEntity createFromParcel(Parcel in) {
            return new FaceLuckyEntity(in);
        }

        public FaceLuckyEntity[] newArray(int size) {
            return new FaceLuckyEntity[size];
        }
    };
}
