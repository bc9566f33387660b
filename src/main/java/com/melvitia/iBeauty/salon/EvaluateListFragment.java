/*
 * Shows a salon's or barber's reviews in a pull-to-refresh list, pages through them with
 * ApiService, and lets the user like a review. initViews reads the sid, type and num arguments,
 * builds the list and calls reload, which resets paging and asks for page 1. handleServiceMessage
 * receives both the list reply and the like reply. The page and tagsPending fields are shared
 * between the pull callbacks and that handler. A pull up raises page before the request, and each
 * failed or empty later reply lowers it again so the next pull repeats that page.
 */
package com.melvitia.iBeauty.salon;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.ReviewModel;
import com.melvitia.iBeauty.model.api.ApiReviewListModel;
import com.melvitia.iBeauty.salon.ui.EvaluateTopHolder;
import com.melvitia.iBeauty.salon.ui.ReviewItemHolder;
import com.melvitia.iBeauty.service.ApiService;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.callback.ValueCallback;
import com.melvitia.iBeauty.view.config.ItemAdapter;
import com.melvitia.iBeauty.view.config.ItemView;
import com.melvitia.libary.pullrorefresh.PullToRefreshBase;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class EvaluateListFragment extends MelvitiaFragment implements ServiceCallback, ValueCallback, PullToRefreshBase.OnRefreshListener2<ListView>{

	public static final String reviewListTitle = "评论列表";
	/**
	 * Number of the last page asked for, starting at 1. It is sent as a string and read again when
	 * the reply arrives, to tell a first page from a load-more.
	 */
	private int page = 1;
	private String salonId;
	private String userType;
	private ItemAdapter reviewAdapter;
	private PullToRefreshListView reviewListView;
	private ApiService reviewPresenter;
	/**
	 * True while the next page-1 reply should clear the list and try to add the tag header. It
	 * stays true when that reply carries no tags, so a later page-1 reply clears and tries again.
	 */
	private boolean tagsPending;
	/**
	 * Holds only the view from the latest onValue call; the like reply increments whichever view
	 * is held when it arrives.
	 */
	private TextView likeCountView;
	private RelativeLayout noDataLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_evaluate_list, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		reviewPresenter = (ApiService) ServiceManager.getInstance().getService(ServiceManager.SERVICE_API);
		noDataLayout = (RelativeLayout) view.findViewById(R.id.no_data);
		// type also picks, in handleServiceMessage, whether tags come from the barber or the
		// supplier part of the reply, and it is passed to every review row.
		salonId = getArguments().getString("sid");
		userType = getArguments().getString("type");
		setTitle(view, reviewListTitle + "(" + getArguments().getString("num") + ")", true);
		reviewAdapter = new ItemAdapter();
		reviewListView = (PullToRefreshListView) view.findViewById(R.id.salon_evaluate_list);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which asks for the next
		// page.
		reviewListView.setMode(PullToRefreshBase.Mode.BOTH);
		reviewListView.setOnRefreshListener(this);
		reviewListView.setAdapter(reviewAdapter);
		showProgress("正在加载");
		reload();
	}
	
	public void reload(){
		page = 1;
		tagsPending = true;
		loadReviews();
	}

	private void loadReviews() {
		reviewPresenter.loadReviewList(this, page + "", salonId, userType);
	}

	@Override
	public void handleServiceMessage(ServiceMessage msg) {
		// These run for every message, including like replies, so the spinner and the pull
		// indicator are taken down whatever the reply holds.
		dismissProgress();
		reviewListView.onRefreshComplete();
		if (msg != null && msg.content != null) {
			if (msg.what == ApiService.MSG_REVIEW_LIST) {
				ApiReviewListModel model = (ApiReviewListModel) msg.content;
				if (model.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
					if (model.data.list != null && model.data.list.size() > 0) {
						// Only the first reply after reload clears the old rows. For example, with
						// tags present page 1 adds the header and sets tagsPending false, so page
						// 2 only appends.
						if (page == 1 && tagsPending) {
							reviewAdapter.clearItems();
							if ("barber".equals(userType)) {
								if (model.data.barber.cache.tags != null && model.data.barber.cache.tags.size() > 0) {
									EvaluateTopHolder topViewHolder = new EvaluateTopHolder(activity, this, model.data.barber.cache.tags);
									reviewAdapter.insertItemFirst(topViewHolder);
									tagsPending = false;
								}
							} else {
								if (model.data.supplier.cache.tags != null && model.data.supplier.cache.tags.size() > 0) {
									EvaluateTopHolder topViewHolder = new EvaluateTopHolder(activity, this, model.data.supplier.cache.tags);
									reviewAdapter.insertItemFirst(topViewHolder);
									tagsPending = false;
								}
							}
						}
						noDataLayout.setVisibility(View.GONE);
						List<ItemView> itemViews = createReviewItems(model.data.list);
						reviewAdapter.addItems(itemViews);
						reviewAdapter.notifyDataSetChanged();
					} else if (page == 1) {
						noDataLayout.setVisibility(View.VISIBLE);
						showToast("暂无评论");
					} else {
						// An empty later page keeps the shown reviews, as the no-data code does.
						page--;
						showToast("已加载所有评论");
					}
				} else if (model.code.equals(ConstData.STATUS_FAIL_NONE)) {
					if (page == 1) {
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						// Undoes the increment from onPullUpToRefresh so the next pull asks for the
						// same page again.
						page--;
						showToast("已加载所有评论");
					}
				} else {
					// Any other code shows the server's message, and the counter drops back only
					// for a load-more; a failed page 3 leaves page at 2.
					if (page == 1) {
						noDataLayout.setVisibility(View.VISIBLE);
					}
					showToast(model.msg);
					if (page > 1) {
						page--;
					}
				}
			} else if (msg.what == ApiService.MSG_MARK_REVIEW_HEART) {
				ApiReviewListModel model = (ApiReviewListModel) msg.content;
				if (model.code.equals(ConstData.STATUS_SUCCESS_UPDATE)) {
					showToast("操作成功");
					// The count comes from the text of the stored view, so that text must be a
					// plain integer or parseInt throws NumberFormatException.
					int count = Integer.parseInt(likeCountView.getText().toString());
					likeCountView.setText((count + 1) + "");
				} else if (model.code.equals(ConstData.STATUS_FAIL_403)) {
					showToast("您已赞过该评论");
				} else if (isTokenExpired(model.code)) {
					showToast("请先登录");
				}
			}
		} else if (msg != null && msg.what == ApiService.MSG_REVIEW_LIST && page > 1) {
			// A load-more that failed without a reply is asked for again on the next pull.
			page--;
		}
	}

	/**
	 * Wraps each review, in list order, in a ReviewItemHolder that gets this fragment as its like
	 * callback and the current userType.
	 */
	private List<ItemView> createReviewItems(List<ReviewModel> list) {
		List<ItemView> itemViews = new ArrayList<>();
		for (ReviewModel item : list) {
			ReviewItemHolder holder = new ReviewItemHolder(activity, this, item);
			holder.setZanHelper(this);
			holder.setBarberType(userType);
			itemViews.add(holder);
		}
		return itemViews;
	}

	@Override
	public void onValue(int rid, Object value) {
		likeCountView = (TextView) value;
		reviewPresenter.markReviewHeart(this, rid + "");
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		reload();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raised before the request so that handleServiceMessage sees the page that was asked for.
		page++;
		loadReviews();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only the first attached activity is kept; a later attach does not replace it.
		if (this.activity == null) {
			this.activity = (MelvitiaFragmentActivity) activity;
		}
	}
}
