/*
 * Lets the user attach three photos, each picked from the gallery, cropped by the system crop
 * activity and shown in its image view. selectPhoto records which slot (0, 1 or 2) the result
 * belongs to before starting the pick. onActivityResult passes the picked image to startPhotoZoom
 * and the crop result to setPicToView, which reads selectIndex to decide where the picture goes.
 * For that slot, setPicToView saves a JPEG copy on external storage and stores a Base64 string and
 * file name in the parallel lists imageStringList and fileNameList.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obrenia.yongpai.zhukun.Helper.ImageHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 社保申报界面——上传材料
 *
 */
public class ShebaoCailiaoActivity extends JobBaseActivity implements View.OnClickListener{

	/**以下为视图****/
	/**添加照片按钮**/
	@ViewInject(R.id.btn_add_photo_sfz)
	Button btn_sfz;
	@ViewInject(R.id.btn_add_photo_yyzz)
	Button btn_yyzz;
	@ViewInject(R.id.btn_add_photo_hkb)
	Button btn_hkb;
	/**显示图片**/
	@ViewInject(R.id.iv_photo_sfz)
	ImageView iv_sfz;
	@ViewInject(R.id.iv_photo_yyzz)
	ImageView iv_yyzz;
	@ViewInject(R.id.iv_photo_hkb)
	ImageView iv_hkb;
	
	/****以下为控制位****/
	/**图片显示控件数组，用于拍照时确定当前哪一个图片显示view**/
	List<ImageView> imageViewList=new ArrayList<ImageView>();
	/**图片字符串数组，用于向服务器传递图片信息**/
	List<String> imageStringList=new ArrayList<String>(); 
	/**传递图片名数组**/
	List<String> fileNameList=new ArrayList<String>(); 
	
	/**选择的图片两控件的选择器**/
	public int selectIndex;
	/**
	 * Request codes that onActivityResult switches on: SELECT_IMG for the gallery pick and
	 * SCALE_IMG for the crop.
	 */
	public static final int SELECT_IMG=101;
	public static final int SCALE_IMG=102;
	//保存的文件的文件夹
	public static final String SAVE_PATH="/qianxinan/temp";
	//保存的文件的名字
	public static final String SAVE_NAME="shebao";
	//保存的文件的扩展名字
	public static final String FILE_BACK=".jpg";
	/**时间**/
	public static String TIME_NOW;
	/**
	 * newPath, like TIME_NOW, is static, so every instance shares it and it is overwritten with
	 * each cropped picture.
	 */
	public static String newPath;
	
	public String nmsb;
	
	private static String getFileByteString(File file) throws Exception{
	  	InputStream in = new FileInputStream(file);
	  	int fileLength = (int)file.length();
	  	byte[] fileByte = new byte[200];
	  		StringBuffer lsBuffer = new StringBuffer();
	  		while(true){
	  			int length = in.read(fileByte);
	  			if(length==-1)break;
	  			lsBuffer.append(Base64.encode(fileByte, 0, length,Base64.NO_WRAP).toString().substring(3));
	  		}
	  	return lsBuffer.toString();
  	}
	 
	/**
	 * Compresses at JPEG quality 100 and Base64-encodes the bytes. DEFAULT encoding inserts line
	 * breaks, and replaceBlank strips them so the result is one unbroken string. Returns null if
	 * compression or encoding throws.
	 */
	public static String imgToBase64(Bitmap bm) {
        String retStr = null;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            retStr = replaceBlank(Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
        } finally {
            try {
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return retStr;
    }
	
	/**
	 * Deletes all whitespace, so "ab\ncd" becomes "abcd"; null gives an empty string.
	 */
	public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll(""); 
        }
        return dest;
    }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shebao_shengbao_cailiao);
		ViewUtils.inject(this);
		initView();
		initData();
	}
	
	private void initData() {
		// Reads the "sbnm" extra, which is null if the caller did not send it.
		nmsb=getIntent().getStringExtra("sbnm");
	}

	private void initView(){
		// Index i of imageViewList, imageStringList and fileNameList describe the same slot. The
		// order here must match onClick: 0 for iv_sfz, 1 for iv_hkb, 2 for iv_yyzz. The three null
		// strings make set(selectIndex, ...) valid for every slot before any picture exists.
		imageViewList.add(iv_sfz);
		imageViewList.add(iv_hkb);
		imageViewList.add(iv_yyzz);
		imageStringList.add(null);
		imageStringList.add(null);
		imageStringList.add(null);
		fileNameList.add("a.jpg"); 
		fileNameList.add("b.jpg");
		fileNameList.add("c.jpg");
	}
	
	@OnClick({R.id.btn_add_photo_sfz,R.id.btn_add_photo_hkb,R.id.btn_add_photo_yyzz,
		R.id.rl_add_photo_sfz,R.id.rl_add_photo_hkb,R.id.rl_add_photo_yyzz,
		R.id.btn_next})
	public void onClick(View v){
		// Both the row and its button open the picker for the same slot.
		switch (v.getId()) {
		case R.id.rl_add_photo_sfz:
		case R.id.btn_add_photo_sfz:
			selectPhoto(0);
			break;
		case R.id.rl_add_photo_hkb:
		case R.id.btn_add_photo_hkb:
			selectPhoto(1);
			break;
		case R.id.rl_add_photo_yyzz:
		case R.id.btn_add_photo_yyzz:
			selectPhoto(2);
			break;
		case R.id.btn_next:
			pushDataToServer();
			break;
		default:
			break;
		}
	}
	
	 /**
     * 选择图片
     */
    private void selectPhoto(int selectIndex) {
    	// Set before the pick starts and read only when the crop result arrives, so it decides
    	// which slot that result fills.
    	this.selectIndex=selectIndex;
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, SELECT_IMG);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_IMG:
            	
                // Only a successful pick goes on to cropping; a cancelled one leaves the slot
                // unchanged.
                if (resultCode == RESULT_OK) {
                	startPhotoZoom(data.getData());       
                }
                break;
            //裁切照片
            case SCALE_IMG:
            	
                // The crop result is handled whenever an intent comes back, whatever the result
                // code; setPicToView also checks that it has extras.
                if (data != null) {
                    setPicToView(data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    public void startPhotoZoom(Uri uri) {  
        // Asks for a 3:2 crop scaled to 300 by 200 pixels; return-data puts the bitmap itself into
        // the "data" extra that setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 3);  
        intent.putExtra("aspectY", 2);  
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, SCALE_IMG);  
    } 
    
    /**
     * 将图片转为base64流,同时设置图片
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = (Bitmap) extras.getParcelable("data");
            //选择的图片两控件的选择
            imageViewList.get(selectIndex).setImageBitmap(photo);
            //时间戳，用于图片命名
            SimpleDateFormat timeFormat = new SimpleDateFormat("MMddHHmmss");
            // The stamp has ten digits (month, day, hour, minute, second), giving
            // /qianxinan/temp/shebao plus the stamp plus .jpg under the external storage root. Two
            // crops in the same second get the same name.
            Date date = new Date(System.currentTimeMillis());
            TIME_NOW = timeFormat.format(date);
            //新的文件的全路径
            newPath=SAVE_PATH + "/" + SAVE_NAME + TIME_NOW +FILE_BACK;
            ImageHelper.saveToPathWithBitmap(photo, newPath);
            File file=new File(Environment.getExternalStorageDirectory(),newPath);
            try {
            	String string=imgToBase64(photo);
            	// The slot's string comes from the cropped bitmap in memory, not from the saved
            	// file; the file only supplies the name.
            	imageStringList.set(selectIndex, string);
            	fileNameList.set(selectIndex, file.getName());
             } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }
	
    private String encodeImageFile(Bitmap bm){
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        byte[] bytes = new byte[200];
        int bytesRead;
        StringBuffer lsBuffer=new StringBuffer();
        try {
            while((bytesRead = is.read(bytes))!=-1){
            	   lsBuffer.append(Base64.encode(bytes, 0, bytesRead, Base64.DEFAULT));
            	}
        } catch (IOException e) {
        }

       return lsBuffer.toString();
    }
	
	private void pushDataToServer(){
	}
	
	@Override
	protected String initTitleCenterString() {
		return "上传申报材料";
	}

}
