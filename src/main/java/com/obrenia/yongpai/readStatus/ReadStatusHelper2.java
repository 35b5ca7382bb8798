/*
 * Tracks which items of one category the user has read, mirroring rows of the public database's
 * ReadStatus table in an in-memory list. The constructor maps the category to a number and loads
 * that number's rows. saveReadStatus and removeReadStatus write the database first and then update
 * the list, while getReadStatus only searches the list. Stored ids are the number followed by the
 * raw id, so one raw id gets a separate row for each category.
 */
package com.obrenia.yongpai.readStatus;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.DBHelper;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReadStatusHelper2 {

	private DbUtils dbPublic;
	private Context context;

	private List<ReadStatus> statusList;
	private int type;


	public ReadStatusHelper2(ReadStatusType readStatusType){

		this.type = getReadStatusType(readStatusType);

		context = AppApplication.getContext();

		statusList = new ArrayList<ReadStatus>();

		dbPublic = DBHelper.getPublicInstance(context);

		freshStatusList();
	}

	public void freshStatusList(){

		List<ReadStatus> tmpList;

		try {
			// A null result or a DbException leaves the previous list as it was.
			tmpList = dbPublic.findAll(Selector.from(ReadStatus.class).where("type","=", type));

			if (tmpList != null){
				statusList.clear();
				statusList.addAll(tmpList);
			}

		} catch (DbException e) {
			e.printStackTrace();
		}

	}



	/**
	 * REPORT maps to 10, LIVE to 1, and any other value to 0.
	 */
	private int getReadStatusType(ReadStatusType readStatusType) {

		int type = 0;

		switch (readStatusType) {

		case REPORT:

			type = 10;

			break;

		case LIVE:

			type = 1;
			break;

		default:
			break;
		}

		return type;
	}



	public void saveReadStatus(String id) {

		if(id == null)
			return;

		// Ids already read return early, so no duplicate entry is appended.
		if(getReadStatus(id))
			return;

		ReadStatus readStatus = new ReadStatus(getId(id), 1, type);

		try {

			dbPublic.saveOrUpdate(readStatus);

			// Added only after the database write succeeds, so list and table stay in step.
			statusList.add(readStatus);

		} catch (DbException e) {
			e.printStackTrace();
		}

	}


	public void removeReadStatus(String id){

		if(id == null)
			return;


		try {
			dbPublic.deleteById(ReadStatus.class,getId(id));

			Iterator<ReadStatus> it= statusList.iterator();
			while (it.hasNext()) {
				ReadStatus element= it.next();
				// Removes every entry with the prefixed id, not only the first.
				if (getId(id).equals(element.getId())) {
					it.remove();
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}


	}


	/**
	 * @return 0 false 未读  | 1 true 已阅读
	 */
	public boolean getReadStatus(String id) {

		if(id == null)
			return false;


		ReadStatus readStatus = null;

		// A missing entry, or any status other than 1, means unread.
		for (ReadStatus tmp: statusList
		     ) {
			if(tmp.getId().equals(getId(id))){
				readStatus = tmp;
				break;
			}
		}


		if (readStatus == null) {
			return false;
		} else {

			if (readStatus.getStatus() == 1) {
				return true;
			} else {
				return false;
			}

		}

	}


	/**
	 * Example: type 10 and id "35" give "1035".
	 */
	private String getId(String id){

		return type + id;

	}

	/**
	 * 根据阅读状态设置文字颜色
	 */
	public void setViewReadStatus(boolean isReaded, TextView... tvs) {

		for (TextView tv : tvs) {

			if (isReaded) {

				tv.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray));

			} else {

				tv.setTextColor(ContextCompat.getColor(context, R.color.text_color_title));
			}

		}
	}

	/**
	 * 根据阅读状态设置文字颜色
	 */
	public void setViewReadStatus(String id, TextView... tvs) {

		// The stored status is looked up again for each view; read gives gray and unread gives the
		// title color.
		for (TextView tv : tvs) {

			if (getReadStatus(id)) {

				tv.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray));
				
			} else {

				tv.setTextColor(ContextCompat.getColor(context, R.color.text_color_title));
			}

		}
	}

}
