/*
 * Builds sized image URLs by appending a size suffix picked from fixed size lists, plus a quality
 * tag. The tag is kept in the shared static imageQuality, which
 * setSuitableQualityAccordingToNetwork sets for later calls.
 */
package com.telnenor.bluestone.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;

public class DisplayUtils {

    /**
     * Read by every later getSuitableImageUrl call and changed only by
     * setSuitableQualityAccordingToNetwork.
     */
    public static String imageQuality = "q30";

    private static int[] imageSizes = new int[]{16, 20, 24, 30, 32, 36, 40, 48, 60, 64, 70, 72, 80, 88, 90, 100, 110,
            120, 125, 128, 130, 145, 160, 170, 180, 190, 200, 210, 220, 230, 234, 240, 250, 270, 290, 300, 310, 315,
            320, 336, 350, 360, 400, 430, 460, 468, 480, 490, 540, 560, 570, 580, 600, 640, 670, 720, 728, 760, 960,
            970};
    private static int[] coverSizes = new int[]{620, 450, 170, 220, 790, 290, 580, 110, 150, 570, 240};
    private static int[] avatarSizes = new int[]{30, 40, 60, 70, 80, 100, 110, 120, 160};

    static {
        // closestValue depends on Arrays.binarySearch, which needs sorted arrays, and coverSizes
        // is declared out of order.
        Arrays.sort(imageSizes);
        Arrays.sort(coverSizes);
        Arrays.sort(avatarSizes);
    }


    public static String getSuitableImageUrl(String originUrl, int width) {

        if (TextUtils.isEmpty(originUrl)) {
            return originUrl;
        }
        StringBuilder coverUrl = new StringBuilder(originUrl);

        int sizeI = closestImageSize(width);
        int sizeC = closestCoverSize(width);

        // Ties go to the square image size. Example: width 800 gets image size 960 (160 away) and
        // cover size 790 (10 away), so the suffix is "_790x10000q30.jpg".
        if (Math.abs(sizeI - width) <= Math.abs(sizeC - width)) {
            coverUrl.append("_").append(sizeI).append("x").append(sizeI).append(imageQuality).append(".jpg");
        } else {
            coverUrl.append("_").append(sizeC).append("x").append(10000).append(imageQuality).append(".jpg");
        }

        if (Build.VERSION.SDK_INT >= 14) {
            coverUrl.append("_.webp");
        }

        return coverUrl.toString();
    }

    public static void setSuitableQualityAccordingToNetwork(int networkSubType) {
        switch (networkSubType) {
            case 2:
            case 4:
                imageQuality = "q60";
                break;
            case 10:
                imageQuality = "q75";
                break;
            default:
                imageQuality = "q30";
                break;
        }
    }


    private static int closestImageSize(int px) {
        return closestValue(imageSizes, px);
    }

    private static int closestCoverSize(int px) {
        return closestValue(coverSizes, px);
    }

    public static int getSuitableAvatarWidth(int px) {
        return closestValue(avatarSizes, px);
    }

    /**
     * Returns the exact match, or else the smallest entry above value, or else the largest entry.
     * For example, 65 in imageSizes gives 70, and 1000 gives 970.
     */
    private static int closestValue(int[] array, int value) {
        int index = Arrays.binarySearch(array, value);
        if (index >= 0) {
            return array[index];
        } else {
            // On a miss, binarySearch returns -(insertion point) - 1, so this gets back the index
            // of the first larger entry.
            int insertIndex = -index - 1;
            if (insertIndex == array.length) {
                return array[insertIndex - 1];
            } else {
                return array[insertIndex];
            }
        }
    }
}
