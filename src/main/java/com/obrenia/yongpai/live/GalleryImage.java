/*
 * Serializable holder for a list of image entries and the index of the currently selected one;
 * each MyImage entry carries only a URL string.
 */
package com.obrenia.yongpai.live;

import com.obrenia.yongpai.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class GalleryImage implements Serializable {
	int currentIndex;
	List<MyImage> urls;

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public List<MyImage> getUrls() {
		return urls;
	}

	public void setUrls(List<MyImage> urls) {
		this.urls = urls;
	}

	class MyImage extends BaseBean{
		String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
