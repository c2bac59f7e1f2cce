package com.evrera.uaandroid.utils;

import com.evrera.uaandroid.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** How pictures are shown: kept in memory and on disk, with a placeholder while loading or failed. */
public class ImageLoaderConfig {

    private static final int CORNER_RADIUS = 20;

    public static DisplayImageOptions getDefaultImage() {
        return getDefaultImage(R.drawable.icon_default_image);
    }

    /** placeholderRes shows while loading, for no address and on failure (0 for none). */
    public static DisplayImageOptions getDefaultImage(int placeholderRes) {
        return builder(placeholderRes).build();
    }

    public static DisplayImageOptions getSquareImage() {
        return getSquareImage(R.drawable.icon_default_image, CORNER_RADIUS);
    }

    /** As getDefaultImage, with the corners rounded by cornerRadius pixels. */
    public static DisplayImageOptions getSquareImage(int placeholderRes, int cornerRadius) {
        return builder(placeholderRes).displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
    }

    private static DisplayImageOptions.Builder builder(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
    }
}
