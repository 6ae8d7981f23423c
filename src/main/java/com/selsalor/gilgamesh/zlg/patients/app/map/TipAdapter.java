/*
 * Supplies rows for a list of AMap input tips, using the same row layout as the POI list: each
 * tip's name, with its district and address joined as the subtitle. Row views are recycled through
 * a TipViewHolder stored in the view tag. setTips replaces the list without refreshing the view,
 * so callers must notify the adapter themselves. A check mark appears on the row whose position
 * equals selectedIndex.
 */
package com.selsalor.gilgamesh.zlg.patients.app.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.selsalor.gilgamesh.zlg.patients.R;

import java.util.ArrayList;
import java.util.List;

public class TipAdapter extends BaseAdapter {

	private Context		context;
	private List<Tip>	tips;

	public TipAdapter(Context context) {
		this.context = context;
		this.tips = new ArrayList<Tip>();
	}

	public void setTips(List<Tip> pois) {
		this.tips = pois;
	}

	@Override
	public int getCount() {
		return tips.size();
	}

	@Override
	public Object getItem(int i) {
		return tips.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		TipViewHolder holder;

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.view_holder_result, viewGroup, false);
			holder = new TipViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TipViewHolder) convertView.getTag();
		}

		holder.bind(i);

		return convertView;
	}

	/**
	 * Starts at 0, so the first tip is the one that shows the check mark.
	 */
	private int	selectedIndex	= 0;

	class TipViewHolder {

		TextView	titleView;
		TextView	subtitleView;
		ImageView	checkView;

		public TipViewHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.text_title);
			subtitleView = (TextView) view.findViewById(R.id.text_title_sub);
			checkView = (ImageView) view.findViewById(R.id.image_check);
		}

		public void bind(int position) {
			// A position past the end of the list leaves the row as last bound instead of
			// throwing.
			if (position >= tips.size()) {
				return;
			}
			final Tip item = tips.get(position);
			titleView.setText(item.getName());
			// District and address are concatenated with no separator between them.
			subtitleView.setText(item.getDistrict() + item.getAddress());

			// INVISIBLE rather than GONE keeps the icon's space, so titles line up across rows.
			checkView.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);

		}
	}

}
