/*
 * Adds a banner carousel and an entrance row as list headers above the feed list from
 * DiscoveryListFragment. On the first feed load it either reuses the static banner data, when a
 * banner was shown before, or requests it with BannerRequest. On pull-to-refresh the banner is
 * requested first, and both request callbacks then refresh the feed list, so the list waits for
 * the banner result. showBanners either hides the banner or shows it and binds its size and items,
 * and autoplay starts on reuse and stops on pause.
 */
package com.telnenor.bluestone.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.eventbus.FollowOperationSuccessEvent;
import com.telnenor.bluestone.eventbus.SessionChangeEvent;
import com.telnenor.bluestone.mtop.api.domin.MtopBannerResponseData;
import com.telnenor.bluestone.network.banner.BannerRequest;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.view.BUEntranceViewGroup;
import com.telnenor.bluestone.view.BannerView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryWithBannerListFragment extends DiscoveryListFragment {

    /**
     * Tag for the error logged when banner data arrives while the fragment is detached.
     */
    private static final String logTag = DiscoveryWithBannerListFragment.class.getSimpleName();

    /**
     * Static, so it is shared by every instance of this class and outlives a recreated fragment;
     * it is the cache loadFeedList reuses.
     */
    private static MtopBannerResponseData bannerData;
    /**
     * Set only by showBanners after a non-empty banner list is shown; it is kept across recreation
     * through the saved instance state.
     */
    private boolean bannerInitSuccess = false;
    private BannerView bannerView;
    private BUEntranceViewGroup entranceView;
    private ListView listView;

    public static Fragment newInstance(final long categoryId) {
        final DiscoveryWithBannerListFragment fragment =
                new DiscoveryWithBannerListFragment();
        final Bundle bundle = new Bundle();
        // The category id is stored under the key "cardId" in the fragment arguments.
        bundle.putLong("cardId", categoryId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the flag so loadFeedList can skip the banner request when cached data is still
        // present.
        if (savedInstanceState != null) {
            bannerInitSuccess = savedInstanceState.getBoolean("bannerInitSuccess", false);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateContentView(inflater, container, savedInstanceState);
        // The list comes from the parent's inflated view; its padding and header count are used
        // when showing banners and toggling autoplay.
        listView = (ListView) view.findViewById(R.id.discovery_list);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("bannerInitSuccess", bannerInitSuccess);
    }

    @Override
    protected List<View> getHeaderViews() {
        // Banner first, then the entrance row, so the banner sits at the top of the list.
        List<View> headerViews = new ArrayList<View>();
        headerViews.add(getBannerView());
        headerViews.add(getEntranceView());
        return headerViews;
    }

    private BannerView getBannerView() {
        // Created lazily so getHeaderViews and showBanners work on one shared instance.
        if (bannerView == null) {
            bannerView = new BannerView(getActivity());
        }
        return bannerView;
    }

    private BUEntranceViewGroup getEntranceView() {
        if (entranceView == null) {
            entranceView = new BUEntranceViewGroup(getActivity());
        }
        return entranceView;
    }

    @Override
    public void onRefreshStarted(View view) {
        // Does not call super here; the banner callbacks call refreshList, so the list refresh
        // starts only after the banner request ends.
        reloadBanner();
    }

    @Override
    protected void loadFeedList() {
        // The flag comes from saved state and bannerData is static, so either can be set without
        // the other; both are needed to skip the request.
        if (bannerInitSuccess && bannerData != null) {
            showBanners(bannerData);
            setBannerAutoPlay(true);
        } else {
            loadBanner();
        }

        super.loadFeedList();
    }

    private void reloadBanner() {
        loadBannerWithRefresh();
    }

    private void refreshList() { // load feedlist with refresh
        // Calls the parent's refresh directly; going through this class's override would start
        // another banner reload.
        super.onRefreshStarted(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        setBannerAutoPlay(false);
    }

    @Override
    public void onEvent(FollowOperationSuccessEvent event) {
        super.onEvent(event);
    }

    @Override
    public void onEventMainThread(SessionChangeEvent event) {
        super.onEventMainThread(event);
    }

    private void setBannerAutoPlay(boolean isAutoPlay) {
        // A non-zero header count is taken as a sign that the headers, and so bannerView, have
        // been created.
        if (listView.getHeaderViewsCount() != 0) {
            if (isAutoPlay) {
                bannerView.startAutoPlay();
            } else {
                bannerView.stopAutoPlay();
            }
        }
    }

    private void loadBannerWithRefresh() {
        BannerRequest request = new BannerRequest();
        getSpiceManager2().execute(request, new RequestListener<MtopBannerResponseData>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // banner hidden when failed
                showBanners(null);
                refreshList();
            }

            @Override
            public void onRequestSuccess(MtopBannerResponseData mtopBannerResponseData) {
                bannerData = mtopBannerResponseData;
                showBanners(bannerData);
                refreshList();
            }
        });
    }

    private void loadBanner() {
        BannerRequest request = new BannerRequest();
        getSpiceManager2().execute(request, new RequestListener<MtopBannerResponseData>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // banner hidden when failed
                showBanners(null);
            }

            @Override
            public void onRequestSuccess(MtopBannerResponseData mtopBannerResponseData) {
                bannerData = mtopBannerResponseData;
                showBanners(bannerData);
            }
        });
    }

    private void showBanners(MtopBannerResponseData bannerData) {
        // Callbacks can arrive after the fragment is detached, and getResources would then throw,
        // so the update is skipped.
        if (!isAdded()) {
            AliLog.LogE(logTag, "Fragment " + this + " not attached to Activity");
            return;
        }

        // Null data, a null list or an empty list all hide the banner and remove the list's top
        // padding.
        if (bannerData == null || bannerData.getBannerList() == null || bannerData.getBannerList().size() == 0) {
            getBannerView().setVisibility(View.GONE);
            listView.setPadding(listView.getPaddingLeft(), 0, listView.getPaddingRight(), listView.getPaddingBottom());
            return;
        }

        bannerInitSuccess = true;

        getBannerView().setVisibility(View.VISIBLE);
        listView.setPadding(listView.getPaddingLeft(),
                getResources().getDimensionPixelSize(R.dimen.discovery_padding_without_banner),
                listView.getPaddingRight(),
                listView.getPaddingBottom());
        bindBannerData(bannerData);
    }

    private void bindBannerData(MtopBannerResponseData bannerData) {
        // The height-to-width ratio sizes the banner, e.g. 300 by 750 gives 0.4; as float
        // division, a zero width gives Infinity or NaN rather than an exception.
        Float height = (float) bannerData.getHeight();
        Float width = (float) bannerData.getWidth();
        bannerView.setHWRatio(height / width);
        bannerView.setBanners(bannerData.getBannerList(), bannerData.getInterval());
    }

}
