/*
 * Lays pages side by side one page width apart and shows one by scrolling the view itself to width
 * × index. mItems records which adapter objects are live and at what position; populate trims and
 * fills it around the current index, creating and destroying through the adapter between
 * startUpdate and finishUpdate. Touches become drags in onInterceptTouchEvent or onTouchEvent, and
 * a release picks a target page that setCurrentItemInternal reaches with a Scroller stepped by
 * mSettleRunnable once per animation frame. Listeners get scroll offsets, the selected page and
 * the IDLE, DRAGGING and SETTLING states.
 */
package com.melvitia.iBeauty.utils.slider.Tricks;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Horizontal pager for the slider: pages come from a PagerAdapter, the current page and its two
 * neighbours are kept as children, and a swipe or setCurrentItem scrolls to a page.
 */
public class ViewPagerEx extends ViewGroup {

	/**
	 * The values sent to onPageScrollStateChanged: at rest, following a finger, or animating
	 * toward a page.
	 */
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	/**
	 * Any longer computed settle time is clipped to this.
	 */
	private static final int MAX_SETTLE_DURATION = 600; // ms
	/**
	 * Scaled by density in initViewPager: at density 3 a fling needs more than 75 px of travel.
	 */
	private static final int MIN_DISTANCE_FOR_FLING = 25; // dips

	private static final Comparator<ItemInfo> COMPARATOR = new Comparator<ItemInfo>() {
		@Override
		public int compare(ViewPagerEx.ItemInfo lhs, ViewPagerEx.ItemInfo rhs) {
			// Keeps mItems in ascending adapter position, re-sorted after adds and moves.
			return lhs.position - rhs.position;
		}
	};

	private static final Interpolator sInterpolator = new Interpolator() {
		@Override
		public float getInterpolation(float input) {
			// With f = input − 1 this is 1 + f⁵, a fast start that slows down: 0 maps to 0, 1 to
			// 1, and 0.5 already to 1 − 1/32 ≈ 0.97.
			float f = input - 1.0F;
			return 1.0F + f * (f * (f * (f * f)));
		}
	};

	/**
	 * object is what instantiateItem returned, position its adapter index, and scrolling keeps the
	 * item alive through a multi-page jump until completeScroll clears it.
	 */
	static class ItemInfo {
		Object object;
		int position;
		boolean scrolling;
	}

	/**
	 * Callback for page changes.
	 */
	public interface OnPageChangeListener {

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	/**
	 * Holds at most one entry per position, since populate adds only where infoForPosition finds
	 * none.
	 */
	private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private final ArrayList<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<OnPageChangeListener>();

	private PagerAdapter mAdapter;
	private int mCurItem;
	/**
	 * -1 means no pending restore; set when a restore arrives before any adapter and used once by
	 * setAdapter.
	 */
	private int mRestoredCurItem = -1;
	private Parcelable mRestoredAdapterState;
	private ClassLoader mRestoredClassLoader;
	private Scroller mScroller;

	private int mScrollState = SCROLL_STATE_IDLE;
	private boolean mIsBeingDragged;
	private boolean mIsUnableToDrag;
	private int mTouchSlop;
	private float mInitialMotionX;
	private float mLastMotionX;
	private float mLastMotionY;
	private VelocityTracker mVelocityTracker;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private int mFlingDistance;

	private final Runnable mEndScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs when a settle ends: state goes idle first, then populate drops pages kept only
			// for the scroll.
			setScrollState(SCROLL_STATE_IDLE);
			populate();
		}
	};

	public ViewPagerEx(Context context) {
		super(context);
		initViewPager();
	}

	public ViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewPager();
	}

	void initViewPager() {
		setWillNotDraw(false);
		setFocusable(true);
		final Context context = getContext();
		mScroller = new Scroller(context, sInterpolator);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending runnables are removed so none runs on a detached view; completeScroll(false)
		// then ends any settle at once.
		removeCallbacks(mSettleRunnable);
		removeCallbacks(mEndScrollRunnable);
		completeScroll(false);
		super.onDetachedFromWindow();
	}

	void setScrollState(int newState) {
		// Listeners hear only real state changes.
		if (mScrollState == newState) {
			return;
		}
		mScrollState = newState;
		// Iterating a copy lets a listener add listeners during its callback without a
		// ConcurrentModificationException.
		for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(mOnPageChangeListeners)) {
			listener.onPageScrollStateChanged(newState);
		}
	}

	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter destroys every live item in one update batch, and the pager returns
			// to page 0 unscrolled before the new adapter is attached.
			mAdapter.startUpdate(this);
			for (ItemInfo ii : mItems) {
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
			mAdapter.finishUpdate(this);
			mItems.clear();
			removeAllViews();
			mCurItem = 0;
			scrollTo(0, 0);
		}

		mAdapter = adapter;

		if (mAdapter != null) {
			// A restore that arrived before any adapter is applied now and its fields cleared;
			// otherwise pages around mCurItem are built fresh.
			if (mRestoredCurItem >= 0) {
				mAdapter.restoreState(mRestoredAdapterState, mRestoredClassLoader);
				setCurrentItemInternal(mRestoredCurItem, false, true, 0);
				mRestoredCurItem = -1;
				mRestoredAdapterState = null;
				mRestoredClassLoader = null;
			} else {
				populate();
			}
		}
	}

	/**
	 * Re-reads the adapter after its data changed. The r7 PagerAdapter keeps its observer hook
	 * package-private, so an adapter that changes calls this itself.
	 */
	public void dataSetChanged() {
		if (mAdapter == null) {
			return;
		}
		final int count = mAdapter.getCount();
		boolean isUpdating = false;
		int newCurrItem = mCurItem;
		// Each live item is asked for its new position: POSITION_UNCHANGED keeps it, POSITION_NONE
		// destroys it, any other value moves it and carries the current page along. SliderAdapter
		// keeps PagerAdapter's default of POSITION_UNCHANGED, so for it only populate below picks
		// up new slides.
		for (int i = 0; i < mItems.size(); i++) {
			final ItemInfo ii = mItems.get(i);
			final int newPos = mAdapter.getItemPosition(ii.object);
			if (newPos == PagerAdapter.POSITION_UNCHANGED) {
				continue;
			}
			if (!isUpdating) {
				mAdapter.startUpdate(this);
				isUpdating = true;
			}
			if (newPos == PagerAdapter.POSITION_NONE) {
				mItems.remove(i);
				// Stepping back keeps the index on the element that slid into the removed slot.
				i--;
				mAdapter.destroyItem(this, ii.position, ii.object);
				if (mCurItem == ii.position) {
					// When the current page is removed the index stays put, clamped into the new
					// range; with count 0 it becomes max(0, −1) = 0.
					newCurrItem = Math.max(0, Math.min(mCurItem, count - 1));
				}
			} else if (ii.position != newPos) {
				if (ii.position == mCurItem) {
					newCurrItem = newPos;
				}
				ii.position = newPos;
			}
		}
		if (isUpdating) {
			mAdapter.finishUpdate(this);
		}
		Collections.sort(mItems, COMPARATOR);
		// If 5 pages shrink to 3 while on page 4, the current page becomes 2.
		if (count > 0 && newCurrItem > count - 1) {
			newCurrItem = count - 1;
		}
		if (newCurrItem != mCurItem) {
			// A changed current page is jumped to without animation; otherwise populate alone adds
			// or drops neighbours.
			setCurrentItemInternal(newCurrItem, false, true, 0);
		} else {
			populate();
		}
		requestLayout();
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		setCurrentItemInternal(item, smoothScroll, false, 0);
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
		// No adapter or no pages: nothing is selected and mCurItem stays as it was.
		if (mAdapter == null || mAdapter.getCount() <= 0) {
			return;
		}
		// Re-selecting the same page is skipped unless forced or nothing is populated yet;
		// restore, data changes and drag release pass always = true so they settle even onto the
		// same page.
		if (!always && mCurItem == item && mItems.size() != 0) {
			return;
		}
		// Out-of-range requests are clamped: item 7 with 5 pages goes to page 4.
		if (item < 0) {
			item = 0;
		} else if (item >= mAdapter.getCount()) {
			item = mAdapter.getCount() - 1;
		}
		if (item > mCurItem + 1 || item < mCurItem - 1) {
			// A jump by more than one page keeps the current pages until the scroll ends.
			for (ItemInfo ii : mItems) {
				ii.scrolling = true;
			}
		}
		// In both branches onPageSelected fires, only for a real change, before the view reaches
		// the page, so SliderLayout recolours dots and loads the image while the page moves in.
		final boolean dispatchSelected = mCurItem != item;
		mCurItem = item;
		populate();
		// Page N starts N page widths in, matching onLayout: with 1080 px pages, page 2 is at x =
		// 2160.
		final int destX = getPageWidth() * item;
		if (smoothScroll) {
			smoothScrollTo(destX, 0, velocity);
			if (dispatchSelected) {
				dispatchOnPageSelected(item);
			}
		} else {
			if (dispatchSelected) {
				dispatchOnPageSelected(item);
			}
			// A jump first finishes any running settle, then sets the scroll and reports the new
			// offset.
			completeScroll(false);
			scrollTo(destX, 0);
			pageScrolled(destX);
		}
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListeners.add(listener);
	}

	private void dispatchOnPageSelected(int position) {
		for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(mOnPageChangeListeners)) {
			listener.onPageSelected(position);
		}
	}

	private int getPageWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	void smoothScrollTo(int x, int y, int velocity) {
		// With no children or zero width there is nothing to animate; mCurItem has already changed
		// and onLayout scrolls to it once a size exists.
		if (getChildCount() == 0 || getPageWidth() <= 0) {
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		int sx = getScrollX();
		int sy = getScrollY();
		int dx = x - sx;
		int dy = y - sy;
		// Already in place: finish now, which also clears scrolling flags and repopulates.
		if (dx == 0 && dy == 0) {
			completeScroll(false);
			populate();
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);

		final int width = getPageWidth();
		velocity = Math.abs(velocity);
		int duration;
		if (velocity > 0) {
			// With a fling speed the time is four times distance over speed: 540 px at 2700 px/s
			// gives 4 × 200 = 800 ms, clipped to 600.
			duration = 4 * Math.round(1000 * Math.abs((float) dx / velocity));
		} else {
			// Without a speed the time grows with distance: half of a 1080 px page takes (0.5 + 1)
			// × 100 = 150 ms, a full page 200 ms.
			duration = (int) (((float) Math.abs(dx) / width + 1) * 100);
		}
		duration = Math.min(duration, MAX_SETTLE_DURATION);

		mScroller.startScroll(sx, sy, dx, dy, duration);
		removeCallbacks(mSettleRunnable);
		// The scroller only computes positions; mSettleRunnable applies them once per frame.
		postOnAnimation(mSettleRunnable);
	}

	ItemInfo addNewItem(int position) {
		ItemInfo ii = new ItemInfo();
		ii.position = position;
		// The adapter adds the page view to this group itself, as SliderAdapter does; the returned
		// object is kept for matching children later.
		ii.object = mAdapter.instantiateItem(this, position);
		mItems.add(ii);
		return ii;
	}

	void populate() {
		if (mAdapter == null) {
			return;
		}
		mAdapter.startUpdate(this);

		final int count = mAdapter.getCount();
		// The window is the current page plus at most one neighbour each side, clipped to the page
		// range: on page 0 of 5 it is 0 to 1; with no pages it is empty and every item not
		// scrolling is destroyed.
		final int startPos = Math.max(0, mCurItem - 1);
		final int endPos = Math.min(count - 1, mCurItem + 1);

		for (int i = 0; i < mItems.size(); i++) {
			ItemInfo ii = mItems.get(i);
			// Items flagged scrolling survive outside the window until completeScroll clears the
			// flag and repopulates.
			if ((ii.position < startPos || ii.position > endPos) && !ii.scrolling) {
				mItems.remove(i);
				i--;
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
		}
		for (int pos = startPos; pos <= endPos; pos++) {
			if (infoForPosition(pos) == null) {
				addNewItem(pos);
			}
		}
		Collections.sort(mItems, COMPARATOR);

		ItemInfo curItem = infoForPosition(mCurItem);
		// setPrimaryItem gets null when the current page has no item, as with an empty adapter.
		mAdapter.setPrimaryItem(this, mCurItem, curItem != null ? curItem.object : null);
		mAdapter.finishUpdate(this);
		requestLayout();
	}

	ItemInfo infoForPosition(int position) {
		for (ItemInfo ii : mItems) {
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	ItemInfo infoForChild(View child) {
		for (ItemInfo ii : mItems) {
			// Children are matched to items through the adapter; for SliderAdapter this is
			// identity.
			if (mAdapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	/**
	 * State kept over a configuration change: the current page and the adapter's own state.
	 */
	public static class SavedState extends BaseSavedState {
		int position;
		Parcelable adapterState;
		ClassLoader loader;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			// Write order must match the reading constructor: parent state, position, then adapter
			// state.
			out.writeInt(position);
			out.writeParcelable(adapterState, flags);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat
				.newCreator(new ParcelableCompatCreatorCallbacks<SavedState>() {
					@Override
					public ViewPagerEx.SavedState createFromParcel(Parcel parcel, ClassLoader loader) {
						return new ViewPagerEx.SavedState(parcel, loader);
					}

					@Override
					public ViewPagerEx.SavedState[] newArray(int size) {
						return new ViewPagerEx.SavedState[size];
					}
				});

		SavedState(Parcel in, ClassLoader loader) {
			super(in);
			if (loader == null) {
				// The class loader is not written to the parcel; it comes from the caller, or this
				// class's own loader when none is given.
				loader = getClass().getClassLoader();
			}
			position = in.readInt();
			adapterState = in.readParcelable(loader);
			this.loader = loader;
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.position = mCurItem;
		if (mAdapter != null) {
			// Without an adapter adapterState stays null.
			ss.adapterState = mAdapter.saveState();
		}
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		if (mAdapter != null) {
			mAdapter.restoreState(ss.adapterState, ss.loader);
			setCurrentItemInternal(ss.position, false, true, 0);
		} else {
			// Held until setAdapter, which applies them and resets mRestoredCurItem to -1.
			mRestoredCurItem = ss.position;
			mRestoredAdapterState = ss.adapterState;
			mRestoredClassLoader = ss.loader;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the size the parent offers regardless of children, then forces each visible child
		// to exactly the padded inner size, so every page fills one page width.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		final int childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		final int childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		final int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
		final int heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(widthSpec, heightSpec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = getPageWidth();
		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			final ItemInfo ii;
			if (child.getVisibility() != GONE && (ii = infoForChild(child)) != null) {
				// Children are placed by item position, not child order: with 1080 px pages and no
				// padding, page 3 spans x = 3240 to 4320.
				final int childLeft = paddingLeft + width * ii.position;
				child.layout(childLeft, paddingTop, childLeft + child.getMeasuredWidth(),
						paddingTop + child.getMeasuredHeight());
			}
		}
		// While idle, layout snaps the scroll to the current page, so a size change keeps the same
		// page in view; during a drag or settle the scroll is left alone.
		if (mScrollState == SCROLL_STATE_IDLE) {
			scrollTo(width * mCurItem, 0);
		}
	}

	/**
	 * Moves a settling page one animation frame on, until the scroll ends.
	 */
	private final Runnable mSettleRunnable = new Runnable() {
		@Override
		public void run() {
			// A drag that catches the page sets DRAGGING, which ends this chain at its next frame.
			if (mScrollState != SCROLL_STATE_SETTLING) {
				return;
			}
			// computeScrollOffset advances the scroller to now; while it still runs, the runnable
			// reposts itself for the next frame.
			if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
				int oldX = getScrollX();
				int x = mScroller.getCurrX();
				if (oldX != x) {
					scrollTo(x, mScroller.getCurrY());
					pageScrolled(x);
				}
				postOnAnimation(this);
				return;
			}
			// completeScroll(true) posts mEndScrollRunnable rather than running it within this
			// frame.
			completeScroll(true);
		}
	};

	private void pageScrolled(int xpos) {
		final int width = getPageWidth();
		if (width <= 0) {
			return;
		}
		// Splits the scroll into page and fraction: x = 1620 on 1080 px pages gives position 1,
		// offsetPixels 540, offset 0.5.
		final int position = xpos / width;
		final int offsetPixels = xpos - position * width;
		final float offset = (float) offsetPixels / width;
		for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(mOnPageChangeListeners)) {
			listener.onPageScrolled(position, offset, offsetPixels);
		}
	}

	private void completeScroll(boolean postEvents) {
		// Only a running settle needs aborting; abortAnimation jumps the scroller to its end,
		// which is applied here.
		boolean needPopulate = mScrollState == SCROLL_STATE_SETTLING;
		if (needPopulate) {
			mScroller.abortAnimation();
			int oldX = getScrollX();
			int x = mScroller.getCurrX();
			if (oldX != x) {
				scrollTo(x, mScroller.getCurrY());
				pageScrolled(x);
			}
		}
		// Pages kept for a multi-page jump are released here, which forces a populate to drop
		// them.
		for (ItemInfo ii : mItems) {
			if (ii.scrolling) {
				needPopulate = true;
				ii.scrolling = false;
			}
		}
		if (needPopulate) {
			if (postEvents) {
				postOnAnimation(mEndScrollRunnable);
			} else {
				mEndScrollRunnable.run();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		// Up or cancel ends any gesture; returning false leaves the event to the child.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			mIsUnableToDrag = false;
			recycleVelocityTracker();
			return false;
		}
		// Mid-gesture, once a drag or a vertical scroll has been decided, the answer holds until
		// the next down.
		if (action != MotionEvent.ACTION_DOWN) {
			if (mIsBeingDragged) {
				return true;
			}
			if (mIsUnableToDrag) {
				return false;
			}
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = mInitialMotionX = ev.getX();
			mLastMotionY = ev.getY();
			mIsUnableToDrag = false;
			if (mScrollState == SCROLL_STATE_SETTLING) {
				// Catch a settling page.
				mScroller.abortAnimation();
				mIsBeingDragged = true;
				setScrollState(SCROLL_STATE_DRAGGING);
				requestParentDisallowInterceptTouchEvent(true);
			} else {
				// Otherwise any leftover scroll work is finished so the new gesture starts from a
				// resting page.
				completeScroll(false);
				mIsBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			final float x = ev.getX();
			final float xDiff = Math.abs(x - mLastMotionX);
			final float yDiff = Math.abs(ev.getY() - mLastMotionY);
			// Horizontal travel past the touch slop and larger than vertical starts a drag, e.g.
			// 30 px across and 10 px down with a 24 px slop; vertical travel past the slop hands
			// the gesture off until the next down.
			if (xDiff > mTouchSlop && xDiff > yDiff) {
				mIsBeingDragged = true;
				setScrollState(SCROLL_STATE_DRAGGING);
				// Keeps an enclosing scroll container from taking the gesture once this pager is
				// dragging.
				requestParentDisallowInterceptTouchEvent(true);
				mLastMotionX = x;
			} else if (yDiff > mTouchSlop) {
				mIsUnableToDrag = true;
			}
			break;
		default:
			break;
		}
		obtainVelocityTracker().addMovement(ev);
		// Returning true from here on sends the rest of the gesture to onTouchEvent, with a cancel
		// to the child.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no pages, touches are not consumed.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		obtainVelocityTracker().addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mLastMotionX = mInitialMotionX = ev.getX();
			mLastMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float x = ev.getX();
			// The same slop test as interception, for gestures that arrive here directly, such as
			// when no child took the down.
			if (!mIsBeingDragged) {
				final float xDiff = Math.abs(x - mLastMotionX);
				final float yDiff = Math.abs(ev.getY() - mLastMotionY);
				if (xDiff > mTouchSlop && xDiff > yDiff) {
					mIsBeingDragged = true;
					setScrollState(SCROLL_STATE_DRAGGING);
					requestParentDisallowInterceptTouchEvent(true);
					mLastMotionX = x;
				}
			}
			if (mIsBeingDragged) {
				performDrag(x);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				// Velocity in px per second, capped at the system maximum; positive means the
				// finger moved right.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int initialVelocity = (int) mVelocityTracker.getXVelocity();
				final int width = getPageWidth();
				final int scrollX = getScrollX();
				final int currentPage = width > 0 ? scrollX / width : mCurItem;
				final float pageOffset = width > 0 ? (float) (scrollX - currentPage * width) / width : 0;
				final int totalDelta = (int) (ev.getX() - mInitialMotionX);
				int nextPage = determineTargetPage(currentPage, pageOffset, initialVelocity, totalDelta);
				// Forced so a release that rounds back to the same page still animates there, with
				// the fling speed setting its duration.
				setCurrentItemInternal(nextPage, true, true, initialVelocity);
				endDrag();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				// A cancelled drag animates back to the page it started on.
				setCurrentItemInternal(mCurItem, true, true, 0);
				endDrag();
			}
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture coming here.
		return true;
	}

	private void performDrag(float x) {
		// deltaX is positive when the finger moves left, which scrolls toward later pages.
		final float deltaX = mLastMotionX - x;
		mLastMotionX = x;
		final int width = getPageWidth();
		float scrollX = getScrollX() + deltaX;
		final float leftBound = 0;
		// The scroll stays between the first and last page: with 4 pages of 1080 px, between 0 and
		// 3240.
		final float rightBound = width * Math.max(0, mAdapter.getCount() - 1);
		if (scrollX < leftBound) {
			scrollX = leftBound;
		} else if (scrollX > rightBound) {
			scrollX = rightBound;
		}
		// The fraction lost when truncating to int is added to mLastMotionX so it carries into the
		// next move rather than being dropped.
		mLastMotionX += scrollX - (int) scrollX;
		scrollTo((int) scrollX, getScrollY());
		pageScrolled((int) scrollX);
	}

	private int determineTargetPage(int currentPage, float pageOffset, int velocity, int deltaX) {
		int targetPage;
		// A fling needs travel beyond mFlingDistance and speed above the minimum: moving right
		// stays on currentPage, the page at the view's left edge, moving left goes one past it.
		// Otherwise the nearest page wins: offset 0.6 on page 1 gives (int)(2.1) = 2, offset 0.4
		// gives 1.
		if (Math.abs(deltaX) > mFlingDistance && Math.abs(velocity) > mMinimumVelocity) {
			targetPage = velocity > 0 ? currentPage : currentPage + 1;
		} else {
			targetPage = (int) (currentPage + pageOffset + 0.5f);
		}
		return Math.max(0, Math.min(targetPage, mAdapter.getCount() - 1));
	}

	private void endDrag() {
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		recycleVelocityTracker();
	}

	/**
	 * Obtained lazily; each gesture's tracker is recycled on up, cancel or endDrag, so the next
	 * one starts empty.
	 */
	private VelocityTracker obtainVelocityTracker() {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		return mVelocityTracker;
	}

	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
		final ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}
}
