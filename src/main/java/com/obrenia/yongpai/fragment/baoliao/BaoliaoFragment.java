/*
 * Collects a written report, a contact phone and up to nine photos and two videos, uploads the
 * media through OssUpLoadThreadPool, and then sends everything to BaoliaoApi.record_source. Media
 * arrives in onActivityResult from the camera or the gallery. Photos are compressed with Luban,
 * and videos get a thumbnail on a background thread. Each one becomes an UpLoadFile in imgList or
 * videoList, which its grid adapter displays. Pressing submit checks the fields, opens a progress
 * dialog, schedules the uploads and calls submit(); submit returns early until every item has
 * status 3, and each upload success calls it again, so the request goes out after the last upload
 * finishes. isPosting blocks a second request while one is in flight, and the back key, the
 * parent's left button and an EventBus back event can all open the same exit confirmation.
 */
package com.obrenia.yongpai.fragment.baoliao;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.adapter.UploadFileAdapter;
import com.obrenia.yongpai.api.ApiCallBack;
import com.obrenia.yongpai.bean.interact.FileUploadNewBean;
import com.obrenia.yongpai.eventbus.FragmentActivityOnBackPressedEvent;
import com.obrenia.yongpai.eventbus.RefreshBaoliaoListDataEvent;
import com.obrenia.yongpai.gbxx.BaseFragment;
import com.obrenia.yongpai.gbxx.FragmentActivity;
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
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment holding the report form; it implements View.OnClickListener so one onClick handles the
 * two checkbox rows and the submit button.
 */
public class BaoliaoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Grid of picked photos, bound to imgAdapter in initView; like the other injected views it is
     * filled by ViewUtils.inject in onCreateView and is null before that.
     */
    @ViewInject(R.id.gv_photo)
    OtherGridView gv_photo;

    @ViewInject(R.id.gv_video)
    private OtherGridView gv_video;

    @ViewInject(R.id.et_content)
    private EditText et_content;

    @ViewInject(R.id.et_phone)
    private EditText et_phone;

    @ViewInject(R.id.bt_submit)
    private TextView bt_submit;

    @ViewInject(R.id.rl_cb_isOpen)
    private RelativeLayout rl_cb_isOpen;

    @ViewInject(R.id.cb_isOpen)
    private CheckBox cb_isOpen;

    @ViewInject(R.id.rl_cb)
    private RelativeLayout rl_cb;

    @ViewInject(R.id.cb)
    private CheckBox cb;

    @ViewInject(R.id.tv_filesize)
    private TextView tv_filesize;

    /**
     * Created once in onCreateView and used only by submit.
     */
    private BaoliaoApi api;

    /**
     * Photos in display order; it is handed to imgAdapter, and every add or remove here is
     * followed by notifyDataSetChanged and freshTotalFileSize so the grid and the size label stay
     * in step.
     */
    List<UpLoadFile> imgList;
    UploadFileAdapter imgAdapter;
    /**
     * Output Uri given to the camera intent and read back in onActivityResult; it is saved in
     * onSaveInstanceState so the photo can still be found if the fragment is recreated while the
     * camera is open.
     */
    private Uri takePhotoPath;
    /**
     * Directory Uri set by init_photoUri_savepath; it is the base for camera photo and video
     * targets and for compression and thumbnail names, and stays null when there is no SD card.
     */
    Uri photoSavePath;
    /**
     * The four request codes are distinct, so onActivityResult can tell the gallery and camera
     * paths for photos and videos apart.
     */
    private final int REQUESTCODE_SELECT_IMG = 6140;
    private final int REQUESTCODE_SELECT_VIDEO = 6141;
    private final int REQUESTCODE_TAKE_IMG = 6142;
    private final int REQUESTCODE_TAKE_VIDEO = 6143;
    /**
     * 1024*1024*100 = 104,857,600, computed in int (it fits) and widened to long; videos larger
     * than this are refused in onActivityResult.
     */
    private final long MAX_VIDEO_SIZE = 1024*1024*100;
    private AlertDialog dialog;
    private ProgressBar progressBar;
    private TextView tv_dialog_progress;
    private TextView tv_dialog_title;
    private TextView tv_cancle;
    /**
     * Built with 1 in onCreateView; postImg and postVideo both schedule on it, and the dialog
     * cancel button and the exit confirmation call abord on it.
     */
    private OssUpLoadThreadPool threadPool;
    /**
     * True from the moment record_source is called until either API callback runs; submit returns
     * at once while it is set.
     */
    private boolean isPosting;
    /**
     * Kept so showExistDialog can return instead of stacking a second confirmation.
     */
    private CustomDialog customDialog;

    private BottomPopupWindow pop_video;
    /**
     * Popup labels; positions 0 and 1 are the cases handled in pop_img's onItemClick, so
     * reordering the array changes which action runs.
     */
    private String[] arr_img = {"拍照","从相册上传"};
    BottomPopupWindow pop_img;
    private Uri videoSavePath;
    /**
     * Output Uri for the video capture intent, named by millisecond time and read back for
     * REQUESTCODE_TAKE_VIDEO.
     */
    Uri takeVideoPath;
    private String[] arr_video = {"拍摄","从本地上传"};
    private List<UpLoadFile> videoList;
    private UploadFileAdapter videoAdapter;
    public BaoliaoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target only when the field is still null, so a value already set in
        // this instance is not overwritten.
        if (savedInstanceState != null && takePhotoPath == null) {
            takePhotoPath = savedInstanceState.getParcelable("takePhotoPath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when a camera launch has set it; onCreate reads the same "takePhotoPath" key.
        if (takePhotoPath != null) outState.putParcelable("takePhotoPath", takePhotoPath);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is built and none of the
        // fields below get initialized.
        if (container == null) return null;

        // Inflation and all setup run only while mRootView is null; later calls return the same
        // view, so the lists, adapters and thread pool survive view recreation.
        if(mRootView==null){
            mRootView = inflater.inflate(R.layout.activity_baoliao, container, false);
            ViewUtils.inject(this, mRootView);
            init_photoUri_savepath();
            threadPool = new OssUpLoadThreadPool(1);
            api = new BaoliaoApi();
            // The IS_OPEN argument presets cb_isOpen, defaulting to false when it is absent; it
            // must be read before initView, which applies it.
            Bundle mBundle = getArguments();
            if (mBundle != null) {
                isOpen = mBundle.getBoolean(IS_OPEN,false);
            }
            initView();
        }

        return mRootView;
    }

    private boolean isOpen;
    public static final String IS_OPEN = "isOpen";
    private void initView() {
        cb_isOpen.setChecked(isOpen);
        rl_cb_isOpen.setOnClickListener(this);
        rl_cb.setOnClickListener(this);
        bt_submit.setOnClickListener(this);

        imgList = new ArrayList<>();
        videoList = new ArrayList<>();

        // The 9 passed here matches the limit checked in onCrossClick, so the add button refuses a
        // tenth photo.
        imgAdapter = new UploadFileAdapter(getActivity(), imgList, 9, new UploadFileAdapter.OnItemClickLisenter() {
            @Override
            public void onItemDeleteClick(int i) {
                imgList.remove(i);
                imgAdapter.notifyDataSetChanged();
                gv_photo.postInvalidate();
                freshTotalFileSize();
            }

            @Override
            public void onItemClick(int i) {

            }

            @Override
            public void onCrossClick() {
                // Example: with 9 photos the size check fails and only the limit toast appears;
                // with 8, the keyboard is hidden and the chooser opens only after CAMERA is
                // granted.
                if(imgList.size() < 9){
                    YongpaiUtils.hidenSoftInput(getActivity());

                    // The chooser is shown inside the permission callback, so nothing opens until
                    // the user answers the camera permission request.
                    RxPermissions rxPermission = new RxPermissions(getActivity());
                    rxPermission.request(Manifest.permission.CAMERA).subscribe(granted -> {
                        if (granted) {
                            pop_img.showAtLocation(mRootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                        }else{
                            ToastUtils.showMessage(getActivity(),"请打开相册权限");
                        }
                    });
                }else{
                    ToastUtils.showMessage(getActivity(),"图片最多可添加9个");
                }
            }
        });
        // Same adapter type with a limit of 2, matching the check in onCrossClick below.
        videoAdapter = new UploadFileAdapter(getActivity(), videoList, 2, new UploadFileAdapter.OnItemClickLisenter() {
            @Override
            public void onItemDeleteClick(int i) {
                videoList.remove(i);
                videoAdapter.notifyDataSetChanged();
                gv_video.postInvalidate();
                freshTotalFileSize();
            }

            @Override
            public void onItemClick(int i) {

            }

            @Override
            public void onCrossClick() {
                // Video picks need no permission to open the chooser; CAMERA is requested only
                // when recording is chosen in pop_video.
                if(videoList.size()<2){
                    YongpaiUtils.hidenSoftInput(getActivity());
                    pop_video.showAtLocation(mRootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                }else{
                    ToastUtils.showMessage(getActivity(),"视频最多可添加2个");
                }
            }
        });

        gv_photo.setAdapter(imgAdapter);
        gv_video.setAdapter(videoAdapter);

        pop_img = new BottomPopupWindow(getActivity(), arr_img, new BottomPopupWindow.CallBack() {
            @Override
            public void onItemClick(int position) {
                switch (position){
                    case 0:
                        // The name comes from the current time in milliseconds, e.g. 12345.jpg
                        // inside the photo directory, so repeated shots do not overwrite each
                        // other.
                        takePhotoPath = Uri.withAppendedPath(photoSavePath,System.currentTimeMillis()+".jpg");
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,takePhotoPath);
                        startActivityForResult(intent, REQUESTCODE_TAKE_IMG);
                        break;
                    case 1:
                        Intent i = new Intent(Intent.ACTION_PICK, null);
                        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(i, REQUESTCODE_SELECT_IMG);
                        break;
                }
            }

            @Override
            public void onCancel() {
                ToastUtils.showMessage(getActivity(), "图片选取取消了");
            }
        });
        pop_video= new BottomPopupWindow(getActivity(), arr_video, new BottomPopupWindow.CallBack() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        RxPermissions rxPermission = new RxPermissions(getActivity());
                        rxPermission.request(Manifest.permission.CAMERA).subscribe(granted -> {
                            if (granted) {
                                // The recorded video is written under photoSavePath with a
                                // millisecond .mp4 name; the Uri is set before the intent starts
                                // so onActivityResult can read it.
                                takeVideoPath = Uri.withAppendedPath(photoSavePath,System.currentTimeMillis()+".mp4");

                                Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                i.putExtra(MediaStore.EXTRA_OUTPUT,takeVideoPath);
                                startActivityForResult(i, REQUESTCODE_TAKE_VIDEO);
                            } else {
                                ToastUtils.showMessage(getActivity(), "请打开相机权限");
                            }
                        });
                        break;

                    case 1:
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                        startActivityForResult(intent, REQUESTCODE_SELECT_VIDEO);
                        break;
                }
            }

            @Override
            public void onCancel() {
                ToastUtils.showMessage(getActivity(), "视频选取取消了");
            }
        });
        // When hosted in a PagerFragment, its left button asks for confirmation on page 0 and
        // simply finishes the activity on any other page.
        Fragment parentFragment = getParentFragment();
        if(parentFragment!=null&&parentFragment instanceof PagerFragment){
            final PagerFragment pagerFragment = (PagerFragment) parentFragment;
            pagerFragment.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(pagerFragment.getPageCurrentIndex() == 0){
                        showExistDialog();
                    }else{
                        getActivity().finish();
                    }
                }
            });
        }
        // Prefills the phone field from the stored accountId only when DataUtils.checkMobile
        // accepts it; an absent or empty value leaves the field empty.
        String username = sp.getString("accountId", null);
        if (!TextUtils.isEmpty(username)&&DataUtils.checkMobile(username)) {
            et_phone.setText(username);
        }
    }
    /**
     * Creates the photo and video directories under external storage and stores their Uris;
     * without an SD card it returns early and both Uris remain null.
     */
    private void init_photoUri_savepath() {
        if(!YongpaiUtils.hasSDCard()){
            return ;
        }
        String dirPath;
        String photoPath;
        String videoPath;
        // Builds the base directory path ending in a separator, so the photo and video sub-paths
        // can be appended directly.
        dirPath = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/qianxinan/stuff").concat(File.separator);
        photoPath = dirPath.concat("photo").concat(File.separator);
        videoPath = dirPath.concat("video").concat(File.separator);
        File photoDir = new File(photoPath);
        // mkdirs creates any missing parent directories too; an existing directory is left as it
        // is.
        if(!photoDir.exists()) photoDir.mkdirs();
        File videoDir = new File(videoPath);
        if(!videoDir.exists()) videoDir.mkdirs();
        photoSavePath = Uri.fromFile(photoDir);
        videoSavePath = Uri.fromFile(videoDir);
    }
    @Override
    public void refreshData() {
    }

    @Override
    public void refreshView() {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch turns a result into an UpLoadFile; photos are compressed first and videos
        // get a thumbnail, and only a successful step adds to a list.
        switch (requestCode) {
            case REQUESTCODE_SELECT_IMG:
                if (resultCode == Activity.RESULT_OK) {
                    // A return here, unlike the breaks below, also skips the
                    // super.onActivityResult call at the end.
                    if (data == null) {
                        return;
                    }
                    StringBuilder temp = new StringBuilder();
                    // Turns the picked content Uri into a file path; both the original file and
                    // the size check use this path.
                    final String orginPath = CompressUtils.getPhotoAbslutePath(getActivity(), data.getData());
                    String newPath = temp.append(photoSavePath.getPath()).append("compress_").append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
                    pd.setDialogText("照片压缩中...");
                    pd.show();

                    // Luban compresses the original on its own schedule; the progress dialog stays
                    // up until onSuccess or onError dismisses it.
                    Luban.with(getContext())
                            .load(new File(orginPath))
                            .setCompressListener(new OnCompressListener() {

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // Each compressed photo is stored with both paths and both
                                    // sizes, because freshTotalFileSize picks original or
                                    // compressed size depending on the cb checkbox.
                                    if (pd.isShowing()) pd.dismiss();
                                    UpLoadFile upLoadFile = new UpLoadFile();
                                    upLoadFile.setPath(orginPath);
                                    upLoadFile.setCompress(file.getPath());
                                    upLoadFile.setTotalSize(getFileSize(orginPath));
                                    upLoadFile.setCompressTotalSize(getFileSize(file.getPath()));

                                    // Type 0 marks a photo entry; video entries below use 1.
                                    upLoadFile.setType(0);
                                    imgList.add(upLoadFile);
                                    imgAdapter.notifyDataSetChanged();
                                    gv_photo.postInvalidate();
                                    freshTotalFileSize();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (pd.isShowing()) pd.dismiss();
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
                    final String orginPath = CompressUtils.getPhotoAbslutePath(getActivity(), data.getData());
                    // Example: a 150 MB video exceeds MAX_VIDEO_SIZE and a size of 0 or less is
                    // treated as a failed pick; either way break leaves the switch without
                    // starting the thumbnail work.
                    long fileSize = FileUtils.getFileSize(orginPath);
                    if(fileSize<=0){
                        ToastUtils.showMessage(getActivity(),"选取视频失败");
                        break;
                    }else if( fileSize > MAX_VIDEO_SIZE){
                        ToastUtils.showMessage(getActivity(),"单个视频不能超过100M，请处理后再上传");
                        break;
                    }
                    final StringBuilder temp = new StringBuilder();
                    final String newPath = temp.append(photoSavePath.getPath()).append("compress_").append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
                    pd.setDialogText("生成视频缩略图...");
                    pd.show();
                    // The thumbnail is made off the main thread because it reads the video file;
                    // the pd dialog covers the wait.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final boolean result = CompressUtils.getVideoThumbnail(orginPath, newPath, 500);
                            // Posting through mRootView moves the result back to the main thread,
                            // where the adapter and the dialog may be touched.
                            mRootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (pd.isShowing()) pd.dismiss();
                                    if (result) {
                                        UpLoadFile upLoadFile = new UpLoadFile();
                                        upLoadFile.setPath(orginPath);
                                        upLoadFile.setCompress(newPath);
                                        upLoadFile.setTotalSize(getFileSize(orginPath));
                                        upLoadFile.setCompressTotalSize(getFileSize(newPath));

                                        upLoadFile.setType(1);
                                        videoList.add(upLoadFile);
                                        videoAdapter.notifyDataSetChanged();
                                        gv_video.postInvalidate();
                                    } else {
                                        ToastUtils.showMessage(getActivity(), "选取视频失败");
                                    }
                                }
                            });
                        }
                    }).start();
                } else {
                    ToastUtils.showMessage(getActivity(), "选取视频失败");
                }
                break;
            case REQUESTCODE_TAKE_IMG:
                if (resultCode == Activity.RESULT_OK) {
                    StringBuilder temp = new StringBuilder();
                    // The photo is read from the Uri stored before the camera launched, since the
                    // capture result carries no data of its own here.
                    final String orginPath = takePhotoPath.getPath();
                    String newPath = temp.append(photoSavePath.getPath()).append("compress_").append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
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
                                    if (pd.isShowing()) pd.dismiss();
                                    UpLoadFile upLoadFile = new UpLoadFile();
                                    upLoadFile.setPath(orginPath);
                                    upLoadFile.setCompress(file.getPath());
                                    upLoadFile.setTotalSize(getFileSize(orginPath));
                                    upLoadFile.setCompressTotalSize(getFileSize(file.getPath()));

                                    upLoadFile.setType(0);
                                    imgList.add(upLoadFile);
                                    imgAdapter.notifyDataSetChanged();
                                    gv_photo.postInvalidate();
                                    freshTotalFileSize();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (pd.isShowing()) pd.dismiss();
                                    ToastUtils.showMessage(getActivity(), "拍照失败");
                                }
                            }).launch();
                } else {
                    ToastUtils.showMessage(getActivity(), "拍照失败");
                }
                break;

            case REQUESTCODE_TAKE_VIDEO:

                if (resultCode == Activity.RESULT_OK) {
                    // Reads the same path given to the capture intent; the size limits below then
                    // apply just as they do for picked videos.
                    final String orginPath = takeVideoPath.getPath();

                    long fileSize = FileUtils.getFileSize(orginPath);
                    if(fileSize<=0){
                        ToastUtils.showMessage(getActivity(),"选取视频失败");
                        break;
                    }else if( fileSize > MAX_VIDEO_SIZE){
                        ToastUtils.showMessage(getActivity(),"单个视频不能超过100M，请处理后再上传");
                        break;
                    }
                    final StringBuilder temp = new StringBuilder();
                    // Unlike the gallery branch, this thumbnail name is built from videoSavePath.
                    final String newPath = temp.append(videoSavePath.getPath()).append("compress_").append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
                    pd.setDialogText("生成视频缩略图...");
                    pd.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final boolean result = CompressUtils.getVideoThumbnail(orginPath, newPath, 500);
                            mRootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (pd.isShowing()) pd.dismiss();
                                    if (result) {
                                        UpLoadFile upLoadFile = new UpLoadFile();
                                        upLoadFile.setPath(orginPath);
                                        upLoadFile.setCompress(newPath);
                                        upLoadFile.setTotalSize(getFileSize(orginPath));
                                        upLoadFile.setCompressTotalSize(getFileSize(newPath));

                                        upLoadFile.setType(1);
                                        videoList.add(upLoadFile);
                                        videoAdapter.notifyDataSetChanged();
                                        gv_video.postInvalidate();
                                    } else {
                                        ToastUtils.showMessage(getActivity(), "拍摄失败");
                                    }
                                }
                            });
                        }
                    }).start();
                } else {
                    ToastUtils.showMessage(getActivity(), "拍摄失败");
                }
                break;
        }
        // Runs for every request code, including those not handled above, except after the early
        // return for missing data.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * The annotation and the setOnClickListener calls in initView both route these three views
     * here.
     */
    @OnClick({R.id.rl_cb_isOpen,R.id.rl_cb,R.id.bt_submit})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_cb_isOpen:
                cb_isOpen.setChecked(!cb_isOpen.isChecked());
                break;
            case R.id.rl_cb:
                cb.setChecked(!cb.isChecked());
                // Toggling cb changes which photo size is counted, so the size label is
                // recomputed.
                freshTotalFileSize();
                break;
            case R.id.bt_submit:
                // Checks run in order: empty content, content over 300 characters, empty phone,
                // invalid phone, then HTML in the content; the first failure shows a toast and
                // stops.
                String content = et_content.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showMessage(getActivity(), "请输入报料内容");
                    return;
                }
                if(content.length()>300){
                    ToastUtils.showMessage(getActivity(), "报料内容不能超过300字");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showMessage(getActivity(), "请输入联系电话");
                    return;
                }
                if(!DataUtils.isCellPhoneNumber(phone)){
                    ToastUtils.showMessage(getActivity(), "联系电话不合法");
                    return;
                }
                if(DataUtils.isHtml(content)){
                    ToastUtils.showMessage(getActivity(), "包含非法标签");
                    return;
                }
                // The dialog must exist before the uploads start, because their callbacks write to
                // progressBar and tv_dialog_progress.
                showProgressDialog();
                if(!imgList.isEmpty()){
                    postImg(cb.isChecked());
                }
                if(!videoList.isEmpty()){
                    postVideo();
                }
                // Called right away so a report with no media goes out at once; with media it
                // returns early, and the upload callbacks call it again.
                submit();
                break;
        }
    }

    private void postImg(boolean yasuo) {
        // The cb state is passed as the yasuo flag, so the choice made at submit time applies to
        // the whole photo batch.
        threadPool.schedule(imgList, yasuo, "baoliao", new OssUpLoadThreadPool.CallBack() {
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
            public void onSuccess(UpLoadFile upLoadFile) {
                // Callbacks may come from pool threads, so the title update and the submit retry
                // are posted to the main thread through progressBar.
                if(progressBar != null) progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        setProgressTitle();
                        submit();
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.showMessage(getActivity(), "文件上传失败");
                dismissProgressDialog();
            }

            @Override
            public void onProgress(UpLoadFile upLoadFile, long currentSize, long totalSize) {
                // Percentage in integer math, e.g. 512,000 of 2,048,000 bytes gives 25; the view
                // update is then posted to the main thread.
                final int progress = (int) (currentSize * 100 / totalSize);
                LogUtils.w("图片：" + upLoadFile.getPath() + ":" + Thread.currentThread().getName() + ":" + progress);
                if(progressBar != null) progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                        tv_dialog_progress.setText(progress + "%");
                    }
                });
            }

        });
    }
    private void postVideo() {
        // Videos are always scheduled with false for the yasuo flag, whatever the cb state.
        threadPool.schedule(videoList, false, "baoliao", new OssUpLoadThreadPool.CallBack() {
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
            public void onSuccess(UpLoadFile upLoadFile) {
                if(progressBar != null) progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        setProgressTitle();
                        submit();
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.showMessage(getActivity(), "文件上传失败");
                dismissProgressDialog();
            }

            @Override
            public void onProgress(UpLoadFile upLoadFile, long currentSize, long totalSize) {
                final int progress = (int) (currentSize * 100 / totalSize);
                LogUtils.w("视频：" + upLoadFile.getPath() + ":" + Thread.currentThread().getName() + ":" + progress);
                if(progressBar != null) progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                        tv_dialog_progress.setText(progress + "%");
                    }
                });
            }

        });
    }
    /**
     * Counts entries with status 3 across both lists; once the count reaches the total, the dialog
     * is dismissed, otherwise the title names the next file.
     */
    private void setProgressTitle() {
        int totalCount = imgList.size() + videoList.size();

        int imgSuccessCount = 0;

        for (int i = 0; i < imgList.size(); i++) {
            if(imgList.get(i).getStatus() == 3){
                imgSuccessCount ++;
            }
        }

        int videoSuccessCount = 0;

        for (int j = 0; j < videoList.size(); j++) {
            if(videoList.get(j).getStatus() == 3){
                videoSuccessCount ++;
            }
        }

        int successCount = imgSuccessCount + videoSuccessCount;

        // Example: 2 photos and 1 video with one done gives "2/3"; with no files, 0 >= 0 closes
        // the dialog at once.
        if(successCount >= totalCount ){
            dismissProgressDialog();
        }else{
            tv_dialog_title.setText((successCount+1) + "/" + totalCount);
        }
    }
    private void showProgressDialog() {
        // A new dialog is built on every submit, and the field always points to the latest one.
        dialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).create();
        dialog.setCanceledOnTouchOutside(false);
        // Touches outside are ignored and the back key opens the exit confirmation instead of
        // closing the dialog while uploads run.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    showExistDialog();
                    return true;
                }
                return false;
            }
        });
        // show() comes before setContentView on the window, and the findViewById lookups depend on
        // that content view being in place.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_download_progress);
        tv_dialog_title = (TextView) window.findViewById(R.id.tv_title);
        tv_dialog_progress = (TextView) window.findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) window.findViewById(R.id.pb_progress);
        tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
        // Cancel stops the scheduled uploads through abord and closes the dialog; the form and
        // lists are kept.
        tv_cancle.setOnClickListener(new OnQxyClickListener() {
            @Override
            public void onQxyClick(View v) {
                threadPool.abord();
                dismissProgressDialog();
            }
        });
        // Sets the initial "1/n" title, or closes the dialog right away when there are no files.
        setProgressTitle();

    }

    private void dismissProgressDialog() {
        // Posting through progressBar lets upload callbacks call this from any thread; before any
        // progress dialog has been shown, progressBar is null and nothing happens.
        if(progressBar != null) progressBar.post(new Runnable() {
            @Override
            public void run() {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }


            }
        });
    }

    /**
     * Asks the activity's decor view to hide the navigation bar on API 11 and later; any exception
     * is only printed.
     */
    private void hiddenVirtualKey() {
//        隐藏虚拟按键栏
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submit() {
        // Without a network a toast is shown and nothing is sent; uploads already scheduled keep
        // running.
        if (!YongpaiUtils.isNetworkConnected(getContext())) {
            ToastUtils.showMessage(getContext(), "您的网络未连接！");
            return;
        }
        // Repeated calls from several upload callbacks end here while a request is in flight.
        if (isPosting) {
            return;
        }
        List<String> images = new ArrayList<>();
        // Any photo whose status is not 3 stops the whole submit; finished ones add the source of
        // their first remote entry, and entries with an empty remote list are skipped.
        for (int i = 0; i < imgList.size(); i++) {
            if (imgList.get(i).getStatus() != 3) {
                return;
            }
            List<FileUploadNewBean> t = imgList.get(i).getRemoteImg();
            if(t!=null&&!t.isEmpty()){
                images.add(t.get(0).getSource());
            }
        }
        List<Map<String,String>> videos = new ArrayList<>();
        for (int i = 0; i < videoList.size(); i++) {
            UpLoadFile file = videoList.get(i);
            if (file.getStatus() != 3) {
                return;
            }
            // Each video becomes a map with "image" and "url" keys; the list is sent as JSON
            // alongside the photo list.
            Map<String,String> map = new HashMap<>(0);
            List<FileUploadNewBean> t = file.getRemoteImg();
            if(t!=null&&!t.isEmpty()){
                map.put("image",t.get(0).getSource());
            }else{
                // A video with no remote thumbnail still gets an "image" key, set to null.
                map.put("image",null);
            }
            map.put("url",file.getRemotePath());
            videos.add(map);
        }
        // Set only after every file has passed the status check, just before the request is sent.
        isPosting = true;
        pd.setDialogText("数据提交中...");
        pd.show();
        Gson gson = new Gson();
        // Content and phone are read again from the fields here; cb_isOpen decides the boolean
        // argument.
        api.record_source(et_content.getText().toString().trim(), gson.toJson(images),gson.toJson(videos),
                et_phone.getText().toString().trim(), cb_isOpen.isChecked(), new ApiCallBack() {
            @Override
            public void onApiSuccess(Object result) {
                if (pd.isShowing()) pd.dismiss();
                isPosting = false;
                ToastUtils.showMessage(getActivity(), "报料成功");
                // After success the content, size label and both lists are cleared, but the phone
                // field keeps its value.
                et_content.setText(null);
                tv_filesize.setText(null);
                imgList.clear();
                videoList.clear();
                imgAdapter.notifyDataSetChanged();
                videoAdapter.notifyDataSetChanged();
                // Inside a PagerFragment it moves to page 1 and posts RefreshBaoliaoListDataEvent;
                // otherwise the hosting activity returns RESULT_OK and finishes.
                Fragment parentFragment = getParentFragment();
                if(parentFragment!=null){
                    if(parentFragment instanceof PagerFragment){
                        ((PagerFragment)parentFragment).getmViewPager().setCurrentItem(1,true);
                        EventBus.getDefault().post(new RefreshBaoliaoListDataEvent());
                    }else {
                        Activity activity = parentFragment.getActivity();
                        if(activity instanceof FragmentActivity){
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                }else {
                    Activity activity = getActivity();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }

            @Override
            public void onApiFailure(int errorCode, String msg) {
                if (pd.isShowing()) pd.dismiss();
                isPosting = false;
                // Code 300 opens MyUserLoginActivity, 10086 shows the server message through
                // UIHelper, and any other code shows a generic failure toast.
                switch (errorCode) {
                    case 300:
                        MyUserLoginActivity.start(activity, true,true);
                        break;
                    case 10086:
                        UIHelper.showPermissionDenied(getActivity(),msg);
                        break;
                    default:
                        ToastUtils.showMessage(getActivity(), "报料失败");
                        break;
                }
            }
        });
    }

    /**
     * Delivered on the main thread, and only between onStart and onStop, when this fragment is
     * registered; it follows the same page rule as the left button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPressed(FragmentActivityOnBackPressedEvent event){
        Fragment parentFragment = getParentFragment();
        if(parentFragment!=null&&parentFragment instanceof PagerFragment){
            if(((PagerFragment) parentFragment).getPageCurrentIndex() == 0){
                showExistDialog();
            }else{
                getActivity().finish();
            }
        }
    }
    private void showExistDialog() {
        // Returns while a confirmation is already showing, so repeated back presses do not stack
        // dialogs.
        if(customDialog!=null&&customDialog.isShowing()){
            return;
        }
        customDialog  = CustomDialogBuildUtil.buildInfoConfirmDialog(getActivity(), "", "确定要取消报料吗？", "确定", "取消", new CustomDialogBuildUtil.DialogClickListener() {
            @Override
            public void onClick(int index) {
                // Index 1 aborts the uploads and finishes the activity; index 2 only closes the
                // upload progress dialog.
                switch (index) {
                    case 1:
                        threadPool.abord();
                        getActivity().finish();
                        break;
                    case 2:
                        dismissProgressDialog();
                        break;
                }
            }
        });
        customDialog.show();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistering in onStop, so a hidden fragment
        // receives no back events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Returns FileSizeUtil's result with 2 as the unit argument, cut to a whole number, e.g. 12.7
     * becomes 12.
     */
    private long getFileSize(String path) {
        return Double.valueOf(FileSizeUtil.getFileOrFilesSize(path, 2)).longValue();
    }
    /**
     * Adds up only the photo sizes: original sizes when cb is checked, compressed sizes otherwise,
     * and shows the sum in parentheses with a KB suffix.
     */
    final void freshTotalFileSize() {
        long fileSize = 0;
        for (int i = 0; i < imgList.size(); i++) {
            if (cb.isChecked()) {
                fileSize += imgList.get(i).getTotalSize();
            } else {
                fileSize += imgList.get(i).getCompressTotalSize();
            }
        }
        // Example: compressed sizes of 120 and 80 give "(200KB)"; a total of 0, as with no photos,
        // clears the label.
        if (0 != fileSize) {
            tv_filesize.setText("(".concat(String.valueOf(fileSize)).concat("KB)"));
        } else {
            tv_filesize.setText("");
        }
    }
}
