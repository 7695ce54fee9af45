/*
 * Receives a Unity message of the form "gameObjectName,json", echoes the JSON back to that Unity
 * object, parses it with Gson and caches the screen metrics and controls in static maps keyed by
 * name and by instance id. The getters look controls up by id string and return null or -1 when
 * nothing matches. getUIList turns requested names, or every cached control, into ids, hands them
 * to QualityTesting and, when debugging is on, sends the matching controls back to Unity to draw.
 * All state is static, so lookups only see data from the latest accepted SendUIList message.
 */
package com.pelverel.uicollector;

import android.content.Context;
import android.util.Log;

import com.android.gl2jni.QualityTesting;
import com.google.gson.Gson;
import com.snail.SnailApp;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UICollectorBridge {

	public static String msgReciveUnityGameObjectName;
	public static Context activity;
	
	public static void SendUIList(String jSonStr)
	{
		String logTag = TAG;
		if (jSonStr == null)
		{
			return;
		}
		Log.d(logTag, jSonStr);
		
		// Limit 2 splits only at the first comma, so commas inside the JSON stay together:
		// "Canvas,{\"fps\":30,...}" gives "Canvas" and "{\"fps\":30,...}". Input without a comma
		// yields one element and is ignored.
		String[] msgElements = jSonStr.split(",", 2);
		if(msgElements != null && msgElements.length > 1)
		{
			Log.d(logTag, "msgElements.length = "+msgElements.length);
			SendUIList(msgElements);
			if(activity == null)
			{
				Log.d(logTag, "activity is null");
				activity = SnailApp.getContext();
			}
			if(activity == null)
				Log.d(logTag, "activity is still null");
			else
				Log.d(logTag, "activity is NOT null");
			// Reached only when the message had a comma, after the maps have been rebuilt.
			QualityTesting.onOpenForm();
		}
	}
	
	private static void SendUIList(String[] msgElements)
	{
		String logTag = TAG;
		
		if(msgElements == null)
		{
			Log.d(logTag, "SendUIList(String[]), param is null");
			return;
		}
		
		if(msgElements.length != 2)
		{
			Log.d(logTag, "SendUIList(String[]), elements counts is NOT 2");
			return;
		}
		//unity obj name for callback
		msgReciveUnityGameObjectName = msgElements[0];
		Log.d(logTag, "JsonStr = "+msgElements[1]);
		// Sent before parsing, so Unity receives the text even if Gson then throws on malformed
		// JSON.
		UnityPlayer.UnitySendMessage(msgReciveUnityGameObjectName, "JavaMessage",msgElements[1]);
		ControlInfoList coninfoList = new Gson().fromJson(msgElements[1], ControlInfoList.class); 
		// On a null parse result the previous metrics stay, but both maps are still cleared below.
		if(coninfoList != null)
		{
			fps = coninfoList.fps;
			scaleRatio = coninfoList.scaleRatio;
			screenHeight = coninfoList.screenHeight;
			screenWidth = coninfoList.screenWidth;
		}
		controlsName2IdMap.clear();
		id2ObjMap.clear();
		int curIndx = 0;
		if(coninfoList != null && coninfoList.controls != null)
		{
			while(curIndx < coninfoList.controls.size())
			{
				ControlInfo conInfo = coninfoList.controls.get(curIndx++);
				Log.d(logTag, conInfo.toString());
				// The first control with a given name keeps the name mapping; later duplicates are
				// only logged, yet each is still stored by id, where a repeated id overwrites the
				// earlier entry.
				if(!controlsName2IdMap.containsKey(conInfo.name))
				{
					controlsName2IdMap.put(conInfo.name, String.valueOf(conInfo.instanceId));
				}
				else
				{
					Log.e(logTag, "control name: "+conInfo.name+" is duplicated.");
				}
				id2ObjMap.put(String.valueOf(conInfo.instanceId), conInfo);
			}
		}
	}
	
	public static String getText(String objectId)
	{
		ControlInfo ci = id2ObjMap.get(objectId);
		if(ci != null)
			return ci.text;
		return null;
	}
	
	public static String getShowText(String objectId)
	{
		ControlInfo ci = id2ObjMap.get(objectId);
		if(ci != null)
			return ci.showText;
		return null;
	}
	
	public static String getName(String objectId)
	{
		ControlInfo ci = id2ObjMap.get(objectId);
		if(ci != null)
			return ci.name;
		return null;
	}
	
	public static int getWidth(String objectId)
	{
		ControlInfo ci = id2ObjMap.get(objectId);
		if(ci != null)
			return ci.width;
		return -1;
	}
	
	public static int getHeight(String objectId)
	{
		ControlInfo ci = id2ObjMap.get(objectId);
		if(ci != null)
			return ci.height;
		return -1;
	}
	
	public static int getAbsLeft(String objectId)
	{
		ControlInfo ci = id2ObjMap.get(objectId);
		if(ci != null)
			return ci.left;
		return -1;
	}
	
	public static int getAbsTop(String objectId)
	{
		ControlInfo ci = id2ObjMap.get(objectId);
		if(ci != null)
			//we must convert left top, to lefttop of unity
			return screenHeight - (ci.height + ci.top);
		return -1;
	}
	
	public static float getFPS()
	{
		return (float)fps;
	}
	
	public static float getScaleRatio()
	{
		return (float)scaleRatio;
	}
	
	/**
	 * Name to id string, where the id is String.valueOf(instanceId), matching the keys of
	 * id2ObjMap.
	 */
	static HashMap<String, String> controlsName2IdMap = new HashMap<String, String>();
	static HashMap<String, ControlInfo> id2ObjMap = new HashMap<String, ControlInfo>();
	/**
	 * Stays -1 until a message parses to a non-null list.
	 */
	static double fps = -1.0f;
	static double scaleRatio = -1.0f;
	static int screenWidth, screenHeight;
	public static final String TAG = "UNITY_UICollectorBridge";
	public static boolean graphicsDebugEnabled = true;
	
	private static void PrintAllControlInfo(String title, String[] controlNames)
	{
		String logTag = UICollectorBridge.TAG;
		String controlsList = title;
		int listIndx = 0;
		Log.d(logTag, controlsList+", controlNames length = "+controlNames.length);
		while(listIndx < controlNames.length)
		{
			controlsList = "control["+listIndx+"]: "+ controlNames[listIndx];
			Log.d(logTag, controlsList);
			listIndx ++;
		}
	}
	
	public static void getUIList(String[] controlNames)
	{
		if(controlNames != null)
			PrintAllControlInfo("require control list: ", controlNames);
		else
			Log.d(TAG, "require control list is null");
			
		// A null name array leaves this empty, so QualityTesting gets no ids.
		String[] idList = new String[0];
		
		if(controlNames != null)
		{
			//get all controls
			if(controlNames.length == 0)
			{
				// Follows HashMap iteration order, which is unspecified.
				int curidx = 0;
				idList = new String[id2ObjMap.size()];
				Iterator<String> iter = id2ObjMap.keySet().iterator();
				while(iter.hasNext())
				{
					idList[curidx ++] = iter.next();
				}
			}
			else
			{
				idList = new String[controlNames.length];
				//get controls by names
				int curidx = 0;
				for (String name : controlNames) {
					// Unknown names put null at their slot, keeping positions aligned with
					// controlNames.
					idList[curidx ++] = controlsName2IdMap.get(name);
				}
			}
		}
		PrintAllControlInfo("return control list: ", idList);
		QualityTesting.setControlIdArray(idList);
		
		if(graphicsDebugEnabled)
		{
			//send control info list, to unity
			List<ControlInfo> controlInfoList = GetControls(idList);
			// Uses the object name stored by the last SendUIList; nothing is sent when no id
			// matched.
			if(controlInfoList.size() >0 )
			{
				ControlInfoList controlInfos = new ControlInfoList();
				controlInfos.controls = controlInfoList;
				String controlsJSonStr = new Gson().toJson(controlInfos);
				UnityPlayer.UnitySendMessage(msgReciveUnityGameObjectName, "DrawArea", controlsJSonStr);
			}
		}
	}
	
	private static List<ControlInfo> GetControls(String[] controlIds)
	{
		int curindx = 0;
		List<ControlInfo> result = new ArrayList<ControlInfo>();
		while(controlIds != null && curindx < controlIds.length)
		{
			// Null ids from unknown names find no entry and are skipped.
			ControlInfo curinfo = id2ObjMap.get(controlIds[curindx]);
			if(curinfo != null)
			{
				result.add(curinfo);
			}
			curindx ++;
		}
		return result;
	}
}
