package com.obrenia.yongpai.readStatus;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One read-state row: id is the item id (ReadStatusHelper2 prefixes it with the type), status 0
 * unread and 1 read, type the kind of item (1 live, 10 report, 0 news).
 */
@Table(name = "readstatus")
public class ReadStatus {

	/**
	 * The caller supplies the key, because auto-increment is off.
	 */
	@Id
	@NoAutoIncrement
	private String id;

	@Column(column = "status", defaultValue = "0")
	private int status;

	@Column(column = "type", defaultValue = "0")
	private int type;

	public ReadStatus() {
	}

	public ReadStatus(String id, int status, int type) {
		this.id = id;
		this.status = status;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
