// Stand-in for the wheel widget library, which no registry serves: a vertical list of the
// adapter's items with one current item; a tap on an item makes it current.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {
	private final List<OnWheelChangedListener> mListeners = new ArrayList<OnWheelChangedListener>();
	private AbstractWheelTextAdapter mAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems = 5;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mListeners.add(listener);
	}

	/**
	 * The count is stored but never read: every adapter item is shown as a row, whereas the
	 * library's wheel shows only this many rows.
	 */
	public void setVisibleItems(int count) {
		mVisibleItems = count;
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		mCurrentItem = 0;
		rebuild();
	}

	/** Draws the rows anew, as a wheel does each time it shows them; tells the listeners of a change. */
	public void setCurrentItem(int index) {
		if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount())
			return;
		int old = mCurrentItem;
		mCurrentItem = index;
		rebuild();
		if (index != old)
			for (OnWheelChangedListener listener : mListeners)
				listener.onChanged(this, old, index);
	}

	private void rebuild() {
		removeAllViews();
		for (int i = 0; i < mAdapter.getItemsCount(); i++) {
			final int index = i;
			View item = mAdapter.getItem(i, null, this);
			item.setSelected(i == mCurrentItem);
			item.setBackgroundColor(i == mCurrentItem ? 0xFFC8DCFA : 0);
			item.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(item);
		}
	}
}
