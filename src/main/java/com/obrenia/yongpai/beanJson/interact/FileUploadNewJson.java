/*
 * Data holder for the image server's upload reply. It extends BaseBean rather than BaseJson, so it
 * carries none of BaseJson's parts, only message and images.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.bean.interact.FileUploadNewBean;
import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 图片服务器上传结果：message为ok时images为上传后的文件
 */
public class FileUploadNewJson extends BaseBean {
	/**
	 * Check message before reading images; images is only meaningful when message is ok.
	 */
	private String message;
	private List<FileUploadNewBean> images;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<FileUploadNewBean> getImages() {
		return images;
	}

	public void setImages(List<FileUploadNewBean> images) {
		this.images = images;
	}
}
