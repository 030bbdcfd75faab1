/*
 * Holds one image request's settings: a url or local resource id, plus placeholder, error image
 * and fade flag. Chained calls adjust these before a subclass's into() displays the image.
 */
package com.telnenor.bluestone.framework.image;

import android.widget.ImageView;

import com.telnenor.bluestone.R;

/**
 * 图片请求
 */
public abstract class TaoImageRequest {
  protected boolean fadeDisabled = false;

  protected String imageUrl;
  protected int placeholderResId;
  protected int errorResId;
  protected int resourceId;


  protected TaoImageRequest(String imageUrl, int resourceId) {
    this.imageUrl = imageUrl;
    this.resourceId = resourceId;

    // Both images default to default_item_background, so callers need not set them.
    this.placeholderResId = R.drawable.default_item_background;
    this.errorResId = R.drawable.default_item_background;
  }

  /**
   * 为图片请求指定一个等待资源（占位图）
   *
   * @param resId 占位图资源文件resource id
   * @return 当前{@code TaoImageRequest}
   */
  public TaoImageRequest placeholder(int resId) {
    // Zero is refused with IllegalArgumentException because it names no resource; error() applies
    // the same rule.
    if (resId == 0) {
      throw new IllegalArgumentException("Placeholder image resource invalid.");
    }
    placeholderResId = resId;
    return this;
  }

  /**
   * 为图片请求指定失败发生时要显示的资源（占位图）
   *
   * @param resId 错误占位图资源文件resource id
   * @return 当前{@code TaoImageRequest}
   */
  public TaoImageRequest error(int resId) {
    if (resId == 0) {
      throw new IllegalArgumentException("Error image resource invalid.");
    }
    errorResId = resId;
    return this;
  }

  /**
   * 移除图片出现时的渐变动画效果
   */
  public TaoImageRequest noFade() {
    // Read by subclasses when they build the display animation.
    fadeDisabled = true;
    return this;
  }

  /**
   * 图片请求
   *
   * @param target 请求要显示的ImageView
   */
  public abstract void into(ImageView target);
}
