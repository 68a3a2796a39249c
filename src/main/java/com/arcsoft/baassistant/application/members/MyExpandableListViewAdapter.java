/*
 * Feeds an ExpandableListView whose group headers show a title, an icon and a member count, with
 * one child row per consumer. setParentFragment supplies the owning MembersFragment and, through
 * its activity, the assistant context. The first child bind reads consumer types from that
 * context's dictionary to build level labels. setDataSource provides the groups and a matching
 * list of child lists. Group position chooses each row's button: group 0 gets a message button and
 * group 1 a phone button with callback notes.
 */
package com.arcsoft.baassistant.application.members;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.engine.SNSAssistantContext;
import com.engine.data.ConsumerInfo;
import com.engine.data.ConsumerTypeInfo;
import com.engine.res.FindDictionaryRes;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * ExpandableListView适配器 分组图标＋分组文字＋分组列表<br>
 *  列表项<br>
 *   - 用户名字 <br>
 *   - 用户等级 <br>
 *   - 用户性别 <br>
 *   - 用户电话 <br>
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
	private Activity mContext;
    private List<MemberGroup> groupList;
    private List<List<ConsumerInfo>> childList;
    private AssistantApplication mApp;
    private SNSAssistantContext mSNSAssistantContext;
    /**
     * Filled lazily on the first child bind. The map goes from consumer type ID to the first
     * character of that type's name.
     */
    private List<ConsumerTypeInfo> mConsumerTypeInfoList;
    private MembersFragment mParentFragment;
    private LinkedHashMap<String, String> mConsumerTypeMap = null;

    /**
     * Only the activity is kept, as the source for the layout inflater. The list view argument is
     * not stored.
     */
    public MyExpandableListViewAdapter(Activity context, ExpandableListView iphoneTreeView) {
        mContext = context;
    }
    
    /**
     * Call this before rows are bound, with a fragment attached to an activity. It supplies the
     * context used to load consumer types and the click listener for the row buttons.
     */
    public void setParentFragment(MembersFragment membersFragment)
    {
        mParentFragment = membersFragment;
        if( mParentFragment != null )
        {
            mApp = (AssistantApplication) mParentFragment.getActivity().getApplication();
            mSNSAssistantContext = mApp.getAssistantContext();        	
        }        
    }

    /**
     * Groups and child lists are matched by index, so childList.get(g) must exist for each group
     * g. No notifyDataSetChanged call is made here, so the view redraws only after one is made.
     */
    public void setDataSource(List<MemberGroup> groupList, List<List<ConsumerInfo>> childList) {
        this.groupList = groupList;
        this.childList = childList;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return childList != null ? childList.get(groupPosition).get(childPosition) : null;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public int getChildrenCount(int groupPosition) {
        return childList != null ? childList.get(groupPosition).size() : 0;
    }

    public Object getGroup(int groupPosition) {
        return groupList != null ? groupList.get(groupPosition) : null;
    }

    public int getGroupCount() {
        return groupList != null ? groupList.size() : 0;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Ids are plain positions, so they are not stable when the data moves.
     */
    public boolean hasStableIds() {
        return false;
    }

    
    /**
     * Binds one member row: the name, a level label on an icon, a sex icon, and a button tagged
     * with the member's data for the parent fragment.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition , boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_view, null);
            childHolder.textName = (TextView) convertView.findViewById(R.id.tv_name_in_group_mem_item);
            childHolder.textLevel = (TextView) convertView.findViewById(R.id.tv_memberlevel_in_group_mem_item);
            childHolder.imageViewSex = (ImageView) convertView.findViewById(R.id.iv_seximage_in_members_group_item);
            childHolder.imageViewTelephone= (ImageView) convertView.findViewById(R.id.iv_telephone_in_members_group_item);
            childHolder.textContent = (TextView) convertView.findViewById(R.id.tv_visit_content_in_group_mem_item);
            childHolder.rlImageViewTelephone= (RelativeLayout) convertView.findViewById(R.id.rl_telephone_in_members_group_item);
            
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        
        childHolder.textName.setText(childList.get(groupPosition).get(childPosition).getName());
        
        // The dictionary is read once. After consumer types are loaded the list is non-null and
        // this block is skipped. If no dictionary is available yet, the load is tried again on the
        // next bind.
        if (mConsumerTypeInfoList==null && mSNSAssistantContext!=null) {
        	FindDictionaryRes findDictionaryRes = mSNSAssistantContext.getDictionary();
			if (findDictionaryRes!=null){
				mConsumerTypeInfoList = findDictionaryRes.getConsumerType();	
		        mConsumerTypeMap = new LinkedHashMap<String, String>();
		        if( mConsumerTypeInfoList != null )
				{
					for( ConsumerTypeInfo item : mConsumerTypeInfoList )
					{
						mConsumerTypeMap.put(item.getID(), item.getName().substring(0, 1));
					}
				}				
			}
		}
        
        // Clears the level label first because rows are recycled. Without this, a member whose
        // level has no map entry would show the previous member's label.
        childHolder.textLevel.setText("");
        childHolder.textLevel.setBackgroundResource(0);
        if( mConsumerTypeMap != null )
        {
			String memberLevel=   childList.get(groupPosition).get(childPosition).getMemberLevel();
		    // A level that is not an integer leaves iMemberLevel at 0, which selects the normal
		    // icon. The label text still comes from the map if the raw string is a key.
		    int iMemberLevel = 0;
		    try
		    {
		    	iMemberLevel = Integer.parseInt(memberLevel);
		    }
		    catch (Exception e)
		    {
		    	
		    }
		    // For example, level "2" found in the map shows the first character of that type's
		    // name on the VIP icon. "3" gets the copper icon, and a listed "5" gets the normal
		    // icon.
		    if (mConsumerTypeMap.containsKey(memberLevel)) 
		    {
				String strKey = (String)mConsumerTypeMap.get(memberLevel);
		    	childHolder.textLevel.setText(strKey);
		    	if(1==iMemberLevel){
		    		childHolder.textLevel.setBackgroundResource(R.drawable.icon_senior_member);
		    	}else if(2==iMemberLevel){	    		
		    		childHolder.textLevel.setBackgroundResource(R.drawable.icon_vip);		    		
		    	}else if(3==iMemberLevel){
		    		childHolder.textLevel.setBackgroundResource(R.drawable.icon_copper_member);		    		
		    	}else {
		    		childHolder.textLevel.setBackgroundResource(R.drawable.icon_normal_member);		    		
		    	}
			}
		    
        }


        // Codes other than 5 and 10 clear the icon, so a recycled row shows none.
        if( childHolder.imageViewSex != null )
        {
            int sex = childList.get(groupPosition).get(childPosition).getSex();
            if( 5 == sex )
            {
                childHolder.imageViewSex.setBackgroundResource(R.drawable.icon_female);
            }
            else if( 10 == sex )
            {
                childHolder.imageViewSex.setBackgroundResource(R.drawable.icon_male);
            }
            else
            {
                childHolder.imageViewSex.setBackgroundResource(0);
            }
        }
                
        // The same tag is placed on the icon and on its surrounding layout, so a tap on either
        // gives the fragment the same mobile number, name, member ID and group index.
        if (groupPosition==0){
            childHolder.imageViewTelephone.setBackgroundResource(R.drawable.message_button_selector);
            TelephoneTag telephoneTag = new TelephoneTag();
            telephoneTag.index = 0;
            telephoneTag.telephone = childList.get(groupPosition).get(childPosition).getMobile();
            telephoneTag.member = childList.get(groupPosition).get(childPosition).getName();
            telephoneTag.memberId = childList.get(groupPosition).get(childPosition).getMemberID();
            childHolder.imageViewTelephone.setTag(telephoneTag);
            childHolder.rlImageViewTelephone.setTag(telephoneTag);
            childHolder.textContent.setText("");
        }else if (1==groupPosition)	{
        	childHolder.imageViewTelephone.setBackgroundResource(R.drawable.telephone_button_selector);
            TelephoneTag telephoneTag = new TelephoneTag();
            telephoneTag.index = 1;
            telephoneTag.telephone = childList.get(groupPosition).get(childPosition).getMobile();
            telephoneTag.member = childList.get(groupPosition).get(childPosition).getName();   
            telephoneTag.memberId = childList.get(groupPosition).get(childPosition).getMemberID(); 
            childHolder.imageViewTelephone.setTag(telephoneTag);
            childHolder.rlImageViewTelephone.setTag(telephoneTag);
            String s = childList.get(groupPosition).get(childPosition).getSetCallBackContent();     
            // Non-empty callback content is shown in parentheses, so "noon" becomes "(noon)". Null
            // or empty content clears any text left by a recycled row.
            if (s != null && s.equals("") != true)
            {
                String textContent = "("+s+")";
                childHolder.textContent.setText(textContent);
            }
            else
            {
                childHolder.textContent.setText("");
            }
                 	
        }    
        // The parent fragment is the click listener, so it must implement View.OnClickListener.
        // The listener is set again on every bind, including for recycled rows.
        childHolder.imageViewTelephone.setOnClickListener(mParentFragment);
        childHolder.rlImageViewTelephone.setOnClickListener(mParentFragment);


        return convertView;                            
    }

    /**
     * Binds a group header: an icon for group 0 or 1, the MemberGroup title, the child count and
     * an expanded or collapsed indicator.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {        
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_group_view, null);
            groupHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.group_item_layout);            
            groupHolder.groupName = (TextView) convertView.findViewById(R.id.group_name);
            groupHolder.indicator = (ImageView) convertView.findViewById(R.id.group_indicator);
            groupHolder.onlineNum = (TextView) convertView.findViewById(R.id.online_count);
            groupHolder.groupNameImage = (ImageView) convertView.findViewById(R.id.group_name_image);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        if (groupPosition==0)	{           
        	groupHolder.groupNameImage.setBackgroundResource(R.drawable.icon_birthday);
        }else if (1==groupPosition)	{
        	groupHolder.groupNameImage.setBackgroundResource(R.drawable.icon_visit);	
        }
        groupHolder.groupName.setText(groupList.get(groupPosition).getTitle());        
        // The count is turned into a string because setText with an int treats the number as a
        // string resource ID. Four children show "4".
        groupHolder.onlineNum.setText(""+ getChildrenCount(groupPosition));

        if (isExpanded) {
            groupHolder.indicator.setImageResource(R.drawable.indicator_expanded);
        } else {
            groupHolder.indicator.setImageResource(R.drawable.indicator_unexpanded);
        }

        return convertView; 
    } 

    /**
     * Caches the child row's views in the row's tag, so recycled rows skip findViewById.
     */
    class ChildHolder {
        TextView textName;
        TextView textLevel;
        TextView textContent;
        ImageView imageViewSex;
        ImageView imageViewTelephone;
        RelativeLayout rlImageViewTelephone;
    }

    class GroupHolder {
        RelativeLayout rootLayout;
        TextView groupName;
        ImageView indicator;        
        TextView onlineNum;
        ImageView groupNameImage;
    }
}
