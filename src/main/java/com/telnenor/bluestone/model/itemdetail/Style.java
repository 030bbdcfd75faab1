/*
 * Plain bean for a style: a string id, an int size and the lowest price as a float, with getters
 * and setters only.
 */
package com.telnenor.bluestone.model.itemdetail;

public class Style {
	private String styleId;
	private int size;
	private float lowestPrice;

	public String getStyleId() {
		return styleId;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public float getLowestPrice() {
		return lowestPrice;
	}

	public void setLowestPrice(float lowestPrice) {
		this.lowestPrice = lowestPrice;
	}

}
