// Stand-in for the cover flow library, which no registry serves: one image view per drawable id.
package pl.polidea.coverflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ResourceImageAdapter extends BaseAdapter {
	private final Context mContext;
	private int[] mResourceIds = new int[0];

	public ResourceImageAdapter(Context context) {
		mContext = context;
	}

	public void setResources(int[] resourceIds) {
		mResourceIds = resourceIds;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mResourceIds.length;
	}

	public Integer getItem(int position) {
		return mResourceIds[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		view.setImageResource(mResourceIds[position]);
		return view;
	}
}
