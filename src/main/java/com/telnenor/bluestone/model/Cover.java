/*
 * Holds a cover picture string and a float scale; Collect stores lists of these as JSON in its
 * CoverPics column.
 */
package com.telnenor.bluestone.model;

public class Cover {
    private String mCoverPic;
    private float  mHWScale;

    public String getCoverPic() {
        return mCoverPic;
    }

    public void setCoverPic(String coverPic) {
        this.mCoverPic = coverPic;
    }

    public float getHWScale() {
        return mHWScale;
    }

    public void setHWScale(float hWScale) {
        this.mHWScale = hWScale;
    }
}
