/*
 * Keeps an ordered list of object_msg. AddMsg builds each entry field by field, and GetSize and
 * GetMsgItem read the entries back by position.
 */
package com.snail.messager;

import android.util.Log;

import java.util.Vector;

public class object_msg_sheet {
	protected Vector<object_msg> msgvec = new Vector<object_msg>();
	public void Clear(){
		msgvec.clear();
	}
	public void AddMsg(int msgtype,int msgid,String from_userid,String msgExtend,long msgtime,String content){
		Log.d("msgjni", "Call Java AddMsg()");
		object_msg msg = new object_msg();
		msg.msgtype = msgtype;
		msg.msgid = msgid;
		msg.from_userid = from_userid;
		msg.msgExtend = msgExtend;
		msg.msgtime = msgtime;
		msg.content = content;
		msgvec.add(msg);
	}
	public int GetSize(){
		return msgvec.size();
	}
    /**
     * Returns null for any index outside 0 to size-1, for example 3 when the size is 3, instead of
     * throwing.
     */
    public object_msg GetMsgItem(int idx){
    	int iCount = msgvec.size();
    	if(iCount>0&&idx>=0&&idx<iCount){
    		return msgvec.get(idx);
    	}
    	else
    		return null;
    }
}
