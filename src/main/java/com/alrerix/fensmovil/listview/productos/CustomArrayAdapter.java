/*
 * Builds each product row: id, alternate code and key; name and description; price, box price,
 * stock, brand and weight stock; a discount or client price; an image that opens a viewer; a
 * favorite icon; and an order shortcut icon. Stock comes from the general or the warehouse figure
 * depending on the Administracion setting. The currency symbol comes from the application
 * permissions. The order shortcut exists only when the host is ProductosListProActivity. Views are
 * cached in a Holder kept in the row tag.
 */
package com.alrerix.fensmovil.listview.productos;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.VisualizadorImagenActivity;
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity;

import java.math.BigDecimal;
import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<ConceptoMovil> {
	/**
	 * Shared settings object read on every bind to choose the stock source.
	 */
	private Administracion administracion=Administracion.INSTANCE;

	public CustomArrayAdapter(Context context, int resource, List<ConceptoMovil> objects) {
		super(context, resource, objects);
	}
	@Override
	public View getView(final int posicion, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row is inflated and its seven views looked up only when no recycled view is given;
		// otherwise the Holder in the tag is reused.
		if(convertView == null) { 
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
			convertView = inflater.inflate(R.layout.listview_custom_productos, null);

			holder.setTextView1((TextView)convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
			holder.setTextView2((TextView)convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
			holder.setTextView3((TextView)convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
			holder.setTextView4((TextView)convertView.findViewById(R.id.textView4));
			holder.setImageView1((ImageView)convertView.findViewById(R.id.imageView1));
			holder.setImageView2((ImageView)convertView.findViewById(R.id.imageView2));
			holder.setImageView3((ImageView)convertView.findViewById(R.id.imageView3));

			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		boolean tienePeso=false;
		double stockWarehouse =getItem(posicion).getStock();

		// When getDescontarPedidoAlmacen is 1, warehouse stock replaces general stock; for example
		// stock 5 with stockAlmacen 0 shows 0.
		if(administracion.getDescontarPedidoAlmacen()==1){
			stockWarehouse =getItem(posicion).getStockAlmacen();
		}

		// Zero or negative stock turns the price block red; positive stock uses dark gray.
		if(stockWarehouse > 0.0){
			holder.getTextView3().setTextColor(getContext().getResources().getColor(R.color.dark_gray));
		}else {
			holder.getTextView3().setTextColor(Color.RED);
		}

		// The stock is turned into text here and parsed back to a double when it is formatted
		// below.
		String disponibles=new BigDecimal(stockWarehouse).toString();
		String codigo=StringManage.getValidString(getItem(posicion).getIdentificacion());
		//Indica se peso existe peso por producto
		if(getItem(posicion).getPesoProducto()>0){
			tienePeso=true;
		}
	
		String codigono = "";
		String identificacion;
		String mistock = "";
		String descripcion;
		String etiqueta="ID: ";
		// The first text starts with the id; the code and key lines are appended only when each is
		// non-null and non-empty.
		codigono=etiqueta+getItem(posicion).getIdConcepto();
		mistock="\nMis disponibles: ";
		// verifica si existe codigo alterno
		identificacion=getItem(posicion).getIdentificacion();
		if(identificacion!=null){

			if(!identificacion.equals("")){
				identificacion="\nC\u00f3digo: "+ codigo;
				codigono=codigono+identificacion;		
			}				
		}

		// verifica si existe clave
		identificacion=getItem(posicion).getClave();
		if(identificacion!=null){

			if(!identificacion.equals("")){
				identificacion="\nClave: "+ getItem(posicion).getClave();
				codigono=codigono+identificacion;
			}

		}	

		descripcion=StringManage.getValidString(getItem(posicion).getNombre());
		String descmodelo=StringManage.getValidString(getItem(posicion).getDescripcion());
		// Added only when getVentaCajaPieza is 1, showing the box size from getDesglose_piezas and
		// the piece price with the currency symbol.
		String vcajapiezas=getItem(posicion).getVentaCajaPieza()==1?
				"\nPrecio por caja de "+getItem(posicion).getDesglose_piezas()+": "+new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(getItem(posicion).getPrecioPieza())  :"";
				String stockPeso=tienePeso?"\nStock Peso:"+Converter.doubleToStringFormatTresDecimales(getItem(posicion).getPesoStock())+"Kg.":"";
				String stringPrecio = new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(getItem(posicion).getPrecio());
				holder.getTextView1().setText(codigono );
				holder.getTextView2().setText(descripcion+"\n"+descmodelo);
				// The price block is the price, then the optional box line, the available stock,
				// the brand and the optional weight stock, in that order.
				holder.getTextView3().setText("Precio: "+stringPrecio+""
						+ vcajapiezas+mistock+Converter.doubleToStringFormatMexico(Double.parseDouble(disponibles))+"\nMarca: "+getItem(posicion).getMarca()+stockPeso );

				double porcentaje_descuento = getItem(posicion).getDescuentoPorcentaje();
				double monto_descuento = getItem(posicion).getDescuentoMonto();
				// Made visible first, because a recycled row may have been hidden by an earlier
				// bind; the else below hides it again when there is no discount.
				holder.getTextView4().setVisibility(View.VISIBLE);

				// A percentage discount takes precedence over an amount: price 200 at 15% gives
				// 200 * (1 - 0.15) = 170.
				if(porcentaje_descuento != 0){
					double precio_descuento = getItem(posicion).getPrecio() * (1 - porcentaje_descuento/100);
					holder.getTextView4().setText("Descuento: "+ Converter.doubleToStringFormatMexico(getItem(posicion).getDescuentoPorcentaje()) + "%\n" + "Precio descuento: " + new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(precio_descuento));
				}else if(monto_descuento != 0){
					// Without a percentage, a fixed amount is subtracted: price 200 with amount 30
					// gives 170.
					double precio_descuento = getItem(posicion).getPrecio() - monto_descuento;
					holder.getTextView4().setText("Descuento: "+ new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(getItem(posicion).getDescuentoMonto()) + "\n" + "Precio descuento: " + new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(precio_descuento));
				}else{
					holder.getTextView4().setVisibility(View.GONE);
				}

				//Verificamos si existe precio de cliente
				if (getItem(posicion).getPrecioCliente() > 0){					
					double nuevoPrecio = 0.0;
					holder.getTextView4().setVisibility(View.VISIBLE);
					nuevoPrecio = getItem(posicion).getPrecioCliente();
					holder.getTextView4().setText("Precio cliente: " + Converter.doubleToStringFormatMexico(nuevoPrecio));
				}


				// Rows with a non-empty image path show the decoded file and open
				// VisualizadorImagenActivity with that path on tap; an exception shows a short
				// toast.
				if(StringManage.getValidString(getItem(posicion).getRutaImagen()).length() > 0) {
					try {
						final String rutaImagen = StringManage.getValidString(getItem(posicion).getRutaImagen());
						holder.getImageView1().setImageBitmap(BitmapFactory.decodeFile(rutaImagen));
						holder.getImageView1().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(view.getContext(), VisualizadorImagenActivity.class);
								intent.putExtra("rutaImagen", rutaImagen);
								view.getContext().startActivity(intent);

							}
						});


					}catch (Exception e) {
						Toast.makeText(getContext(), "Error al cargar la imagen", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Without a path, the default icon is shown and an empty listener replaces any
					// listener left by a recycled row.
					holder.getImageView1().setImageResource(R.drawable.icono_productos);
					holder.getImageView1().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});

				}
				// A positive favorito value shows the favorite icon; otherwise the drawable is
				// cleared and the view is hidden.
				if(getItem(posicion).getFavorito() > 0) {
					holder.getImageView2().setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_favorito));
					holder.getImageView2().setVisibility(View.VISIBLE);
				}else{
					holder.getImageView2().setImageDrawable(null);
					holder.getImageView2().setVisibility(View.GONE);
				}

				Configuration configuration = new Configuration(getContext());
				// The order shortcut is shown only when the host activity is
				// ProductosListProActivity, its parent activity id is 1, 3, 5 or 6, and
				// getTipoLevantarPedido is 2.
				if(getContext() instanceof ProductosListProActivity) {
					final ProductosListProActivity productosListProActivity =
							(ProductosListProActivity) getContext();
					if (productosListProActivity.getParent_activity_id() == 1 ||
							productosListProActivity.getParent_activity_id() == 3 ||
							productosListProActivity.getParent_activity_id() == 5 ||
							productosListProActivity.getParent_activity_id() == 6) {
						if(new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getTipoLevantarPedido() == 2) {
							holder.getImageView3().setVisibility(View.VISIBLE);
							holder.getImageView3().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Passes the product at the position captured at bind to the
									// host activity's order method.
									productosListProActivity.llamaMetodoPedidos(getItem(posicion));
								}
							});
						}else {
							holder.getImageView3().setVisibility(View.GONE);
						}
					}
				}

				return(convertView);
	}
}
