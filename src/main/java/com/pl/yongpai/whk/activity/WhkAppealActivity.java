/*
 * Collects a phone number, a problem description and two photos for an appeal, and submits them
 * through WhkApealPresenter, which answers through the WhkApealView callbacks. Tapping a photo
 * tile records the side in type and opens a bottom menu offering the camera or the gallery. The
 * picked or captured Uri is kept for that side and handed to the presenter for compression, and
 * compressFinish shows the result in that side's tile. Commit checks the text fields, shows the
 * loading dialog and uploads both UpLoadFile holders; postImgSuccess then sends the text with the
 * uploaded image sources. The type and both photo Uris are saved in onSaveInstanceState and
 * restored in onCreate, so a result arriving after recreation still reaches the right side.
 */
package com.pl.yongpai.whk.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrenia.yongpai.bean.interact.FileUploadNewBean;
import com.obrenia.yongpai.oss.UpLoadFile;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.BottomPopupWindow;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.pailian.qianxinan.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.helper.UIHelper;
import com.pl.yongpai.whk.presenter.WhkApealPresenter;
import com.pl.yongpai.whk.view.WhkApealView;
import com.pl.yongpai.widget.CustomTitleBar;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.List;

public class WhkAppealActivity extends YPBaseActivity implements WhkApealView {

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_suggestion)
    EditText etSuggestion;
    @BindView(R.id.rl_opposite)
    RelativeLayout rlOpposite;
    @BindView(R.id.rl_positive)
    RelativeLayout rlPositive;
    @BindView(R.id.iv_opposite)
    ImageView ivOpposite;
    @BindView(R.id.tv_opposite)
    TextView tvOpposite;
    @BindView(R.id.iv_positive)
    ImageView ivPositive;
    @BindView(R.id.tv_positive)
    TextView tvPositive;
    /**
     * Rebuilt by initPhoto on every tile tap just before it is shown, so it is null until the
     * first tap.
     */
    private BottomPopupWindow pop_img;

    /**
     * Request codes that onActivityResult switches on: the gallery result carries the image Uri in
     * its data, while the camera result is read from the Uri stored before launch.
     */
    private final int REQUESTCODE_SELECT_IMG = 9260;
    /**
     * 照相
     */
    private final int REQUESTCODE_TAKE_IMG = 9261;
    /**
     * Also decides which Uri and UpLoadFile checkCompressPhoto uses and which tile compressFinish
     * updates.
     */
    int type;//0 反面-opposite;1 正面-positive
    /**
     * Directory Uri set by init_photoUri_savepath only when external storage is present; if it
     * stays null, the camera option stops before launching.
     */
    Uri photoSavePath;
    private String[] arr_img = {"拍照", "从相册上传"};
    /**
     * Per-side image Uris: a file Uri chosen before a camera capture, or the Uri returned by a
     * gallery pick. The camera branch of onActivityResult reads them from these fields and not
     * from the result Intent.
     */
    Uri takePhotoPathPositive;
    Uri takePhotoPathBack;
    private LoadingDialog pd;
    /**
     * Created once in onCreate, so the same instances go to the compress calls and later to
     * postImg.
     */
    private UpLoadFile imgBack;
    private UpLoadFile imgPositive;
    private WhkApealPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the side and the photo paths first, so a result delivered after recreation
        // finds them.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
            takePhotoPathBack = savedInstanceState.getParcelable("takePhotoPathBack");
            takePhotoPathPositive = savedInstanceState.getParcelable("takePhotoPathPositive");
        }
        setContentView(R.layout.activity_whk_appeal);
        // Must follow setContentView; it fills the @BindView fields and wires onClick to both
        // tiles and the commit button.
        ButterKnife.bind(this);
        pd = new LoadingDialog(this);
        imgBack = new UpLoadFile();
        imgPositive = new UpLoadFile();
        initTitle();
        // Runs in onCreate so photoSavePath is known before the camera option can be chosen.
        init_photoUri_savepath();
        presenter = new WhkApealPresenter(this, this);
    }

    private void initTitle() {
        titleBar.getTv_center().setText("用户申诉");
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        titleBar.getDivider().setBackgroundResource(R.drawable.shadow_whk_line_white);
        ImageView img_back = new ImageView(this);
        img_back.setBackgroundResource(R.color.whk_bg);
        img_back.setImageResource(R.drawable.back_black);
        img_back.setScaleType(ImageView.ScaleType.CENTER);
        img_back.setPadding(20, 20, 20, 20);
        // The custom back button just closes the screen.
        img_back.setOnClickListener(v -> finish());
        titleBar.setBt_left(img_back);
    }

    @OnClick({R.id.rl_opposite, R.id.rl_positive, R.id.tv_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_opposite:
                // type is set before the menu is built, so the capture branch and the later result
                // know which side is being filled; tapping the other tile overwrites it.
                type = 0;
                initPhoto();
                pop_img.showAtLocation(getCurrentFocus(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_positive:
                type = 1;
                initPhoto();
                pop_img.showAtLocation(getCurrentFocus(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_commit:
                String phone = etPhone.getText().toString();
                String suggestion = etSuggestion.getText().toString();
                // The phone is checked first, then the description; the first empty one shows a
                // prompt and stops the commit.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showMessage(this, "请输入电话号码");
                    return;
                }
                if (TextUtils.isEmpty(suggestion)) {
                    ToastUtils.showMessage(this, "请输入问题描述");
                    return;
                }
                // The dialog stays up through the image upload and the following commit;
                // postImgFail, commitSuccess or commitFail close it.
                pd.setDialogText("正在上传，请稍等！");
                pd.show();
                presenter.postImg(imgPositive, imgBack);
                break;
        }
    }

    /**
     * 初始化弹出框
     */
    private void initPhoto() {
        pop_img = new BottomPopupWindow(this, arr_img,
                new BottomPopupWindow.CallBack() {

                    @Override
                    public void onItemClick(int position) {
                        // Position 0 is the camera and 1 the gallery, in the order of arr_img.
                        switch (position) {
                            case 0:
                                // 拍照
                                new RxPermissions(WhkAppealActivity.this).request(Manifest.permission.CAMERA)
                                        .subscribe(granted -> {
                                            // The camera permission is requested at tap time, and
                                            // the capture Intent is built only inside the
                                            // subscriber once the grant result arrives.
                                            if (granted) {
                                                if (photoSavePath == null) {
                                                    ToastUtils.showMessage(WhkAppealActivity.this, "未检测到存储卡，无法拍照");
                                                    return;
                                                }
                                                // 调用相机拍照
                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                if (type == 0) {
                                                    // Each capture gets a new name from
                                                    // System.currentTimeMillis() plus .jpg inside
                                                    // photoSavePath. The field keeps it because the
                                                    // camera writes to this Uri and onActivityResult
                                                    // reads it back.
                                                    takePhotoPathBack = Uri.withAppendedPath(photoSavePath, System.currentTimeMillis() + ".jpg");
                                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoPathBack);
                                                } else {
                                                    takePhotoPathPositive = Uri.withAppendedPath(photoSavePath, System.currentTimeMillis() + ".jpg");
                                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoPathPositive);
                                                }
                                                startActivityForResult(intent, REQUESTCODE_TAKE_IMG);
                                            } else {
                                                ToastUtils.showMessage(WhkAppealActivity.this, "请打开相机权限");
                                            }
                                        });
                                break;
                            case 1:
                                // 从相册上传
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                startActivityForResult(intent, REQUESTCODE_SELECT_IMG);
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {

                        ToastUtils.showMessage(WhkAppealActivity.this, "图片选取取消了");
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read back in onCreate.
        outState.putInt("type", type);
        outState.putParcelable("takePhotoPathBack", takePhotoPathBack);
        outState.putParcelable("takePhotoPathPositive", takePhotoPathPositive);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_SELECT_IMG:// 选择本地图片
                if (resultCode == RESULT_OK) {
                    // A missing result Intent is ignored, leaving the side's previous Uri and the
                    // tile unchanged.
                    if (data == null) {
                        return;
                    }
                    // The returned Uri replaces the side's Uri, so a gallery pick overrides an
                    // earlier capture for the same side.
                    if (type == 0) {
                        takePhotoPathBack = data.getData();
                    } else {
                        takePhotoPathPositive = data.getData();
                    }
                    pd.setDialogText("照片压缩中......");
                    pd.show();
                    // true sends the Uri to compressLocal; the camera branch passes false for
                    // compressPhoto.
                    checkCompressPhoto(true);
                } else {
                    ToastUtils.showMessage(this, "选取照片失败");
                }
                break;
            case REQUESTCODE_TAKE_IMG:// 拍照
                if (resultCode == RESULT_OK) {
                    pd.setDialogText("照片压缩中......");
                    pd.show();
                    // Uses the Uri stored before the camera was launched.
                    checkCompressPhoto(false);
                } else {
                    ToastUtils.showMessage(this, "拍照失败");
                }
                break;
            default:
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps side and source to one of four presenter calls; a type other than 0 or 1 makes no call.
     */
    private void checkCompressPhoto(boolean isLocal) {
        switch (type) {
            case 0:
                if (isLocal) {
                    presenter.compressLocal(takePhotoPathBack, imgBack);
                } else {
                    presenter.compressPhoto(takePhotoPathBack, imgBack);
                }
                break;
            case 1:
                if (isLocal) {
                    presenter.compressLocal(takePhotoPathPositive, imgPositive);
                } else {
                    presenter.compressPhoto(takePhotoPathPositive, imgPositive);
                }
                break;
        }
    }

    @Override
    public void compressFinish(File file) {
        dismissPd();
        if (type == 0) {
            rlOpposite.setBackgroundResource(R.drawable.border_whk_apeal);
            ivOpposite.setScaleType(ImageView.ScaleType.CENTER_CROP);
            UIHelper.displayImage(this, ivOpposite, file.getPath());
            tvOpposite.setVisibility(View.GONE);
        } else {
            rlPositive.setBackgroundResource(R.drawable.border_whk_apeal);
            ivPositive.setScaleType(ImageView.ScaleType.CENTER_CROP);
            UIHelper.displayImage(this, ivPositive, file.getPath());
            tvPositive.setVisibility(View.GONE);
        }
    }

    @Override
    public void compressFail(String msg) {
        dismissPd();
        ToastUtils.showMessage(this, msg);
    }

    /**
     * The isShowing guard lets any callback close the dialog whether or not it is still open.
     */
    private void dismissPd() {
        if (pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    public void commitSuccess() {
        dismissPd();
        ToastUtils.showMessage(this, "申诉成功，我们将会尽快处理！");
        finish();
    }

    @Override
    public void commitFail(String msg) {
        dismissPd();
        ToastUtils.showMessage(this, msg);
    }

    @Override
    public void postImgSuccess(List<UpLoadFile> list) {
        // Second step of submission: it rereads both text fields and passes the source of the
        // first remote image of the first two entries to commit. The dialog stays open until
        // commitSuccess or commitFail, and which entry is which side depends on the order of the
        // presenter's list.
        presenter.commit(etPhone.getText().toString(), etSuggestion.getText().toString(),
                list.get(0).getRemoteImg().get(0).getSource(),
                list.get(1).getRemoteImg().get(0).getSource());
    }

    @Override
    public void postImgFail() {
        // Only closes the dialog; no message is shown here.
        dismissPd();
    }

    /**
     * 获取照片保存地址
     */
    private void init_photoUri_savepath() {
        // 如果有sd
        if (YongpaiUtils.hasSDCard()) {
            // 创建照片/拍照的对象地址

            String imgSavePath = android.os.Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    .concat("/qianxinan/stuff".concat(File.separator)
                                    .concat("photo")
                                    .concat(File.separator));
            // mkdirs creates the photo folder and any missing parent folders under the external
            // storage root.
            File imgFile = new File(imgSavePath);
            if (!imgFile.exists()) {
                imgFile.mkdirs();
            }
            // Uri.fromFile gives a file Uri, and capture file names are appended to it with
            // Uri.withAppendedPath.
            photoSavePath = Uri.fromFile(imgFile);

        }


    }
}
