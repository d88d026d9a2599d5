/*
 * Builds each row of the route list from a RutaMovil. getView inflates a row or reuses a recycled
 * one, caching its child views in a Holder kept as the view's tag, then fills them from the item
 * at that position. For each row it also queries today's RutaPorcentajeMovil records for a
 * completion percentage and reads two permission flags through PermisoAplicacionMovilBO. Those
 * flags and config.getEvc_version() choose one of three text layouts. LoadNextPage in
 * AbstractListViewActivity casts the list adapter to this class and appends each page with add().
 */
package com.alrerix.fensmovil.listview.rutas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.RutaPorcentajeMovilDaoImpl;
import com.alrerix.fensmovil.dto.RutaMovil;
import com.alrerix.fensmovil.dto.RutaPorcentajeMovil;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;

import java.util.Date;
import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<RutaMovil> {

	/**
	 * Field initializers run after the super constructor returns, so getContext() here already
	 * yields the context passed to the constructor.
	 */
	Configuration config = new Configuration(getContext());
	public CustomArrayAdapter(Context context, int textViewResourceId, List<RutaMovil> objects) {
		super(context, textViewResourceId, objects);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Holder holder = null;
		// With no recycled view, a new row is inflated and its children are looked up once; a
		// recycled row reuses the Holder from its tag. Any view state that is set only under some
		// condition must be reset in the other branches, or values from the previous item would
		// show through.
		if (v == null) {
			holder = new Holder();
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.listview_custom_rutas, null);    
			holder.setTextView1((TextView) v.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
			holder.setTextView2((TextView) v.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
			holder.setTextView3((TextView) v.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
			holder.setTextView4((TextView) v.findViewById(R.id.textView4));



			holder.setTextView5((TextView) v.findViewById(R.id.textView5));
			holder.setTextView6((TextView) v.findViewById(R.id.textView6));
			holder.setTextView7((TextView) v.findViewById(R.id.textView7));





			holder.setRelativeLayout1((RelativeLayout) v.findViewById(R.id.relativeLayout1));
			holder.setImageView1((ImageView)v.findViewById(R.id.warning));
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		if(getItem(position).getEnEjecucion()==1){
			holder.getRelativeLayout1().setBackgroundColor(getContext().getResources().getColor(R.color.green_a700));
		}else {
			// Passing 0 removes the green background that a recycled row may still carry from an
			// item that was running.
			holder.getRelativeLayout1().setBackgroundResource(0);
		}
		// A non-empty update text shows the warning icon, which opens a dialog with that text;
		// with an empty or null text the icon is hidden.
		if(getItem(position).getActualizacionRuta()!=null){
			if(getItem(position).getActualizacionRuta().equals(""))
				holder.getImageView1().setVisibility(View.GONE);
			else{
				holder.getImageView1().setVisibility(View.VISIBLE);
				// The listener captures the final position and reads the update text again at
				// click time, so the dialog shows the text of whatever item occupies that position
				// when tapped.
				holder.getImageView1().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
						alertDialogBuilder.setTitle("Modificaciones");
						// Personalizar el mensaje
						String valueIdMsg = getItem(position).getActualizacionRuta();
						alertDialogBuilder.setMessage(""+valueIdMsg);
						// Personalizar el botón “Aceptar”
						alertDialogBuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        });
						alertDialogBuilder.show();
					}
				});

			}

		}else
			holder.getImageView1().setVisibility(View.GONE);

		// Stays 0 when no record matches or when the lookup fails, so the row still renders.
		double currentPercentage = 0;
		try {

			// The query keeps records for this route's id_movil_ruta with porcentaje at most 100
			// and fecha equal to today's date as DateManage.dateToSQLDate formats it. It runs once
			// per getView call.
			List<RutaPorcentajeMovil> percentageList = new RutaPorcentajeMovilDaoImpl(getContext()).findByDynamicWhere(" id_movil_ruta = " +getItem(position).getIdMovilRuta()+" and porcentaje <= 100 and (fecha ='"+DateManage.dateToSQLDate(new Date())+"')");



			// Logs every matching record for diagnostics only; nothing here affects the displayed
			// value.
			for(RutaPorcentajeMovil rutaPorcentajeMovil : percentageList){
				Log.e(":::Porcentajes", "IDMOVILRUTA: " + rutaPorcentajeMovil.getIdRutaMovil() + " - " +
                        "PORCENTAJE: " + rutaPorcentajeMovil.getPorcentaje() + " - " + "DIAS: " +
                        rutaPorcentajeMovil.getDia() + " - " + "FECHA: " + rutaPorcentajeMovil.getFecha());
			}
			
			// Only the first record the DAO returns is used; any further records for the same day
			// are ignored.
			if(percentageList.size() > 0)
				currentPercentage = percentageList.get(0).getPorcentaje();
			else
				currentPercentage = 0;

		} catch (Exception e1) {
			// Any exception from the DAO is printed and swallowed, and the percentage falls back
			// to 0.
			e1.printStackTrace();
			currentPercentage = 0;
		}



		// Values 8, 0 and anything above 9 match no case and keep the empty string, so the row
		// reads just "Tipo: ".
		String sTipoRuta = "";
		switch (getItem(position).getIdTipoRuta()){
			case 1: sTipoRuta = "Libre"; break;
			case 2: sTipoRuta = "De clientes"; break;
			case 3: sTipoRuta = "De prospectos"; break;
			case 4: sTipoRuta = "De clientes asignados"; break;
			
            case 5: sTipoRuta = "De Cobranza"; break;
			
			case 6: sTipoRuta = "De repartidor"; break;
			case 7: sTipoRuta = "De pedido"; break;
			case 9: sTipoRuta = "De pedidos pendientes a entregar"; break;
		}

		PermisoAplicacionMovilBO permisoCIV = new PermisoAplicacionMovilBO(getContext());
		int isPermisoCIV = permisoCIV.getPermisosAplicacion().getPermisoCIV();

		PermisoAplicacionMovilBO permisoRutaAutomatica = new PermisoAplicacionMovilBO(getContext());
		int isPermisoRutaAutomatica = permisoRutaAutomatica.getPermisosAplicacion().getPermisoRutaAutomatica();

		// Only version 2 shows the type and dates. Any other version shows ID, name and stops, and
		// hides the percentage view.
		if(config.getEvc_version() == 2){
			// Both flags must equal 1 for the percentage to appear. An automatic route puts ID and
			// name together in textView1, gives a fixed type label, shows the dates in textView5
			// and textView3, and hides textView6 and textView7.
			if (isPermisoCIV == 1 && isPermisoRutaAutomatica ==1){
				if(getItem(position).getIsAutomatico() == 1){
					holder.getTextView4().setVisibility(View.VISIBLE);
					holder.getTextView6().setVisibility(View.GONE);
					holder.getTextView7().setVisibility(View.GONE);
					holder.getTextView1().setText("ID: " + getItem(position).getIdRuta() + "\nNombre: " + getItem(position).getNombreRuta());
					holder.getTextView2().setText("Tipo: " + "Ruta automática");
					holder.getTextView5().setText("Fecha Inicio: " + DateManage.dateTimeToHumanReadableString( getItem(position).getFechaInicio()));
					holder.getTextView3().setText("Fecha Fin: " + DateManage.dateTimeToHumanReadableString(getItem(position).getFechaFin()));
					holder.getTextView4().setText("Completados: " + Converter.doubleToStringFormatMexico(currentPercentage));
				}else{
					// A non-automatic route shows all seven text views, with the dates moved to
					// textView6 and textView7.
					holder.getTextView4().setVisibility(View.VISIBLE);
					holder.getTextView6().setVisibility(View.VISIBLE);
					holder.getTextView7().setVisibility(View.VISIBLE);
					holder.getTextView1().setText("ID: " + getItem(position).getIdRuta());
					holder.getTextView2().setText("Nombre: " + getItem(position).getNombreRuta());
					holder.getTextView5().setText("Tipo: " + sTipoRuta);
					holder.getTextView3().setText("Paradas: " + getItem(position).getParadasRuta());
					holder.getTextView6().setText("Fecha Inicio: " + DateManage.dateTimeToHumanReadableString( getItem(position).getFechaInicio()));
					holder.getTextView7().setText("Fecha Fin: " + DateManage.dateTimeToHumanReadableString(getItem(position).getFechaFin()));
					holder.getTextView4().setText("Completados: " + Converter.doubleToStringFormatMexico(currentPercentage));

				}
			}else{
				// Without both permissions the percentage view is hidden, but type, stops and both
				// dates are still shown.
				holder.getTextView6().setVisibility(View.VISIBLE);
				holder.getTextView7().setVisibility(View.VISIBLE);
				holder.getTextView4().setVisibility(View.GONE);
				holder.getTextView1().setText("ID: " + getItem(position).getIdRuta());
				holder.getTextView2().setText("Nombre: " + getItem(position).getNombreRuta());
				holder.getTextView5().setText("Tipo: " + sTipoRuta);
				holder.getTextView3().setText("Paradas: " + getItem(position).getParadasRuta());

				holder.getTextView6().setText("Fecha Inicio: " +  DateManage.dateTimeToHumanReadableString(getItem(position).getFechaInicio()));
				holder.getTextView7().setText("Fecha Fin: " + DateManage.dateTimeToHumanReadableString(getItem(position).getFechaFin()));
			
			}

		 }else{
			 // textView4 is hidden so a recycled row does not keep a percentage set under another
			 // layout.
			 holder.getTextView4().setVisibility(View.GONE);
			 holder.getTextView1().setText("ID: " + getItem(position).getIdRuta());
			 holder.getTextView2().setText("Nombre: " + getItem(position).getNombreRuta());
			 holder.getTextView3().setText("Paradas: " + getItem(position).getParadasRuta());
		}

		return v;
	}
}
