/*
 * Backs an ExpandableListView of a shopping cart. Each group header shows a ShopcartGroup title
 * with its child count, and each child row shows a cart item's product name above "x" and its
 * amount. Groups and children come from two parallel lists passed to setDataSource, where the
 * inner list at index i belongs to group i. Child counts and child lookups go through getChildren,
 * which treats a missing inner list as no children. Rows use the platform's two-line and
 * expandable-item layouts, with their text views cached in holder tags.
 */
package com.arcsoft.baassistant.application.shoppingcart;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.List;

/**
 * ExpandableListView适配器 分组文字＋分组列表<br>
 *  列表项<br>
 *   - 商品名称 <br>
 *   - 商品数量 <br>
 */
public class ShopcartExpandableListViewAdapter extends BaseExpandableListAdapter {
	private Activity mContext;
    private List<ShopcartGroup> groupList;
    /**
     * Parallel to groupList by index. It may be shorter than groupList, and a null or missing
     * inner list means the group has no children.
     */
    private List<List<ShoppingCartItemDateModel>> childList;

    /**
     * Only the activity is kept. It inflates the group and child layouts.
     */
    public ShopcartExpandableListViewAdapter(Activity context, ExpandableListView expandableListView) {
        mContext = context;
    }

    /**
     * Both lists are kept by reference and nothing is notified here, so callers refresh the view
     * themselves. A group with no inner list in childList at its position has no children.
     */
    public void setDataSource(List<ShopcartGroup> groupList, List<List<ShoppingCartItemDateModel>> childList) {
        this.groupList = groupList;
        this.childList = childList;
    }

    /**
     * Returns null when there is no child list or the group index is past its end. For example,
     * with two inner lists, group 2 gets null and so a child count of 0.
     */
    private List<ShoppingCartItemDateModel> getChildren(int groupPosition) {
        if (childList == null || groupPosition >= childList.size()) {
            return null;
        }
        return childList.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        List<ShoppingCartItemDateModel> children = getChildren(groupPosition);
        return children != null ? children.get(childPosition) : null;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Child and group IDs are plain positions, and hasStableIds reports them as stable.
        return childPosition;
    }

    public int getChildrenCount(int groupPosition) {
        List<ShoppingCartItemDateModel> children = getChildren(groupPosition);
        return children != null ? children.size() : 0;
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

    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            // Inflated without a parent. text1 gets the product name and text2 the amount.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, null);
            childHolder.textName = (TextView) convertView.findViewById(android.R.id.text1);
            childHolder.textAmount = (TextView) convertView.findViewById(android.R.id.text2);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // Only reached for positions below getChildrenCount, so the inner list exists here.
        ShoppingCartItemDateModel item = getChildren(groupPosition).get(childPosition);
        childHolder.textName.setText(item.getProductCNName());
        // An amount of 2 shows as "x2".
        childHolder.textAmount.setText("x" + item.getProductAmount());
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, null);
            // For example, a group titled "Cart" with three children reads "Cart (3)".
            groupHolder.groupName = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // The header shows the group title and the number of children in that group.
        groupHolder.groupName.setText(groupList.get(groupPosition).getTitle() + " (" + getChildrenCount(groupPosition) + ")");
        return convertView;
    }

    /**
     * View references cached in the row tag so recycled rows skip findViewById.
     */
    class ChildHolder {
        TextView textName;
        TextView textAmount;
    }

    class GroupHolder {
        /**
         * Holds the header's single text view, cached in the group row's tag.
         */
        TextView groupName;
    }
}
