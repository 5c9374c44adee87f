/*
 * Groups a detection result's face list and fortune list into one Parcelable, and rebuilds each
 * list with its element type's CREATOR.
 */
package com.camera.myxj.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** 颜值检测结果：人脸列表与运势 */
public class FaceDetectionEntity implements Parcelable {
    public List<FaceDetailsEntity> faceList;
    public List<FaceLuckyEntity> astroFortune;

    public FaceDetectionEntity() {
    }

    protected FaceDetectionEntity(Parcel in) {
        // Lists are read in write order; a list written as null comes back null rather than empty.
        faceList = in.createTypedArrayList(FaceDetailsEntity.CREATOR);
        astroFortune = in.createTypedArrayList(FaceLuckyEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores elements without class names, which is why reading needs the
        // matching CREATOR.
        dest.writeTypedList(faceList);
        dest.writeTypedList(astroFortune);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaceDetectionEntity> CREATOR = new Creator<FaceDetectionEntity>() {
        public FaceDetectionEntity createFromParcel(Parcel in) {
            return new FaceDetectionEntity(in);
        }

        public FaceDetectionEntity[] newArray(int size) {
            return new FaceDetectionEntity[size];
        }
    };
}
