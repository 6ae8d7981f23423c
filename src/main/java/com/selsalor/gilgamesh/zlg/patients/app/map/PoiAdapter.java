/*
 * Supplies rows for a list of AMap POI results, each showing a title, a subtitle joined from city,
 * area name and snippet, and a check mark on one selected row. The list starts empty and is
 * replaced wholesale by setPois. The selection is a single index kept here and read in bind.
 * getView recycles row views by storing a PoiViewHolder in the view tag, so the layout is inflated
 * only for new rows and every reused row is fully rebound.
 */
package com.selsalor.gilgamesh.zlg.patients.app.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.selsalor.gilgamesh.zlg.patients.R;

import java.util.ArrayList;
import java.util.List;

public class PoiAdapter extends BaseAdapter {

	private Context				context;
	private List<PoiItem>	pois;

	public PoiAdapter(Context context) {
		this.context = context;
		this.pois = new ArrayList<PoiItem>();
	}

	/**
	 * Replaces the list reference without refreshing the view, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setPois(List<PoiItem> pois) {
		this.pois = pois;
	}

	public void setSelectedIndex(int i) {
		selectedIndex = i;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public int getCount() {
		return pois.size();
	}

	@Override
	public Object getItem(int i) {
		return pois.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		PoiViewHolder holder;

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.view_holder_result, viewGroup, false);
			holder = new PoiViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PoiViewHolder) convertView.getTag();
		}

		holder.bind(i);

		return convertView;
	}

	private int	selectedIndex	= 0;

	class PoiViewHolder {

		TextView	titleView;
		TextView	subtitleView;
		ImageView	checkView;

		public PoiViewHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.text_title);
			subtitleView = (TextView) view.findViewById(R.id.text_title_sub);
			checkView = (ImageView) view.findViewById(R.id.image_check);
		}

		public void bind(int position) {
			// A position past the end of the list leaves the row as it was last bound instead of
			// throwing.
			if (position >= pois.size()) {
				return;
			}
			final PoiItem item = pois.get(position);
			titleView.setText(item.getTitle());
			subtitleView.setText(item.getCityName() + item.getAdName() + item.getSnippet());
			checkView.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);

			// Only a first row whose POI id is "regeo" hides its subtitle. Every other row sets it
			// visible again, which undoes a hide left on a recycled view.
			if (position == 0 && item.getPoiId().equals("regeo")) {
				subtitleView.setVisibility(View.GONE);
			} else {
				subtitleView.setVisibility(View.VISIBLE);
			}

		}
	}

}
