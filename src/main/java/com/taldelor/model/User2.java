/*
 * A Parcelable channel member whose identity is its session id alone. setChannel keeps
 * Channel.userCount in step by decrementing the old channel and incrementing the new one. The
 * parcel carries sessionId, name, volume, role, three packed flags and the nested channel.
 * recording, level and inRoom are not parceled and return to their defaults after unparceling.
 */
package com.taldelor.model;

import android.os.Parcel;
import android.os.Parcelable;

import junit.framework.Assert;

public class User2 implements Parcelable {

	/**
	 * 会话 ID
	 */
	public int sessionId;

	/**
	 * 显示的名称
	 */
	public String name;

	/**
	 * 当前所在频道
	 */
	public Channel channel;

	/**
	 * 用户界面状态
	 */
	public boolean muted;
	
	/**
	 * 音量
	 */
	public float volume;

	/**
	 * 用户说话状态
	 */
	public boolean speaking = false;
	/**
	 * Default false; it is not written to the parcel.
	 */
	public boolean recording = false;
	/**
	 * 用户所属角色
	 */
	public int role = 0;
	
	/**
	 * 用户说话等级
	 */
	public int level;

	public boolean deafened = false;
	public boolean inRoom = false;

	public User2() {}

	public User2(Parcel in) {
		readFromParcel(in);
	}

	public final boolean equals(final Object o) {
		if (!(o instanceof User2)) {
			return false;
		}

		// IDs are assumed to be unique
		return this.sessionId == ((User2) o).sessionId;
	}

	public final Channel getChannel() {
		return channel;
	}

	public final int hashCode() {
		return this.sessionId;
	}

	/**
	 * Moving from A (5 users) to B (2 users) leaves A at 4 and B at 3, and setting the same
	 * channel again leaves its count unchanged. If newChannel is null, the old channel has already
	 * been decremented when the assertion throws, and the field keeps pointing at it.
	 */
	public void setChannel(Channel newChannel) {
		if (channel != null) {
			channel.userCount--;
		}
		Assert.assertNotNull(newChannel);
		channel = newChannel;
		channel.userCount++;
	}

	public final String toString() {
		return "User [session=" + sessionId + ", name=" + name + ", channel=" + channel + "]";
	}

	// ******** Methods implementing the Parcelable interface *********
	public static final Parcelable.Creator<User2> CREATOR = new Creator<User2>() {
		// 将Parcel对象反序列化为ParcelableDate
		public User2 createFromParcel(Parcel in) {
			return new User2(in);
		}

		// 创建指定长度的ParcelableData数组
		// (供外部类反序列化本类数组使用)
		public User2[] newArray(int size) {
			return new User2[size];
		}
	};

	public int describeContents() {
		return 0; // 0无文件描述（绝大多数类属于此情况）
	}

	/**
	 * 实现接口中的writeToParcel方法，将类中的数据写入外部提供的Parcel中
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(0);  
		dest.writeInt(sessionId);	
		dest.writeString(name);				
		dest.writeFloat(volume);				
		dest.writeInt(role);
		// muted, speaking and deafened are packed into one array; the reader has to pass an array
		// of the same length, three.
		dest.writeBooleanArray(new boolean[] { muted, speaking, deafened });
		dest.writeParcelable(channel, 0);
	}

	/**
	 * 读取Parcel的每个成员变量，顺序与它们写在Parcel中的顺序一样
	 */
	private void readFromParcel(Parcel in) {
		in.readInt(); 
		sessionId = in.readInt();
		name = in.readString();
		volume = in.readFloat();
		role = in.readInt();
		boolean[] boolArray = new boolean[3];
		in.readBooleanArray(boolArray);
		muted = boolArray[0];
		speaking = boolArray[1];
		deafened = boolArray[2];
		// The nested channel is rebuilt through Channel's creator with its own class loader, and
		// it comes back as null if a null channel was written.
		channel = (Channel) in.readParcelable(Channel.class.getClassLoader());
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}
}
