/*
 * Decodes an image file scaled down toward 1024×1024 in two passes. The first pass reads only the
 * dimensions, calculateInSampleSize turns them into a sample factor, and the second pass decodes
 * the pixels at that factor.
 */
package com.evrera.qr_code;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
    /**
     * 计算压缩比例值
     *
     * @param options   解析图片的配置信息
     * @param reqWidth  所需图片压缩尺寸最小宽度
     * @param reqHeight 所需图片压缩尺寸最小高度
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int rawHeight = options.outHeight;
        int rawWidth = options.outWidth;
        int heightRatio;
        int widthRatio;
        // Images already within the requested size keep a factor of 1 and are never upscaled.
        if (rawHeight > reqHeight || rawWidth > reqWidth) {
            heightRatio = Math.round(rawHeight / (float)reqHeight);
            widthRatio = Math.round(rawWidth / (float)reqWidth);
            // Taking the smaller ratio keeps both sides at or above the requested size, up to
            // rounding. Example: 4000×3000 against 1024×1024 gives width ratio round(3.91)=4 and
            // height ratio round(2.93)=3, so the factor is 3 and the image decodes to about
            // 1333×1000.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 通过传入的图片路径，进行压缩，得到符合标准的bitmap
     */
    public static Bitmap getCompressedBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight without allocating pixels. If the
        // file cannot be decoded they are -1, the factor stays 1, and the second decode returns
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath,options);

        int inSampleSize = calculateInSampleSize(options,1024,1024);
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return  BitmapFactory.decodeFile(filePath,options);
    }
}
