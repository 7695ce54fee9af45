package com.pelverel.uicollector;

/**
 * One control of the game's UI, as Unity sends it in SendUIList's JSON (mapped by Gson).
 * left and top are measured from the screen's top-left corner.
 */
public class ControlInfo {
	public String name;
	public int instanceId;
	public String text;
	public String showText;
	public int width;
	public int height;
	public int left;
	public int top;

	@Override
	public String toString()
	{
		return "ControlInfo{name=" + name + ", instanceId=" + instanceId + ", text=" + text
				+ ", showText=" + showText + ", width=" + width + ", height=" + height
				+ ", left=" + left + ", top=" + top + "}";
	}
}
