/*
 * Holds the slide list as public fields that fastjson fills by name; a reply without the List key
 * keeps the empty list set here.
 */
package com.minolio.beans;

import java.util.ArrayList;

/**
 * 首页轮播图, parsed by fastjson from {"List":[{"F2":"/path.jpg","F3":"http://..."}]}.
 */
public class PageSlide {

	// Never null: an empty PageSlide stands for a failed load.
	public java.util.List<Slide> List = new ArrayList<Slide>();

	public static class Slide {
		// image path under the slides host
		public String F2;
		// page opened when the slide is tapped
		public String F3;
	}
}
