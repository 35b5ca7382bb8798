package com.obrenia.yongpai.beanJson.usercenter;

import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * Reply of my_level: the member level of the user, his growth points and the points he still
 * needs for the next level (null at the top level).
 */
public class LevelBaseBean extends BaseJson {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean extends com.obrenia.yongpai.bean.BaseBean {
		/** Level number, shown as "LV" + curLevel */
		private String curLevel;
		/** Level name */
		private String curTag;
		private String curScore;
		private String needScore;

		public String getCurLevel() {
			return curLevel;
		}

		public String getCurTag() {
			return curTag;
		}

		public String getCurScore() {
			return curScore;
		}

		public String getNeedScore() {
			return needScore;
		}
	}
}
