// Stand-in for the kankan wheel widget library (the modified WheelView the app extends): a vertical picker of its adapter's item views.
package kankan.wheel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Shows mVisibleItems items with the current one in the middle. It scrolls by drag or by
 * setCurrentItemAnimated, always settles on an enabled item (searching later items first, then
 * earlier ones) and tells its changing listeners once the current item has changed. While a drag
 * or an animation runs, mOffset is how far in pixels the items are moved down from the settled
 * place of mCurrentItem.
 */
public class WheelView extends View {

	private static final int SCROLL_DURATION = 400;
	private static final int FRAME_DELAY = 16;

	/** Kept for subclasses; this stand-in lays its items out vertically in any case. */
	protected boolean isVertical = true;

	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	private int mVisibleItems = 5;
	private boolean mCyclic;
	private int mItemHeight;
	private int mOffset;
	private int mTarget;
	private boolean mScrolling;
	private float mLastY;
	private Scroller mScroller;
	private Handler mHandler;
	private ViewGroup mItemsParent;
	private final SparseArray<View> mItemViews = new SparseArray<View>();
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mItemViews.clear();
			mItemHeight = 0;
			invalidate();
		}
	};

	private final Runnable mAnimation = new Runnable() {
		@Override
		public void run() {
			mScroller.computeScrollOffset();
			mOffset = mScroller.getCurrY();
			invalidate();
			if (mScroller.isFinished()) finishScrolling();
			else mHandler.postDelayed(this, FRAME_DELAY);
		}
	};

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/** Hands each attribute of the tag to processAttribute, in a one-entry TypedArray. */
	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			int id = attrs.getAttributeNameResource(i);
			if (id == 0) continue;
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { id });
			processAttribute(attrs.getAttributeName(i), a, 0);
			a.recycle();
		}
		initData(context);
	}

	protected void initData(Context context) {
		mScroller = new Scroller(context);
		mHandler = new Handler();
		mItemsParent = new FrameLayout(context);
	}

	protected void processAttribute(String attributeName, TypedArray a, int pos) {
	}

	protected void initResourcesIfNecessary() {
	}

	protected void drawCenterRect(Canvas canvas) {
	}

	protected void drawShadows(Canvas canvas) {
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(mDataObserver);
		mDataObserver.onChanged();
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		mCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public boolean isScrolling() {
		return mScrolling;
	}

	public void setCurrentItem(int index) {
		if (!isValid(index)) return;
		stopScrolling();
		mOffset = 0;
		mTarget = enabledItem(index);
		finishScrolling();
	}

	/** Scrolls to the item, the short way round on a cyclic wheel. */
	public void setCurrentItemAnimated(int index) {
		if (!isValid(index)) return;
		int count = mAdapter.getItemsCount();
		int distance = index - mCurrentItem;
		if (mCyclic) {
			distance = normalize(distance);
			if (distance > count / 2) distance -= count;
		}
		scrollToItem(enabledItem(mCurrentItem + distance));
	}

	protected int getItemHeight() {
		if (mItemHeight == 0 && itemsCount() > 0) mItemHeight = itemView(0).getMeasuredHeight();
		return mItemHeight != 0 ? mItemHeight : getHeight() / mVisibleItems;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		initResourcesIfNecessary();
		int width = itemsCount() > 0 ? itemView(0).getMeasuredWidth() : 0;
		int height = itemsCount() > 0 ? getItemHeight() * mVisibleItems : 0;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemsCount();
		int itemHeight = getItemHeight();
		if (count > 0 && itemHeight > 0) {
			int top = (getHeight() - itemHeight) / 2 + mOffset;
			for (int i = mCurrentItem - top / itemHeight - 1; top + (i - mCurrentItem) * itemHeight < getHeight(); i++) {
				if (!mCyclic && (i < 0 || i >= count)) continue;
				canvas.save();
				canvas.translate(0, top + (i - mCurrentItem) * itemHeight);
				itemView(normalize(i)).draw(canvas);
				canvas.restore();
			}
			drawCenterRect(canvas);
		}
		drawShadows(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = itemsCount();
		if (!isEnabled() || count == 0) return false;
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				stopScrolling();
				mScrolling = true;
				mLastY = event.getY();
				if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				int dy = (int) (event.getY() - mLastY);
				mLastY += dy;
				mOffset += dy;
				if (!mCyclic) {
					mOffset = Math.max(-(count - 1 - mCurrentItem) * itemHeight, Math.min(mCurrentItem * itemHeight, mOffset));
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int steps = itemHeight > 0 ? Math.round((float) mOffset / itemHeight) : 0;
				scrollToItem(enabledItem(mCurrentItem - steps));
				break;
		}
		return true;
	}

	private int itemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private boolean isValid(int index) {
		int count = itemsCount();
		return count > 0 && (mCyclic || index >= 0 && index < count);
	}

	private int normalize(int index) {
		int count = mAdapter.getItemsCount();
		return (index % count + count) % count;
	}

	/** The first enabled item from index on (wrapping when cyclic), else the last one before it. */
	private int enabledItem(int index) {
		int count = mAdapter.getItemsCount();
		for (int step = 1; step >= -1; step -= 2) {
			for (int i = index; mCyclic ? Math.abs(i - index) < count : i >= 0 && i < count; i += step) {
				if (mAdapter.isEnabled(normalize(i))) return i;
			}
		}
		return index;
	}

	/** The item's view, measured to the wheel's width and laid out at the origin. */
	private View itemView(int index) {
		View view = mItemViews.get(index);
		if (view == null) {
			view = mAdapter.getItem(index, null, mItemsParent);
			mItemViews.put(index, view);
		}
		if (view.getWidth() != getWidth() || view.getWidth() == 0) {
			int widthSpec = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		return view;
	}

	/** Animates from the present offset to the item (an index that may lie outside 0..count-1 on a cyclic wheel). */
	private void scrollToItem(int item) {
		stopScrolling();
		mTarget = item;
		int distance = (mCurrentItem - item) * getItemHeight() - mOffset;
		if (distance == 0) {
			finishScrolling();
			return;
		}
		mScrolling = true;
		mScroller.startScroll(0, mOffset, 0, distance, SCROLL_DURATION);
		mHandler.post(mAnimation);
	}

	private void stopScrolling() {
		mHandler.removeCallbacks(mAnimation);
		mScroller.forceFinished(true);
	}

	private void finishScrolling() {
		mScrolling = false;
		mOffset = 0;
		int oldItem = mCurrentItem;
		mCurrentItem = normalize(mTarget);
		invalidate();
		if (oldItem == mCurrentItem) return;
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, oldItem, mCurrentItem);
		}
	}
}
