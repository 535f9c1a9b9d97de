/*
 * Receives the results of the fragment's two requests and writes them into its views. Request code
 * 1 carries the strategy list. Request code 2 carries a map with banner images under "dbo" and
 * marquee items under "marquees". Results that arrive after the fragment detaches are dropped.
 * Once both kinds have arrived, a single delayed scroll to the top is posted.
 */
package com.evtanix.sat.strategy;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.evtanix.sat.R;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.task.ToastTaskHandler;
import com.evtanix.sat.util.DensityUtil;

import java.util.List;
import java.util.Map;

final class StrategyFragmentCallback extends ToastTaskHandler {
    final StrategyFragment fragment;

    StrategyFragmentCallback(StrategyFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onMessage(int requestCode, int resultCode, String msg) {
        // Only result code 1 is passed to the superclass. The no-network view then replaces the
        // scroll view only if the list shows nothing yet, so a failed refresh keeps a loaded list
        // visible.
        if (resultCode == 1) {
            super.onMessage(requestCode, resultCode, msg);
            ListAdapter adapter = fragment.listView.getAdapter();
            if (adapter == null || adapter.getCount() == 0) {
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.scrollView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onResult(int requestCode, Object result) {
        if (fragment.isAdded()) {
            if (requestCode == 1) {
                // The loading indicator is hidden for any request-1 result, even an empty or
                // non-list one.
                fragment.hideLoading();
                if (result instanceof List) {
                    fragment.strategyLoaded = true;
                    List strategies = (List) result;
                    // An empty list still sets strategyLoaded but keeps the old adapter. Clearing
                    // showTips makes later loads in StrategyFragment ask for the file cache.
                    if (strategies.size() > 0) {
                        fragment.emptyView.setVisibility(View.GONE);
                        fragment.scrollView.setVisibility(View.VISIBLE);
                        TradeAccount.getInstance().showTips = false;
                        StrategyItemAdapter strategyItemAdapter = new StrategyItemAdapter(fragment,
                            fragment.getActivity(), strategies);
                        fragment.listView.setAdapter(strategyItemAdapter);
                    }
                }
            } else if (requestCode == 2 && result instanceof Map) {
                fragment.bannerLoaded = true;
                Map info = (Map) result;
                List banners = (List) info.get("dbo");
                if(banners != null && banners.size() > 0) {
                	fragment.bannerContainer.setVisibility(View.VISIBLE);
                	fragment.banner.setAdapter(new BannerPagerAdapter(fragment, fragment.getActivity(),
                        banners));
                	fragment.banner.setOnPageChangeListener(new BannerPageChangeListener(fragment, banners));
                    // Removing pending posts first keeps a single carousel loop when banners
                    // reload on each resume. The first advance comes after 3 seconds and later
                    // ones every 5.
                    fragment.banner.removeCallbacks(fragment);
                    fragment.banner.postDelayed(fragment, 3000L);
                    if (fragment.isAdded()) {
                        if (banners == null || banners.size() == 0) {
                            return;
                        }
                        int count = banners.size();
                        // The dots array is replaced at the banner count, which
                        // BannerPageChangeListener, built from the same list, indexes.
                        fragment.dots = new ImageView[count];
                        if (count < 2) {
                            // 仅有一个图标时不显示图标区域
                            fragment.dotsContainer.setVisibility(View.INVISIBLE);
                        } else {
                            fragment.dotsContainer.setVisibility(View.VISIBLE);
                        }
                        fragment.dotsContainer.removeAllViews();
                        for (int i = 0; i < count; ++i) {
                            ImageView imageView = new ImageView(fragment.getActivity());
                            // Each dot is 5dp in pixels, with half of that as its left and right
                            // margins: at 2x density, 10px dots get 5px margins.
                            int dotSize = DensityUtil.dpToPx(fragment.getActivity(), 5.0F);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                dotSize, dotSize);
                            params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
                            imageView.setLayoutParams(params);
                            fragment.dots[i] = imageView;
                            if (i == 0) {
                                fragment.dots[i]
                                    .setBackgroundResource(R.drawable.craftsman_banner_dot_focus);
                            } else {
                                fragment.dots[i]
                                    .setBackgroundResource(R.drawable.craftsman_banner_dot_normal);
                            }

                            fragment.dotsContainer.addView(fragment.dots[i]);
                        }
                    }
                }

                // Marquee items are read from the same map even when there are no banners.
                List marquees = (List) info.get("marquees");
                if(marquees != null && marquees.size() > 0) {
                	fragment.marqueeContainer.setVisibility(View.VISIBLE);
                	fragment.marquee.setItems(marquees);
                	fragment.marquee.startScroll();
                }
            }

            // Runs at most once per fragment, 500 ms after whichever of the two results arrives
            // second.
            if (fragment.bannerLoaded && fragment.strategyLoaded && fragment.needScroll) {
                Handler handler = new Handler();
                handler.postDelayed(new ScrollToTopRunnable(fragment), 500L);
                fragment.needScroll = false;
            }
        }
    }
}
