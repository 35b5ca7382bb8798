/*
 * Shows one image, decoded from the Base64 text that the launching intent carries under the
 * "base64" extra, and closes itself when that image is tapped. onCreate sets the layout, then
 * initData reads the extra before initView decodes it into the ImageView.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.pailian.qianxinan.R;

public class ShebaoPhotoActivity extends Activity {

	ImageView photo;
	String base64;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shebao_photo);
		initData();
	}
	
	private void initData(){
		base64 = this.getIntent().getStringExtra("base64");
		initView();
	}

	/**
	 * BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image, which
	 * leaves the ImageView without a bitmap.
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	private void initView(){
		photo = (ImageView) findViewById(R.id.iv_photo);
		photo.setImageBitmap(base64ToBitmap(base64));
		photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
