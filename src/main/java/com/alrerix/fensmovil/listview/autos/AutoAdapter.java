/*
 * Shows AutoMovil rows with their ID, alias and plates, and narrows them by a search text. The
 * constructor keeps the caller's list as the list shown and copies its contents into arraylist as
 * the full set. filter() clears the shown list and refills it from that copy, so the caller's list
 * changes in place. getView reuses row views through a ViewHolder stored in each view's tag.
 */
package com.alrerix.fensmovil.listview.autos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.AutoMovil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutoAdapter extends BaseAdapter
{
	/**
	 * The caller's list itself; filter() clears and refills it.
	 */
	private List<AutoMovil> autoMovilList = null;
	Context mContext;
	LayoutInflater inflater;
	/**
	 * Snapshot taken at construction; rows added to the caller's list later are not in it and are
	 * lost on the next filter.
	 */
	private ArrayList<AutoMovil> arraylist;

	public AutoAdapter(Context context, List<AutoMovil> autoMovilList) 
	{
		this.mContext = context;
		this.autoMovilList = autoMovilList;
		inflater = LayoutInflater.from(mContext);
		this.arraylist = new ArrayList<AutoMovil>();
		this.arraylist.addAll(autoMovilList);
	}

	public class ViewHolder 
	{
		TextView textview1;
		TextView textview2;
		TextView textview3;
	}

	@Override
	public int getCount() 
	{
		return autoMovilList.size();
	}

	@Override
	public AutoMovil getItem(int position) 
	{
		return autoMovilList.get(position);
	}
	
	@Override
	public long getItemId(int position) 
	{
		// The row id is just the position, so it changes when filtering reorders rows.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final ViewHolder holder;
		// Inflates and looks up the three TextViews only for a new row; a recycled view brings its
		// holder back from the tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_custom_autos, null);
			holder.textview1 = (TextView) convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView1);
			holder.textview2 = (TextView) convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView2);
			holder.textview3 = (TextView) convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView3);
			convertView.setTag(holder);
		} 
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textview1.setText("ID: "+ autoMovilList.get(position).getIdAuto());
		holder.textview2.setText("Alias: " + autoMovilList.get(position).getAliasAuto());
		holder.textview3.setText("Placas: " + autoMovilList.get(position).getPlacas());
		return convertView;
	}

	public void filter(String charText) 
	{
		// The search text and both compared fields are lower-cased with the same locale, so
		// matching ignores case.
		charText = charText.toLowerCase(Locale.getDefault());
		autoMovilList.clear();
		// An empty search restores every row from the full copy.
		if (charText.length() == 0) 
		{
			autoMovilList.addAll(arraylist);
		} 
		else 
		{
			for (AutoMovil wp : arraylist) 
			{
				// A row matches when the text appears anywhere in the alias or the plates; for
				// example "abc" matches plates "XABC12".
				if (wp.getAliasAuto().toLowerCase(Locale.getDefault()).contains(charText)||
					wp.getPlacas().toLowerCase(Locale.getDefault()).contains(charText))
				{
					autoMovilList.add(wp);
				}
			}
		}
		// Tells the list to redraw with the new contents.
		notifyDataSetChanged();
	}	
}
