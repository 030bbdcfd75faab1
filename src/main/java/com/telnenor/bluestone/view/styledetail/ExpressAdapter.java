/*
 * Grid adapter for emoji images, fed drawable resource ids through setData, for example one page
 * from ExpressUtils.getExpressImgsByPage. Each cell is one third of the parent's height, and a tap
 * is passed to the registered OnSperateClickListener with the cell's position.
 */
package com.telnenor.bluestone.view.styledetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnenor.bluestone.R;

import java.util.ArrayList;
import java.util.List;

public class ExpressAdapter extends BaseAdapter
{
	/**
	 * Drawable resource ids in display order; a 0 entry is a blank slot.
	 */
	private List<Integer> expressImgs = new ArrayList<Integer>();
	private Context context;

	public ExpressAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * Appends rather than replaces, so repeated calls build up the list; null or empty input
	 * changes nothing and triggers no refresh.
	 */
	public void setData(List<Integer> data)
	{
		if ((data != null) && (data.size() > 0))
		{
			expressImgs.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount()
	{
		return expressImgs.size();
	}

	@Override
	public Object getItem(int position)
	{
		return expressImgs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are not used, so every item reports 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Integer imgObj = (Integer) getItem(position);
		ImageView view = null;
		if (convertView == null)
		{
			view = new ImageView(context);
			view.setImageResource(R.drawable.product_normal);
			view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The view is its own tag, so a recycled convertView gives back the same ImageView.
			view.setTag(view);
			convertView = view;
		} else
		{
			view = (ImageView) convertView.getTag();
		}
		// Set on every bind so a recycled cell reports its current position, not the one it was
		// created for.
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.OnSperateClick(v, position);
				}
			}
		});

		// Example: a 600-pixel parent gives 200-pixel rows, so three rows fill it.
		view.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, parent.getHeight() / 3));
		// Zero marks an empty padding slot from getExpressImgsByPage, so it shows the same
		// placeholder as a newly created cell.
		if (imgObj != 0)
		{
			view.setImageResource(imgObj);
		} else
		{
			view.setImageResource(R.drawable.product_normal);
		}
		return convertView;
	}

	private OnSperateClickListener listener;

	public void setOnSperateClickListener(OnSperateClickListener listener)
	{
		this.listener = listener;
	}

	public interface OnSperateClickListener
	{
		void OnSperateClick(View v, int pos);
	}
}
