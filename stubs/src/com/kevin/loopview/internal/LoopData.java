/*
 * Stand-in for com.kevin.loopview.internal.LoopData (LoopView 1.x): the pages an AdLoopView shows.
 */
package com.kevin.loopview.internal;

import java.util.ArrayList;
import java.util.List;

public class LoopData {

	public List<ItemData> items = new ArrayList<ItemData>();

	/** One page: its id, the image shown, a link, the description text and a type tag. */
	public class ItemData {
		public String id;
		public String imageUrl;
		public String link;
		public String descText;
		public String type;

		public ItemData(String id, String imageUrl, String link, String descText, String type) {
			this.id = id;
			this.imageUrl = imageUrl;
			this.link = link;
			this.descText = descText;
			this.type = type;
		}
	}
}
