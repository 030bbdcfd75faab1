package com.telnenor.bluestone.framework.image;

/**
 * 图片请求创建器
 */
public interface TaoImageRequestCreator {
  /**
   * 为指定的图片创建一个图片请求
   *
   * @param imageUrl   图片URL
   * @param resourceId 图片资源resource id
   * @return 图片请求
   */

  TaoImageRequest createImageRequest(String imageUrl, int resourceId);
}
