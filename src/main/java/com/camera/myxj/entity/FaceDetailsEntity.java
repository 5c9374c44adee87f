/*
 * Carries one detected face's age, beauty score, ranking, description and gender, and can be
 * flattened into an Android Parcel and rebuilt from it. The gender is a nested Parcelable written
 * inside the parent's parcel data.
 */
package com.camera.myxj.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** 单张人脸：年龄、性别、颜值 */
public class FaceDetailsEntity implements Parcelable {
    public String age;
    public double beauty;
    public int beautyRanking;
    public String beautyDesc;
    public ImageGender gender;

    public FaceDetailsEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected FaceDetailsEntity(Parcel in) {
        age = in.readString();
        beauty = in.readDouble();
        beautyRanking = in.readInt();
        beautyDesc = in.readString();
        // The class loader lets the parcel rebuild the nested gender object; a gender written as
        // null comes back null.
        gender = in.readParcelable(ImageGender.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(age);
        dest.writeDouble(beauty);
        dest.writeInt(beautyRanking);
        dest.writeString(beautyDesc);
        dest.writeParcelable(gender, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel looks up this public static CREATOR field to rebuild instances, so its name and type
     * are fixed by the Parcelable contract.
     */
    public static final Creator<FaceDetailsEntity> CREATOR = new Creator<FaceDetailsEntity>() {
        public FaceDetailsEntity createFromParcel(Parcel in) {
            return new FaceDetailsEntity(in);
        }

        public FaceDetailsEntity[] newArray(int size) {
            return new FaceDetailsEntity[size];
        }
    };

    /** 性别："male" / "female" */
    public static class ImageGender implements Parcelable {
        public String type;

        public ImageGender() {
        }

        /**
         * Reads the single gender string, matching writeToParcel below.
         */
        protected ImageGender(Parcel in) {
            type = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ImageGender> CREATOR = new Creator<ImageGender>() {
            public ImageGender createFromParcel(Parcel in) {
                return new ImageGender(in);
            }

            public ImageGender[] newArray(int size) {
                return new ImageGender[size];
            }
        };
    }
}
