/*
 * A Parcelable channel record whose identity is its id alone. writeToParcel emits a leading 0 and
 * then the fields in a fixed order, and readFromParcel reads them back in that same order. pinned
 * is not written, so it is false after unparceling.
 */
package com.taldelor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Channel implements Parcelable {
	/**
	 * Channel ID
	 */
	public int channelId;

	/**
	 * Channel Name
	 */
	public String name;

	/**
	 * Amount of users currently in this channel.
	 */
	public int userCount;
	
	/**
	 * 全体禁言
	 */
	public boolean muted;
	
	/**
	 *  隐身聊天
	 */
	public boolean hidden;
	
	/**
	 * 频道人数上限
	 */
	public int capacity;
	
	/**
	 * 频道位置（排列）
	 */
	public int position;
	
	public boolean pinned = false;

	public Channel() {}

	public Channel(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Equality and hashing use only channelId, so two channels with the same id but different
	 * names count as equal in sets and maps.
	 */
	public final boolean equals(final Object o) {
		if (!(o instanceof Channel)) {
			return false;
		}

		return this.channelId == ((Channel) o).channelId;
	}

	public final int hashCode() {
		return this.channelId;
	}

	public final String toString() {
		return "Channel [id=" + channelId + ", name=" + name + ", userCount=" + userCount + "]";
	}

	// ******** Methods implementing the Parcelable interface *********

	public static final Parcelable.Creator<Channel> CREATOR = new Creator<Channel>() {
		// 将Parcel对象反序列化为ParcelableDate
		public Channel createFromParcel(Parcel in) {
			return new Channel(in);
		}

		// 创建指定长度的ParcelableData数组
		// (供外部类反序列化本类数组使用)
		public Channel[] newArray(int size) {
			return new Channel[size];
		}
	};

	public int describeContents() {
		return 0; // 0无文件描述（绝大多数类属于此情况）
	}

	/**
	 * 实现接口中的writeToParcel方法，将类中的数据写入外部提供的Parcel中
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// The leading 0 is read and discarded by readFromParcel; writer and reader must keep it
		// and the field order identical.
		dest.writeInt(0);
		dest.writeInt(channelId);
		dest.writeString(name);
		dest.writeInt(userCount);
		// Booleans travel as ints, and the reader treats only 1 as true.
		dest.writeInt(muted?1:0);
		dest.writeInt(hidden?1:0);
		dest.writeInt(capacity);
		dest.writeInt(position);
	}

	/**
	 * 读取Parcel的每个成员变量，顺序与它们写在Parcel中的顺序一样
	 */
	private void readFromParcel(Parcel in) {
		in.readInt();
		channelId = in.readInt();
		name = in.readString();
		userCount = in.readInt();
		muted = in.readInt()==1;
		hidden = in.readInt()==1; 
		capacity = in.readInt();
		position = in.readInt();
	}
}
