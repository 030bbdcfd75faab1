/*
 * Configures the process-wide ImageLoader singleton in the constructor, then hands that singleton
 * to every request it creates, so construction must come before any request is displayed.
 */
package com.telnenor.bluestone.framework.image;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * Implement TaoImageRequestCreator with UniversalImageLoader
 */
public class UniversalImageRequestCreator implements TaoImageRequestCreator {

  /**
   * Uses three worker threads and newest-first (LIFO) processing. The disk cache in imgCacheDir is
   * age-limited and uses hash-based file names, and memory keeps one size per image. 60*60*24*5 is
   * 432000 seconds.
   */
  public UniversalImageRequestCreator(Context context, File imgCacheDir) {

    // disk cache entries are kept for up to 5 days (in seconds)
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3)
        .tasksProcessingOrder(QueueProcessingType.LIFO).diskCache(new LimitedAgeDiscCache(imgCacheDir, null, new HashCodeFileNameGenerator(), 60 * 60 * 24 * 5L)).denyCacheImageMultipleSizesInMemory().build();

    ImageLoader.getInstance().init(config);
  }


  @Override
  public TaoImageRequest createImageRequest(String imageUrl, int resId) {
    // Each call makes a fresh request object; requests share only the loader.
    return new UniversalImageRequest(ImageLoader.getInstance(), imageUrl, resId);
  }

}
