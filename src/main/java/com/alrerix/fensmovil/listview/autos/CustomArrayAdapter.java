/*
 * Shows AutoMovil rows with ID, alias, plates and color. The row whose id equals the one stored in
 * Preference is painted green, and every other row is transparent. Row views are recycled, with
 * their four TextViews kept in a Holder set as the view's tag.
 */
package com.alrerix.fensmovil.listview.autos;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.AutoMovil;
import com.alrerix.fensmovil.util.Preference;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<AutoMovil> {
	
	/**
	 * Java runs field initializers after the super constructor, so getContext() is already
	 * available here; one Preference serves every row.
	 */
	private Preference preference = new Preference(getContext().getApplicationContext());

	public CustomArrayAdapter(Context context, int textViewResourceId,
			List<AutoMovil> objects) {
		super(context, textViewResourceId, objects);
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		Holder holder = null;
		// Inflates and looks up the TextViews only when the list gives no view to reuse.
		if (convertView == null) 
		{
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_custom_autos, null);
			
			
			holder.setTextView1((TextView) convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
			holder.setTextView2((TextView) convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
			holder.setTextView3((TextView) convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
			holder.setTextView4((TextView) convertView.findViewById(R.id.textView4));
			convertView.setTag(holder);
		} 
		else
		{
			holder = (Holder) convertView.getTag();
		}

		/*obtener preferencia para mostrar el auto que esta seleccionado con un color diferente*/
		if (preference.getIdAuto() == getItem(position).getIdAuto()) 
		{
			
			// Highlights the row whose id equals the stored preference id.
			convertView.setBackgroundColor(Color.GREEN); 
		}
		else
		{
			// Resetting is needed because a recycled view may still be green from the row it
			// showed before.
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		holder.getTextView1().setText("ID: "  + getItem(position).getIdAuto());
		holder.getTextView2().setText("Alias: " + getItem(position).getAliasAuto());
		holder.getTextView3().setText("Placas: " + getItem(position).getPlacas());
		holder.getTextView4().setText("Color: " + getItem(position).getColor());

		return convertView;
	}
}
