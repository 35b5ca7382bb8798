/*
 * Image downloader for the bitmap library. When the stored flag down_img_without_wifi is true, it
 * fetches only on Wi-Fi and otherwise returns -1 without downloading; when the flag is false or
 * unset, every request goes through.
 */
package com.obrenia.yongpai.downloader;

import android.content.Context;

import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.download.DefaultDownloader;

import java.io.OutputStream;

public class WifiDownloader extends DefaultDownloader{
	private Context context;
	private static WifiDownloader instance;
	/**
	 * Created lazily on first use, and it keeps the context from that first call; later context
	 * arguments are ignored.
	 */
	public static WifiDownloader getInstance(Context mContext){
		if(instance == null){
			instance = new WifiDownloader(mContext);
		}
		return instance;
	}
	private WifiDownloader(Context mContext){
		context = mContext;
	}
	@Override
	public long downloadToStream(String uri, OutputStream stream,
			BitmapUtils.BitmapLoadTask<?> task) {
		if(SpUtils.getInstance(context).getBoolean("down_img_without_wifi", false)){
			if(YongpaiUtils.isWifi(context)){
				return super.downloadToStream(uri, stream, task);
			}else {
				return -1;
			}
		}else{
			return super.downloadToStream(uri, stream, task);
		}
	}

}
