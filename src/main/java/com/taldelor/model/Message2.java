/*
 * A Parcelable message that nests a User2 sender and a Channel. The write order is a 0 marker,
 * title, content, sender, channel, timestamp, type, status, duration. readFromParcel must follow
 * that same order, so any new field has to be added at the same position on both sides.
 * readFromParcel is public and overwrites every parceled field of an existing object.
 */
package com.taldelor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Message2 implements Parcelable {
	public String title;
	public String content;
	public long timestamp;
	public int type;
	public int duration;
	public int status;
	public Channel channel;
	public User2 sender;
	
	public Message2(){}
	
	public Message2(Parcel parcel) {
		readFromParcel(parcel);
	}
	
	
	public void readFromParcel(Parcel parcel) {
		// 按写入Parcel时的顺序读取
		parcel.readInt(); 
		title = parcel.readString();
		content = parcel.readString();
		// Each class's own loader finds User2 and Channel; the framework's default loader cannot.
		sender = parcel.readParcelable(User2.class.getClassLoader());
		channel = parcel.readParcelable(Channel.class.getClassLoader()); 
 		// status is read before duration to match the write order, not the order in which the
 		// fields are declared.
 		timestamp = parcel.readLong();
		type = parcel.readInt();
		status = parcel.readInt();
		duration = parcel.readInt();
	}

	/**
	 * 实现接口中的writeToParcel方法，将类中的数据写入外部提供的Parcel中
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(0); 
		dest.writeString(title);
		dest.writeString(content);
		// A null sender or channel is written as a null entry and comes back as null.
		dest.writeParcelable(sender, 0);
		dest.writeParcelable(channel, 0);
		dest.writeLong(timestamp);
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeInt(duration);
	}

	@Override
	public int describeContents() {
		return 0;//0无文件描述（绝大多数类属于此情况）
	}
	
	public static final Parcelable.Creator<Message2> CREATOR = new Creator<Message2>() {
		// 将Parcel对象反序列化为ParcelableDate
		public Message2 createFromParcel(Parcel in) {
			return new Message2(in);
		}

		// 创建指定长度的ParcelableData数组
		// (供外部类反序列化本类数组使用)
		public Message2[] newArray(int size) {
			return new Message2[size];
		}
	};
}
