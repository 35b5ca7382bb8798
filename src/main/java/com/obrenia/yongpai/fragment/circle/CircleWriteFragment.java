/*
 * Runs the screen for writing a post in a circle: a title, a body, photo and video attachments and
 * an optional location. Each picked or captured photo is compressed, and each video gets a
 * thumbnail, before it is added to imgList or videoList, which drive the two grids. Send checks
 * the text, hands both lists to threadPool for upload, shows a progress dialog and calls submit().
 * Each upload success calls submit() again, and it returns early until every attachment reports
 * status 3; then it signs and posts the JSON body and finishes the activity on success. Every back
 * path (title bar, parent pager, event bus, progress dialog) ends in showExistDialog, which can
 * abort uploads and finish.
 */
package com.obrenia.yongpai.fragment.circle;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.activity.interactnew.LocationNearActivity;
import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;
import com.obrenia.yongpai.adapter.UploadFileAdapter;
import com.obrenia.yongpai.bean.interact.FileUploadNewBean;
import com.obrenia.yongpai.bean.interact.LocationNearPoisBean;
import com.obrenia.yongpai.beanJson.PostingJson;
import com.obrenia.yongpai.beanJson.PostingSuccessJson;
import com.obrenia.yongpai.conf.ApiType;
import com.obrenia.yongpai.eventbus.FragmentActivityOnBackPressedEvent;
import com.obrenia.yongpai.fragment.baoliao.BaoliaoApi;
import com.obrenia.yongpai.gbxx.BaseFragment;
import com.obrenia.yongpai.gbxx.PagerFragment;
import com.obrenia.yongpai.interrupter.OnQxyClickListener;
import com.obrenia.yongpai.oss.OssUpLoadThreadPool;
import com.obrenia.yongpai.oss.UpLoadFile;
import com.obrenia.yongpai.utils.CompressUtils;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.FileSizeUtil;
import com.obrenia.yongpai.utils.FileUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.utils.fileCompress.Luban;
import com.obrenia.yongpai.utils.fileCompress.OnCompressListener;
import com.obrenia.yongpai.widget.BottomPopupWindow;
import com.obrenia.yongpai.widget.CustomDialog;
import com.obrenia.yongpai.widget.CustomDialogBuildUtil;
import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;
import com.ta.utdid2.android.utils.StringUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 描述：圈子 - 发帖
 */
public class CircleWriteFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Every field marked ViewInject is bound by ViewUtils.inject in onCreateView, so these views
     * are null until the root view is first inflated.
     */
    @ViewInject(R.id.iv_titlebar_left)
    private ImageView iv_titlebar_left;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_titlebar_right)
    private TextView tv_titlebar_right;
    @ViewInject(R.id.et_title)
    private EditText et_title;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.gv_photo)
    private OtherGridView gv_photo;
    @ViewInject(R.id.gv_video)
    private OtherGridView gv_video;
    /**
     * Photo attachments in grid order. It is passed to imgAdapter, to postImg's schedule call and
     * to submit. Entries are added only after compression succeeds.
     */
    private List<UpLoadFile> imgList;
    /**
     * Video attachments. Each entry holds the video path, and its compress path points at a
     * generated thumbnail jpg.
     */
    private List<UpLoadFile> videoList;
    private UploadFileAdapter imgAdapter;
    private UploadFileAdapter videoAdapter;
    @ViewInject(R.id.tv_location)
    private TextView tv_location;
    @ViewInject(R.id.cb)
    private CheckBox cb;
    @ViewInject(R.id.tv_filesize)
    private TextView tv_filesize;
    @ViewInject(R.id.rl_cb)
    private RelativeLayout rl_cb;
    @ViewInject(R.id.rl_location)
    private RelativeLayout rl_location;
    /**
     * Distinct request codes let onActivityResult tell the five child-activity results apart.
     */
    private final int REQUESTCODE_SELECT_IMG = 6210;
    private final int REQUESTCODE_SELECT_VIDEO = 6211;
    private final int REQUESTCODE_TAKE_IMG = 6212;
    private final int REQUESTCODE_TAKE_VIDEO = 6213;
    private final int REQUESTCODE_LOCATION = 6214;
    public static final int RESULTCODE_POST_SUCCESS = 6215;
    private CustomDialog customDialog;
    /**
     * 1024 * 1024 * 100 = 104,857,600. A picked or captured video whose FileUtils.getFileSize
     * result is above this is refused with a toast, and one at or below 0 is treated as a failed
     * pick.
     */
    private final long MAX_VIDEO_SIZE = 1024 * 1024 * 100;//100m
    /**
     * Read from the fragment arguments in onCreateView. It goes into both the sign map and the
     * posted body in submit.
     */
    private String circleId;
    private String circleName;

    /**
     * Built in initView. The adapters' onCrossClick callbacks show them, so they must exist before
     * the grids can be tapped.
     */
    private BottomPopupWindow pop_video;
    private BottomPopupWindow pop_img;

    /**
     * Option order matches the switch cases in the popup callbacks: index 0 opens the camera and
     * index 1 opens the picker.
     */
    private String[] arr_img = new String[]{"拍照", "从相册上传"};
    private String[] arr_video = new String[]{"拍摄", "从本地上传"};
    private BaoliaoApi api;
    /**
     * The current location choice. uid "00" sends no coordinates, "01" posts the name alone, and
     * any other uid posts city·name in both setPosi and submit.
     */
    private LocationNearPoisBean pois;

    public CircleWriteFragment() {
    }

    /**
     * Restores the capture URIs when the fragment is recreated while the camera app is in front,
     * so REQUESTCODE_TAKE_IMG/VIDEO can still find the written file. The takePhotoPath == null
     * check keeps a value this instance already holds.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && takePhotoPath == null) {
            takePhotoPath = savedInstanceState.getParcelable("takePhotoPath");
            takeVideoPath = savedInstanceState.getParcelable("takeVideoPath");
        }
    }

    /**
     * Saves under the same keys onCreate reads. Null URIs are skipped, so a restore leaves those
     * fields null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (takePhotoPath != null) outState.putParcelable("takePhotoPath", takePhotoPath);
        if (takeVideoPath != null) outState.putParcelable("takeVideoPath", takeVideoPath);
    }

    /**
     * Returns null when there is no container. The inflated tree is cached in mRootView, so a
     * later call reuses it and skips setup. getArguments() must be non-null here, and
     * init_photoUri_savepath must run before initView because the popups read photoSavePath.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_circle_write, container, false);
            ViewUtils.inject(this, mRootView);

            init_photoUri_savepath();
            threadPool = new OssUpLoadThreadPool(1);
            api = new BaoliaoApi();

            circleId = getArguments().getString("circleId");
            circleName = getArguments().getString("circleName");
            initView();
        }
        return mRootView;
    }

    /**
     * Wires the click listeners, builds both adapters and popups, hooks the parent pager's back
     * button and sets the default "no location" choice.
     */
    private void initView() {

        if (!TextUtils.isEmpty(circleName)) {
            tv_title.setText(circleName);
        }

        iv_titlebar_left.setOnClickListener(this);
        tv_titlebar_right.setOnClickListener(this);
        rl_cb.setOnClickListener(this);
        rl_location.setOnClickListener(this);

        imgList = new ArrayList<>();
        videoList = new ArrayList<>();
        // The third argument, 9, matches the photo limit that onCrossClick enforces below.
        imgAdapter = new UploadFileAdapter(getActivity(), imgList, 9, new UploadFileAdapter.OnItemClickLisenter() {
            @Override
            public void onItemClick(int position) {
            }

            // Removes the entry, redraws the grid and recomputes the size label, which sums photo
            // sizes.
            @Override
            public void onItemDeleteClick(int position) {
                imgList.remove(position);
                imgAdapter.notifyDataSetChanged();
                gv_photo.postInvalidate();
                freshTotalFileSize();
            }

            // Opens the photo source popup while fewer than 9 photos are held. The soft keyboard
            // is hidden first so the bottom popup is not shown with the keyboard open.
            @Override
            public void onCrossClick() {
                if (imgList.size() < 9) {
                    YongpaiUtils.hidenSoftInput(getActivity());
                    pop_img.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    ToastUtils.showMessage(getActivity(), "图片最多可添加9个");
                }
            }
        });
        videoAdapter = new UploadFileAdapter(getActivity(), videoList, 1, new UploadFileAdapter.OnItemClickLisenter() {

            // freshTotalFileSize counts photos only, so after a video is removed the label is
            // simply redrawn with the same photo total.
            @Override
            public void onItemDeleteClick(int position) {
                videoList.remove(position);
                videoAdapter.notifyDataSetChanged();
                gv_video.postInvalidate();
                freshTotalFileSize();
            }

            // Opens the video source popup while fewer than two videos are held; otherwise it
            // shows a toast.
            @Override
            public void onCrossClick() {
                if (videoList.size() < 2) {
                    YongpaiUtils.hidenSoftInput(getActivity());
                    pop_video.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    ToastUtils.showMessage(getActivity(), "视频最多可添加2个");
                }
            }

            @Override
            public void onItemClick(int position) {
            }
        });

        gv_photo.setAdapter(imgAdapter);
        gv_video.setAdapter(videoAdapter);

        pop_img = new BottomPopupWindow(getActivity(), arr_img,
                new BottomPopupWindow.CallBack() {
                    @Override
                    public void onItemClick(int i) {
                        //{"拍照", "从相册上传"};
                        switch (i) {
                            case 0:
                                // The camera starts only after RxPermissions reports CAMERA
                                // granted. takePhotoPath is stored before launch because
                                // onActivityResult reads the captured file from it rather than
                                // from the result Intent.
                                new RxPermissions(getActivity()).request(Manifest.permission.CAMERA).subscribe(isGranted -> {
                                    if (isGranted) {
                                        // File name is the current millis plus ".jpg"; for
                                        // example, millis 123456 gives <photoSavePath>/123456.jpg.
                                        takePhotoPath = Uri.withAppendedPath(photoSavePath, String.valueOf(System.currentTimeMillis()).concat(".jpg"));
                                        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoPath);
                                        startActivityForResult(takePhotoIntent, REQUESTCODE_TAKE_IMG);
                                    } else {
                                        ToastUtils.showMessage(getActivity(), "请打开相机权限");
                                    }
                                });
                                break;
                            case 1:
                                // Gallery pick limited to images; the result arrives as a content
                                // URI in REQUESTCODE_SELECT_IMG.
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent, REQUESTCODE_SELECT_IMG);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.showMessage(getActivity(), "图片选取取消了");
                    }
                });

        pop_video = new BottomPopupWindow(getActivity(), arr_video,
                new BottomPopupWindow.CallBack() {
                    @Override
                    public void onItemClick(int i) {
                        switch (i) {
                            case 0:
                                // Same permission flow as photo capture, but the ".mp4" target is
                                // also placed under photoSavePath and stored in takeVideoPath for
                                // REQUESTCODE_TAKE_VIDEO.
                                new RxPermissions(getActivity()).request(Manifest.permission.CAMERA).subscribe(isGranted -> {
                                    if (isGranted) {
                                        takeVideoPath = Uri.withAppendedPath(photoSavePath, String.valueOf(System.currentTimeMillis()).concat(".mp4"));
                                        Intent takePhotoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, takeVideoPath);
                                        startActivityForResult(takePhotoIntent, REQUESTCODE_TAKE_VIDEO);
                                    } else {
                                        ToastUtils.showMessage(getActivity(), "请打开相机权限");
                                    }
                                });
                                break;
                            case 1:
                                // Picker limited to videos; the result is handled under
                                // REQUESTCODE_SELECT_VIDEO.
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                                startActivityForResult(intent, REQUESTCODE_SELECT_VIDEO);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.showMessage(getActivity(), "视频选取取消了");
                    }
                });


        // When this fragment sits inside a PagerFragment, that pager's left button also goes
        // through the cancel-post confirmation instead of leaving at once.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof PagerFragment) {
            PagerFragment pagerFragment = ((PagerFragment) parentFragment);
            pagerFragment.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showExistDialog();
                }
            });
        }

        //默认不显示位置
        pois = new LocationNearPoisBean();
        // uid "00" is the value submit checks to leave the position and coordinates out of the
        // post.
        pois.setUid("00");
        pois.setName("不显示位置");
        pois.setAddress("");
        setPosi();
    }

    //视频和图片存储路径
    Uri photoSavePath;
    /**
     * photoSavePath and videoSavePath are set only when hasSDCard returns true, and stay null
     * otherwise. The capture URIs are set just before each camera launch.
     */
    private Uri videoSavePath;
    Uri takePhotoPath;
    Uri takeVideoPath;

    /**
     * Builds <external storage root>/qianxinan/stuff/photo/ and .../video/, creates any that are
     * missing, and keeps both as file URIs. The local videoSavePath shadows the field, so the
     * field is assigned through this.
     */
    private void init_photoUri_savepath() {
        if (YongpaiUtils.hasSDCard()) {
            //sd卡根目录
            String sdCardRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            //存储文件目录
            String downloadPath = sdCardRootPath.concat("/qianxinan/stuff").concat(File.separator);
            //图片目录
            String savePath = downloadPath.concat("photo").concat(File.separator);
            //视频目录
            String videoSavePath = downloadPath.concat("video").concat(File.separator);

            File imgDirFile = new File(savePath);
            if (!imgDirFile.exists()) {
                imgDirFile.mkdirs();//创建目录
            }
            File videoDirFile = new File(videoSavePath);
            if (!videoDirFile.exists()) {
                videoDirFile.mkdirs();//创建目录
            }
            this.photoSavePath = Uri.fromFile(imgDirFile);
            this.videoSavePath = Uri.fromFile(videoDirFile);
        }
    }

    /**
     * Routes each result by request code. The data == null early returns in the two picker
     * branches skip the super call at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_SELECT_IMG:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    // The picked content URI is turned into a file path. Luban compresses it
                    // asynchronously, and the entry is added only in onSuccess, so a failed
                    // compression adds nothing.
                    String orginPath = CompressUtils.getPhotoAbslutePath(getActivity(), data.getData());
                    final String tempCompressPath = photoSavePath.getPath().concat("compress_").concat(String.valueOf(System.currentTimeMillis())).concat(".jpg");
                    pd.setDialogText("照片压缩中...");
                    pd.show();
                    Luban.with(getContext())
                            .load(new File(orginPath))
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }

                                    // Type 0 marks a photo. Both sizes come from getFileSize in
                                    // whole KB, which is what freshTotalFileSize adds up depending
                                    // on the check box.
                                    UpLoadFile uploadFile = new UpLoadFile();
                                    uploadFile.setPath(orginPath);
                                    uploadFile.setCompress(file.getPath());
                                    uploadFile.setTotalSize(getFileSize(orginPath));
                                    uploadFile.setCompressTotalSize(getFileSize(file.getPath()));
                                    uploadFile.setType(0);
                                    imgList.add(uploadFile);
                                    imgAdapter.notifyDataSetChanged();
                                    gv_photo.postInvalidate();

                                    freshTotalFileSize();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                    ToastUtils.showMessage(getActivity(), "选取照片失败");
                                }
                            }).launch();
                } else {
                    ToastUtils.showMessage(getActivity(), "选取照片失败");
                }
                break;
            case REQUESTCODE_SELECT_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    Uri uri = data.getData();
                    String videoPath = CompressUtils.getPhotoAbslutePath(getActivity(), uri);
                    long videoSize = FileUtils.getFileSize(videoPath);
                    // A size of 0 or less is treated as an unreadable pick. Only sizes from 1 byte
                    // to MAX_VIDEO_SIZE go on to thumbnail generation.
                    if (videoSize <= 0) {
                        ToastUtils.showMessage(getActivity(), "选取视频失败");
                    } else if (videoSize > MAX_VIDEO_SIZE) {
                        ToastUtils.showMessage(getActivity(), "单个视频不能超过100M，请处理后再上传");
                    } else {
                        final String tempCompressPath = photoSavePath.getPath().concat("compress_").concat(String.valueOf(System.currentTimeMillis())).concat(".jpg");

                        pd.setDialogText("生成视频缩略图...");
                        pd.show();
                        // The thumbnail is made on a new thread, and the result is posted back
                        // through mRootView.post, so list and adapter changes run on the main
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final boolean isSuccess = CompressUtils.getVideoThumbnail(videoPath, tempCompressPath, 1024);
                                mRootView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pd.isShowing()) {
                                            pd.dismiss();
                                        }
                                        if (isSuccess) {
                                            // Type 1 marks a video. Its compress path is the
                                            // thumbnail jpg, and that thumbnail's size becomes the
                                            // compressed size.
                                            UpLoadFile uploadFile = new UpLoadFile();
                                            uploadFile.setPath(videoPath);
                                            uploadFile.setCompress(tempCompressPath);
                                            uploadFile.setTotalSize(getFileSize(videoPath));
                                            uploadFile.setCompressTotalSize(getFileSize(tempCompressPath));
                                            uploadFile.setType(1);
                                            videoList.add(uploadFile);
                                            videoAdapter.notifyDataSetChanged();
                                            gv_video.postInvalidate();
                                        } else {
                                            ToastUtils.showMessage(getActivity(), "选取视频失败");
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                } else {
                    ToastUtils.showMessage(getActivity(), "选取视频失败");
                }
                break;
            case REQUESTCODE_TAKE_IMG:
                if (resultCode == Activity.RESULT_OK) {

                    // Reads the file the camera wrote to the URI stored before launch, or the one
                    // restored in onCreate after recreation.
                    String orginPath = takePhotoPath.getPath();
                    final String tempCompressPath = photoSavePath.getPath().concat("compress_").concat(String.valueOf(System.currentTimeMillis())).concat(".jpg");
                    pd.setDialogText("照片压缩中...");
                    pd.show();
                    Luban.with(getContext())
                            .load(new File(orginPath))
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }

                                    UpLoadFile uploadFile = new UpLoadFile();
                                    uploadFile.setPath(orginPath);
                                    uploadFile.setCompress(file.getPath());
                                    uploadFile.setTotalSize(getFileSize(orginPath));
                                    uploadFile.setCompressTotalSize(getFileSize(file.getPath()));
                                    uploadFile.setType(0);
                                    imgList.add(uploadFile);
                                    imgAdapter.notifyDataSetChanged();
                                    gv_photo.postInvalidate();

                                    freshTotalFileSize();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                    ToastUtils.showMessage(getActivity(), "拍照失败");
                                }
                            }).launch();
                } else {
                    ToastUtils.showMessage(getActivity(), "拍照失败");
                }
                break;
            case REQUESTCODE_TAKE_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    String videoPath = takeVideoPath.getPath();
                    long videoSize = FileUtils.getFileSize(videoPath);
                    if (videoSize <= 0) {
                        ToastUtils.showMessage(getActivity(), "选取视频失败");
                    } else if (videoSize > MAX_VIDEO_SIZE) {
                        ToastUtils.showMessage(getActivity(), "单个视频不能超过100M，请处理后再上传");
                    } else {
                        // Unlike the picked-video branch, the captured video's thumbnail path is
                        // built from videoSavePath.
                        final String tempCompressPath = videoSavePath.getPath().concat("compress_").concat(String.valueOf(System.currentTimeMillis())).concat(".jpg");

                        pd.setDialogText("生成视频缩略图...");
                        pd.show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final boolean isSuccess = CompressUtils.getVideoThumbnail(videoPath, tempCompressPath, 1024);
                                mRootView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pd.isShowing()) {
                                            pd.dismiss();
                                        }
                                        if (isSuccess) {
                                            UpLoadFile uploadFile = new UpLoadFile();
                                            uploadFile.setPath(videoPath);
                                            uploadFile.setCompress(tempCompressPath);
                                            uploadFile.setTotalSize(getFileSize(videoPath));
                                            uploadFile.setCompressTotalSize(getFileSize(tempCompressPath));
                                            uploadFile.setType(1);
                                            videoList.add(uploadFile);
                                            videoAdapter.notifyDataSetChanged();
                                            gv_video.postInvalidate();
                                        } else {
                                            ToastUtils.showMessage(getActivity(), "拍摄失败");
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                } else {
                    ToastUtils.showMessage(getActivity(), "拍摄失败");
                }
                break;
            case REQUESTCODE_LOCATION:
                // Only a RESULT_OK carrying a "posiback" extra replaces pois; any other result
                // keeps the earlier choice and its label.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("posiback")) {
                            pois = (LocationNearPoisBean) bundle.getSerializable("posiback");
                            setPosi();

                        }
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_titlebar_left:
                showExistDialog();
                break;
            case R.id.rl_cb:
                // Toggling the check box changes which size freshTotalFileSize sums: originals
                // when checked, compressed copies otherwise.
                cb.setChecked(!cb.isChecked());
                freshTotalFileSize();
                break;
            case R.id.rl_location:
                // The location screen opens only if both location permissions are granted, and a
                // denial does nothing. The current choice is passed as "posi".
                new RxPermissions(getActivity()).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(isGranted -> {
                    if (isGranted) {
                        Intent intent = new Intent(getActivity(), LocationNearActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("posi", pois);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUESTCODE_LOCATION);
                    }
                });
                break;
            case R.id.tv_titlebar_right:
                String title = et_title.getText().toString().trim();
                String content = et_content.getText().toString().trim();
                // Checks run in order: empty body, body shorter than two characters after trim,
                // then HTML in the title or body. Only the first failing check shows its toast.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showMessage(getActivity(), "请输入发帖内容");
                } else if (content.length() < 2) {
                    ToastUtils.showMessage(getActivity(), "正文内容不能少于两个字");
                } else if (DataUtils.isHtml(title) || DataUtils.isHtml(content)) {
                    ToastUtils.showMessage(getActivity(), "包含非法标签");
                } else {
                    // A checked box means originals, so compression is requested only when it is
                    // unchecked. submit() is also called directly so a post with no attachments
                    // goes out at once; with attachments it returns early and runs again from each
                    // upload's onSuccess.
                    postImg(!cb.isChecked());
                    postVideo();
                    showProgressDialog();

                    submit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created in onCreateView with 1. Its abord() is called from the progress dialog's cancel
     * button and from the confirmed cancel-post dialog.
     */
    private OssUpLoadThreadPool threadPool;

    /**
     * Hands the photo list to the pool under "circle". The success and progress callbacks reach
     * the UI through progressBar.post, which runs them on the main thread, and they do nothing
     * while progressBar is still null.
     */
    private void postImg(boolean isCompress) {
        threadPool.schedule(imgList, isCompress, "circle", new OssUpLoadThreadPool.CallBack() {
            @Override
            public void onFileTypeError() {
                ToastUtils.showMessage(getActivity(), "不支持的文件格式");
                dismissProgressDialog();
            }

            @Override
            public void onFileEmpty() {
                ToastUtils.showMessage(getActivity(), "文件不能为空");
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(UpLoadFile file) {
                if (progressBar != null) {
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            setProgressTitle();
                            //发帖
                            submit();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception clientExcepion) {
                ToastUtils.showMessage(getActivity(), "文件上传失败");
                dismissProgressDialog();
            }

            @Override
            public void onProgress(final UpLoadFile uploadFile, final long currentSize, final long totalSize) {
                // Integer percent in long arithmetic, then cast; for example, 512 of 2048 bytes
                // gives 51200 / 2048 = 25.
                final int progress = (int) (currentSize * 100 / totalSize);
                LogUtils.w("图片：" + uploadFile.getPath() + ":" + Thread.currentThread().getName() + ":" + progress);
                if (progressBar != null) {
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            tv_dialog_progress.setText(progress + "%");
                        }
                    });
                }
            }
        });
    }

    /**
     * Videos always go up with compression off, whatever the check box says. They share the same
     * progress bar and title as photos.
     */
    private void postVideo() {
        threadPool.schedule(videoList, false, "circle", new OssUpLoadThreadPool.CallBack() {
            @Override
            public void onFileTypeError() {
                ToastUtils.showMessage(getActivity(), "不支持的文件格式");
                dismissProgressDialog();
            }

            @Override
            public void onFileEmpty() {
                ToastUtils.showMessage(getActivity(), "文件不能为空");
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(UpLoadFile file) {
                if (progressBar != null) {
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            setProgressTitle();
                            //发帖
                            submit();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception clientExcepion) {
                ToastUtils.showMessage(getActivity(), "文件上传失败");
                dismissProgressDialog();
            }

            @Override
            public void onProgress(final UpLoadFile uploadFile, final long currentSize, final long totalSize) {
                final int progress = (int) (currentSize * 100 / totalSize);
                LogUtils.w("视频：" + uploadFile.getPath() + ":" + Thread.currentThread().getName() + ":" + progress);
                if (progressBar != null) {
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            tv_dialog_progress.setText(progress + "%");
                        }
                    });
                }
            }
        });
    }

    /**
     * Assigned in showProgressDialog on every send. Before the first send they are null, which the
     * progressBar != null checks rely on.
     */
    private TextView tv_dialog_title;
    private TextView tv_dialog_progress;
    private ProgressBar progressBar;
    private TextView tv_cancle;
    private AlertDialog dialog;

    /**
     * 设置进度提示标题
     */
    private void setProgressTitle() {
        // total counts every attachment and success counts those with status 3. With 2 photos and
        // 1 video and one finished, the title reads "2/3". With no attachments, 0 >= 0 dismisses
        // at once.
        int total = imgList.size() + videoList.size();
        int success = 0;
        // status 3: upload finished
        for (int i = 0; i < imgList.size(); i++) {
            if (imgList.get(i).getStatus() == 3) {
                success++;
            }
        }
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getStatus() == 3) {
                success++;
            }
        }
        if (success >= total) {
            dismissProgressDialog();
        } else {
            tv_dialog_title.setText((success + 1) + "/" + total);
        }
    }

    /**
     * A new dialog is built on each send. Touches outside are ignored, and the back key is
     * consumed and sent to the cancel-post confirmation.
     */
    private void showProgressDialog() {
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    showExistDialog();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
        // The custom layout is set on the window after show(), so the AlertDialog's own content
        // setup does not replace it. The views are then looked up from that window.
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_download_progress);
        tv_dialog_title = (TextView) window.findViewById(R.id.tv_title);
        tv_dialog_progress = (TextView) window.findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) window.findViewById(R.id.pb_progress);
        tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new OnQxyClickListener() {
            @Override
            public void onQxyClick(View view) {
                // Cancel stops the pending uploads and closes the dialog but keeps this screen
                // open, so the post can be edited and sent again.
                threadPool.abord();

                dismissProgressDialog();
            }
        });
        setProgressTitle();
    }

    /**
     * Dismisses through progressBar.post so upload callbacks on other threads can call it. If the
     * dialog was never shown, progressBar is null and nothing happens.
     */
    private void dismissProgressDialog() {
        if (progressBar != null) {
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 发帖 实际处理函数
     */
    private void submit() {
        if (!YongpaiUtils.isNetworkConnected(getContext())) {
            ToastUtils.showMessage(getContext(), getResources().getString(R.string.toast_no_network));
            return;
        }

        //1，处理图片数据
        List<FileUploadNewBean> postingImgs = new ArrayList<>();
        for (int i = 0; i < imgList.size(); i++) {
            if (imgList.get(i).getStatus() != 3) {
                return;
            }
            // Every remote image bean of each uploaded photo is appended, so a photo with several
            // remote entries adds several items.
            List<FileUploadNewBean> urlList = imgList.get(i).getRemoteImg();
            if (null != urlList && !urlList.isEmpty()) {
                postingImgs.addAll(urlList);
            }
        }
        //2,处理视频数据
        List<Map<String, String>> postingVideos = new ArrayList<>();
        for (int i = 0; i < videoList.size(); i++) {
            UpLoadFile uploadFile = videoList.get(i);
            if (uploadFile.getStatus() != 3) {
                return;
            }
            Map<String, String> map = new HashMap<>();

            // Each video becomes a map with "image", the first remote image's source or null when
            // there is none, and "url", the uploaded video path.
            List<FileUploadNewBean> urlList = uploadFile.getRemoteImg();
            if (null != urlList && !urlList.isEmpty()) {
                FileUploadNewBean firstImg = urlList.get(0);
                map.put("image", firstImg.getSource());
            } else {
                map.put("image", null);
            }
            map.put("url", uploadFile.getRemotePath());
            postingVideos.add(map);
        }

        //3,加载提示
        pd.setDialogText("数据提交中...");
        pd.show();

        //4,生成信息
        Gson gson = new Gson();

        //4.1,签名数据
        Map<String, String> signMap = new HashMap<>();
        // The sign covers token, userId, circleId and globalDateitem. The same four values are
        // also set on the body beside the sign.
        signMap.put("token", sp.getString("token", ""));
        signMap.put("userId", sp.getString("user_id", ""));
        signMap.put("circleId", this.circleId);

        // Uses the stored "server_time" if present, otherwise the device's current millis as a
        // string.
        String server_time = sp.getString("server_time", System.currentTimeMillis() + "");
        signMap.put("globalDateitem", server_time);
        String sign = YongpaiUtils.getSign(signMap);

        //4.2,主体数据
        PostingJson postingJson = new PostingJson();
        // Html.fromHtml(...).toString() turns the text into plain text, which is then trimmed
        // before it is set as the body.
        postingJson.setBody(Html.fromHtml(et_content.getText().toString()).toString().trim());
        postingJson.setToken(sp.getString("token", ""));
        postingJson.setUserId(sp.getString("user_id", ""));
        postingJson.setCircleId(this.circleId);
        postingJson.setGlobalDateitem(server_time);
        postingJson.setSign(sign);

        postingJson.setTitle(Html.fromHtml(et_title.getText().toString()).toString().trim());
        postingJson.setBody(Html.fromHtml(et_content.getText().toString()).toString().trim());
        postingJson.setType("0");

        // imgs and vedios hold JSON strings nested inside the outer JSON; two videos become one
        // string field holding a two-element array.
        postingJson.setImgs(gson.toJson(postingImgs));
        postingJson.setVedios(gson.toJson(postingVideos));
        // Coordinates and position are sent only for a real choice, not uid "00". Latitude goes to
        // X and longitude to Y, each passed through changeMoney with the pattern "0.000000".
        if (null != pois && !pois.getUid().equals("00")) {
            postingJson.setX(OrderNewspaperMainActivity.changeMoney(pois.getLocation().getLat(), "0.000000"));
            postingJson.setY(OrderNewspaperMainActivity.changeMoney(pois.getLocation().getLng(), "0.000000"));
            if (pois.getUid().equals("01")) {
                postingJson.setPosition(pois.getName());
            } else {
                postingJson.setPosition(pois.getM_client_city_name() + "·" + pois.getName());
            }
        }

        String jsonBody = new Gson().toJson(postingJson);

        RequestParams params = new RequestParams("https://api.example/news2/api/hdq_post_v3");
        // The serialized PostingJson is sent as the raw JSON request body.
        params.setAsJsonContent(true);
        params.setBodyContent(jsonBody);

        // The login-code check runs before the success-code check, so a code in both lists counts
        // as a login failure. Bad JSON and parse exceptions count as failures. onError only shows
        // a toast, and onFinished always dismisses the loading dialog.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                boolean isJson = YongpaiUtils.checkJson(result);
                if (isJson) {
                    try {
                        PostingSuccessJson tempPostingJson = new Gson().fromJson(result, PostingSuccessJson.class);
                        String code = tempPostingJson.getRet();

                        if (checkLoginCode("PostSendJson", code)) {
                            postingFinish(false, result);
                            // Besides the failure toast, a login broadcast is sent and the
                            // server's message is shown.
                            AppApplication.sendBroadcastForLogin();
                            ToastUtils.showMessage(AppApplication.getContext(), tempPostingJson.getMsg());
                        } else if (checkCode("PostSendJson", code)) {
                            postingFinish(true, result);
                        } else {
                            postingFinish(false, result);
                            ToastUtils.showMessage(AppApplication.getContext(), tempPostingJson.getMsg());
                        }
                    } catch (Exception e) {
                        postingFinish(false, result);
                    }
                } else {
                    postingFinish(false, null);
                    ToastUtils.showMessage(AppApplication.getContext(), "无法解析返回数据");

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showMessage(getActivity(), R.string.toast_error_connect);

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * Parses result again. For a failure, result may be null, and only the generic toast is shown.
     * On success, ret "10086" goes to UIHelper.showPermissionDenied; any other code shows the
     * server message if present, sets RESULT_OK and finishes the activity.
     */
    private void postingFinish(boolean isSuccess, String result) {
        PostingSuccessJson tempPostingJson = new Gson().fromJson(result, PostingSuccessJson.class);
        if (isSuccess) {
            if ("10086".equals(tempPostingJson.getRet())) {
                UIHelper.showPermissionDenied(activity, tempPostingJson.getMsg());
            } else {
                if (!StringUtils.isEmpty(tempPostingJson.getMsg())) {
                    ToastUtils.showMessage(getActivity(), tempPostingJson.getMsg());
                }
                getActivity().setResult(Activity.RESULT_OK, null);
                getActivity().finish();
            }
        } else {
            ToastUtils.showMessage(getActivity(), "发帖失败");
        }
    }

    /**
     * 检测是否为需要登录的code
     * 默认不需要登录
     */
    private boolean checkLoginCode(String api, String code) {
        boolean isContains = false;
        if (!ApiType.parse(api).equals(ApiType.Unkown)) {
            String json = ApiType.parse(api).getJson();
            if (!StringUtils.isEmpty(json)) {
                String[] jsons = json.split(",");

                for (String s : jsons) {
                    if (s.equals(code)) {
                        isContains = true;
                        break;
                    }
                }
            }
        }
        return isContains;
    }

    /**
     * 检测是否为成功的code码
     * 默认为0
     */
    private boolean checkCode(String api, String code) {
        boolean isContains = true;
        if (!ApiType.parse(api).equals(ApiType.Unkown)) {
            String desc = ApiType.parse(api).getDesc();
            if (!StringUtils.isEmpty(desc)) {

                String[] descs = desc.split(",");
                isContains = false;
                for (String s : descs) {
                    if (s.equals(code)) {
                        isContains = true;
                        break;
                    }
                }
            } else {
                if (!code.equals("0")) {
                    isContains = false;
                }
            }
        } else {
            if (!code.equals("0")) {
                isContains = false;
            }
        }
        return isContains;
    }

    /**
     * A new confirmation is built only when none is showing, so repeated back presses do not stack
     * dialogs. Confirming aborts uploads and finishes the activity, and cancelling only closes the
     * dialog.
     */
    private void showExistDialog() {
        if (customDialog == null || !customDialog.isShowing()) {
            customDialog = CustomDialogBuildUtil.buildInfoConfirmDialog(
                    getActivity(), "", "确定要取消发帖吗？",
                    "确定", "取消",
                    new CustomDialogBuildUtil.DialogClickListener() {

                        @Override
                        public void onClick(int which) {
                            // 1: ensure, 2: cancel
                            switch (which) {
                                case 1:
                                    threadPool.abord();

                                    getActivity().finish();
                                    break;
                                case 2:
                                    customDialog.cancel();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
            customDialog.show();
        }
    }

    /**
     * @return 返回文件大小（KB）
     */
    private long getFileSize(String path) {
        double size = Double.valueOf(FileSizeUtil.getFileOrFilesSize(path, 2));
        return Double.valueOf(size).longValue();
    }

    /**
     * Sums only photo sizes: originals when the box is checked, compressed copies otherwise. For
     * example, compressed sizes 120 and 80 show "(200KB)", and a total of 0 clears the label.
     */
    private void freshTotalFileSize() {
        long imgSize = 0;
        boolean isShiMao = cb.isChecked();
        for (int i = 0; i < imgList.size(); i++) {
            if (isShiMao) {
                imgSize += imgList.get(i).getTotalSize();
            } else {
                imgSize += imgList.get(i).getCompressTotalSize();
            }
        }

        if (0 != imgSize) {

            tv_filesize.setText("(".concat(String.valueOf(imgSize)).concat("KB)"));
        } else {
            tv_filesize.setText("");
        }
    }

    /**
     * Uses the same uid rule as submit: "00" and "01" show the name alone, and any other uid shows
     * city·name.
     */
    private void setPosi() {
        if (null != pois) {
            if (pois.getUid().equals("00") || pois.getUid().equals("01")) {
                tv_location.setText(pois.getName());
            } else {
                tv_location.setText(pois.getM_client_city_name() + "·" + pois.getName());
            }
        }
    }

    /**
     * Back presses from the host activity arrive as events on the main thread and go through the
     * same confirmation as the title-bar back button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPressed(FragmentActivityOnBackPressedEvent event) {
        showExistDialog();
    }

    /**
     * Registers in onStart and unregisters in onStop, so back-press events reach this fragment
     * only while it is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Both refresh hooks are left empty; nothing on this screen is reloaded through them.
     */
    @Override
    public void refreshData() {

    }

    @Override
    public void refreshView() {

    }
}
