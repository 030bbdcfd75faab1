/*
 * Shows the liked auction items in a waterfall list with pull-to-refresh and paging. onCreate
 * builds a FavoriteAuctionBrain that is given a UiHandler, and the handler's handleMessage routes
 * each message code to one of the fragment's callbacks for the initial load, a refresh or a
 * further page; each callback copies the brain's current item list into the adapter. Taps on an
 * item's like count go through onSeparateClick to LikeStateBrain. Like-state events update the
 * matching Item's liked flag and count in place, then redraw its view if it is on screen. The
 * brain must exist before onActivityCreated, where initData starts the first load.
 */
package com.telnenor.bluestone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.FavoriteAuctionAdapter;
import com.telnenor.bluestone.eventbus.LikeOperationEvent;
import com.telnenor.bluestone.eventbus.SessionChangeEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.model.Favorite.FavoriteOprResult;
import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.model.brain.FavoriteAuctionBrain;
import com.telnenor.bluestone.model.brain.LikeStateBrain;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.view.OnSeparateClickListener;
import com.telnenor.bluestone.view.favorite.FavoriteItemView;
import com.telnenor.bluestone.view.waterfall.AiTaoBaoWaterfallView;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.lang.ref.WeakReference;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class FavoriteAuctionFragment extends LoadingFragment implements OnSeparateClickListener, AiTaoBaoWaterfallView.OnRequestMoreListener, OnRefreshListener {

    /**
     * Holds the fragment only weakly, so a message queued after the fragment is gone is dropped
     * instead of keeping the fragment alive.
     */
    private UiHandler uiHandler;

    /**
     * Reloads the list only while logged in; a logout leaves the items already shown on screen.
     */
    public void onEventMainThread(SessionChangeEvent event) {
        if (preferenceHelper.alreadyLoggedIn()) {
            auctionBrain.refresh();
        }
    }

    /**
     * Unpacks the event into plain values so that onLikeStateChanged can compare them against
     * ObjType and OprType values.
     */
    public void onEvent(LikeOperationEvent.LikeStateChangeEvent event) {
        Long nid = event.objectId;
        int objType = event.objType.getTypeValue();
        int oprType = event.oprType.getOprType();
        FavoriteOprResult oprResult = event.oprResult;
        onLikeStateChanged(nid, objType, oprType, oprResult);
    }

    public void onEvent(LikeOperationEvent.LikeOperationFailEvent event) {
        // Failures are reported only while the fragment is resumed, so no toast appears while it
        // is paused or in the background.
        if (isResumed()) {
            if (event.isNoNetworkError()) {
                ToastUtil.toast(getActivity(), R.string.network_unavailable);
            } else {
                ToastUtil.toast(getActivity(), R.string.load_failed);
            }
        }
    }

    private PreferenceHelper preferenceHelper;

    /********************* Liferecycle begin *****************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = BeanContext.get(PreferenceHelper.class);
        uiHandler = new UiHandler(this);
        // The brain reports back through uiHandler, and it must exist before onActivityCreated
        // calls initData.
        auctionBrain = new FavoriteAuctionBrain(getSpiceManager2(), uiHandler);
        likeStateBrain = new LikeStateBrain(getSpiceManager2());
        adapter = new FavoriteAuctionAdapter(getActivity());
        // Registering the fragment here is what routes taps on a child view to onSeparateClick.
        adapter.setSeparateClickListener(this);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, because the waterfall view itself is the content view
        // returned to LoadingFragment.
        waterfallView = (AiTaoBaoWaterfallView) inflater.inflate(R.layout.ai_waterfall_view, null, false);
        waterfallView.setAdapter(adapter);
        waterfallView.setOnRequestMoreListener(this);
        // Passing this fragment as the OnRefreshListener makes a pull on the waterfall call
        // onRefreshStarted.
        setupPullToRefresh(this, waterfallView);
        return waterfallView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load; UiHandler then dispatches to showItems on success or to
        // onInitialLoadFailed on failure.
        auctionBrain.initData();
    }

    /********************* Liferecycle end *****************************/

    // Brain
    private FavoriteAuctionBrain auctionBrain;
    private LikeStateBrain likeStateBrain;

    // UI
    private AiTaoBaoWaterfallView waterfallView;
    private FavoriteAuctionAdapter adapter;

    @Override
    public void onRefreshStarted(View view) {
        // The outcome comes back through UiHandler as onRefreshSucceeded or onRefreshFailed.
        auctionBrain.refresh();
    }

    @Override
    public void onSeparateClick(View view, int position) {
        // Only the like-count view reacts; clicks on children with any other id are ignored.
        switch (view.getId()) {
            case R.id.like_num:
                toggleLike(position);
                break;
        }
    }

    /**
     * Picks the operation from the item's current liked flag, sending DELETE for a liked item and
     * ADD for an unliked one. The local Item is not changed here; it changes only when a
     * like-state event later reports status 1 or 2.
     */
    private void toggleLike(int position) {
        Item item = (Item) adapter.getItem(position);
        int objType = ObjType.AUCTION.getTypeValue();
        OprType oprType = item.isLikedByDefaultUser() ? OprType.DELETE : OprType.ADD;
        likeStateBrain.handleLikeOpr(objType, item.getNid(), oprType.getOprType());
    }

    @Override
    public void onRequestMore() {
        // The list asks on its first layout too; paging before page 1 is in cleared or doubled it.
        if (!adapter.isEmpty()) {
            // The outcome comes back through UiHandler as onMoreLoaded or onMoreFailed.
            auctionBrain.more();
        }
    }

    /**
     * A no-network error adds a toast, but every initial failure ends in the empty view showing
     * the load-failed text.
     */
    private void onInitialLoadFailed(SpiceException e) {
        if (e instanceof NoNetworkException) {
            ToastUtil.toast(getActivity(), R.string.network_unavailable);
        }
        getLoadingView().showEmpty(getString(R.string.load_failed));
    }

    /**
     * An empty first page shows the empty-favorites message instead of the list. Otherwise the
     * items are appended, and the waterfall is told whether more pages exist so it can show or
     * stop its footer.
     */
    private void showItems() {
        if (auctionBrain.getItemList().isEmpty()) {
            getLoadingView().showEmpty(getString(R.string.favorite_item_empty));
        } else {
            getLoadingView().dismiss();
            adapter.addItems(auctionBrain.getItemList());
            adapter.notifyDataSetChanged();
            waterfallView.notifyLoadSuccess(auctionBrain.hasMore());
        }

    }

    /**
     * Appends to what the adapter already holds without clearing it first, unlike
     * onRefreshSucceeded.
     */
    private void onMoreLoaded() {
        adapter.addItems(auctionBrain.getItemList());
        adapter.notifyDataSetChanged();
        waterfallView.notifyLoadSuccess(auctionBrain.hasMore());
    }

    /**
     * Ends the pull spinner and stops the waterfall's loading state, and keeps the items already
     * shown.
     */
    private void onRefreshFailed(SpiceException e) {
        getPullToRefreshLayout().setRefreshComplete();
        if (e instanceof NoNetworkException) {
            ToastUtil.toast(getActivity(), R.string.network_unavailable);
        } else {
            ToastUtil.toast(getActivity(), R.string.load_failed);
        }
        waterfallView.stopLoading();
    }

    /**
     * Clears the adapter before adding the fresh list so that refreshed items are not doubled. It
     * then chooses between the empty view and the list, and updates the footer.
     */
    private void onRefreshSucceeded() {
        getPullToRefreshLayout().setRefreshComplete();
        adapter.clear();
        adapter.addItems(auctionBrain.getItemList());
        adapter.notifyDataSetChanged();
        if (auctionBrain.getItemList().isEmpty()) {
            getLoadingView().showEmpty(getString(R.string.favorite_item_empty));
        } else {
            getLoadingView().dismiss();
        }
        waterfallView.notifyLoadSuccess(auctionBrain.hasMore());
    }

    /**
     * Hides the footer after a failed page; the items already loaded stay in place.
     */
    private void onMoreFailed(SpiceException e) {
        if (e instanceof NoNetworkException) {
            ToastUtil.toast(getActivity(), R.string.network_unavailable);
        } else {
            ToastUtil.toast(getActivity(), R.string.load_failed);
        }
        waterfallView.stopFetchingMoreAndHideFooter();
    }

    /**
     * Ignores events for other object types. Statuses 1 and 2 both apply the change and redraw the
     * item, status 0 only shows a toast, and any other status is ignored.
     */
    private void onLikeStateChanged(Long nid, int objType, int oprType, FavoriteOprResult result) {
        if (objType == ObjType.AUCTION.getTypeValue()) {
            switch (result.getStatus()) {
                case 1:
                case 2:
                    applyLikeChange(nid, oprType);
                    refreshItemView(nid);
                    break;
                case 0:
                    ToastUtil.toast(getActivity(), R.string.operation_fail);
                    break;
            }
        }
    }

    private void refreshItemView(Long nid) {
        // indexOfNid returns -1 when the item is not in the adapter, and then nothing is redrawn.
        int index = adapter.indexOfNid(nid);
        if (-1 != index) {
            refreshVisibleItem(index);
        }
    }

    /**
     * Redraws the item only if its position is on screen. The child index is the adapter position
     * minus the first visible position; for example, first visible 10 and index 12 give child 2.
     */
    private void refreshVisibleItem(int index) {
        int firstPosition = waterfallView.getFirstVisiblePosition();
        int lastPosition = waterfallView.getLastVisiblePosition();
        int start = firstPosition;
        while (start <= lastPosition) {
            if (start == index) {
                View child = waterfallView.getChildAt(start - firstPosition);
                ((FavoriteItemView) child).updateLikeUi();
            }
            ++start;
        }
    }

    /**
     * Returns null when the nid is not in the adapter. DELETE clears the liked flag and lowers the
     * count without going below 0, so a count of 0 stays 0; any other operation sets the flag and
     * adds one.
     */
    private Item applyLikeChange(Long nid, int oprType) {
        Item item = adapter.findItem(nid);
        if (item == null) {
            return null;
        }
        if (oprType == OprType.DELETE.getOprType()) {
            item.setLikedByDefaultUser(false);
            item.setLike(item.getLike() - 1 >= 0 ? item.getLike() - 1 : 0);
        } else {
            item.setLikedByDefaultUser(true);
            item.setLike(item.getLike() + 1);
        }
        return item;
    }

    /**
     * Static, with a weak reference, so a pending message does not hold the fragment. For failure
     * codes the SpiceException is carried as a serializable "exception" entry in the message data,
     * and unknown codes are ignored.
     */
    static class UiHandler extends Handler {

        private final WeakReference<FavoriteAuctionFragment> fragmentRef;

        public UiHandler(FavoriteAuctionFragment fragment) {
            fragmentRef = new WeakReference<FavoriteAuctionFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FavoriteAuctionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 1025:
                        SpiceException initialException = (SpiceException) msg.getData().getSerializable("exception");
                        fragment.onInitialLoadFailed(initialException);
                        break;
                    case 1026:
                        fragment.showItems();
                        break;
                    case 1028:
                        SpiceException refreshException = (SpiceException) msg.getData().getSerializable("exception");
                        fragment.onRefreshFailed(refreshException);
                        break;
                    case 1029:
                        fragment.onRefreshSucceeded();
                        break;
                    case 1032:
                        fragment.onMoreLoaded();
                        break;
                    case 1031:
                        SpiceException moreException = (SpiceException) msg.getData().getSerializable("exception");
                        fragment.onMoreFailed(moreException);
                        break;
                }
            }
        }
    }
}
