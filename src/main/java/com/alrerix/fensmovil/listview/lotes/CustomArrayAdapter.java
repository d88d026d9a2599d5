/*
 * Feeds a ListView with one row per ExistenciaLoteEmpleado entry, showing product name,
 * registration date, stock quantity and lot. getView reuses or inflates the row and caches its
 * views in a Holder kept as the view tag. It then looks up the ConceptoMovil whose server id
 * matches the entry's concept, to get the product name. Tapping a row opens DetalleLote with the
 * entry's fields passed as string extras.
 */
package com.alrerix.fensmovil.listview.lotes;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.lotes.DetalleLote;

import java.util.List;

public class CustomArrayAdapter extends BaseAdapter{

	private Context adapterContext;
	private List<ExistenciaLoteEmpleado> existenciaLotes;


	public CustomArrayAdapter(Context context, List<ExistenciaLoteEmpleado> listaLote) {
		this.adapterContext = context;
		this.existenciaLotes = listaLote;
	}
	
	/**
	 * getItem and getItemId carry no data (null and 0), so row contents come only from
	 * existenciaLotes by position.
	 */
	@Override
	public Object getItem(int id) {	return null; }

	@Override
	public long getItemId(int id) {	return 0; }

	@Override
	public int getCount() {	return existenciaLotes.size(); }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder h;
		View row = convertView;
		// A null convertView means no recycled row is available, so a new row is inflated, its
		// child views are looked up once and the Holder is saved in the tag; recycled rows read
		// that Holder back.
		if(convertView == null) {
			h = new Holder();
			
			LayoutInflater inflater = (LayoutInflater) adapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listview_custom_lotes, null);
			
			h.setTextView1((TextView) row.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
			h.setTextView2((TextView) row.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
			h.setTextView3((TextView) row.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
			h.setTextView4((TextView) row.findViewById(R.id.textView4));
			h.setImageView1((ImageView) row.findViewById(R.id.imageView1));
			h.setImageView2((ImageView) row.findViewById(R.id.imageView2));
			row.setTag(h);
		}else{ h = (Holder) convertView.getTag(); }
		
		// A new DAO and a lookup by server concept id run on every getView call, including for
		// recycled rows.
		ConceptoMovilDaoImpl conceptoDAO = new ConceptoMovilDaoImpl(adapterContext);
		final ConceptoMovil conceptoMovil = conceptoDAO.findByPrimaryKeyServer("id_server_concepto=", existenciaLotes.get(position).getConcepto());
		// Any exception while filling the texts, for example from a null conceptoMovil, is shown
		// as a long Toast and the row is still returned.
		try {
			h.getTextView1().setText("Producto: " + conceptoMovil.getNombre());
			h.getTextView2().setText("Registro: " + DateManage.dateToSQLDateTime(existenciaLotes.get(position).getFechaRegistro()));
			h.getTextView3().setText("Existencia: " + String.valueOf(existenciaLotes.get(position).getExistenciaLote()));
			h.getTextView4().setText("Lote: " + existenciaLotes.get(position).getLote());
		}catch (Exception e) {
			Toast.makeText(adapterContext, "Error al mostrar existencia de lotes - "+e.toString(), Toast.LENGTH_LONG).show();
		}
		
		// The listener is set again on every bind, so a recycled row always opens the entry for
		// its current position; position and conceptoMovil are captured as finals.
		row.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Log.v("ClickItem", String.valueOf(position));
				// Dates are sent as SQL datetime strings and numbers through String.valueOf, so
				// DetalleLote receives only String extras.
				Intent i = new Intent(adapterContext, DetalleLote.class);
				i.putExtra("Concepto", conceptoMovil.getNombre());
				i.putExtra("Lote", String.valueOf(existenciaLotes.get(position).getLote()));
				i.putExtra("Registro", DateManage.dateToSQLDateTime(existenciaLotes.get(position).getFechaRegistro()));
				i.putExtra("Caducidad", DateManage.dateToSQLDateTime(existenciaLotes.get(position).getFechaCaducidad()));
				i.putExtra("Existencia", String.valueOf(existenciaLotes.get(position).getExistenciaLote()));
				adapterContext.startActivity(i);
			}
		});

		return row;
	}

}
