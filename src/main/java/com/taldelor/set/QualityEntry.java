/*
 * A plain record of four integer settings, ordered by priority alone and convertible to and from a
 * flat JSON object with one key per field.
 */
package com.taldelor.set;

import org.json.JSONException;
import org.json.JSONObject;

public class QualityEntry implements Comparable{
	public int priority;
	public int mic;
	public int audioType;
	public int streamType;

	@Override
	public int compareTo(Object another) {
		// An argument that is not a QualityEntry throws ClassCastException here.
		return comparePriority((QualityEntry)another);
	}
	
	public JSONObject toJson()
	{
		JSONObject json = new JSONObject();
		try {
			json.put("priority", priority);
			json.put("mic", mic);
			json.put("audioType", audioType);
			json.put("streamType", streamType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static QualityEntry fromJson(JSONObject json)
	{
		QualityEntry qe = new QualityEntry();
		try {
			// A missing or non-integer key stops parsing at that point. Fields not yet read keep
			// 0, and the partly filled entry is still returned.
			qe.priority = json.getInt("priority");
			qe.mic = json.getInt("mic");
			qe.audioType = json.getInt("audioType");
			qe.streamType = json.getInt("streamType");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return qe;
	}
	
	public int comparePriority(QualityEntry another)
	{
		// Orders by ascending priority; for example, 3 against 7 gives a negative result.
		return  Integer.valueOf(this.priority).compareTo(Integer.valueOf(another.priority));
	}
}
