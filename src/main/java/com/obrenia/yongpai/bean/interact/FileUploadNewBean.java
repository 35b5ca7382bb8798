/*
 * Result holder describing one uploaded file as two parallel sets of address, size, width and
 * height, one for the source file and one for the thumbnail. Every field except fileType has a
 * setter.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 上传文件的结果：原图和缩略图的地址、大小、宽高
 */
public class FileUploadNewBean extends BaseBean {
	/**
	 * Getter only, so this class never changes the type once given.
	 */
	private String fileType;//文件类型
	private String source;//原文件地址
	/**
	 * Sizes are long, so they hold values past the int limit of 2147483647, while widths and
	 * heights use int.
	 */
	private long sourceSize;
	private int sourceWidth;
	private int sourceHeight;
	/**
	 * The thumbnail fields are independent of the source fields; nothing here derives one set from
	 * the other.
	 */
	private String thumbnail;//缩略图地址
	private long thumbnailSize;
	private int thumbnailWidth;
	private int thumbnailHeight;

	public String getFileType() {
		return fileType;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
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

	public int getSourceHeight() {
		return sourceHeight;
	}

	public void setSourceHeight(int sourceHeight) {
		this.sourceHeight = sourceHeight;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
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

	public int getThumbnailHeight() {
		return thumbnailHeight;
	}

	public void setThumbnailHeight(int thumbnailHeight) {
		this.thumbnailHeight = thumbnailHeight;
	}
}
