/*
 * Keeps one holder per name in a static map, created on first getInstance, so callers using the
 * same name share one data slot. start stores data and enables updates, stop disables them, and
 * setData changes the value only while enabled.
 */
package com.taldelor.set;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Monitor {
	private Object data;
	private boolean monitoring;
	private static Map<String, Object> instances = new HashMap<String, Object>();
	
	public static Monitor getInstance(String name)
	{
		Monitor monitor = (Monitor) instances.get(name);
		if(monitor == null)
		{
			monitor = new Monitor();
			instances.put(name, monitor);
		}
		return monitor;
	}
	
	public void start(Object d)
	{
		data = d;
		monitoring = true;
	}
	
	public void stop()
	{
		monitoring = false;
	}
	
	public void setData(Object d)
	{
		if(!monitoring)
		{
			// After stop, writes are dropped with an error log, and getData still returns the last
			// stored value.
			Log.e("Monitor", "monitor has been stopped");
			return;
		}
		data = d;
	}
	
	public Object getData()
	{
		return data;
	}
}
