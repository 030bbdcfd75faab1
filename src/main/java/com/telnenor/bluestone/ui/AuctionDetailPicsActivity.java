/*
 * Shows the pictures passed in the "itemPictures" string-list extra as a vertical list. Each
 * picture is a square cell as wide as the screen, and tapping any one closes the screen. onCreate
 * stores the screen width before building the inner ImageAdapter, because the adapter reads that
 * field for both the cell size and the requested image URL. A missing or empty list closes the
 * activity at once.
 */
package com.telnenor.bluestone.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.telnenor.bluestone.utils.PhoneInfo;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class AuctionDetailPicsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListView picsList;
    private LoadingView loadingView;
    private ImageAdapter adapter;
    /**
     * Screen width in pixels, captured once in onCreate. For example, a 1080-pixel-wide screen
     * gives 1080 by 1080 cells and asks for images sized to 1080.
     */
    private int screenWidth;
    
    private static final String logTag = AuctionDetailPicsActivity.class.getName();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.activity_auction_detail_pics);
        picsList = (ListView)findViewById(R.id.list);
        picsList.setOnItemClickListener(this);
        loadingView = (LoadingView)findViewById(R.id.progressbar);
        // The loading view is hidden straight away. It only reappears, as a failure state, when no
        // network is available.
        loadingView.dismiss();
        loadPictures();
        
    }
    
    private void loadPictures(){
        ArrayList<String> pictures = this.getIntent().getStringArrayListExtra("itemPictures");
        // This check returns before an adapter is attached, so the list never sees a null list.
        if(pictures == null || pictures.size() == 0){
            finish();
            return;
        }
        
        adapter = new ImageAdapter(this,pictures);
        picsList.setAdapter(adapter);
        
        // The adapter is attached even offline. This branch only adds a toast and the failure
        // state.
        if (!PhoneInfo.isNetworkAvailable(this)) {
            ToastUtil.toastForNoNet(this);
            loadingView.showFailure();
        } 
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Every row reacts the same way: position and id are ignored and the screen closes.
        finish();
    }

    class ImageAdapter extends BaseAdapter{
        private final Context context;
        private final List<String> pictures;
        
        ImageAdapter(Context context,List<String> pictures){
            this.context = context;
            this.pictures = pictures;
        }
        
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since the list entries are plain URL strings.
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = null;
            // Only newly created views get the scale type and square layout params. Recycled views
            // keep the ones set when they were first made.
            if (convertView == null) {
                image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                AbsListView.LayoutParams imageLayoutParams = new AbsListView.LayoutParams(screenWidth, screenWidth);
                image.setLayoutParams(imageLayoutParams); 
            } else {
                image = (ImageView)convertView;
            }
            String url = (String)getItem(position);
            // A null or empty URL loads the placeholder drawable directly, with no fade and no
            // network request.
            if(TextUtils.isEmpty(url)){
                TaoImageLoader.load(R.drawable.ic_split_holder)
                .noFade()
                .into(image);
            } else {
                
                // The URL is first adjusted to the screen width. The same placeholder is shown
                // while loading and if loading fails.
                TaoImageLoader.load(DisplayUtils.getSuitableImageUrl(url, screenWidth))
                .placeholder(R.drawable.ic_split_holder)
                .error(R.drawable.ic_split_holder)
                .into(image);
            }
            return image;
        }

    }
    
}
