/*
 * Loads an album's details and its item pages through the inherited SpiceManager, keeps the
 * results in fields, and reports each outcome as a Handler message through AbsBrain.sendMessage,
 * which also records the code as the restored state. Callers start loadCollectDetail and read
 * getMember and getCollect after MSG_INIT_SUCCESS. For items they call loadCollectItems for the
 * first page and moreItems for later ones, then read getLatestItemList and hasMoreItems after
 * MSG_COLLECT_ITEMS_LOAD_SUCCESS. Failures carry the SpiceException in the message data under the
 * key exception.
 */
package com.telnenor.bluestone.model.brain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telnenor.bluestone.model.Collect;
import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoCollectDetailGetResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoCollectDetailGetResponseData;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoCollectItemListResponseData;
import com.telnenor.bluestone.network.collect.CollectDetailRequest;
import com.telnenor.bluestone.network.collect.CollectionItemRequest;
import com.telnenor.bluestone.utils.AliLog;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailBrain extends AbsBrain {

	/**
	 * One-based page number shared by loadCollectItems and moreItems; it is never lowered below 1.
	 */
	private int mCurrentPage = 1;

	private boolean mHasMore;

	private Member mMember;

	private Collect mCollect;

	private List<Item> mLatestItemList = new ArrayList<Item>();

	public AlbumDetailBrain(SpiceManager spiceManager, Handler handler) {
		super(spiceManager, handler);
	}

	public Member getMember() {
		return mMember;
	}

	public Collect getCollect() {
		return mCollect;
	}

	public void loadCollectDetail(long collectId) {
		CollectDetailRequest request = new CollectDetailRequest(collectId);
		getSpiceManager().execute(request, new RequestListener<MtopAitaobaoCollectDetailGetResponse>() {
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				// Same message shape as AbsBrain.sendFailureMessage: the code is the inherited
				// MSG_INIT_FAILURE, and the exception sits under the key exception.
				Message msg = getHandler().obtainMessage(AlbumDetailBrain.MSG_INIT_FAILURE);
				Bundle data = new Bundle();
				data.putSerializable("exception", spiceException);
				msg.setData(data);
				sendMessage(msg);
			}

			@Override
			public void onRequestSuccess(MtopAitaobaoCollectDetailGetResponse response) {
				// An exception while reading the response is only logged, and MSG_INIT_SUCCESS is
				// sent anyway, so the member and collect fields may still be null or hold values
				// from an earlier load.
				try {
					MtopAitaobaoCollectDetailGetResponseData responseData = response.getData();
					mMember = responseData.getMemberExtra();
					mCollect = responseData.getCollect();
				} catch (Exception e) {
					AliLog.LogE(e.toString());
				}
				sendMessage(getHandler().obtainMessage(AlbumDetailBrain.MSG_INIT_SUCCESS));
			}
		});
	}

	/**
	 * 5120 + 3 = 5123 here and 5124 below, inside the CollectDetailBrain block, so they cannot
	 * collide with the generic 1024-based codes.
	 */
	public static final int MSG_COLLECT_ITEMS_LOAD_FAIL = MODE_CollectDetailBrain + 3;

	public static final int MSG_COLLECT_ITEMS_LOAD_SUCCESS = MODE_CollectDetailBrain + 4;

	public void loadCollectItems(long collectId) {
		String pid = "mm_00000000_0000000_00000000";
		CollectionItemRequest request = new CollectionItemRequest(collectId, pid, mCurrentPage, DEFAULT_PAGE_SIZE);
		getSpiceManager().execute(request, new RequestListener<MtopAitaobaoCollectItemListResponseData>() {
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				// Undoes the increment from moreItems so that a retry asks for the same page; a
				// failure on page 1 leaves it at 1.
				if (mCurrentPage > 1) {
					mCurrentPage--;
				}
				Message msg = getHandler().obtainMessage(MSG_COLLECT_ITEMS_LOAD_FAIL);
				Bundle data = new Bundle();
				data.putSerializable("exception", spiceException);
				msg.setData(data);
				sendMessage(msg);
			}

			@Override
			public void onRequestSuccess(MtopAitaobaoCollectItemListResponseData itemListObject) {
				// Holds only the latest page, not an accumulation.
				mLatestItemList = itemListObject.getItems();
				// Another page is assumed only if this one came back full: 20 items gives true,
				// while 19 items or a null list gives false.
				mHasMore = determinHasMore(itemListObject.getItems());
				sendMessage(getHandler().obtainMessage(MSG_COLLECT_ITEMS_LOAD_SUCCESS));
			}
		});
	}

	public List getLatestItemList() {
		// Never returns null, because the response may supply a null item list.
		return mLatestItemList == null ? new ArrayList<Item>() : mLatestItemList;
	}

	public boolean hasMoreItems() {
		return mHasMore;
	}

	/**
	 * The page counter advances before the request and steps back if the load fails.
	 */
	public void moreItems(long collectId) {
		mCurrentPage ++;
		loadCollectItems(collectId);
	}
}
