/*
 * Shows the user's favorited albums in a waterfall grid with pull-to-refresh, paging and a
 * per-album like toggle. The album brain does the loading and reports each outcome as a coded
 * message to UiHandler. The handler calls the matching method on this fragment on the main thread.
 * It holds only a weak reference, so a message that arrives after the fragment is collected is
 * dropped. Like toggles go through the like-state brain and come back as events that update the
 * cached album and its visible cell. A session change reloads the list when the user is logged in.
 */
package com.telnenor.bluestone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.FavoriteAlbumAdapter;
import com.telnenor.bluestone.eventbus.LikeOperationEvent;
import com.telnenor.bluestone.eventbus.SessionChangeEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.model.Collect;
import com.telnenor.bluestone.model.Favorite.FavoriteOprResult;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.model.brain.FavoriteAlbumBrain;
import com.telnenor.bluestone.model.brain.LikeStateBrain;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.view.OnSeparateClickListener;
import com.telnenor.bluestone.view.favorite.FavoriteCollectView;
import com.telnenor.bluestone.view.waterfall.AiTaoBaoWaterfallView;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.lang.ref.WeakReference;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class FavoriteAlbumFragment extends LoadingFragment implements OnSeparateClickListener,
        AiTaoBaoWaterfallView.OnRequestMoreListener, OnRefreshListener {

    private FavoriteAlbumBrain albumBrain;

    private LikeStateBrain likeStateBrain;

    private AiTaoBaoWaterfallView waterfallView;

    private FavoriteAlbumAdapter albumAdapter;

    private UiHandler uiHandler;

    private PreferenceHelper preferenceHelper;

    /**
     * Called on the main thread; when the user is not logged in, the current list is left as it
     * is.
     */
    public void onEventMainThread(SessionChangeEvent sessionChangeEvent) {
        if (preferenceHelper.alreadyLoggedIn())
            albumBrain.refresh();
    }

    // handle EventBus callbacks
    public void onEvent(LikeOperationEvent.LikeStateChangeEvent event) {
        onLikeStateChanged(event.objectId, event.objType.getTypeValue(), event.oprType.getOprType(), event.oprResult);
    }

    /**
     * Toasts are shown only while resumed, so a hidden fragment stays silent.
     */
    public void onEvent(LikeOperationEvent.LikeOperationFailEvent event) {
        if (!isResumed())
            return;
        if (event.isNoNetworkError()) {
            ToastUtil.toast(getActivity(), R.string.no_internet_connection);
        } else {
            ToastUtil.toast(getActivity(), R.string.request_fail);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = BeanContext.get(PreferenceHelper.class);
        // The handler is created before the brain, because the brain is built with it to post its
        // results.
        uiHandler = new UiHandler(this);
        albumBrain = new FavoriteAlbumBrain(getSpiceManager2(), uiHandler);
        likeStateBrain = new LikeStateBrain(getSpiceManager2());
        albumAdapter = new FavoriteAlbumAdapter(getActivity());
        albumAdapter.setSeparateClickListener(this);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the waterfall view itself becomes the content view.
        waterfallView = (AiTaoBaoWaterfallView) inflater.inflate(R.layout.ai_waterfall_view, null, false);
        waterfallView.setAdapter(albumAdapter);
        waterfallView.setOnRequestMoreListener(this);
        setupPullToRefresh(this, waterfallView);
        return waterfallView;
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
        // The result comes back through UiHandler: failure goes to showInitError, success to
        // showAlbums.
        albumBrain.initData();
    }


    @Override
    public void onRefreshStarted(View view) {
         albumBrain.refresh();
    }

    @Override
    public void onSeparateClick(View view, int positionInAdaper) {
        switch (view.getId()) {
            case R.id.collect_like:
                toggleAlbumLike(positionInAdaper);
                break;
            default:
                break;
        }
    }

    private void toggleAlbumLike(int positionInAdapter) {
        Collect targetCollect = (Collect) albumAdapter.getItem(positionInAdapter);
        // The direction comes from the cached like flag; the collect is updated only when the
        // state-change event returns.
        OprType oprType = targetCollect.isLikedByDefaultUser() ? OprType.DELETE : OprType.ADD;
        likeStateBrain.handleLikeOpr(ObjType.ALBUM.getTypeValue(), targetCollect.getCollectId(),
                oprType.getOprType());
    }

    @Override
    public void onRequestMore() {
        // The list asks on its first layout too; paging before page 1 is in cleared or doubled it.
        if (!albumAdapter.isEmpty()) {
            albumBrain.more();
        }
    }

    private void showInitError(SpiceException spiceException) {
        if (spiceException instanceof NoNetworkException) {
            ToastUtil.toast(getActivity(), R.string.no_internet_connection);
        }

        // Init failures use the empty state with the request-fail text rather than a failure
        // state.
        getLoadingView().showEmpty(getString(R.string.request_fail));
    }

    private void showAlbums() {
        // An empty first page shows the empty message and leaves the waterfall untouched.
        if (albumBrain.getCollectList().isEmpty()) {
            getLoadingView().showEmpty(getString(R.string.favorite_album_empty));
        } else {
            getLoadingView().dismiss();
            albumAdapter.addCollects(albumBrain.getCollectList());
            albumAdapter.notifyDataSetChanged();
            waterfallView.notifyLoadSuccess(albumBrain.hasMore());
        }
    }

    private void appendAlbums() {
        // Adds the brain's list without clearing, then tells the waterfall whether more pages
        // remain.
        albumAdapter.addCollects(albumBrain.getCollectList());
        albumAdapter.notifyDataSetChanged();
        waterfallView.notifyLoadSuccess(albumBrain.hasMore());
    }

    private void onRefreshFailure(SpiceException spiceException) {
        getPullToRefreshLayout().setRefreshComplete();
        if (spiceException instanceof NoNetworkException) {
            ToastUtil.toast(getActivity(), R.string.no_internet_connection);
        } else {
            ToastUtil.toast(getActivity(), R.string.request_fail);
        }
        // Stops the waterfall's loading state after a failed refresh.
        waterfallView.stopLoading();
    }

    private void onRefreshSuccess() {
        getPullToRefreshLayout().setRefreshComplete();
        // Clears and refills, so old cells disappear even when the refreshed list is empty.
        albumAdapter.clear();
        albumAdapter.addCollects(albumBrain.getCollectList());
        albumAdapter.notifyDataSetChanged();
        if (albumBrain.getCollectList().isEmpty()) {
            getLoadingView().showEmpty(getString(R.string.favorite_album_empty));
        } else {
            getLoadingView().dismiss();
        }

        waterfallView.notifyLoadSuccess(albumBrain.hasMore());
    }

    private void onMoreFailure(SpiceException spiceException) {
        if (spiceException instanceof NoNetworkException) {
            ToastUtil.toast(getActivity(), R.string.no_internet_connection);
        } else {
            ToastUtil.toast(getActivity(), R.string.request_fail);
        }
        // Stops paging and hides the footer; the rows already shown stay.
        waterfallView.stopFetchingMoreAndHideFooter();
    }

    private void onLikeStateChanged(Long objectId, int objType, int oprType, FavoriteOprResult oprResult) {
        // Events for other object types are skipped because the adapter holds only albums.
        if (objType != ObjType.ALBUM.getTypeValue())
            return;
        switch (oprResult.getStatus()) {
            case 0:
                ToastUtil.toast(getActivity(), R.string.operation_fail);
                break;
            case 1:
            case 2:
                updateAlbumLikeState(objectId, oprType);
                refreshAlbumItem(objectId);
                break;
            default:
                break;
        }
    }

    private void refreshAlbumItem(Long objectId) {
        int targetIndex = albumAdapter.indexOfCollectId(objectId);

        if (targetIndex != -1) {
            refreshAlbumView(targetIndex);
        }
    }

    private void refreshAlbumView(int targetIndex) {
        int firstVisiblePosition = waterfallView.getFirstVisiblePosition();
        // Scans visible positions inclusively; the child index is relative to the first visible
        // cell. A first visible position of 6 and a target of 8 give child 2.
        for (int i = firstVisiblePosition; i <= waterfallView.getLastVisiblePosition(); i++) {
            if (i == targetIndex) {
                FavoriteCollectView collectView = (FavoriteCollectView) waterfallView.getChildAt(i -
                        firstVisiblePosition);
                collectView.updateLikeUi();
            }
        }
    }

    private Collect updateAlbumLikeState(Long objectId, int oprType) {
        Collect targetCollect = albumAdapter.findCollect(objectId.longValue());

        if (targetCollect == null) {
            return null;
        }

        if (oprType == OprType.DELETE.getOprType()) {
            targetCollect.setLikedByDefaultUser(false);
            // DELETE lowers the count without going below 0; a count of 0 stays 0, and any other
            // operation adds 1.
            targetCollect.setLikeNum((targetCollect.getLikeNum() - 1 < 0) ? 0 : targetCollect.getLikeNum() - 1);
        } else {
            targetCollect.setLikedByDefaultUser(true);
            targetCollect.setLikeNum(targetCollect.getLikeNum() + 1);
        }

        return targetCollect;
    }

    /**
     * Static and holding a weak reference, so pending messages do not keep a destroyed fragment
     * alive.
     */
    static class UiHandler extends Handler {

        private final WeakReference<FavoriteAlbumFragment> fragmentRef;

        public UiHandler(FavoriteAlbumFragment fragment) {
            this.fragmentRef = new WeakReference<FavoriteAlbumFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FavoriteAlbumFragment fragment = fragmentRef.get();

            if (fragment == null)
                return;

            int what = msg.what;
            // Each message code maps to one fragment callback. Failure codes carry the exception
            // serialized under "exception" in the message data. Unknown codes are ignored.
            switch (what) {
                case 1025:
                    SpiceException spiceException = (SpiceException) msg.getData().getSerializable("exception");
                    fragment.showInitError(spiceException);
                    break;
                case 1026:
                    fragment.showAlbums();
                    break;
                case 1028:
                    SpiceException spiceException2 = (SpiceException) msg.getData().getSerializable("exception");
                    fragment.onRefreshFailure(spiceException2);
                    break;
                case 1029:
                    fragment.onRefreshSuccess();
                    break;
                case 1031:
                    SpiceException spiceException3 = (SpiceException) msg.getData().getSerializable("exception");
                    fragment.onMoreFailure(spiceException3);
                    break;
                case 1032:
                    fragment.appendAlbums();
                    break;
                default:
                    break;
            }
        }

    }
}
