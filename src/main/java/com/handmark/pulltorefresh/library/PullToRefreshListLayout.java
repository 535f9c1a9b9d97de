package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.sat.R;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.RotateLoadingLayout;

/**
 * A list between two indicators. A drag down while the list shows its top, or up while it shows its
 * end, moves the indicator of that end; let go past the refresh distance, it spins and the listener
 * hears onPullDownToRefresh() (top) or onPullUpToRefresh() (end) until onRefreshComplete(). The
 * layout attribute ptrMode names the ends that pull (pullFromStart, pullFromEnd or both, the default).
 */
abstract class PullToRefreshListLayout<T extends ListView> extends LinearLayout {

	/** The indicator reads its rotate flag at index 15 of the attributes it is given. */
	private static final int[] INDICATOR_ATTRS = new int[16];
	static {
		// RotateLoadingLayout reads getBoolean(15, true), so moving this entry means changing that
		// index too.
		INDICATOR_ATTRS[15] = R.attr.rotateWhilePulling;
	}

	/** refresh distance in dp */
	private static final int PULL_DISTANCE_DP = 60;

	private final T refreshableView;
	private final LoadingLayout startIndicator;
	private final LoadingLayout endIndicator;
	private final int touchSlop;
	private final float pullDistance;
	/** ptrMode flags: 1 the start pulls, 2 the end pulls */
	private final int mode;

	private OnRefreshListener listener;
	private boolean refreshing;
	/** the end being pulled, or null */
	private Mode pulling;
	private float downY;

	PullToRefreshListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// One TypedArray serves both indicators; it is recycled only after both constructors have
		// read it.
		TypedArray a = context.obtainStyledAttributes(attrs, INDICATOR_ATTRS);
		startIndicator = new RotateLoadingLayout(context, Mode.START, Orientation.VERTICAL, a);
		endIndicator = new RotateLoadingLayout(context, Mode.END, Orientation.VERTICAL, a);
		a.recycle();
		a = context.obtainStyledAttributes(attrs, new int[] {R.attr.ptrMode});
		// Default 3 sets both flags, so both ends pull when ptrMode is absent.
		mode = a.getInt(0, 3);
		a.recycle();
		// Called from this constructor before subclass fields are initialised, so overrides must
		// not use them.
		refreshableView = createRefreshableView(context);
		addView(startIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the list all the space the two indicators leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(endIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp in pixels, e.g. 90 at density 1.5.
		pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
	}

	abstract T createRefreshableView(Context context);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** Ends the refresh and returns both indicators to rest. */
	public final void onRefreshComplete() {
		refreshing = false;
		// Both indicators are reset, as nothing records which end is refreshing.
		pulling = null;
		startIndicator.reset();
		endIndicator.reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulling == null) {
				// Checked on each move until the drag passes touch slop at a list end; after that
				// the end stays fixed for the gesture.
				pulling = pullStart(ev.getY() - downY);
			}
			break;
		}
		// Once a pull starts, the rest of the gesture is taken from the list and goes to
		// onTouchEvent.
		return pulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// reached when no child took the touch
			downY = ev.getY();
			pulling = null;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Measured from downY, e.g. 45px down with a 90px refresh distance gives onPull(0.5).
			float dy = ev.getY() - downY;
			if (pulling == null) {
				pulling = pullStart(dy);
			}
			if (pulling != null) {
				// Dragging back past downY clamps the progress to 0 instead of turning the
				// indicator backwards.
				indicator(pulling).onPull(Math.max(0f, pulling == Mode.START ? dy : -dy) / pullDistance);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling != null) {
				float distance = pulling == Mode.START ? ev.getY() - downY : downY - ev.getY();
				// CANCEL never refreshes, even past the distance; it only resets the indicator.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= pullDistance) {
					refresh(pulling);
				} else {
					indicator(pulling).reset();
				}
				pulling = null;
			}
			return true;
		}
		return false;
	}

	/**
	 * refreshing is set before the listener is called, so pullStart refuses new pulls until
	 * onRefreshComplete().
	 */
	private void refresh(Mode end) {
		refreshing = true;
		indicator(end).refreshing();
		if (listener != null) {
			if (end == Mode.START) {
				listener.onPullDownToRefresh();
			} else {
				listener.onPullUpToRefresh();
			}
		}
	}

	private LoadingLayout indicator(Mode end) {
		return end == Mode.START ? startIndicator : endIndicator;
	}

	/** The end a drag of dy starts a pull from, or null when it is a plain scroll. */
	private Mode pullStart(float dy) {
		if (refreshing) {
			return null;
		}
		// Touch slop keeps small jitters from starting a pull; mode bit 1 lets the top pull, bit 2
		// the end.
		if (dy > touchSlop && (mode & 1) != 0 && isAtStart()) {
			return Mode.START;
		}
		if (dy < -touchSlop && (mode & 2) != 0 && isAtEnd()) {
			return Mode.END;
		}
		return null;
	}

	private boolean isAtStart() {
		T list = refreshableView;
		// An empty or not yet laid-out list counts as being at both its start and its end.
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		// At the start only when the first item is shown whole, not merely when it is the first
		// one visible.
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	private boolean isAtEnd() {
		T list = refreshableView;
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// At the end only when the last item's bottom lies within the bottom padding.
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
