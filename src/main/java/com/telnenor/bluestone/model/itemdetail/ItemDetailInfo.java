package com.telnenor.bluestone.model.itemdetail;

import com.telnenor.bluestone.model.Item;

/**
 * Item detail reply. item stays null when the server sends none, which the detail screen
 * treats as a failure.
 */
public class ItemDetailInfo {
    private Item item;

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }
}
