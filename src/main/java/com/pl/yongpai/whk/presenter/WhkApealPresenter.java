/*
 * Prepares and submits an appeal with a front photo and a back photo. compressPhoto and
 * compressLocal resolve an image path, compress it with Luban and fill the given UpLoadFile with
 * the original and compressed paths and sizes. postImg uploads both files through an
 * OssUpLoadThreadPool and reports postImgSuccess with the two files in front-then-back order.
 * commit then posts phone, description and the positive and back values. The success field is
 * shared between postImg and the upload callbacks, which write it from outside postImg.
 */
package com.pl.yongpai.whk.presenter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.obrenia.yongpai.oss.OssUpLoadThreadPool;
import com.obrenia.yongpai.oss.UpLoadFile;
import com.obrenia.yongpai.utils.FileSizeUtil;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.fileCompress.Luban;
import com.obrenia.yongpai.utils.fileCompress.OnCompressListener;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.http.YPRequestCallback2;
import com.pl.yongpai.whk.view.WhkApealView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhkApealPresenter extends YPBasePresenter {


    private WhkApealView view;
    // 上传
    private OssUpLoadThreadPool threadPool;
    private boolean success;

    public WhkApealPresenter(Context context, WhkApealView view) {
        super(context);
        this.view = view;
        threadPool = new OssUpLoadThreadPool(1);
    }

    public void compressPhoto(Uri uri, UpLoadFile imgList) {
        // uri.getPath() is read directly as a filesystem path, unlike compressLocal, which
        // resolves the path through the content resolver.
        final String orginPath = uri.getPath();
        Luban.with(mContext).load(new File(orginPath)).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // The view is told before imgList is filled, so inside compressFinish the
                // UpLoadFile does not yet hold the new paths or sizes.
                view.compressFinish(file);
                imgList.setPath(orginPath);
                imgList.setCompress(file.getPath());
                // Both sizes come from getFileSize with unit argument 2 and are truncated to whole
                // units.
                imgList.setTotalSize(getFileSize(orginPath));
                imgList.setCompressTotalSize(getFileSize(file.getPath()));
                // Every successfully compressed photo gets type 0, whichever method produced it.
                imgList.setType(0);
            }

            @Override
            public void onError(Throwable e) {
                // On failure imgList is left untouched and keeps whatever paths and status it had
                // before.
                view.compressFail("压缩失败");
            }
        }).launch();
    }

    public void compressLocal(Uri uri,final UpLoadFile imgList) {
        // Queries the MediaStore DATA column to turn the content URI into a file path.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = mContext.getContentResolver().query(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Only the first row is read, and the cursor is closed before compression starts, because
        // only the path string is needed afterwards.
        cursor.moveToFirst();
        final String orginPath = cursor.getString(column_index);
        cursor.close();
        Luban.with(mContext).load(new File(orginPath)).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                view.compressFinish(file);
                imgList.setPath(orginPath);
                imgList.setCompress(file.getPath());
                imgList.setTotalSize(getFileSize(orginPath));
                imgList.setCompressTotalSize(getFileSize(file.getPath()));
                imgList.setType(0);
            }

            @Override
            public void onError(Throwable e) {
                view.compressFail("压缩失败");
            }
        }).launch();
    }

    /**
     * posture and opposite are sent as the positive and back parameters; the reply follows the
     * same rule as the other requests, where only code 0 counts as success.
     */
    public void commit(String phone, String content, String posture, String opposite) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", SpUtils.getInstance(mContext).getString("user_id", ""));
        map.put("token", SpUtils.getInstance(mContext).getString("token", ""));
        map.put("phone", phone);
        map.put("descript", content);
        map.put("positive", posture);
        map.put("back", opposite);
        http.post("http://api.example/card/api/v1/appeal",map, new YPRequestCallback2() {
            @Override
            public void onSuccess(int responseCode, String msg, String json) {
                if(responseCode!=0){
                    view.commitFail(msg);
                }else {
                    view.commitSuccess();
                }
            }

            @Override
            public void onFailure(String msg) {
                view.commitFail(msg);
            }
        });
    }

    /**
     * 上传图片
     */
    public void postImg(UpLoadFile front, UpLoadFile back) {
        // Photos both uploaded by an earlier call are not sent again: the appeal goes on at once.
        success = front.getStatus() == 3 && back.getStatus() == 3;
        // back is added first and front is then inserted at index 0, which leaves the list as
        // [front, back], the order that postImgSuccess receives.
        List<UpLoadFile> mlist = new ArrayList<>();
        mlist.add(back);
        mlist.add(0,front);
        threadPool.schedule(mlist, false, "whk",
                new OssUpLoadThreadPool.CallBack() {
                    @Override
                    public void onFileTypeError() {
                        success = false;
                        ToastUtils.showMessage(mContext, "不支持的文件格式");
                        view.postImgFail();
                    }

                    @Override
                    public void onFileEmpty() {
                        success = false;
                        ToastUtils.showMessage(mContext, "照片不能为空");
                        view.postImgFail();
                    }

                    @Override
                    public void onSuccess(UpLoadFile file) {
                        // This runs once per uploaded file; the status check below holds the
                        // report back until both files are at status 3.
                        success = true;
                        // Uploads end off the main thread, after postImg returns: the appeal is committed on the UI once both photos are up.
                        if (front.getStatus() == 3 && back.getStatus() == 3) {
                            new Handler(Looper.getMainLooper()).post(() -> view.postImgSuccess(mlist));
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        success = false;
                        new Handler(Looper.getMainLooper()).post(() -> {
                            ToastUtils.showMessage(mContext, "文件上传失败");
                            view.postImgFail();
                        });
                    }

                    @Override
                    public void onProgress(UpLoadFile file, long current, long total) {

                    }
                });
        // Reached on the calling thread right after scheduling; success is true here when both
        // photos were at status 3 on entry, unless a callback has already changed it.
        if(success){
            view.postImgSuccess(mlist);
        }
    }

    private long getFileSize(String path) {
        // FileSizeUtil gives a double in the unit selected by 2, and longValue drops the fraction,
        // so 1.7 becomes 1.
        return Double.valueOf(FileSizeUtil.getFileOrFilesSize(path, 2)).longValue();
    }

}
