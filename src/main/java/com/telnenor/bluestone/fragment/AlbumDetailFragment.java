/*
 * Shows one album: a header with member and album details, a like/share bar, and a waterfall list
 * of the album's items. onCreate reads the album id and builds an AlbumDetailBrain with the spice
 * manager and uiHandler. onActivityCreated asks the brain for the album detail. UiHandler turns
 * messages into UI steps: 1026 runs showCollectDetail, 1025 runs onInitFailed, 5124 runs
 * showItemList and 5123 runs onMoreFailed. Items are requested only after a detail with both
 * member and collect has been shown. Like and session events from EventBus are forwarded to the
 * like/share bar.
 */
package com.telnenor.bluestone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.AlbumDetailAuctionsAdapter;
import com.telnenor.bluestone.eventbus.LikeOperationEvent;
import com.telnenor.bluestone.eventbus.SessionChangeEvent;
import com.telnenor.bluestone.model.Collect;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.model.brain.AlbumDetailBrain;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.utils.PhoneInfo;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.view.albumdetail.AlbumDetailHeaderView;
import com.telnenor.bluestone.view.albumdetail.AlbumLikeShareView;
import com.telnenor.bluestone.view.waterfall.AiTaoBaoWaterfallView;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.lang.ref.WeakReference;

/**
 * Implements the waterfall's load-more callback, so onRequestMore is where further pages of items
 * are requested.
 */
public class AlbumDetailFragment extends LoadingFragment implements AiTaoBaoWaterfallView.OnRequestMoreListener {
    /**
     * Read from the album_id argument; -1 when the key is absent.
     */
    private long albumId;

    private AiTaoBaoWaterfallView waterfallView;
    private AlbumLikeShareView likeShareView;

    private AlbumDetailHeaderView headerView;
    private AlbumDetailAuctionsAdapter adapter;

    /**
     * Created in onCreate on the main thread, so it binds to the main Looper and runs the message
     * handlers there.
     */
    private UiHandler uiHandler;
    private AlbumDetailBrain brain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // uiHandler, adapter and brain are created only when arguments exist, and the later
        // lifecycle methods use brain and adapter, so this fragment needs arguments.
        if (arguments != null) {
            albumId = arguments.getLong("album_id", -1L);
            uiHandler = new UiHandler(this);
            adapter = new AlbumDetailAuctionsAdapter(getActivity());
            // The brain gets the activity's spice manager and this fragment's handler, which links
            // its work to the message switch in UiHandler.
            brain = new AlbumDetailBrain(getSpiceManager2(), uiHandler);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_album_detail, container, false);

        waterfallView = (AiTaoBaoWaterfallView) contentView.findViewById(R.id.auctions_container);
        waterfallView.setOnRequestMoreListener(this);

        likeShareView = (AlbumLikeShareView) contentView.findViewById(R.id.likeShareView);
        // The like/share bar sends its own requests on the same spice manager as the brain.
        likeShareView.setSpiceManager(getSpiceManager2());

        headerView = createHeaderView();
        // The header is added before setAdapter, so it is in place when the list first binds the
        // adapter.
        waterfallView.addHeaderView(headerView);
        waterfallView.setAdapter(adapter);
        return contentView;
    }

    private AlbumDetailHeaderView createHeaderView() {
        return new AlbumDetailHeaderView(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a network the brain is never called, and checkNetwork has already switched the
        // loading view to failure.
        if (checkNetwork()) {
            brain.loadCollectDetail(albumId);
        }
    }

    /**
     * Returns false after a toast and the failure state; true leaves the UI untouched.
     */
    private boolean checkNetwork() {
        if (!PhoneInfo.isNetworkAvailable(getActivity())) {
            ToastUtil.toast(getActivity(), R.string.misc_network_unavailable);
            getLoadingView().showFailure();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestMore() {
        // The list asks on its first layout too; paging before the album has loaded skipped page 1.
        if (brain.getCollect() != null) {
            // showItemList handles message 5124 and onMoreFailed handles 5123.
            brain.moreItems(albumId);
        }
    }

    /**
     * Runs on message 1026. Member and collect must both be present to fill the header and the
     * like bar. Otherwise the empty state is shown and the list is told there is no more data.
     */
    private void showCollectDetail() {
        Member member = brain.getMember();
        Collect collect = brain.getCollect();
        if (member == null || collect == null) {
            AliLog.LogE("fetch collect success, but member or collect is null");
            getLoadingView().showEmpty(getString(R.string.album_detail_empty));
            waterfallView.notifyLoadNoMoreData();
        } else {
            getLoadingView().dismiss();
            headerView.fillData(member, collect);
            likeShareView.fillData(collect);
            // Item loading begins only on this path, so items are never requested for an album
            // whose detail was incomplete.
            loadCollectItems();
        }
    }

    private void loadCollectItems() {
        // Puts the list footer into its loading state before the first page of items is requested.
        waterfallView.showLoading();
        brain.loadCollectItems(albumId);
    }

    private void showItemList() {
        // Appends only the latest page, so items from earlier pages stay in the adapter.
        adapter.addItems(brain.getLatestItemList());
        adapter.notifyDataSetChanged();
        // hasMoreItems tells the list whether another page exists.
        waterfallView.notifyLoadSuccess(brain.hasMoreItems());
    }

    /**
     * Runs on message 5123. Only a missing network adds a toast, and in every case the list gets
     * notifyLoadNoMoreData.
     */
    private void onMoreFailed(SpiceException error) {
        if (error instanceof NoNetworkException) {
            ToastUtil.toast(getActivity(), R.string.misc_network_unavailable);
        }
        waterfallView.notifyLoadNoMoreData();
    }

    /**
     * Runs on message 1025. A missing exception entry gives null, which is handled like any
     * non-network error: no toast, then the empty message.
     */
    private void onInitFailed(SpiceException error) {
        if (error instanceof NoNetworkException) {
            ToastUtil.toast(getActivity(), R.string.misc_network_unavailable);
        }

        getLoadingView().showEmpty(getString(R.string.album_items_detail_failed));
        waterfallView.notifyLoadNoMoreData();
    }

    /**
     * Check failures are received but leave the like/share bar unchanged.
     */
    public void onEvent(LikeOperationEvent.LikeCheckFailEvent e) {

    }

    public void onEvent(LikeOperationEvent.LikeCheckSuccessEvent e) {
        likeShareView.handleCheckLikeSuccess(e.isLiked());
    }

    public void onEvent(LikeOperationEvent.LikeOperationFailEvent e) {
        likeShareView.handleLikeOprFailed(e.getException());
    }

    public void onEvent(LikeOperationEvent.LikeStateChangeEvent e) {
        // Every state change goes to the like/share bar; objectId is not compared here.
        likeShareView.handleLikeOprSuccess(e);
    }

    public void onEventMainThread(SessionChangeEvent e) {
        // Runs on the main thread after a login or logout, so the bar checks the like state again
        // for the new session.
        likeShareView.checkLikeState();
    }

    /**
     * Static and holding the fragment weakly, so a queued message does not keep a finished
     * fragment reachable. Messages that arrive after the fragment is collected are dropped.
     */
    static class UiHandler extends Handler {
        private final WeakReference<AlbumDetailFragment> fragmentRef;

        private UiHandler(AlbumDetailFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AlbumDetailFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1026:
                    fragment.showCollectDetail();
                    break;
                case 1025:
                    // The SpiceException travels in the message data under the key exception.
                    Bundle data1 = msg.getData();
                    fragment.onInitFailed((SpiceException) data1.getSerializable("exception"));
                    break;
                case 5124:
                    fragment.showItemList();
                    break;
                case 5123:
                    Bundle data2 = msg.getData();
                    fragment.onMoreFailed((SpiceException) data2.getSerializable("exception"));
                    break;
                // Any other message code is ignored.
                default:
                    break;
            }
        }
    }
}
