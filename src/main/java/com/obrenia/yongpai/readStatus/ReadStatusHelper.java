package com.obrenia.yongpai.readStatus;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.DBHelper;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class ReadStatusHelper {

	/**
	 * 保存阅读状态
	 * @param state 0 未阅读 1 阅读
	 */
	public static void saveReadStatus(String id, int state, int typeNum) {

		DbUtils db = DBHelper.getInstance(AppApplication.getContext());
		ReadStatus readStatus = new ReadStatus(id, state, typeNum);
		try {
			db.saveOrUpdate(readStatus);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * @return 0 false 未读  | 1 true 已阅读
	 */
	public static boolean getReadStatus(String id, int typeNum) {

		DbUtils db = DBHelper.getInstance(AppApplication.getContext());

		ReadStatus readStatus = null;

		try {

			readStatus = db.findFirst(Selector.from(ReadStatus.class)
					          .where("id", "=", id).and("type", "=", typeNum));

		} catch (DbException e) {

			e.printStackTrace();
		}

		if (readStatus == null) {
			return false;
		}else {

			if (readStatus.getStatus() == 1) {
				return true;
			}else {
				return false;
			}

		}

 	}


 	public static List<ReadStatus> getSaveList() {

		DbUtils db = DBHelper.getInstance(AppApplication.getContext());
		List<ReadStatus> saveList = null;
		try {
			saveList = db.findAll(ReadStatus.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

		return saveList;
	}


	/**
	 * 删除指定类型的全部阅读状态
	 */
	public static void deleteAll(int type) {

		DbUtils db = DBHelper.getInstance(AppApplication.getContext());

		try {

			db.delete(ReadStatus.class,WhereBuilder.b("type","=",type));

		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	public static boolean hasId(String id) {
		DbUtils db = DBHelper.getInstance(AppApplication.getContext());
		ReadStatus readStatus = null;
		try {
			readStatus = db.findFirst(Selector.from(ReadStatus.class).where("id", "=",id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (readStatus != null) {
			return true;
		}else {
			return false;
		}
	}


	/**
	 * 获取未读数量
	 */
	public static int getReadNum(int typeNum){
		DbUtils db = DBHelper.getInstance(AppApplication.getContext());
		List<ReadStatus> saveList = new ArrayList<ReadStatus>();
		try {
			saveList = db.findAll(Selector.from(ReadStatus.class).where("status","=",0).and("type","=",typeNum));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (saveList != null) {
			return saveList.size();
		}else {
			return 0;
		}
	}


	/**
	 * 修改数据库中指定id的status
	 */
	public static void changeState(String id, int status) {
		DbUtils db = DBHelper.getInstance(AppApplication.getContext());
		ReadStatus ReadStatus = null;
		try {
			ReadStatus = db.findFirst(Selector.from(ReadStatus.class).where("id","=",id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		try {
			ReadStatus.setStatus(status);
			db.update(ReadStatus);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
