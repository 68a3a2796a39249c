/*
 * Shows the ranking in a ListView through MyShopRankAdapter, and hides the total-price header when
 * the context reports sales as hidden. setRankInfo may run before onCreateView. In that case the
 * list is only stored, and onCreateView passes it to the new adapter.
 */
package com.arcsoft.baassistant.application.salesrank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.engine.SNSAssistantContext;

import java.util.List;

public class MyShopRankLiebiao extends Fragment {
	private List<RankInfo> mRankInfo;
	private ListView mListView;
	private MyShopRankAdapter mAdapter;
	private SNSAssistantContext mSnsAssistantContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layoutview = inflater.inflate(R.layout.fragment_my_shop_rank_liebiao,
				container, false);
		
		AssistantApplication app = (AssistantApplication) getActivity().getApplication();
		mSnsAssistantContext = app.getAssistantContext();
		
		// The same getSaleHidden flag hides the value column in every row through the adapter.
		if (mSnsAssistantContext.getSaleHidden()) {
			TextView totalPrice = (TextView) layoutview
					.findViewById(R.id.total_price);
			totalPrice.setVisibility(View.GONE);
		} else {
			// 显示销售额时收窄表头列宽
			TextView productRank = (TextView) layoutview
					.findViewById(R.id.store_percent);
			// With the sales column shown, the header columns are capped at 2 ems to make room.
			productRank.setMaxEms(2);
			TextView storeRank = (TextView) layoutview.findViewById(R.id.rank);
			storeRank.setMaxEms(2);
		}
		mListView = (ListView) layoutview.findViewById(R.id.rank_list);
		EmptyFactory.getInstance(getActivity()).setListEmptyView(mListView,
				R.drawable.icon_jilu2, R.string.no_sale_data);
		mAdapter = new MyShopRankAdapter(getActivity());

		// Picks up any list that setRankInfo stored before the view was created.
		mAdapter.setRankInfo(mRankInfo, mSnsAssistantContext.getSaleHidden());
		mListView.setAdapter(mAdapter);

		return layoutview;
	}

	public void setRankInfo(List<RankInfo> rankInfo) {
		mRankInfo = rankInfo;

		// mAdapter stays null until onCreateView runs, and until then the list is only kept in
		// mRankInfo.
		if (mAdapter != null) {
			mAdapter.setRankInfo(mRankInfo, mSnsAssistantContext.getSaleHidden());
			mAdapter.notifyDataSetChanged();
		}
	}

}
