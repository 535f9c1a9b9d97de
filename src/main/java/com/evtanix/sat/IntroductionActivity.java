/*
 * Shows the first-run guide as full-screen ViewPager pages, one ImageView per entry of
 * imageResIds, with a row of dots marking the current page. getPageBitmap decodes page bitmaps on
 * demand and keeps them in bitmapCache only through weak references, so they can be reclaimed and
 * decoded again. The adapter, page-change listener, page click listener and a runnable posted 500
 * ms after creation all receive this activity and work on its package-visible fields.
 * startMainPage clears the is_first flag and moves on to the risk protocol page or the main page.
 */
package com.evtanix.sat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.util.DensityUtil;
import com.evtanix.sat.util.PrefsUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：欢迎引导页<br/>
 */
public class IntroductionActivity extends BaseActivity {

    ViewPager viewPager = null; // 主页面，容纳每个滚屏
    boolean isLastPage = false; // 是否选中了最后一屏
    boolean scrollStopped = false;

    private ViewGroup dotContainer;

    int lastScrollPixels = 0; // 上次滚动的像素偏移
    /**
     * The number of pages and the number of dots both come from the length of this array.
     */
    int[] imageResIds = new int[] {
            R.drawable.arrow_up, R.drawable.arrow_up_1, R.drawable.arrow_up_2,
    };
    List pageViews = null; // 展示在pager上的View
    /**
     * Keyed by page index, with WeakReference values to Bitmap. It is created before the adapter
     * is attached.
     */
    SparseArray bitmapCache = null;
    ImageView dots[]; // 点点

    /**
     * 取第index页的图片, 缓存为弱引用, 失效时重新解码
     */
    static Bitmap getPageBitmap(IntroductionActivity activity, int index) {
        Bitmap bitmap;
        // An index past the last image returns null instead of throwing.
        if (index >= activity.imageResIds.length) {
            bitmap = null;
        } else {
            WeakReference reference = (WeakReference) activity.bitmapCache.get(index);
            // Decodes again when there is no entry, the referent has been collected, or the bitmap
            // was recycled. For example, the first request for index 1 decodes arrow_up_1 and
            // stores a new reference.
            if (reference == null || reference.get() == null || ((Bitmap) reference.get()).isRecycled()) {
                Bitmap decoded = BitmapFactory.decodeResource(activity.getResources(), activity.imageResIds[index]);
                reference = new WeakReference<>(decoded);
                activity.bitmapCache.put(index, reference);
            }
            bitmap = (Bitmap) reference.get();
        }
        return bitmap;
    }

    /**
     * 结束引导页, 进入风险协议页或主页面
     */
    static void startMainPage(IntroductionActivity activity) {
        // Sets is_first to false in the "sp_sat" preferences before navigating away.
        PrefsUtil.putPrefBoolean(activity, "sp_sat", "is_first", false);
        AccountInfo user = TradeAccount.getInstance().currentUser;
        // The risk protocol page is chosen only for a current user who is valid and has not
        // finished the questionnaire; everyone else, including no user at all, goes to
        // MainActivity.
        activity.startActivityWithAnim(user != null && !user.isFinishQuestion && user.isValid()
                ? RiskProtocolActivity.createIntent(activity)
                : new Intent(activity, MainActivity.class));
        // Finishing removes the guide, so back from the next page does not return to it.
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the platform throws; that is
        // why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_introduction);

        // 实例化演示用的View
        pageViews = new ArrayList();
        // One full-size LayoutParams instance is shared by all page views.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0, len = imageResIds.length; i < len; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            // FIT_XY stretches each image to the page bounds without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new IntroNextListener(this));
            pageViews.add(imageView);
        }

        initDots();

        bitmapCache = new SparseArray();

        // 实例化PAGER，并设置适配器和换页监听器
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new IntroPagerAdapter(this));
        viewPager.setOnPageChangeListener(new IntroPageChangeListener(this));

        // Posted on a Handler for the main thread, so it runs 500 ms later on the UI thread.
        new Handler().postDelayed(new ShowPopupRunnable(this), 500);
    }

    private void initDots() {
        dotContainer = (ViewGroup) findViewById(R.id.dot_container);

        int viewCount = imageResIds.length;
        dots = new ImageView[viewCount];

        for (int i = 0; i < viewCount; i++) {
            ImageView imageView = new ImageView(this);

            // Each dot is 10 dp square with 10 dp margins on both sides, so it takes 30 dp of
            // width; at density 2.0 that is a 20 px dot with 20 px margins.
            int width = DensityUtil.dpToPx(this, 10.0F);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.setMargins(width, 0, width, 0);
            imageView.setLayoutParams(params);

            dots[i] = imageView;

            // Only the first dot starts focused, which matches page 0 being shown first.
            if (i == 0) {
                // 第一个点设成亮的
                dots[i].setBackgroundResource(R.drawable.slider_bar_focus);
            } else {
                dots[i].setBackgroundResource(R.drawable.slider_bar_unfocus_icon);
            }

            dotContainer.addView(dots[i]);
        }
    }
}
