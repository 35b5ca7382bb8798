/*
 * Stores a collected river entry in the xUtils table rivercollectiondb, mapping each field to a
 * lowercase column name. Equality and hashing depend only on id, so two instances with the same id
 * match in comparisons and in hash collections, whatever their other fields hold.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "rivercollectiondb")
public class RiverCollectionDb extends BaseBean {
	@Column(column = "county")
	private String County;

	/**
	 * String primary key chosen by the caller; it is also the only value equals and hashCode look
	 * at.
	 */
	@Id
	@NoAutoIncrement
	@Column(column = "id")
	private String id;

	@Column(column = "level")
	private String Level;

	@Column(column = "rivername")
	private String RiverName;

	@Column(column = "sortid")
	private int SortId;

	@Column(column = "town")
	private String Town;

	public String getCounty() {
		return County;
	}

	public void setCounty(String county) {
		County = county;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}

	public String getRiverName() {
		return RiverName;
	}

	public void setRiverName(String riverName) {
		RiverName = riverName;
	}

	public int getSortId() {
		return SortId;
	}

	public void setSortId(int sortId) {
		SortId = sortId;
	}

	public String getTown() {
		return Town;
	}

	public void setTown(String town) {
		Town = town;
	}


	/**
	 * Returns true when the ids match and ignores every other field; getId() is called on this
	 * object before any null check, so this object's id must be set.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)return true;
		if (o == null)return false;
		if ( !(o instanceof RiverCollectionDb))return false;

		RiverCollectionDb riverCollectionDb = (RiverCollectionDb) o;
		if ( ! getId().equals(riverCollectionDb.getId()) )return false;
		return true;
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, otherwise the id string's hash is used, so objects that equals
		// treats as equal get the same hash.
		return id == null ? 0 : id.hashCode();
	}
}
