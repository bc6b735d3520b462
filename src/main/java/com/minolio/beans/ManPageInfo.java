/*
 * Mutable holder for one menu tile: public fields and no logic, set directly by whoever builds it.
 */
package com.minolio.beans;

/**
 * 首页菜单格子, built by MainPage itself.
 */
public class ManPageInfo {

	// R.color
	public int Color;
	public String Title;
	// R.drawable of the icon
	public int ImageId;
	// R.drawable of the tile's background
	public int drawableId;
}
