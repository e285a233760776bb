/*
 * Feeds the background grid, showing each BgInfo in the shared list as a picture with its name
 * below it, from the cn_gradview layout. Every size comes from the scaled itemPara table, so the
 * cells match the column width BackgroundSet gives the GridView. Inflated views are reused through
 * ViewHolder tags.
 */
package com.telvavo.bgset;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavo.launcher_learn.R;
import com.telvavo.launcher_learn.Utilities;

import java.util.ArrayList;

public class CnAdpater extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<BgInfo> mList=null;
	// 适应GripView 格子的宽度
	final static int ITEM_WIDTH = 0;
	final static int ITEM_HEIGHT = 1;
	final static int IMAGE_WIDTH = 2;
	final static int IMAGE_HEIGHT = 3;
	final static int GAP_WIDTH = 4;
	final static int GAP_HEIGHT = 5;

	/**
	 * Computed once when the class loads, so the Utilities ratios must be set before then. With
	 * both ratios at 1.0, an item is 241×154 and its image 210×154, with padding 6 across and 15
	 * down.
	 */
	final static int[][] itemPara={		
			{(int)(241f*Utilities.herryWidthRatio), (int)(154f*Utilities.herryRatio),
	        (int)(210f*Utilities.herryWidthRatio), (int)(154f*Utilities.herryRatio),
	    	(int)(6f*Utilities.herryWidthRatio),(int)(15*Utilities.herryRatio)}
	};

	static class ViewHolder {
		RelativeLayout relayout;
		ImageView appIcon;
		TextView appName;
	}

	/**
	 * Reassigned on every getView call and only meaningful within that call.
	 */
	ViewHolder holder;
	
	public CnAdpater(Context context,ArrayList<BgInfo> list){
		this.mContext = context;
		this.mList = list;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero cells; BackgroundSet always passes its list.
		return mList!=null?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mList!=null?mList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {// 初始化图片
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cn_gradview, null);
			// Padding is set only when a view is first inflated; recycled views keep it.
			convertView.setPadding(CnAdpater.itemPara[0][GAP_WIDTH],
									CnAdpater.itemPara[0][GAP_HEIGHT],
									CnAdpater.itemPara[0][GAP_WIDTH],
									CnAdpater.itemPara[0][GAP_HEIGHT]);
			
			holder = new ViewHolder();
			holder.relayout = (RelativeLayout) convertView
					.findViewById(R.id.item_box);
			holder.appIcon = (ImageView) convertView
					.findViewById(R.id.item_imageview);
			holder.appName = (TextView) convertView
					.findViewById(R.id.item_textview);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Always 0, which selects the only row of itemPara.
		int type = 0;
		
		holder.relayout.setLayoutParams(new LinearLayout.LayoutParams(
				itemPara[type][ITEM_WIDTH], itemPara[type][ITEM_HEIGHT]));
		holder.appIcon.setImageBitmap(mList.get(position).getBitmap());
		holder.appIcon.setLayoutParams(new RelativeLayout.LayoutParams(
				itemPara[type][IMAGE_WIDTH], itemPara[type][IMAGE_HEIGHT]));
	
		holder.appName.setText(mList.get(position).getFileName());
		// COMPLEX_UNIT_PX means the 25-unit size is in raw pixels scaled by herryRatio, not in sp.
		holder.appName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(48.0*Utilities.herryRatio)));
		holder.appName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0f*Utilities.herryRatio);
		
		return convertView;
	}

}
