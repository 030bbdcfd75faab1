/*
 * Builds a pager with one EveryDayTopFragment tab for each date in the dateRange argument, each
 * tab receiving its date and the shared object type. After the pager's first layout it selects the
 * tab for the requested date, falling back to the first tab. On resume it shows the empty state
 * when there are no tabs.
 */
package com.telnenor.bluestone.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.EveryTopTabAdapter;
import com.telnenor.bluestone.model.ObjType;

import java.util.ArrayList;
import java.util.List;

public class EveryTopTabFragment extends LoadingFragment {
    private EveryTopTabAdapter pagerAdapter;
    private ViewPager viewPager;

    private ObjType objType;
    private String date;
    private ArrayList<String> dateRange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        dateRange = new ArrayList<String>();
        // The adapter is created before the arguments are read, so without arguments it stays
        // empty and onResume shows the empty state.
        pagerAdapter = new EveryTopTabAdapter(getFragmentManager(), getActivity());
        if (bundle != null) {
            objType = (ObjType) bundle.getSerializable("objType");
            date = (String) bundle.getSerializable("date");
            // A missing date list becomes an empty list, so no tabs are added.
            dateRange = bundle.getStringArrayList("dateRange") == null ? new ArrayList<String>() : bundle.getStringArrayList("dateRange");

            addDateTabs(objType, dateRange);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.every_top_container, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        selectDateTab(date, dateRange);
        return rootView;
    }


    private void selectDateTab(final String date, final List<String> dates) {
        // Waits for the first layout so the selection applies to a laid-out pager; the listener
        // removes itself, so it runs only once.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(16)
            @Override
            public void onGlobalLayout() {
                // A date not in the range selects index 0.
                int index = dates.indexOf(date) == -1 ? 0 : dates.indexOf(date);
                viewPager.setCurrentItem(index);
                // removeOnGlobalLayoutListener exists only from API 16, so older versions use the
                // earlier name.
                if (Build.VERSION.SDK_INT < 16) {
                    viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        if (pagerAdapter.getCount() == 0) {
            showEmptyState();
        } else {
            onInitSuccess();
        }
    }

    private void addDateTabs(ObjType objType, List<String> dateRange) {
        // Each tab gets its own bundle, so every EveryDayTopFragment loads and filters events for
        // its own date.
        for (String date : dateRange) {
            Bundle bundle = new Bundle();
            bundle.putString("date", date);
            bundle.putSerializable("objType", objType);
            pagerAdapter.addTab(EveryDayTopFragment.class, bundle);
        }
    }
}
