/*
 * Renders a string as a QR code bitmap. ZXing encodes the text as UTF-8 into a bit matrix of the
 * requested size, and deleteWhite crops that matrix to the box its set modules occupy.
 * createQRCode then copies the box into an ARGB bitmap, with opaque black for set bits and fully
 * transparent pixels everywhere else.
 */
package com.pl.yongpai.whk.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class QRCodeUtils {

    public static Bitmap createQRCode(String str,int width,int height) throws WriterException {
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put( EncodeHintType.CHARACTER_SET,"utf-8" );
        //生成二维码
        MultiFormatWriter multiFormatWriter =new MultiFormatWriter();
        BitMatrix matrix=multiFormatWriter.encode(str, BarcodeFormat.QR_CODE,width,height,hst);
        //去白边
        matrix = deleteWhite(matrix);
        //宽高
        width=matrix.getWidth();
        height=matrix.getHeight();

        int[] pixels=new int[width*height];

        for(int y=0;y<height;y++){
            for(int x=0;x<width;x++){
                if(matrix.get(x, y)){
                    pixels[y*width+x]= 0xff000000;
                }

            }

        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
    /**
     * 删除白边
     */
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // The array holds the left, top, width and height of the set bits; with {10, 10, 180,
        // 180}, result cell (0,0) reads source cell (10,10).
        int[] rec=matrix.getEnclosingRectangle();
        int resWidth=rec[2];
        int resHeight=rec[3];

        BitMatrix resMatrix=new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for(int i=0;i<resWidth;i++){
            for(int j=0;j<resHeight;j++){
                if(matrix.get(i+rec[0], j+rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

}
