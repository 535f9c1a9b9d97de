/*
 * Shows the strategy screen: a banner carousel, a marquee of text links and the strategy list,
 * plus a no-network view with retry and settings buttons. Each resume and each retry tap sends the
 * banner request and the list request through one lazily made StrategyFragmentCallback, which
 * fills these views. The fragment is also the Runnable that advances the carousel once the
 * callback first posts it. View fields and flags are package-visible because that callback, the
 * listeners and the adapters read and write them directly.
 */
package com.evtanix.sat.strategy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.evtanix.sat.BaseFragment;
import com.evtanix.sat.R;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.my.TZGLActivity;
import com.evtanix.sat.strategy.api.BannerRequest;
import com.evtanix.sat.strategy.api.StrategyListRequest;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.util.NetworkUtil;
import com.evtanix.sat.view.MarqueeText;
import com.wbtech.ums.UmsAgent;

/**
 * 策略列表Fragment
 * 
 */
public final class StrategyFragment extends BaseFragment implements View.OnClickListener,
		Runnable {
	/**
	 * Created on first use by getCallback and then reused, so both requests share one handler.
	 */
	private TaskHandler callback;

	/** 滚动视图 */
	ScrollView scrollView;
	/** 无网络提示布局 */
	ViewGroup emptyView;
	/** 策略列表 */
	ListView listView;
	/** 轮播图片布局 */
	View bannerContainer;
	/** 轮播图 */
	ViewPager banner;
	/** 轮播点布局 */
	ViewGroup dotsContainer;
	/** 轮播点 */
	ImageView[] dots;
	/** 跑马灯布局 */
	View marqueeContainer;
	/** 跑马灯 */
	MarqueeText marquee;

	/**
	 * Cleared after the one-time scroll to top. The callback sets the two loaded flags, and the
	 * scroll waits until both requests have returned once.
	 */
	boolean needScroll = true;
	boolean bannerLoaded = false;
	boolean strategyLoaded = false;

	private TaskHandler getCallback() {
		// Returns null after detach, so a request sent then gets no handler.
		if (!isAdded()) {
			return null;
		}
		if (callback == null) {
			callback = new StrategyFragmentCallback(this, getActivity());
		}
		return callback;
	}

	/**
	 * 加载策略列表
	 */
	private void loadStrategies() { 
		// A bound, logged-in user loads without the blocking dialog using the user-specific
		// request; anyone else gets the dialog and the anonymous request. The file cache is used only
		// while showTips is false.
		boolean fileCacheOnly = false;
		if(!TextUtils.isEmpty(getUserId())) {
			AccountInfo account = TradeAccount.getInstance().currentUser;
			if(account != null && account.isBound) {
				showLoading(false);
				fileCacheOnly = !TradeAccount.getInstance().showTips;
				StrategyListRequest request = new StrategyListRequest(getUserId(), fileCacheOnly);
				sendRequest(request, getCallback());
				return;
			}
		}

		showLoadingDialog();
		fileCacheOnly = !TradeAccount.getInstance().showTips;
		StrategyListRequest request = new StrategyListRequest(fileCacheOnly);
		sendRequest(request, getCallback());
	}

	/**
	 * 加载轮播图
	 */
	private void loadBanners() {
		BannerRequest request = new BannerRequest();
		sendRequest(request, getCallback());
	}

	/**
	 * 打开策略详情并等待返回结果
	 */
	static void startForResult(StrategyFragment fragment, Intent intent) {
		fragment.startActivityForResultFromFragment(intent, 0);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
		// 使用布局文件初始化界面布局
		View layout = inflater.inflate(R.layout.craftsman_fr_strategy, container, false);

		// 设置按钮事件
		layout.findViewById(R.id.settings).setOnClickListener(this);
		layout.findViewById(R.id.manage_strategy).setOnClickListener(
				this);
		layout.findViewById(R.id.retry).setOnClickListener(this);

		scrollView = (ScrollView) layout.findViewById(R.id.scroll_view);

		emptyView = (ViewGroup) layout.findViewById(R.id.noconnect);

		listView = (ListView) layout.findViewById(R.id.strategies);
		/* 设置点击Item时的默认色为透明 */
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		listView.setOnItemClickListener(new StrategyItemClickListener(this));

		bannerContainer = layout.findViewById(R.id.banner_container);
		banner = (ViewPager) layout.findViewById(R.id.banner);
		dotsContainer = (ViewGroup) layout.findViewById(R.id.dots_container);
		marqueeContainer = layout.findViewById(R.id.marquee_layout);
		marquee = (MarqueeText) layout.findViewById(R.id.marquee);
		marquee.setOnTextClickListener(new BannerLinkListener(this));

		return layout;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Both loads run on every resume, not only the first, so the lists refresh when the user
		// comes back from another screen.
		loadBanners();
		loadStrategies();
	}

	@Override
	public final void onPause() {
		super.onPause();
		// The marquee stays stopped until a later banner result with marquee items starts it
		// again.
		marquee.stopScroll();
	}

	@Override
	public final void onClick(View view) {
		// Every branch needs the activity, so taps after detach are ignored.
		if (!isAdded()) {
			return;
		}

		int id = view.getId();
		if (id == R.id.settings) {
			// 打开网络设置界面
			NetworkUtil.openWifiSettings(getActivity());
		} else if (id == R.id.manage_strategy) {
			UmsAgent.onEvent(getActivity(), "celue_tzgl");
			Intent intent = new Intent(getActivity(), TZGLActivity.class);
			startActivityFromFragment(intent);
		} else if (id == R.id.retry) {
			loadBanners();
			loadStrategies();
		}
	}

	@Override
	public final void run() {
		// Moves to the next banner page and wraps to the first: with 3 pages, current 2 gives (2 +
		// 1) % 3 = 0.
		int current = banner.getCurrentItem();
		PagerAdapter adapter = banner.getAdapter();
		// With no adapter set, nothing is reposted, so the carousel loop ends.
		if (adapter != null) {
			int index = (current + 1) % adapter.getCount();
			banner.setCurrentItem(index);
			// 5秒轮播
			banner.postDelayed(this, 5000L);
		}
	}
}
