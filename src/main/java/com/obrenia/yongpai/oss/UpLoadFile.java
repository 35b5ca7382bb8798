package com.obrenia.yongpai.oss;

import com.obrenia.yongpai.bean.interact.FileUploadNewBean;

import java.io.Serializable;
import java.util.List;

/**
 * One local file to upload and what the upload gave back.
 * type: 0 image, 1 video (compress is then its cover frame). status: 0 new, 1 waiting,
 * 2 uploading, 3 uploaded, -1 failed. Sizes are in the unit the caller chose.
 */
public class UpLoadFile implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Local path of the original file. */
    private String path;
    /** Local path of the compressed image, or of the cover frame of a video. */
    private String compress;
    private int type;
    private int status;
    private long totalSize;
    private long compressTotalSize;
    private long currentSize;
    /** URL of the uploaded file. */
    private String remotePath;
    /** The image server's entries for the uploaded image (a video's: its cover). */
    private List<FileUploadNewBean> remoteImg;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompress() {
        return compress;
    }

    public void setCompress(String compress) {
        this.compress = compress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCompressTotalSize() {
        return compressTotalSize;
    }

    public void setCompressTotalSize(long compressTotalSize) {
        this.compressTotalSize = compressTotalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public List<FileUploadNewBean> getRemoteImg() {
        return remoteImg;
    }

    public void setRemoteImg(List<FileUploadNewBean> remoteImg) {
        this.remoteImg = remoteImg;
    }
}
