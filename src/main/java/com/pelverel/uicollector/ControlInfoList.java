package com.pelverel.uicollector;

import java.util.List;

/**
 * The game's UI as Unity sends it in SendUIList's JSON (mapped by Gson); DrawArea sends it back
 * with the requested controls.
 */
public class ControlInfoList {
	public double fps;
	public double scaleRatio;
	public int screenWidth;
	public int screenHeight;
	public List<ControlInfo> controls;
}
