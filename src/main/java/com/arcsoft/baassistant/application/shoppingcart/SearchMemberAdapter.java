/*
 * Binds member row maps to the member item layout through SimpleAdapter's key-to-view mapping. It
 * then replaces the level label with the first character of the matching member type name. It
 * reads the same list object the activity fills, and exposes rows by position for click handling.
 */
package com.arcsoft.baassistant.application.shoppingcart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.engine.data.ConsumerTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员查询适配器
 */
public class SearchMemberAdapter extends SimpleAdapter{
	/**
	 * 数据
	 */
	private ArrayList<HashMap<String, String>> mAdapterList = null;
	
	/**
	 * 会员类别
	 */
	private List<ConsumerTypeInfo> mTypeInfoList = null;
	
	/**
	 * 上下文
	 */
	private Context mContext;
	
	/**
	 * 资源id
	 */
    private int layoutResource;
	
	public SearchMemberAdapter(Context context, List<? extends Map<String, ?>> data, int resource,  
	            String[] from, int[] to) { 
	        super(context, data, resource, from, to); 
	        // The cast requires an ArrayList of HashMap rows; the activity passes its own
	        // mAdapterInfo, so both see the same list.
	        mAdapterList = (ArrayList<HashMap<String, String>>) data;
	        mContext = context;
	        layoutResource = resource;
	    }
	
	public void setConsumerTypeList(List<ConsumerTypeInfo> TypeInfoList){
		// Passing null hides the level label on every row drawn afterwards.
		this.mTypeInfoList= TypeInfoList; 
	}
	
	public HashMap<String, String> getSelectedConsumer(int position){
		HashMap<String, String> selectedConsumer = null;
		// Positions past the end return null instead of throwing.
		if (mAdapterList != null && mAdapterList.size() > position) {
			selectedConsumer = mAdapterList.get(position);
		}
		return selectedConsumer;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// SimpleAdapter has already bound ItemName, ItemMobile and the raw ItemLevel string to
		// their views. The code below only overrides the level view.
		View view = super.getView(position, convertView, parent);
		ViewHolder viewholder  = new ViewHolder();
       
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        view = layoutInflater.inflate(layoutResource, null);
		}
		
		viewholder.level = (TextView) view.findViewById(R.id.tv_memberlevel_in_members);
		//显示等级
		if(mTypeInfoList == null){
			viewholder.level.setVisibility(View.INVISIBLE);
		}else{			
			viewholder.level.setVisibility(View.VISIBLE);
			if(mAdapterList != null && mAdapterList.get(position) != null){
				HashMap<String, String> info = mAdapterList.get(position);
				if(info.get("ItemLevel") != null){
					for(int i=0; i<mTypeInfoList.size(); i++){
						ConsumerTypeInfo type = mTypeInfoList.get(i);
						if(type != null){
							// Compares ItemLevel with the type ID as strings. If several types
							// match, the last one wins. If none match, the raw level number bound
							// by SimpleAdapter stays visible.
							if(type.getID() != null && info.get("ItemLevel").compareTo(type.getID()) == 0){
								viewholder.level.setText(type.getName().substring(0, 1));
							}
						}
					}	
				}
			}
		}
		
		return view; 
	}
	
	/**
	 * Rebuilt on every getView call; the level view is looked up again each time rather than
	 * cached on the view.
	 */
	class ViewHolder {
        TextView level;
    }
}
