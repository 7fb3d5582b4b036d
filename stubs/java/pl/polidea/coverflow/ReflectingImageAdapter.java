// Stand-in for the cover flow library, which no registry serves: shows the wrapped adapter's
// images as they are; the reflection is drawing only and is left out.
package pl.polidea.coverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class ReflectingImageAdapter extends BaseAdapter {
	private final ResourceImageAdapter mAdapter;

	public ReflectingImageAdapter(ResourceImageAdapter adapter) {
		mAdapter = adapter;
	}

	public int getCount() {
		return mAdapter.getCount();
	}

	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return mAdapter.getView(position, convertView, parent);
	}
}
