/*
 * Builds one table row per returned product, showing ordered, returned and remaining quantities
 * with their prices and totals. For exchanges it can add a section naming the product handed over
 * instead. Inflated views are cached in a Holder kept as the row's tag, so recycled rows skip the
 * lookups. The administration record, read once in the constructor, decides through getDevLibre()
 * whether three rows are hidden and which exchange branch runs. The currency symbol is fetched
 * from PermisoAplicacionMovilBO each time a price string is built.
 */
package com.alrerix.fensmovil.listview.devolucion;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.AdministracionMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.AdministracionMovil;
import com.alrerix.fensmovil.dto.DevolucionProductoMovil;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.StringManage;

import java.util.ArrayList;

public class CustomArrayAdapter extends ArrayAdapter<DevolucionProductoMovil> {

	private Context context;
	/**
	 * Read once when the adapter is created, so later changes to the administration data only show
	 * after a new adapter is built.
	 */
	private AdministracionMovil dto;

	public CustomArrayAdapter(Context context, int textViewResourceId,
			ArrayList<DevolucionProductoMovil> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.dto = new AdministracionMovilBO(context).getDatosAdministracion();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		View row = convertView;

		// A new row is inflated only when the list has no recycled view to offer; otherwise the
		// cached Holder is taken from the tag.
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listview_custom_venta_devoluciones,
					null);

			holder.setTxtNombreProducto((TextView) row
					.findViewById(R.id.txtNombreProducto));
			holder.setTxtIdProducto((TextView) row
					.findViewById(R.id.txtIdProducto));
			holder.setTxtCantidad((TextView) row.findViewById(R.id.txtCantidad));
			holder.setTxtPrecio((TextView) row.findViewById(R.id.txtPrecio));
			holder.setTxtTotal((TextView) row.findViewById(R.id.txtTotal));

			holder.setLblPrecio((TextView) row.findViewById(R.id.lblPrecio));

			holder.setTxtCantidadDevolucion((TextView) row
					.findViewById(R.id.txtCantidadDevolucion));
			holder.setTxtPrecioDevolucion((TextView) row
					.findViewById(R.id.txtPrecioDevolucion));
			holder.setTxtTotalDevolucion((TextView) row
					.findViewById(R.id.txtTotalDevolucion));

			holder.setTxtCantidadRestante((TextView) row
					.findViewById(R.id.txtCantidadRestante));
			holder.setTxtPrecioRestante((TextView) row
					.findViewById(R.id.txtPrecioRestante));
			holder.setTxtTotalRestante((TextView) row
					.findViewById(R.id.txtTotalRestante));

			holder.setTrCambio((TableRow) row.findViewById(R.id.trCambio2));

			holder.setTableRow6((TableRow) row.findViewById(R.id.tableRow6));

			holder.setTxtCantidadCambio((TextView) row
					.findViewById(R.id.txtCantidadCambio));
			holder.setTxtPrecioCambio((TextView) row
					.findViewById(R.id.txtPrecioCambio));
			holder.setTxtTotalCambio((TextView) row
					.findViewById(R.id.txtTotalCambio));
			holder.setTxtProductoDevolucion((TextView) row
					.findViewById(R.id.txtProductoDevolucion2));

			holder.setTableRow3((TableRow) row.findViewById(R.id.tableRow3));
			holder.setTableRow4((TableRow) row.findViewById(R.id.tableRow4));
			holder.setTableRow5((TableRow) row.findViewById(R.id.tableRow5));

			// Storing the Holder here is what lets the else branch below skip every findViewById
			// on reuse.
			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}

		// Logs the concept, return type and delivered concept of every row bound, at error level.
		Log.e("CustomDevCambio:::",
				getItem(position).getIdMovilConcepto() + ", "
						+ "Tipo: " + getItem(position).getIdTipoDevolucion()
						+ ", " + "ENtregado: "
						+ getItem(position).getIdConceptoEntregado());

		// Each of these defaults is the currency symbol followed by " 0.00", kept if formatting in
		// the second try block throws.
		String precio = new PermisoAplicacionMovilBO(getContext())
				.getPermisosAplicacion().getMonedaSimbolo() + " 0.00";
		String total = new PermisoAplicacionMovilBO(getContext())
				.getPermisosAplicacion().getMonedaSimbolo() + " 0.00";
		String precioDevolucion = new PermisoAplicacionMovilBO(getContext())
				.getPermisosAplicacion().getMonedaSimbolo() + " 0.00";
		String totalDevolucion = new PermisoAplicacionMovilBO(getContext())
				.getPermisosAplicacion().getMonedaSimbolo() + " 0.00";
		String precioRestante = new PermisoAplicacionMovilBO(getContext())
				.getPermisosAplicacion().getMonedaSimbolo() + " 0.00";
		String totalRestante = new PermisoAplicacionMovilBO(getContext())
				.getPermisosAplicacion().getMonedaSimbolo() + " 0.00";
		String unidad = "";

		// Only an exact, case-sensitive "KG" unit adds the suffix to the quantity labels.
		if (getItem(position).getUnidad().equals("KG")) {
			unidad = " KG";
		}

		// Both branches set visibility because a recycled row may carry the other state from a
		// previous item.
		if (dto.getDevLibre() == 1) {
			holder.getTableRow3().setVisibility(View.GONE);
			holder.getTableRow4().setVisibility(View.GONE);
			holder.getTableRow5().setVisibility(View.GONE);
		} else {
			holder.getTableRow3().setVisibility(View.VISIBLE);
			holder.getTableRow4().setVisibility(View.VISIBLE);
			holder.getTableRow5().setVisibility(View.VISIBLE);
		}

		double cantidad = 0.0;
		double totalProductos = 0.0;

		double cantidadDevolucion = 0.0;
		double totalDevolucionProducto = 0.0;

		double cantidadRestante = 0.0;
		double totalRestanteProducto = 0.0;

		// Example: cantidad 10, precio 5, apto 2, noApto 1 gives total 50, returned 3 worth 15,
		// and remaining 7 worth 35. If a step throws, the values already assigned are kept and the
		// rest stay 0.0.
		try {
			cantidad = getItem(position).getCantidad();
			totalProductos = getItem(position).getPrecio() * cantidad;
			cantidadDevolucion = getItem(position).getApto()
					+ getItem(position).getNoApto();
			totalDevolucionProducto = getItem(position).getPrecio()
					* cantidadDevolucion;
			cantidadRestante = cantidad - cantidadDevolucion;
			totalRestanteProducto = totalProductos - totalDevolucionProducto;
		} catch (Exception e) {
		}

		// String fallbacks used if the formatting try block below throws part way through.
		String cantidadStr = "0.0";
		String precioStr = precio;
		String totalStr = total;

		String cantidadDevolucionStr = "0.0";
		String precioDevolucionStr = precioDevolucion;
		String totalDevolucionStr = totalDevolucion;

		String cantidadRestanteStr = "0.0";
		String precioRestanteStr = precioRestante;
		String totalRestanteStr = totalRestante;

		try {
			cantidadStr = String.valueOf(cantidad);
			// Unit price and both money totals are formatted with
			// Converter.doubleToStringFormatMexico and prefixed with symbol and space.
			precioStr = new PermisoAplicacionMovilBO(getContext())
					.getPermisosAplicacion().getMonedaSimbolo()
					+ " "
					+ Converter
							.doubleToStringFormatMexico(getItem(position)
									.getPrecio());
			// Unlike the other totals, this one has no symbol here; it is added when the text is
			// set.
			totalStr = Converter
					.doubleToStringFormatMexico(totalProductos);

			cantidadDevolucionStr = String.valueOf(cantidadDevolucion);
			totalDevolucionStr = new PermisoAplicacionMovilBO(getContext())
					.getPermisosAplicacion().getMonedaSimbolo()
					+ " "
					+ Converter
							.doubleToStringFormatMexico(totalDevolucionProducto);

			cantidadRestanteStr = String.valueOf(cantidadRestante);
			// returned and remaining rows show the unit price
			precioDevolucionStr = precioStr;
			totalRestanteStr = new PermisoAplicacionMovilBO(getContext())
					.getPermisosAplicacion().getMonedaSimbolo()
					+ " "
					+ Converter
							.doubleToStringFormatMexico(totalRestanteProducto);
			precioRestanteStr = precioStr;
		} catch (Exception e) {
			// A formatting failure is only logged, and the strings keep whatever values they had
			// reached.
			Log.d(getClass().getSimpleName(), e.toString());
		}

		holder.getTxtNombreProducto().setText(
				StringManage.getValidString(getItem(position).getNombre()));
		// Concatenating with "" turns any description value, including null, into text.
		holder.getTxtIdProducto().setText(
				getItem(position).getDescripcion() + "");

		holder.getTxtCantidad().setText(cantidadStr + unidad);
		holder.getTxtPrecio().setText(precioStr);
		holder.getTxtTotal().setText(
				new PermisoAplicacionMovilBO(getContext())
						.getPermisosAplicacion().getMonedaSimbolo()
						+ " "
						+ totalStr);

		holder.getTxtCantidadDevolucion().setText(
				cantidadDevolucionStr + unidad);
		holder.getTxtPrecioDevolucion().setText(precioDevolucionStr);
		holder.getTxtTotalDevolucion().setText(totalDevolucionStr);

		holder.getTxtCantidadRestante().setText(cantidadRestanteStr + unidad);
		holder.getTxtPrecioRestante().setText(precioRestanteStr);
		holder.getTxtTotalRestante().setText(totalRestanteStr);

		// Both exchange rows are hidden first so a recycled row never keeps them. Only the
		// exchange branches below make them visible again.
		holder.getTrCambio().setVisibility(View.GONE);
		holder.getTableRow6().setVisibility(View.GONE);

		// The extra section is considered only for exchange-type returns; other types return the
		// row as filled above.
		if (getItem(position).getIdTipoDevolucion() == DevolucionMovilBO.ID_TIPO_CAMBIO) {
			// In this mode the section appears only when a delivered concept id above zero is set.
			if (dto.getDevLibre() == 1) {

				// Any exception in this block is swallowed, leaving the row as filled up to the
				// failing step.
				try {
					if (getItem(position).getIdConceptoEntregado() > 0) {
						holder.getTrCambio().setVisibility(View.VISIBLE);
						holder.getTableRow6().setVisibility(View.VISIBLE);

						// Loads the delivered concept by id and shows its description through
						// getExactString with width 15 and a space fill.
						ConceptoMovilBO co = new ConceptoMovilBO(
								context, getItem(position)
										.getIdConceptoEntregado());
						Log.d(getClass().getSimpleName(),
								"Es: "
										+ getItem(position)
												.getIdConceptoEntregado());
						holder.getTxtProductoDevolucion()
								.setText(
										StringManage.getExactString(co
												.getConceptoMovil()
												.getDescripcion(), 15, ' ', 2));

						// Here the symbol is joined directly to the amount, with no space, unlike
						// the other price labels.
						holder.getTxtPrecioCambio()
								.setText(
										new PermisoAplicacionMovilBO(
												getContext())
												.getPermisosAplicacion()
												.getMonedaSimbolo()
												+ Converter
														.doubleToStringFormatMexico(getItem(
																position)
																.getPrecioDevolucion()));

						String unidate = "";
						if (getItem(position).getUnidad().equals("KG")) {
							unidate = " KG";
						}

						holder.getTxtCantidadCambio().setText(
								String.valueOf(getItem(position)
										.getCantidadDevuelta()) + unidate);
						// Exchange total is cantidadDevuelta times precioDevolucion, shown without
						// symbol: 4 units at 12.5 show 50 formatted.
						holder.getTxtTotalCambio()
								.setText(
										Converter
												.doubleToStringFormatMexico(getItem(
														position)
														.getCantidadDevuelta()
														* getItem(position)
																.getPrecioDevolucion()));
					}
				} catch (Exception e) {

				}
			} else {
				// Read once to choose the branch; the inner test repeats the same check on the
				// item.
				int idConceptoEntregado = getItem(position).getIdConceptoEntregado();
				try {
					if (idConceptoEntregado > 0) {
						if (getItem(position).getIdConceptoEntregado() > 0) {
							holder.getTrCambio().setVisibility(View.VISIBLE);
							holder.getTableRow6().setVisibility(View.VISIBLE);

							ConceptoMovilBO co = new ConceptoMovilBO(
									context,
									getItem(position).getIdConceptoEntregado());
							Log.d(getClass().getSimpleName(),
									"Es: "
											+ getItem(position)
													.getIdConceptoEntregado());
							holder.getTxtProductoDevolucion()
									.setText(
											StringManage.getExactString(co
													.getConceptoMovil()
													.getDescripcion(), 15, ' ',
													2));

							holder.getTxtPrecioCambio()
									.setText(
											new PermisoAplicacionMovilBO(
													getContext())
													.getPermisosAplicacion()
													.getMonedaSimbolo()
													+ Converter
															.doubleToStringFormatMexico(getItem(
																	position)
																	.getPrecioDevolucion()));

							String unidate = "";
							if (getItem(position).getUnidad().equals("KG")) {
								unidate = " KG";
							}

							holder.getTxtCantidadCambio().setText(
									String.valueOf(getItem(position)
											.getCantidadDevuelta())
											+ unidate);
							holder.getTxtTotalCambio()
									.setText(
											Converter
													.doubleToStringFormatMexico(getItem(
															position)
															.getCantidadDevuelta()
															* getItem(position)
																	.getPrecioDevolucion()));
						}
					} else {
						// With no delivered concept, items classified as not requested by the
						// client show the exchange rows using the row's own price, returned
						// quantity and returned total.
						if (getItem(position).getIdClasificacion() == DevolucionMovilBO.ID_CLASIFICACION_NO_SOLICITADO_CLIENTE) {
							holder.getTrCambio().setVisibility(View.VISIBLE);
							holder.getTableRow6().setVisibility(View.VISIBLE);
							holder.getTxtProductoDevolucion().setText(
									StringManage.getExactString(getItem(position)
											.getNombre().toUpperCase(), 15, ' ', 2));
							holder.getTxtPrecioCambio().setText(precioStr);
							holder.getTxtCantidadCambio().setText(
									String.valueOf(cantidadDevolucionStr));
							holder.getTxtTotalCambio().setText(totalDevolucionStr);
						}
						// Runs after the branch above, so this text replaces the uppercase name
						// set there whenever no delivered concept exists.
						holder.getTxtProductoDevolucion().setText("Mismo artículo");
					}
				} catch (Exception e) {

				}
			}
		}
		// The same view is returned whether it was newly inflated or recycled.
		return row;
	}
}
