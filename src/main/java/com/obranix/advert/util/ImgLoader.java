package com.obranix.advert.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 图片加载
 */
public class ImgLoader {

    /**
     * Shows an http(s) image or a local file in imageView.
     */
    public static void load(ImageView imageView, String pathOrUrl) {
        if (pathOrUrl != null && !pathOrUrl.startsWith("http")) {
            Glide.with(imageView.getContext()).load(new File(pathOrUrl)).into(imageView);
        } else {
            Glide.with(imageView.getContext()).load(pathOrUrl).into(imageView);
        }
    }
}
