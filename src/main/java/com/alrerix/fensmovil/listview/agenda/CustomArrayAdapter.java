/*
 * Builds each agenda row with the task name, description, due date, the completion date when the
 * status is 3, and a traffic-light icon. A Holder stored as the view's tag keeps the child views,
 * so findViewById runs only when a row is first inflated and reused rows skip it. Date strings in
 * "yyyy-MM-dd HH:mm:ss" form are parsed and then turned into display text by DateManage. Status 3
 * gets the blue icon. For other rows, a due date whose DateManage text equals today's text gets
 * yellow, an earlier one red and a later one green.
 */
package com.alrerix.fensmovil.listview.agenda;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.AgendaMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomArrayAdapter extends ArrayAdapter<AgendaMovil> {

	public CustomArrayAdapter(Context context, int textViewResourceId,
			List<AgendaMovil> objects) {
		super(context, textViewResourceId, objects);
	}
	
	public View getView (int position, View convertView, ViewGroup parent){
		Holder holder = null;
		// A row is inflated only when the list has no view to recycle; otherwise the holder comes
		// back from the tag.
		if(convertView == null){
			holder = new Holder();
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.listview_custom_tarea, null);
			
			//Defino que elementos tendrá el holder
			holder.setTextView1((TextView) convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
			holder.setTextView2((TextView) convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
			holder.setTextView3((TextView) convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
			holder.setTextView4((TextView) convertView.findViewById(R.id.textView4));
			holder.setImageView1((ImageView) convertView.findViewById(R.id.imageView1));
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		//Defino valores y acciones del holder
		String nombre = getItem(position).getNombreTarea();
		holder.getTextView1().setText(nombre);
		
		String descripcion = getItem(position).getDescripcionTarea();
		holder.getTextView2().setText(descripcion);
		
		// The pattern must match the stored date strings, or the parse below fails.
		java.text.SimpleDateFormat formato= new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		
		// If parsing fails, the due date stays at the time of this call.
		Date fechaProgramada = new Date();
		try 
		{  			 
			fechaProgramada   = formato.parse(getItem(position).getFechaProgramada());
		} 
		catch (ParseException e) 
		{
			Log.d("Error fecha programada", " x "+e.getMessage());	        
		}
		
		String programadaTexto = DateManage.dateToHumanReadableString(fechaProgramada);
		Date fechaReal = new Date();
		try 
		{  			 
			// This catch takes any Exception, so a null execution date (SimpleDateFormat.parse
			// throws on null) also falls back to the current time.
			fechaReal = formato.parse(getItem(position).getFechaEjecucion());
		} 
		catch (Exception e) 
		{	        
			Log.d("Error fecha ejecucion", " x "+e.getMessage());	        
		}

		Date fechaActual = new Date();
		String actualTexto = DateManage.dateToHumanReadableString(fechaActual);
		
		holder.getTextView3().setText("Fecha limite: "+DateManage.dateToHumanReadableString(fechaProgramada));
		// Status 3 shows the completion line. Other rows set it to GONE, so a recycled view does
		// not keep text from an earlier row.
		if(getItem(position).getIdEstatus() == 3){
			 holder.getTextView4().setVisibility(View.VISIBLE);
			 holder.getTextView4().setText("Realizada el: "+DateManage.dateToHumanReadableString(fechaReal));
		 }else{
			 holder.getTextView4().setVisibility(View.GONE);
		 }
		
		Log.d("Fechas de la tarea", "Programada: "+programadaTexto+" Actual: "+actualTexto);
		
		if(getItem(position).getIdEstatus() == 3){
			 holder.getImageView1().setImageDrawable(getContext().getResources().getDrawable(R.drawable.semaforo_azul));
		}else{
			// Same-day is decided by comparing DateManage's text for both dates, not the Date
			// values, so two times that give the same text count as equal.
			if(programadaTexto.trim().equals(actualTexto.trim())){
					// si la fecha es igual
					holder.getImageView1().setImageDrawable(getContext().getResources().getDrawable(R.drawable.semaforo_amarillo));
				}
				else
		    	{
					// This branch is reached only when the texts differ, and it compares the full
					// timestamps to tell past from future.
					if(fechaProgramada.before(fechaActual)){//fecha pasada 
						holder.getImageView1().setImageDrawable(getContext().getResources().getDrawable(R.drawable.semaforo_rojo));
					}
					else{
						holder.getImageView1().setImageDrawable(getContext().getResources().getDrawable(R.drawable.semaforo_verde));
					}
				}
		}
				
		return convertView;
	}
}
