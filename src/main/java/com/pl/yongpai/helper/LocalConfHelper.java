/*
 * Loads the bundled localconf.json from assets, parses it with Gson and returns its sport items as
 * one flat list. Each child gets its parent's id and is appended after the existing items.
 */
package com.pl.yongpai.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.obrenia.yongpai.sport.bean.DictItem;
import com.obrenia.yongpai.sport.bean.LocalSportConfJson;
import com.obrenia.yongpai.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地配置助手类
 */
public class LocalConfHelper {

	private Context context;

	public LocalConfHelper(Context context){
		this.context = context;
	}

	public List<DictItem> getSportItem(){
		String jsonString = FileUtils.getFromAssets("localconf.json",context);
		Gson gson = new Gson();
		LocalSportConfJson json = gson.fromJson(jsonString, LocalSportConfJson.class);
		List<DictItem> sportList = new ArrayList<>();
		// The empty list from the previous line is discarded; the parsed object's own list is
		// returned and changed in place.
		sportList =  json.getSport().getItems();
		// The size is read again on every pass, so appended children are visited too, and deeper
		// levels are flattened. For example, [A with children B,C] becomes [A,B,C], and then B and
		// C are scanned.
		for (int i = 0; i < sportList.size(); i++) {
			DictItem dictItem = sportList.get(i);
			List<DictItem> children = dictItem.getChildren();
			if(children != null){
				for (int j = 0; j < children.size(); j++) {
					children.get(j).setParentId(dictItem.getId());
				}
				sportList.addAll(children);
			}
		}
		return sportList;
	}


}
