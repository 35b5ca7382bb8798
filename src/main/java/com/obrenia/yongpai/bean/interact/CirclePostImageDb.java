/*
 * Stores one image attached to a circle post as a row of the circlepostimagedb table, using the
 * xUtils database annotations. Each field maps to the column named in its @Column. Rows reach
 * their post only through postingsId, so finding a post's images means querying this table on that
 * value. The full image and its thumbnail each carry a string, a size, a width and a height. Every
 * numeric column defaults to 0 when a row is stored without it.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="circlepostimagedb")
public class CirclePostImageDb extends BaseBean {

    /**
     * Primary key of the row. Each image needs its own value here, apart from the postingsId it
     * shares with the other images of the same post.
     */
    @Id
	private String Id;
	
	/**
	 * Not a key, so several rows can hold the same post id, one for each image of that post.
	 */
	@Column(column="postingsId")
	private String postingsId;
	
	@Column(column="filetype")
	private String filetype;
	
	@Column(column="source")
	private String source;
	
	/**
	 * The column default of 0 matches the Java default of the long field, so an image with no
	 * stored size reads back as 0 and never as null.
	 */
	@Column(column="sourceSize",defaultValue="0")
	private long sourceSize;
	
	@Column(column="sourceWidth",defaultValue="0")
	private int sourceWidth;
	
	@Column(column="sourceHeight",defaultValue="0")
	private int sourceHeight;
	
	@Column(column="thumbnail")
	private String thumbnail;
	
	@Column(column="thumbnailSize",defaultValue="0")
	private long thumbnailSize;
	
	@Column(column="thumbnailHeight",defaultValue="0")
	private int thumbnailHeight;
	
	@Column(column="thumbnailWidth",defaultValue="0")
	private int thumbnailWidth;

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getPostingsId() {
		return postingsId;
	}

	public void setPostingsId(String postingsId) {
		this.postingsId = postingsId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getSourceHeight() {
		return sourceHeight;
	}

	public void setSourceHeight(int sourceHeight) {
		this.sourceHeight = sourceHeight;
	}

	public long getSourceSize() {
		return sourceSize;
	}

	public void setSourceSize(long sourceSize) {
		this.sourceSize = sourceSize;
	}

	public int getSourceWidth() {
		return sourceWidth;
	}

	public void setSourceWidth(int sourceWidth) {
		this.sourceWidth = sourceWidth;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getThumbnailHeight() {
		return thumbnailHeight;
	}

	public void setThumbnailHeight(int thumbnailHeight) {
		this.thumbnailHeight = thumbnailHeight;
	}

	public long getThumbnailSize() {
		return thumbnailSize;
	}

	public void setThumbnailSize(long thumbnailSize) {
		this.thumbnailSize = thumbnailSize;
	}

	public int getThumbnailWidth() {
		return thumbnailWidth;
	}

	public void setThumbnailWidth(int thumbnailWidth) {
		this.thumbnailWidth = thumbnailWidth;
	}

	/**
	 * Lists every mapped field except the Id key, so two images of the same post with equal values
	 * print the same text.
	 */
	@Override
	public String toString() {
		return "circlepostimagedb{" +
				"postingsId='"+ postingsId + '\'' +
				"filetype='"+ filetype + '\'' +
				"source='"+ source + '\'' +
				"sourceSize="+ sourceSize +
				"sourceWidth="+ sourceWidth +
				"sourceHeight="+ sourceHeight +
				"thumbnail='"+ thumbnail + '\'' +
				"thumbnailSize="+ thumbnailSize +
				"thumbnailHeight="+ thumbnailHeight +
				"thumbnailWidth="+ thumbnailWidth +
				'}';
	}
}
