/*
 * Builds one row view per sale line for a list of VentaProductoDto items, picking one of three
 * layouts from the product's bulk prices and weight. getView first decides whether the line is
 * sold by weight and, if so, whether the weighed amount is a whole multiple of the product's unit
 * weight. It then inflates the matching layout, fills a Holder with that layout's widgets, and
 * writes the name, ID, quantity, price and amount into them. Returned items are drawn in yellow
 * with a text prefix, others in white. Amounts carry the currency symbol read from the app's
 * permission settings.
 */
package com.alrerix.fensmovil.listview.venta.listaproductos;

import android.content.Context;
import android.graphics.Color;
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
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;

import java.util.List;

public class CustomArrayAdapter  extends ArrayAdapter<VentaProductoDto> {

	/**
	 * Items come from the given list through ArrayAdapter, and getItem(position) below reads them
	 * from it.
	 */
	public CustomArrayAdapter(Context context, int textViewResourceId,
			List<VentaProductoDto> objects) {
		super(context, textViewResourceId, objects);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		
		 // aplicaPeso selects a weight layout, and usuriParticios, read only when aplicaPeso is
		 // true, selects the fractional weight layout over the whole-units one.
		 boolean aplicaPeso     = false;
		 boolean usuriParticios = false;
		 
		 // A line counts as sold by weight when any of the four bulk prices is positive. With all
		 // four at zero or below, the plain unit layout is used whatever the weight values are.
		 if(getItem(position).getProducto().getPrecioUnitarioGranel() > 0 || 
					   getItem(position).getProducto().getPrecioMedioGranel() > 0 ||
					   getItem(position).getProducto().getPrecioMayoreoGranel() > 0 || 
					   getItem(position).getProducto().getPrecioEspecialGranel() > 0){
					aplicaPeso = true;
					// The quotient is the weighed amount divided by the product's unit weight,
					// e.g. 3.0 / 1.5 gives 2.0, which leads to the whole-units layout.
					double numeroexacto = Converter.roundDouble(getItem(position).getCantidadPeso()/getItem(position).getProducto().getPesoProducto());
					double numDoble     = getItem(position).getCantidadPeso()/getItem(position).getProducto().getPesoProducto();
					
					// The whole-units layout is chosen only when the rounded quotient is a whole
					// number. Any other value uses the fractional layout.
					if( numeroexacto == (int) numeroexacto){
						aplicaPeso = true;
						usuriParticios = false;
					}else{
						aplicaPeso = true;
						usuriParticios = true;
					}
				}else{
					aplicaPeso = false;
					usuriParticios = false;
				}

		// Prefijo del nombre para productos en devolucion; se vacia si no lo son
		String prefijoDevolucion = "Devoluci\u00f3n\n";

		// Plain layout: quantity, unit price, amount, reward icon, a gift/discount line and a
		// background that changes for gifts.
		if(!aplicaPeso){
			Holder holderView = new Holder();
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listview_custom_venta_productos, null);
			holderView.setTxtNombreProducto( (TextView) view.findViewById(R.id.txtNombreProducto)   );
			holderView.setTxtIdProducto(     (TextView) view.findViewById(R.id.txtIdProducto)       );
			holderView.setTxtCantidad(       (TextView) view.findViewById(R.id.txtCantidad)         );
			holderView.setTxtPrecio(         (TextView) view.findViewById(R.id.txtPrecio)           );
			holderView.setTxtTotal(          (TextView) view.findViewById(R.id.txtTotal)            );
			holderView.setRecompensa(        (ImageView)view.findViewById(R.id.reward)              );
			holderView.setTxtCantidadRegaloDescuento( (TextView)view.findViewById(R.id.txtCantidadRegalo) );
			holderView.setFondo( (RelativeLayout) view.findViewById(R.id.back_item));

			// isDevolucion equal to 1 marks a returned item. Only then does the name keep the
			// return prefix, since the else branch clears it.
			if(getItem(position).getIsDevolucion() == 1 ){
				holderView.getTxtNombreProducto().setTextColor(Color.YELLOW);
				holderView.getTxtIdProducto().setTextColor(Color.YELLOW);
				holderView.getTxtCantidad().setTextColor(Color.YELLOW);
				holderView.getTxtPrecio().setTextColor(Color.YELLOW);
				holderView.getTxtTotal().setTextColor(Color.YELLOW);
				}
			else {
				holderView.getTxtNombreProducto().setTextColor(Color.WHITE);
				holderView.getTxtIdProducto().setTextColor(Color.WHITE);
				holderView.getTxtCantidad().setTextColor(Color.WHITE);
				holderView.getTxtPrecio().setTextColor(Color.WHITE);
				holderView.getTxtTotal().setTextColor(Color.WHITE);
				prefijoDevolucion = "";
			}
			
			// Defaults are set first so that if any getter below throws, every field not yet
			// assigned still shows 0 or the currency symbol with 0.00. Fields assigned before the
			// throw keep their real values.
			String cantidad       = "0",
					precioUnitario = new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo()+" 0.00",
					importe        = new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo()+" 0.00";
			
			// Bloque try-catch para asegurarse que tengan un valor por separado y no se pierda la informacion
			// en caso de causar un error.
			try{				
				cantidad       = getItem(position).getCantidad() + "";
				// Price and amount are formatted by Converter.doubleToStringFormatMexico and put
				// after the currency symbol and a space.
				precioUnitario = new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo() +" "+ Converter.doubleToStringFormatMexico(getItem(position).getProducto().getPrecio());
				double importeAux = getItem(position).getImporte();				
				importe        =  new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo()+" " + Converter.doubleToStringFormatMexico(importeAux);			
			}catch(Exception ex){
				Log.d(getClass().getSimpleName(), ex.toString());
			}
						
			// Two checks set the reward icon one after the other. The second one, on
			// getCantidadRegaloOferta, runs last and so decides the final visibility.
			if ((getItem(position).getCantidadRecompensa() > 0)) {
				holderView.getRecompensa().setVisibility(View.VISIBLE);
				Log.v("RecompensaCantidad", "Recompensa de "
						+ getItem(position).getProducto().getNombre()
						+ " es mayor a 0");
			} else {
				holderView.getRecompensa().setVisibility(View.GONE);
				Log.v("RecompensaCantidad", "Recompensa de "
						+ getItem(position).getProducto().getNombre()
						+ " es 0");
			}
			
			if ((getItem(position).getCantidadRegaloOferta() > 0)){
				holderView.getRecompensa().setVisibility(View.VISIBLE);
				Log.v("RecompensaCantidad", "Recompensa de "
						+ getItem(position).getProducto().getNombre()
						+ " es mayor a 0");
			} else {
				holderView.getRecompensa().setVisibility(View.GONE);
				Log.v("RecompensaCantidad", "Recompensa de "
						+ getItem(position).getProducto().getNombre()
						+ " es 0");
			}
			
			// The gift/discount line joins up to two parts. A gift count of 2 with a 10 percent
			// discount gives "Regalo: 2 - Descuento: 10%", and a discount alone gives "Descuento:
			// 10%". With neither, the text stays empty and the view stays hidden.
			String cantidadDescuentoOPorcentaje="";
			if(getItem(position).getCantidadRegalo() > 0){
				if (holderView.getTxtCantidadRegaloDescuento() != null) {
					holderView.getTxtCantidadRegaloDescuento().setVisibility(View.VISIBLE);
					cantidadDescuentoOPorcentaje+="Regalo: "+getItem(position).getCantidadRegalo();
					// A positive gift count switches the row background to the gift drawable.
					// Otherwise the standard rounded drawable is applied when the background view
					// exists.
					holderView.getFondo().setBackgroundResource(R.drawable.rounded_border_popup_regalo);
				} 
			}else{
				if (holderView.getTxtCantidadRegaloDescuento() != null) {
					holderView.getTxtCantidadRegaloDescuento().setVisibility(View.GONE);
				}
				if(holderView.getFondo() != null){
					holderView.getFondo().setBackgroundResource(R.drawable.rounded_border_popup);
				}
			}
			
			if(getItem(position).getDescuentoPorcentaje() > 0){
				if (holderView.getTxtCantidadRegaloDescuento() != null) {
					holderView.getTxtCantidadRegaloDescuento().setVisibility(View.VISIBLE);
				} 
				if(cantidadDescuentoOPorcentaje.equals("")){
					cantidadDescuentoOPorcentaje += "Descuento: "+getItem(position).getDescuentoPorcentaje()+"%";
				}
				else{
					cantidadDescuentoOPorcentaje += " - Descuento: "+getItem(position).getDescuentoPorcentaje()+"%";}
			}
			
			if (holderView.getTxtCantidadRegaloDescuento() != null) {
				holderView.getTxtCantidadRegaloDescuento().setText(cantidadDescuentoOPorcentaje);
			}

			// tipo 1 adds the prefix "Caja " before the return prefix, so a returned box line of
			// product P reads "Caja Devolución" with P on the next line.
			String displayNombreProducto = "";
			if(getItem(position).getTipo() == 1)
				displayNombreProducto += "Caja ";
			
			holderView.getTxtNombreProducto().setText(displayNombreProducto + prefijoDevolucion + getItem(position).getProducto().getNombre());
			holderView.getTxtIdProducto().setText("ID: " + getItem(position).getProducto().getIdConcepto());
			holderView.getTxtCantidad().setText(cantidad);
			holderView.getTxtPrecio().setText(precioUnitario);
			holderView.getTxtTotal().setText(importe);
			
		}else{
			// Whole-units weight layout: the same fields as the plain one plus the product's unit
			// weight at three decimals, with no gift/discount line and no background change.
			if(!usuriParticios){
						Holder holderView = new Holder();
						LayoutInflater inflater = (LayoutInflater) getContext()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						view = inflater.inflate(R.layout.listview_custom_venta_productos_granel_completos, null);
						holderView.setTxtNombreProducto( (TextView) view.findViewById(R.id.txtNombreProducto)   ); 
						holderView.setTxtIdProducto(     (TextView) view.findViewById(R.id.txtIdProducto)       );
						holderView.setTxtCantidad(       (TextView) view.findViewById(R.id.txtCantidad)         );
						holderView.setTxtPrecio(         (TextView) view.findViewById(R.id.txtPrecio)           );
						holderView.setRecompensa(        (ImageView)view.findViewById(R.id.reward)              );
						holderView.setTxtTotal(          (TextView) view.findViewById(R.id.txtTotal)            );
						holderView.setTxtPeso(           (TextView)view.findViewById(R.id.txtPeso));

						// The return colouring and prefix rule match the plain layout.
						if(getItem(position).getIsDevolucion() == 1){
							holderView.getTxtNombreProducto().setTextColor(Color.YELLOW);
							holderView.getTxtIdProducto().setTextColor(Color.YELLOW);
							holderView.getTxtCantidad().setTextColor(Color.YELLOW);
							holderView.getTxtPrecio().setTextColor(Color.YELLOW);
							holderView.getTxtTotal().setTextColor(Color.YELLOW);
							}
						else{
							holderView.getTxtNombreProducto().setTextColor(Color.WHITE);
							holderView.getTxtIdProducto().setTextColor(Color.WHITE);
							holderView.getTxtCantidad().setTextColor(Color.WHITE);
							holderView.getTxtPrecio().setTextColor(Color.WHITE);
							holderView.getTxtTotal().setTextColor(Color.WHITE);
							prefijoDevolucion = "";
						}
						
						String cantidad       = "0",
								 precioUnitario = new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo()+" 0.00",
								 peso           = "0.000",								 
								 importe        = new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo()+" 0.00";
						
						// Bloque try-catch para asegurarse que tengan un valor por separado y no se pierda la informacion
						// en caso de causar un error.
						try{
							cantidad       = getItem(position).getCantidad() + "";
							precioUnitario = new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo() +" "+ Converter.doubleToStringFormatMexico(getItem(position).getProducto().getPrecio());
							double importeAux = getItem(position).getImporte();
							importe        =  new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo()+" " + Converter.doubleToStringFormatMexico(importeAux);
							// This shows the product's unit weight, not the weighed amount. If an
							// earlier getter in the block throws, "0.000" remains.
							peso           = Converter.doubleToStringFormatTresDecimales(getItem(position).getProducto().getPesoProducto());
						}catch(Exception ex){
							Log.d(getClass().getSimpleName(), ex.toString());
						}
						
						
						
						// In both weight layouts only the offer gift count controls the reward
						// icon, and getCantidadRecompensa is not checked.
						if ((getItem(position).getCantidadRegaloOferta() > 0)){
							holderView.getRecompensa().setVisibility(View.VISIBLE);
							Log.v("RecompensaCantidad", "Recompensa de "
									+ getItem(position).getProducto().getNombre()
									+ " es mayor a 0");
						} else {
							holderView.getRecompensa().setVisibility(View.GONE);
							Log.v("RecompensaCantidad", "Recompensa de "
									+ getItem(position).getProducto().getNombre()
									+ " es 0");
						}
						
						
						holderView.getTxtNombreProducto().setText(prefijoDevolucion + getItem(position).getProducto().getNombre());
						holderView.getTxtIdProducto().setText("ID: "+ getItem(position).getProducto().getIdConcepto());
						holderView.getTxtCantidad().setText(cantidad);
						// txtPeso is written only when the inflated layout provides that view.
						if(holderView.getTxtPeso() != null){
							holderView.getTxtPeso().setText(peso);
						}
						holderView.getTxtPrecio().setText(precioUnitario);
						holderView.getTxtTotal().setText(importe);
				
					
			}else{
				
						// Fractional weight layout: there is no separate price view, so the price
						// per kilogram goes into the quantity text.
						Holder holderView = new Holder();
						LayoutInflater inflater = (LayoutInflater) getContext()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						view = inflater.inflate(R.layout.listview_custom_venta_productos_granel, null);
						holderView.setTxtNombreProducto( (TextView) view.findViewById(R.id.txtNombreProducto)   ); 
						holderView.setTxtIdProducto(     (TextView) view.findViewById(R.id.txtIdProducto)       );
						holderView.setTxtCantidad(       (TextView) view.findViewById(R.id.txtCantidad)         );							
						holderView.setRecompensa(        (ImageView)view.findViewById(R.id.reward)              );
						holderView.setTxtTotal(          (TextView) view.findViewById(R.id.txtTotal)            );

						// With no price view in this layout, only four views are coloured.
						if(getItem(position).getIsDevolucion() == 1){
							holderView.getTxtNombreProducto().setTextColor(Color.YELLOW);
							holderView.getTxtIdProducto().setTextColor(Color.YELLOW);
							holderView.getTxtCantidad().setTextColor(Color.YELLOW);
							
							holderView.getTxtTotal().setTextColor(Color.YELLOW);
							}
						else{
							holderView.getTxtNombreProducto().setTextColor(Color.WHITE);
							holderView.getTxtIdProducto().setTextColor(Color.WHITE);
							holderView.getTxtCantidad().setTextColor(Color.WHITE);
							
							holderView.getTxtTotal().setTextColor(Color.WHITE);
							prefijoDevolucion = "";
						}
						
						
						
						String cantidad       = "0",
								importe        = new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo()+" 0.00";
						
						// This read sits outside the try block, so the fallback below does not
						// catch an exception thrown here.
						double precioUnitario = getItem(position).getProducto().getPrecio();
						
						// Bloque try-catch para asegurarse que tengan un valor por separado y no se pierda la informacion
						// en caso de causar un error.
						try{
							// The weight and price are joined as raw doubles, e.g. 1.25 and 40.0
							// give "1.25 Kg a 40.0/Kg", unlike the formatted prices in the other
							// layouts.
							cantidad       = getItem(position).getCantidadPeso() + " "+"Kg"+" a "+precioUnitario+"/"+"Kg";							
							double importeAux = getItem(position).getImporte();
							importe        =  new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo()+" " + Converter.doubleToStringFormatMexico(importeAux);							
						}catch(Exception ex){
							Log.d(getClass().getSimpleName(), ex.toString());
						}			
						
						
						if ((getItem(position).getCantidadRegaloOferta() > 0)){
							holderView.getRecompensa().setVisibility(View.VISIBLE);
							Log.v("RecompensaCantidad", "Recompensa de "
									+ getItem(position).getProducto().getNombre()
									+ " es mayor a 0");
						} else {
							holderView.getRecompensa().setVisibility(View.GONE);
							Log.v("RecompensaCantidad", "Recompensa de "
									+ getItem(position).getProducto().getNombre()
									+ " es 0");
						}
						
						
						holderView.getTxtNombreProducto().setText(prefijoDevolucion + getItem(position).getProducto().getNombre());
						holderView.getTxtNombreProducto().setText(prefijoDevolucion + getItem(position).getProducto().getNombre());
						holderView.getTxtIdProducto().setText("ID: "+ getItem(position).getProducto().getIdConcepto());
						holderView.getTxtCantidad().setText(cantidad);
						
						
						holderView.getTxtTotal().setText(importe);
						
			}
			
		}
		// Every branch above assigns view, so a row is always returned.
		return view;
	}

}
