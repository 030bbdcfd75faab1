/*
 * Shows the logged-in user's favorite styles as a two-column list with pull-to-refresh, load-more
 * on scroll and like toggling. A FavoriteStyleBrain holds the match data and is given the
 * UiHandler. handleMessage routes UiHandler message codes to the fragment's callbacks, which
 * update the adapter, loading view and footer. The adapter stores the list object that
 * brain.getMatchList() returns, so notifyDataSetChanged redraws whatever is in that list. Loading
 * starts in onCreate, before any view exists, so the handlers that need the view retry through
 * delayed messages, and onCreateContentView replays brain.getRestoredState() once the list is
 * built.
 */
package com.telnenor.bluestone.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.eventbus.LikeOperationEvent;
import com.telnenor.bluestone.eventbus.SessionChangeEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Match;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.model.brain.FavoriteStyleBrain;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.utils.UTUtil;
import com.telnenor.bluestone.view.EndlessScrollListener;
import com.telnenor.bluestone.view.FavorMatchCell;
import com.telnenor.bluestone.view.FooterLoadingView;
import com.telnenor.bluestone.view.OnSeparateClickListener;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.lang.ref.WeakReference;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class FavoriteStyleFragment extends LoadingFragment
        implements EndlessScrollListener.OnLoadMoreListener, OnSeparateClickListener,
        OnRefreshListener {

    /**
     * Number of matches per row. The adapter uses it for the cell width and to turn a row into
     * match indexes.
     */
    private static final int COLUMN_NUM = 2;
    private EndlessScrollListener scrollListener;
    private ListView listView;
    private UiHandler uiHandler;
    private FooterLoadingView footerView;
    private MatchAdapter matchAdapter;
    private FavoriteStyleBrain brain;
    private PreferenceHelper preferenceHelper;

    /**
     * Only STYLE like results are handled here. A status of 0 counts as failure and leaves the
     * stored like state unchanged. Any other status records the new state in the brain and redraws
     * the rows.
     */
    public void onEvent(LikeOperationEvent.LikeStateChangeEvent event) {
        if (event.objType == ObjType.STYLE) {
            if (event.oprResult.getStatus() == 0) {
                ToastUtil.toast(getActivity(), R.string.operation_fail);
            } else {
                brain.updateLikeState(event.objectId, event.oprType);
                matchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * On a session change, data reloads only when a user is logged in. Otherwise the shown list is
     * left as it is.
     */
    public void onEventMainThread(SessionChangeEvent event) {
        if (preferenceHelper.alreadyLoggedIn()) {
            brain.refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferenceHelper = BeanContext.get(PreferenceHelper.class);

        // The handler has to exist before the brain, because the brain's constructor receives it.
        uiHandler = new UiHandler(this);
        brain = new FavoriteStyleBrain(getSpiceManager2(), uiHandler);
        // The fragment answers this listener's canWeLoadMore and onLoadMore calls.
        scrollListener = new EndlessScrollListener(0);
        scrollListener.setOnLoadMoreListener(this);

        // The adapter is built here, before the view, because onCreateContentView sets it on the
        // list. It stores the list object that getMatchList returns.
        matchAdapter = new MatchAdapter(getActivity(), brain.getMatchList());
        matchAdapter.setSeparateClickListener(this);

        // Fetching starts before any view exists, so the handlers that need the view wait for it.
        loadInitialData();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_favorite_style, container, false);
        listView = (ListView) contentView.findViewById(R.id.list);

        // One footer instance is reused for both the loading spinner and the end marker.
        footerView = new FooterLoadingView(getActivity());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(layoutParams);
        // Older Android releases accept footers only before setAdapter. Adding one now makes the
        // list wrap the adapter, so later addFooterView calls work. Removing it right away keeps
        // the footer hidden until it is needed.
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(matchAdapter);
        listView.removeFooterView(footerView);
        listView.setOnScrollListener(scrollListener);
        setupPullToRefresh(this, listView);

        // The real loading view exists at this point, because LoadingFragment assigns it before
        // calling this method.
        getLoadingView().dismiss();
        // Posts the brain's state code as a handler message. The matching handler then sets the
        // loading view and footer for data that may already be loaded.
        uiHandler.sendEmptyMessage(brain.getRestoredState());
        return contentView;
    }

    private void loadInitialData() {
        // Without a login nothing is fetched, and the loading view keeps its current state.
        if (preferenceHelper.alreadyLoggedIn()) {
            brain.init();
        }
    }

    @Override
    public boolean canWeLoadMore() {
        // The same hasMore flag decides in updateFooterState whether the end footer shows.
        return brain.hasMore();
    }

    @Override
    public void onLoadMore() {
        if (preferenceHelper.alreadyLoggedIn()) {
            brain.more();
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        // Unlike loadInitialData and onLoadMore, a pull refresh reloads without checking the
        // login.
        brain.refresh();
    }

    @Override
    public void onSeparateClick(View v, int position) {
        // position is a match index read from a cell's tag, not a row index, and getItem indexes
        // the match list directly.
        Object item = matchAdapter.getItem(position);
        if (item != null) {
            final Match match = (Match) item;

            switch (v.getId()) {
                // A tap on either cover opens the detail activity. The activity is addressed by a
                // class name under the app's package, and the style id is passed as style_id.
                case R.id.left:
                case R.id.right:
                    UTUtil.styleDetailClicked(match.getStyleId());

                    Intent intent = new Intent();
                    String packageName = getActivity().getPackageName();
                    intent.setComponent(new ComponentName(packageName, packageName + ".ui.FavoriteMatchDetailActivity"));
                    intent.putExtra("style_id", match.getStyleId());
                    getActivity().startActivity(intent);
                    break;
                // This branch runs only when the tapped view's id is like_num. The operation
                // toggles: a liked style is removed, otherwise it is added. Nothing is redrawn
                // here; onEvent updates the like state when a style LikeStateChangeEvent arrives.
                case R.id.like_num:
                    OprType oprType = match.isLikedByDefaultUser() ? OprType.DELETE : OprType.ADD;
                    UTUtil.favorClicked(match.getStyleId(), ObjType.STYLE, oprType);
                    brain.operate(oprType, ObjType.STYLE, match.getStyleId(), 0L);
                    break;
            }
        }
    }

    private void onRefreshSuccess() {
        // The pull indicator is ended first, so it stops even when the list comes back empty.
        getPullToRefreshLayout().setRefreshComplete();
        matchAdapter.notifyDataSetChanged();
        if (brain.getMatchList().isEmpty()) {
            getLoadingView().showEmpty(getString(R.string.favorite_style_empty));
        } else {
            getLoadingView().dismiss();
            updateFooterState();
        }
        // Clears the scroll listener's in-progress state so a later scroll can request more. The
        // other result handlers do the same.
        scrollListener.setLoadMoreComplete();
    }

    /**
     * On refresh failure the old rows stay on screen. Only a toast reports the error, with a
     * separate message for no network.
     */
    private void onRefreshError(SpiceException e) {
        getPullToRefreshLayout().setRefreshComplete();
        if (e instanceof NoNetworkException) {
            ToastUtil.toast(getActivity(), R.string.network_unavailable);
        } else {
            ToastUtil.toast(getActivity(), R.string.load_failed);
        }
        scrollListener.setLoadMoreComplete();
    }

    private void onNoOp() {

    }

    /**
     * The new rows are already in the brain's list, so this only redraws them and sets the footer.
     */
    private void onLoadMoreSuccess() {
        updateFooterState();
        matchAdapter.notifyDataSetChanged();
        scrollListener.setLoadMoreComplete();
    }

    private void onLoadMoreError(SpiceException e) {
        if (e instanceof NoNetworkException) {
            ToastUtil.toast(getActivity(), R.string.network_unavailable);
        } else {
            ToastUtil.toast(getActivity(), R.string.load_failed);
        }
        // Removes the loading footer so a failed page leaves no spinner at the end of the list.
        listView.removeFooterView(footerView);
        scrollListener.setLoadMoreComplete();
    }

    private void showLoadMoreFooter() {
        // The count check keeps the footer from being added twice. footerView is the only footer
        // this list is given.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView, null, false);
        }
        footerView.showLoadingView();
    }

    /**
     * Unlike the other error handlers, a generic failure gets no toast. In every case the loading
     * view shows the load_failed text in its empty state.
     */
    private void onInitError(SpiceException e) {
        if (e instanceof NoNetworkException) {
            ToastUtil.toast(getActivity(), R.string.network_unavailable);
        }
        getLoadingView().showEmpty(getString(R.string.load_failed));
        scrollListener.setLoadMoreComplete();
    }

    private void showLoadingState() {
        // Before onCreateView the real loading view is null, and getLoadingView then returns a
        // MockLoadingView whose methods do nothing.
        if (getLoadingView() != null) {
            getLoadingView().showLoading();
        } else {
            uiHandler.sendEmptyMessageDelayed(UiHandler.SHOW_LOADING_STATE, 50);
        }
    }

    private void refreshListState() {
        // Until the view exists, this message is reposted every 50 ms, so the list state is
        // applied once onCreateView has run.
        if (getView() == null) {
            uiHandler.sendEmptyMessageDelayed(UiHandler.REFRESH_LIST_STATE, 50);
        } else {
            if (brain.getMatchList().isEmpty()) {
                getLoadingView().showEmpty(getString(R.string.favorite_style_empty));
            } else {
                getLoadingView().dismiss();
                matchAdapter.notifyDataSetChanged();
                updateFooterState();
            }
            scrollListener.setLoadMoreComplete();
        }
    }

    private void updateFooterState() {
        // While more pages remain, the footer is removed, and showLoadMoreFooter adds it back as a
        // spinner. When no pages remain, the same footer shows the end marker.
        if (brain.hasMore()) {
            listView.removeFooterView(footerView);
        } else {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView, null, false);
            }
            footerView.showEndView();
        }
    }

    /**
     * Holds the two cells of one row. The constructor fills them through the generated view
     * injector.
     */
    static class ViewHolder {
        FavorMatchCell leftCell;
        FavorMatchCell rightCell;

        private ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }

    /**
     * Each row shows two matches: row r holds match 2r on the left and match 2r+1 on the right.
     */
    static class MatchAdapter extends BaseAdapter {
        private final WeakReference<Context> contextRef;
        private final Drawable likedDrawable;
        private final Drawable unlikedDrawable;
        private final List<Match> matches;
        private final int itemWidth;
        private OnSeparateClickListener listener;

        private MatchAdapter(Context context, List<Match> matches) {
            this.contextRef = new WeakReference<Context>(context);
            this.matches = matches;
            // Screen width minus three gaps (both edges and the space between the columns), split
            // over two columns. For example, 1080 px with a 16 px space_normal gives (1080 - 48) /
            // 2 = 516 px.
            this.itemWidth = (context.getResources().getDisplayMetrics().widthPixels
                    - context.getResources().getDimensionPixelSize(R.dimen.space_normal) * (COLUMN_NUM + 1)) / COLUMN_NUM;

            // setCompoundDrawables draws nothing without bounds, so both icons get their intrinsic
            // size once here.
            this.likedDrawable = context.getResources().getDrawable(R.drawable.like_icon_selected);
            this.likedDrawable.setBounds(0, 0, likedDrawable.getIntrinsicWidth(), likedDrawable.getIntrinsicHeight());

            this.unlikedDrawable = context.getResources().getDrawable(R.drawable.video_like_icon_normal);
            this.unlikedDrawable.setBounds(0, 0, unlikedDrawable.getIntrinsicWidth(), unlikedDrawable.getIntrinsicHeight());
        }

        public void setSeparateClickListener(OnSeparateClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // Rounds up so an odd last match still gets its own row: 5 matches give 3 rows, and 0
            // matches give 0.
            return (int) Math.ceil((float) matches.size() / 2.0f);
        }

        @Override
        public Match getItem(int i) {
            // Takes a match index, not a row index, matching the tags that cells carry.
            return matches.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Size and listeners are set only when a row is inflated. Recycled rows keep them,
                // and only their content and tags change further down.
                convertView = LayoutInflater.from(contextRef.get()).inflate(R.layout.favorite_style_row, parent, false);
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
                // The row is two cells plus one inner gap. With the numbers above that is 2 * 516
                // + 16 = 1048 px, leaving 16 px at each edge of a 1080 px screen. Height is the
                // cell width divided by 0.618, so 516 px gives 834 px.
                layoutParams.width = 2 * itemWidth + contextRef.get().getResources().getDimensionPixelSize(R.dimen.space_normal);
                layoutParams.height = (int) (itemWidth / 0.618f);

                viewHolder = new ViewHolder(convertView);
                // Listeners read the match index from the view's tag at click time, so they stay
                // correct after the row is rebound.
                viewHolder.leftCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSeparateClick(v, (Integer) v.getTag());
                        }
                    }
                });
                View.OnClickListener likeClick = new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (listener != null) {
                            // A like button is disabled for 1000 ms after a tap, so quick repeat
                            // taps send only one operation.
                            v.setEnabled(false);
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            }, 1000);
                            // The listener sits on the like view's parent. Its first child is
                            // passed on, with that child's tag as the index and that child's id
                            // for onSeparateClick's switch.
                            ViewGroup viewGroup = (ViewGroup) v;
                            View child = viewGroup.getChildAt(0);
                            listener.onSeparateClick(child, (Integer) child.getTag());
                        }
                    }
                };
                ((View) viewHolder.leftCell.getLikeNumView().getParent()).setOnClickListener(likeClick);
                viewHolder.rightCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSeparateClick(v, (Integer) v.getTag());
                        }
                    }
                });
                ((View) viewHolder.rightCell.getLikeNumView().getParent()).setOnClickListener(likeClick);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Example: with 5 matches, row 2 binds match 4 on the left. The check 4 < 4 fails, so
            // the right cell is hidden.
            int leftIndex = position * COLUMN_NUM;
            bindCell(viewHolder.leftCell, leftIndex);

            if (leftIndex < matches.size() - 1) {
                viewHolder.rightCell.setVisibility(View.VISIBLE);
                int rightIndex = leftIndex + 1;
                bindCell(viewHolder.rightCell, rightIndex);
            } else {
                // INVISIBLE rather than GONE keeps the right cell's space in the row. Tags of -1
                // replace the stale index left by a recycled row.
                viewHolder.rightCell.setVisibility(View.INVISIBLE);
                viewHolder.rightCell.setTag(-1);
                viewHolder.rightCell.getLikeNumView().setTag(-1);
            }

            return convertView;
        }

        private void bindCell(FavorMatchCell cell, int matchIndex) {
            // Both the cell and its like view carry the index, because the click listeners read it
            // from whichever view was tapped.
            cell.setTag(matchIndex);
            cell.getLikeNumView().setTag(matchIndex);
            Match match = matches.get(matchIndex);
            loadCoverImage(cell.getImageView(), match);
            cell.getLikeNumView().setText(String.valueOf(match.getLike()));
            cell.getItemNumView().setText(String.format("%d件搭配宝贝", match.getItemNum()));

            if (match.isLikedByDefaultUser()) {
                cell.getLikeNumView().setCompoundDrawables(likedDrawable, null, null, null);
            } else {
                cell.getLikeNumView().setCompoundDrawables(unlikedDrawable, null, null, null);
            }
        }

        private void loadCoverImage(ImageView coverImageView, Match match) {
            String url = match.getMainPic();

            // An empty or null URL shows the default cover directly. Any other URL requests an
            // image sized for itemWidth, falling back to the same default.
            if (!TextUtils.isEmpty(url)) {
                TaoImageLoader.load(DisplayUtils.getSuitableImageUrl(url, itemWidth))
                        .placeholder(R.drawable.waterfall_image_default)
                        .error(R.drawable.waterfall_image_default)
                        .into(coverImageView);
            } else {
                TaoImageLoader.load(R.drawable.waterfall_image_default).into(coverImageView);
            }
        }

    }

    /**
     * Created in onCreate, so it delivers messages on the main thread. The weak reference lets the
     * fragment be collected while messages are pending, and messages that arrive after that are
     * dropped.
     */
    static class UiHandler extends Handler {
        /**
         * Message codes. The fragment itself also reposts SHOW_LOADING_STATE and
         * REFRESH_LIST_STATE to retry until its view exists.
         */
        private static final int SHOW_LOADING_STATE = 1024;
        private static final int REFRESH_LIST_STATE = 1026;

        private static final int REFRESH_ERROR = 1028;
        private static final int REFRESH_SUCCESS = 1029;
        private static final int LOAD_MORE_ERROR = 1031;
        private static final int LOAD_MORE_SUCCESS = 1032;
        private static final int INIT_ERROR = 1025;
        private static final int SHOW_LOAD_MORE = 1030;

        private static final int NO_OP = 1027;
        private static final int LIKE_ERROR = 6928;

        private final WeakReference<FavoriteStyleFragment> fragmentRef;

        public UiHandler(FavoriteStyleFragment fragment) {
            fragmentRef = new WeakReference<FavoriteStyleFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FavoriteStyleFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    // Error messages carry the SpiceException as a serializable under the key
                    // "exception".
                    case INIT_ERROR:
                        fragment.onInitError((SpiceException) msg.getData().getSerializable("exception"));
                        break;
                    case LOAD_MORE_SUCCESS:
                        fragment.onLoadMoreSuccess();
                        break;
                    case LOAD_MORE_ERROR:
                        fragment.onLoadMoreError((SpiceException) msg.getData().getSerializable("exception"));
                        break;
                    case REFRESH_SUCCESS:
                        fragment.onRefreshSuccess();
                        break;
                    case REFRESH_ERROR:
                        fragment.onRefreshError((SpiceException) msg.getData().getSerializable("exception"));
                        break;
                    case SHOW_LOADING_STATE:
                        fragment.showLoadingState();
                        break;
                    case SHOW_LOAD_MORE:
                        fragment.showLoadMoreFooter();
                        break;
                    case REFRESH_LIST_STATE:
                        fragment.refreshListState();
                        break;
                    // A like failure only shows a toast. The stored like state is not touched.
                    case LIKE_ERROR:
                        ToastUtil.toast(fragment.getActivity(), R.string.operation_fail);
                        break;
                    case NO_OP:
                        fragment.onNoOp();
                        break;
                }
            }
        }
    }
}
