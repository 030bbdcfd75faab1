/*
 * Displays a request through a universal-image-loader ImageLoader, or sets a local drawable
 * directly when a resource id was given.
 */
package com.telnenor.bluestone.framework.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 基于universal-image-loader实现的图片请求
 *
 * @see UniversalImageRequestCreator
 */
public class UniversalImageRequest extends TaoImageRequest {
  private ImageLoader imageLoader;

  public UniversalImageRequest(ImageLoader imageLoader, String imageUrl, int resourceId) {
    super(imageUrl, resourceId);
    this.imageLoader = imageLoader;
  }

  @Override
  public void into(ImageView target) {

    // Options are rebuilt on each call from the current placeholder, error and fade fields, so
    // builder calls made before into() take effect. The 400 ms fade runs for network and disk
    // loads only when fade is enabled, never for memory hits.
    DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .showImageOnLoading(placeholderResId)
        .showImageForEmptyUri(placeholderResId)
        .showImageOnFail(errorResId)
        .displayer(new FadeInBitmapDisplayer(400, !fadeDisabled, !fadeDisabled, false))
        .build();

    // A nonzero resourceId bypasses the loader, so its caches and placeholder are not used.
    if (resourceId == 0) {
      imageLoader.displayImage(imageUrl, target, options);
    } else {
      target.setImageResource(resourceId);
    }

  }

}
