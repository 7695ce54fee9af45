/*
 * Wraps one control id as a Parcelable so it can travel in an Intent. writeToParcel writes only
 * the id string, and CREATOR reads it back with readString, so both sides must keep the same
 * single field.
 */
package com.android.gl2jni;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个游戏控件的id，随广播 com.pelverel.putuilist 的 "uilist" 发给测试工具
 */
public class QualityGameControl implements Parcelable {
    private final String id;

    public QualityGameControl(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public static final Creator<QualityGameControl> CREATOR = new Creator<QualityGameControl>() {
        @Override
        public QualityGameControl createFromParcel(Parcel in) {
            return new QualityGameControl(in.readString());
        }

        @Override
        public QualityGameControl[] newArray(int size) {
            return new QualityGameControl[size];
        }
    };
}
