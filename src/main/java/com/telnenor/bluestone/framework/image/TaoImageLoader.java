package com.telnenor.bluestone.framework.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.telnenor.bluestone.R;

/**
 * Wrapper of Image library
 *
 * @see UniversalImageRequestCreator
 */
public class TaoImageLoader {
  private static TaoImageRequestCreator requestCreator;

  /**
   * Must be called before loading images, in order to set the requestCreator
   *
   * @param requestCreator specified requestCreator
   */
  public static void init(TaoImageRequestCreator requestCreator) {
    TaoImageLoader.requestCreator = requestCreator;
  }


  /**
   * Load image with placeholder; an empty url shows the placeholder without fade animation
   *
   * @param imageUrl image url, if imageUrl is empty, loader will load place holder
   * @param imageView image view, to receive the image
   */
  public static void loadImg(String imageUrl, ImageView imageView) {
      // An empty url shows only the default drawable, with the fade turned off.
      if (TextUtils.isEmpty(imageUrl)) {
          load(R.drawable.default_item_background).noFade().into(imageView);
      } else {
          // A url load shows the default drawable while loading and on failure.
          load(imageUrl).placeholder(R.drawable.default_item_background).error(R.drawable.default_item_background).into(imageView);
      }
  }
  /**
   * Load image from url; urls starting with "//" are loaded over http
   */
  public static TaoImageRequest load(String imageUrl) {
      // An empty or null url gives a resource request for the default drawable, so into shows that
      // drawable and does no network load.
      if (TextUtils.isEmpty(imageUrl)) {
          return requestCreator.createImageRequest(null, R.drawable.default_item_background);
      }

      if (imageUrl.startsWith("//")){
          return requestCreator.createImageRequest("http:" + imageUrl, 0);
      }
      return requestCreator.createImageRequest(imageUrl, 0);
  }

  /**
   * Load image from local resources.
   *
   * @param resourceId resource id of drawable
   * @throws IllegalArgumentException if <code>resourceId</code> is zero.
   */
  public static TaoImageRequest load(int resourceId) {
    // Zero is never a valid Android resource id. A resourceId of 0 also means "load by url" in
    // requests, so it is rejected here.
    if (resourceId == 0) {
      throw new IllegalArgumentException("Resource ID must not be zero.");
    }
    return requestCreator.createImageRequest(null, resourceId);
  }
}
