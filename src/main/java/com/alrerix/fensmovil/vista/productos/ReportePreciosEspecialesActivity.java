/*
 * Builds an on-screen price report of products with estatus=1. A header shows the company, the
 * employee and the current date and time, and each product gets its own block of table rows below
 * it. onCreate reads the company data from the application-wide DatosSesion, and initControls
 * binds the header labels, the table and the progress bar to fields. fillControls then loads the
 * products and passes each one to agregarProductoPrecios, which appends that product's price rows
 * and then the client-specific prices it reads through the local DAOs. Every row goes into the
 * single table held in tlDetalleConsumo, so initControls must run before any product is added. The
 * inner AsyncTask offers a second path to the same per-product method: it is capped at 1000
 * products and adds rows from its progress updates.
 */
package com.alrerix.fensmovil.vista.productos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClientePrecioConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ClientePrecioConceptoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.util.Date;
import java.util.List;

/**
 * Everything it shows is built once, during onCreate. onResume only calls super, so returning to
 * the screen neither rebuilds nor refreshes the rows.
 */
public class ReportePreciosEspecialesActivity extends Activity {

	/**
	 * Application object cast to DatosSesion in onCreate. fillControls reads the employee id from
	 * it, so it must be set before fillControls runs.
	 */
	private DatosSesion appSesion;

	/**
	 * Company data taken from the session in onCreate. Only its RazonSocial is shown, as the
	 * header's company name.
	 */
	private WsItemSucursal datosEmpresa;

	/**
	 * Header labels for the company name, the employee and the date/time. initControls binds them
	 * and fillControls writes each of them once.
	 */
	TextView lblNombreEmpresa, lblNombreVendedor,lblFecha;
	/**
	 * Receives every row built by agregarProductoPrecios. Rows are only ever appended, never
	 * removed.
	 */
	TableLayout tlDetalleConsumo;
	/**
	 * Loading indicator, hidden by fillControls once all product blocks have been appended.
	 */
	ProgressBar pbCargando;


	/**
	 * Order matters here. The layout must be set before initControls looks up views, and both the
	 * session data and the views must exist before fillControls writes into them. The first two
	 * steps each catch and log their own failure, so the activity carries on with null fields
	 * instead of stopping there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reporte_precios);
		try {
			// The cast assumes the application class is DatosSesion. A ClassCastException here is
			// caught below, which leaves appSesion and datosEmpresa null.
			appSesion = (DatosSesion) getApplicationContext();
			datosEmpresa = appSesion.getDatosEmpresa();
		} catch (Exception e) {
			LOG.e(this.getClass().getSimpleName(), "onCreate",
					"Errro al cargar los datos de la empresa", ReportePreciosEspecialesActivity.this);
		}
		try{
			// initControls already wraps its lookups in its own try, so this handler is a second
			// layer around it.
			initControls();
		}catch(Exception e){
			LOG.e(this.getClass().getSimpleName(), "onCreate",
					"Error al inicializar los controles", ReportePreciosEspecialesActivity.this);
		}
		// Filled after initControls because fillControls writes into the header and
		// tlDetalleConsumo; if that lookup failed, every row insertion throws.
		fillControls();

	}

	/**
	 * Loads products and builds their rows in four stages. doInBackground reads the products off
	 * the main thread and publishes each ConceptoMovil one at a time. onProgressUpdate computes
	 * the discounted price on the main thread and calls agregarProductoPrecios. onPostExecute
	 * closes the wait dialog. It differs from fillControls in two ways: it stops at 1000 products,
	 * and it labels each product with the bare description rather than key plus description.
	 */
	private class LoadReportData extends AsyncTask<String, ConceptoMovil, String>{
		/**
		 * Wait dialog opened in onPreExecute and cancelled in onPostExecute.
		 */
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// Indeterminate, and shown before doInBackground starts, so it stays up for the whole
			// load.
			dialog = ProgressDialog
					.show(ReportePreciosEspecialesActivity.this,
							"Espere",
							"Cargando los datos del reporte de precios. \nEste proceso puede tardar varios minutos...",
							true);
		}

		@Override
		protected String doInBackground(String... params) {
			// This runs off the main thread, so it only reads data. Every view change is deferred
			// to onProgressUpdate through publishProgress.
			ConceptoMovilBO bo = new ConceptoMovilBO(ReportePreciosEspecialesActivity.this);
			// The limit of 1000 caps how many products this task lists; fillControls runs the
			// same query with no limit.
			List<ConceptoMovil> listConceptos = bo.findConceptos(" AND estatus=1 ORDER BY stock DESC limit 1000");
			// Each product gets its own publishProgress call, so onProgressUpdate always receives
			// an array of exactly one element. That is why it reads only concepto[0].
			for(ConceptoMovil concepto : listConceptos){
				publishProgress(concepto);
			}
			// onPostExecute only closes the dialog, so no result value is needed.
			return null;
		}

		@Override
		protected void onProgressUpdate(ConceptoMovil... concepto) {

			// Stays 0 when the product has neither a percentage nor an amount discount.
			// agregarProductoPrecios then skips the discount row, because it only draws values
			// above zero.
			double precioConDescuento = 0;
			double precioDescuentoMonto = 0;
			double precioDescuentoPorcentaje = 0;

			precioDescuentoPorcentaje = concepto[0].getDescuentoPorcentaje();
			precioDescuentoMonto = concepto[0].getDescuentoMonto();
			// A percentage discount takes precedence over an amount discount. Example: price 200
			// with 15% gives 200 * (1 - 15/100) = 170, and the amount branch is not checked even
			// if the amount is non-zero.
			if(precioDescuentoPorcentaje != 0){
				precioConDescuento = concepto[0].getPrecio() * (1 - (precioDescuentoPorcentaje / 100));
				LOG.g(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "El articulo cuenta con descuento del "+precioDescuentoPorcentaje+"%, el nuevo precio menudeo es: "+concepto[0].getPrecioMenudeo(), ReportePreciosEspecialesActivity.this);
			}else if(precioDescuentoMonto != 0){
				// Only reached when the percentage is 0. Example: price 200 minus an amount of 30
				// gives 170. An amount above the price yields a negative value, which the discount
				// row's above-zero check hides.
				precioConDescuento = concepto[0].getPrecio() - precioDescuentoMonto;
				LOG.g(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "El articulo cuenta con descuento de $"+precioDescuentoMonto+", el nuevo precio menudeo es: "+concepto[0].getPrecioMenudeo(), ReportePreciosEspecialesActivity.this);
			}

			// The label here is the bare description, whereas fillControls prefixes the product
			// key.
			agregarProductoPrecios(concepto[0].getDescripcion(), 
					concepto[0].getPrecio(), 
					concepto[0].getPrecioDocena(), 
					concepto[0].getPrecioMedioMayoreo(), 
					concepto[0].getPrecioMayoreo(), 
					concepto[0].getPrecioEspecial(), 
					precioConDescuento,
					concepto[0].getIdConcepto());
		}	

		/**
		 * Runs on the main thread after the published updates, which AsyncTask delivers before the
		 * result.
		 */
		@Override
		protected void onPostExecute(String respuesta) {
			// Avoids cancelling a dialog that was never created.
			if (dialog != null) {
				dialog.cancel();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Binds the header labels, the table and the progress bar from the layout set in onCreate, so
	 * it must run after setContentView. findViewById returns null for an id it cannot find rather
	 * than throwing. A missing view therefore surfaces later in fillControls, not here.
	 */
	private void initControls() {
		try{
			lblNombreEmpresa = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreEmpresa);
			lblNombreVendedor = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreVendedor);
			lblFecha = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.fechaHora);
			tlDetalleConsumo = (TableLayout) findViewById(R.id.detallePrecios);
			pbCargando = (ProgressBar) findViewById(R.id.pbCargando);
			
		}catch(Exception e){
			LOG.e(this.getClass().getSimpleName(), "initControls","Error al inicializar", ReportePreciosEspecialesActivity.this);
		}
	}

	/**
	 * Fills the header, then loads all products with estatus=1 with no limit and appends each
	 * one's rows through agregarProductoPrecios. It runs on the calling thread, which is the main
	 * thread when reached from onCreate. It needs appSesion, datosEmpresa and the view fields to
	 * be set. The company-name write and the product loop sit outside any try, so an exception
	 * there propagates out of onCreate.
	 */
	private void fillControls() {
		String nombreEmpleado = "";
		
		// Looks up the employee by the id kept in the session. The result is null-checked below
		// before any use.
		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(ReportePreciosEspecialesActivity.this, appSesion.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
		
		lblNombreEmpresa.setText(StringManage.getValidString(datosEmpresa.getRazonSocial()));
		
		// The full name is built only when all three name parts are non-null. Otherwise
		// nombreEmpleado stays empty and the label reads just "EMPLEADO: ".
		if(empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null
				&& empleadoMovil.getApellidoMaterno() != null){
			try {
				nombreEmpleado = empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno();
			} catch (Exception e) {
				LOG.e(this.getClass().getSimpleName(), "fill","Error al colocar nombre empleado",ReportePreciosEspecialesActivity.this);
			}
		}

		// Both header writes share one try, so a failure while setting the employee label also
		// skips the date. The numbered log calls mark how far it got.
		try{

			LOG.g(this.getClass().getSimpleName(), "fill", "1", ReportePreciosEspecialesActivity.this);
			lblNombreVendedor.setText("EMPLEADO: "+nombreEmpleado);
			LOG.g(this.getClass().getSimpleName(), "fill", "2", ReportePreciosEspecialesActivity.this);
			// Uses the device's current time at the moment the report is built.
			lblFecha.setText("FECHA:"+DateManage.dateTimeToHumanReadableString(new Date()));
		}catch(Exception e){
			LOG.e(this.getClass().getSimpleName(), "fill","Error al poner nombre vendedor o fecha o creditos globales: "+e.getMessage(),ReportePreciosEspecialesActivity.this);
		}

		// Same filter and order as the background task (estatus=1, highest stock first) but with
		// no row limit, so every matching product is listed.
		ConceptoMovilBO bo = new ConceptoMovilBO(ReportePreciosEspecialesActivity.this);
		List<ConceptoMovil> listConceptos = bo.findConceptos(" AND estatus=1 ORDER BY stock DESC");
		// Discount values are recomputed for each product, using the same rules as
		// onProgressUpdate.
		for(ConceptoMovil concepto : listConceptos){
			
			double precioConDescuento = 0;
			double precioDescuentoMonto = 0;
			double precioDescuentoPorcentaje = 0;

			precioDescuentoPorcentaje = concepto.getDescuentoPorcentaje();
			precioDescuentoMonto = concepto.getDescuentoMonto();
			// The percentage wins over the amount. Example: price 80 with 25% gives 80 * 0.75 =
			// 60.
			if(precioDescuentoPorcentaje != 0){
				precioConDescuento = concepto.getPrecio() * (1 - (precioDescuentoPorcentaje / 100));
				LOG.g(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "El articulo cuenta con descuento del "+precioDescuentoPorcentaje+"%, el nuevo precio menudeo es: "+concepto.getPrecioMenudeo(), ReportePreciosEspecialesActivity.this);
			}else if(precioDescuentoMonto != 0){
				// The amount applies only when the percentage is 0. Example: price 80 minus 5
				// gives 75. The log line builds a PermisoAplicacionMovilBO just to read the
				// currency symbol.
				precioConDescuento = concepto.getPrecio() - precioDescuentoMonto;
				LOG.g(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "El articulo cuenta con descuento de "+new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+precioDescuentoMonto+", el nuevo precio menudeo es: "+concepto.getPrecioMenudeo(), ReportePreciosEspecialesActivity.this);
			}
			
			// The label joins the product key and the description with a space, and getValidString
			// is applied to the key only.
			agregarProductoPrecios(StringManage.getValidString(concepto.getClave())+" "+concepto.getDescripcion(), 
					concepto.getPrecio(), 
					concepto.getPrecioDocena(), 
					concepto.getPrecioMedioMayoreo(), 
					concepto.getPrecioMayoreo(), 
					concepto.getPrecioEspecial(), 
					precioConDescuento,
					concepto.getIdConcepto());
		}
		
		// Hidden only after the last product block has been appended. An exception inside the loop
		// leaves it visible.
		pbCargando.setVisibility(View.INVISIBLE);
	}

	/**
	 * Closes the report when back is pressed. The screen holds no editable state, so nothing is
	 * saved on the way out.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/****
	 * Agrega al detalle los renglones de precios de un producto,
	 * incluyendo los precios especiales por cliente
	 */
	private void agregarProductoPrecios(String descripcion,
			double precioMenudeo, double precioDocena,
			double precioMedioMayoreo, double precioMayoreo,
			double precioEspecial,  double precioDescuento, int idProducto) {
		
		// Appends one product block in a fixed order. First come the title row and the retail
		// price, then the discount, dozen, half-wholesale, wholesale and special prices, each only
		// when it is above zero. The client price section and a separator close the block. The
		// name in the title row spans two columns, so it is centred over the label/value pairs
		// below it.
		TableRow trNombre = new TableRow(this);
		trNombre.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

		TextView tvNombre = new TextView(this);
		tvNombre.setText(descripcion+"");
		tvNombre.setTextColor(this.getResources().getColor(R.color.black_solid));
		tvNombre.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		
		// getLayoutParams returns the very object set just above, so paramsTitulo is that
		// instance. The client header and separator rows later reuse it.
		TableRow.LayoutParams paramsTitulo = (TableRow.LayoutParams) tvNombre.getLayoutParams();
		paramsTitulo.span = 2;
		tvNombre.setGravity(Gravity.CENTER);
		tvNombre.setLayoutParams(paramsTitulo);
		trNombre.addView(tvNombre);
		// Rows are appended at the end of the table, so products appear in the order their query
		// returned them.
		tlDetalleConsumo.addView(trNombre, new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


		// The retail row is always added, even when the price is 0, unlike the other product price
		// rows.
		TableRow trConcepto = new TableRow(this);
		trConcepto.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

		TextView tvDescripcion = new TextView(this);
		tvDescripcion.setText("Precio menudeo: ");
		tvDescripcion.setTextColor(this.getResources().getColor(R.color.black_solid));
		tvDescripcion.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		trConcepto.addView(tvDescripcion);

		TextView tvTotal = new TextView(this);
		// Each price text is the currency symbol from the app permissions followed by the value
		// formatted by Converter. A new PermisoAplicacionMovilBO is built for every price row.
		tvTotal.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(precioMenudeo));
		tvTotal.setTextColor(this.getResources().getColor(R.color.black_solid));
		tvTotal.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		trConcepto.addView(tvTotal);

		tlDetalleConsumo.addView(trConcepto, new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// precioDescuento is 0 when the caller found no discount. It can be negative when an
		// amount discount is larger than the price. Both cases skip this row.
		if(precioDescuento > 0){

			TableRow trDocena = new TableRow(ReportePreciosEspecialesActivity.this);
			trDocena.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

			TextView tvDescripcionDocena = new TextView(ReportePreciosEspecialesActivity.this);
			tvDescripcionDocena.setText("Precio con descuento: ");
			tvDescripcionDocena.setTextColor(this.getResources().getColor(R.color.black_solid));
			tvDescripcionDocena.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
			trDocena.addView(tvDescripcionDocena);

			TextView tvDocena = new TextView(ReportePreciosEspecialesActivity.this);
			tvDocena.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(precioDescuento));
			tvDocena.setTextColor(this.getResources().getColor(R.color.black_solid));
			tvDocena.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
			trDocena.addView(tvDocena);

			tlDetalleConsumo.addView(trDocena, new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		}
		
		

		// The next four tier rows each appear only when their value is above zero. A product
		// without tier pricing therefore shows just its retail row and any discount row.
		if(precioDocena > 0){

			TableRow trDocenaa = new TableRow(ReportePreciosEspecialesActivity.this);
			trDocenaa.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

			TextView tvDescripcionDocenaa = new TextView(ReportePreciosEspecialesActivity.this);
			tvDescripcionDocenaa.setText("Precio docena: ");
			tvDescripcionDocenaa.setTextColor(this.getResources().getColor(R.color.black_solid));
			tvDescripcionDocenaa.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
			trDocenaa.addView(tvDescripcionDocenaa);

			TextView tvDocenaa = new TextView(ReportePreciosEspecialesActivity.this);
			tvDocenaa.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(precioDocena));
			tvDocenaa.setTextColor(this.getResources().getColor(R.color.black_solid));
			tvDocenaa.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
			trDocenaa.addView(tvDocenaa);

			tlDetalleConsumo.addView(trDocenaa, new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		}

		if(precioMedioMayoreo > 0){

			TableRow trMedio = new TableRow(ReportePreciosEspecialesActivity.this);
			trMedio.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

			TextView tvDescripcionMedio = new TextView(ReportePreciosEspecialesActivity.this);
			tvDescripcionMedio.setText("Precio medio mayoreo: ");
			tvDescripcionMedio.setTextColor(this.getResources().getColor(R.color.black_solid));
			tvDescripcionMedio.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
			trMedio.addView(tvDescripcionMedio);

			TextView tvMedio = new TextView(ReportePreciosEspecialesActivity.this);
			tvMedio.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(precioMedioMayoreo));
			tvMedio.setTextColor(this.getResources().getColor(R.color.black_solid));
			tvMedio.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
			trMedio.addView(tvMedio);

			tlDetalleConsumo.addView(trMedio, new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		}


		if(precioMayoreo > 0){

			TableRow trMayoreo = new TableRow(ReportePreciosEspecialesActivity.this);
			trMayoreo.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

			TextView tvDescripcionMayoreo = new TextView(ReportePreciosEspecialesActivity.this);
			tvDescripcionMayoreo.setText("Precio mayoreo: ");
			tvDescripcionMayoreo.setTextColor(this.getResources().getColor(R.color.black_solid));
			tvDescripcionMayoreo.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
			trMayoreo.addView(tvDescripcionMayoreo);

			TextView tvMayoreo = new TextView(ReportePreciosEspecialesActivity.this);
			tvMayoreo.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(precioMayoreo));
			tvMayoreo.setTextColor(this.getResources().getColor(R.color.black_solid));
			tvMayoreo.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
			trMayoreo.addView(tvMayoreo);

			tlDetalleConsumo.addView(trMayoreo, new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		}

		if(precioEspecial > 0){

			TableRow trEspecial = new TableRow(ReportePreciosEspecialesActivity.this);
			trEspecial.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

			TextView tvDescripcionEspecial = new TextView(ReportePreciosEspecialesActivity.this);
			tvDescripcionEspecial.setText("Precio especial: ");
			tvDescripcionEspecial.setTextColor(this.getResources().getColor(R.color.black_solid));
			tvDescripcionEspecial.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
			trEspecial.addView(tvDescripcionEspecial);

			TextView tvEspecial = new TextView(ReportePreciosEspecialesActivity.this);
			tvEspecial.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(precioEspecial));
			tvEspecial.setTextColor(this.getResources().getColor(R.color.black_solid));
			tvEspecial.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
			trEspecial.addView(tvEspecial);

			tlDetalleConsumo.addView(trEspecial, new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		}
		
		// Reads the client price entries with id_estatus=1 for this product id, using a new DAO
		// instance for each product.
		ClientePrecioConceptoMovilDaoImpl clientPrecioConceptoDao = new ClientePrecioConceptoMovilDaoImpl(ReportePreciosEspecialesActivity.this);
		List<ClientePrecioConceptoMovil> listClientesPrecioConcepto = clientPrecioConceptoDao.findByDynamicWhere(" id_estatus=1 and id_concepto="+idProducto);
		
		// The section header is drawn only when at least one entry exists. It still appears if
		// every entry's client is later skipped as not found.
		if(listClientesPrecioConcepto != null && listClientesPrecioConcepto.size() > 0){
			
			TableRow trPreciosEspeciales = new TableRow(ReportePreciosEspecialesActivity.this);
			trPreciosEspeciales.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

			TextView tvPreciosEspeciales = new TextView(ReportePreciosEspecialesActivity.this);
			tvPreciosEspeciales.setText("++ Precios especiales a clientes ++");
			tvPreciosEspeciales.setTextColor(this.getResources().getColor(R.color.black_solid));
			tvPreciosEspeciales.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

			// paramsPrecEspe is again the same instance as paramsTitulo. Setting span here and
			// passing paramsTitulo below gives the header the same centred two-column span as the
			// title.
			TableRow.LayoutParams paramsPrecEspe = (TableRow.LayoutParams) tvNombre.getLayoutParams();
			paramsPrecEspe.span = 2;
			tvPreciosEspeciales.setGravity(Gravity.CENTER);
			tvPreciosEspeciales.setLayoutParams(paramsTitulo);

			trPreciosEspeciales.addView(tvPreciosEspeciales);

			tlDetalleConsumo.addView(trPreciosEspeciales, new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			// Each client price entry gets its own group of rows, in the order the DAO returned
			// them, and each entry costs a separate client lookup.
			for(ClientePrecioConceptoMovil clientePrecioConcepto : listClientesPrecioConcepto){
				
				ClienteMovilDaoImpl clienteMov = new ClienteMovilDaoImpl(ReportePreciosEspecialesActivity.this);
				// A price of a client that is not stored on this device has no name to show, so it
				// is left out of the report.
				List<ClienteMovil> clientes = clienteMov.findByDynamicWhere(" id_server_cliente="+clientePrecioConcepto.getIdCliente(), false);
				if(clientes.isEmpty()){
					continue;
				}
				// When several local clients share the server id, only the first one supplies the
				// label.
				ClienteMovil clienteObj = clientes.get(0);
				
				// The unit price row is always added for a listed client, even if that price is 0.
				TableRow trPrecioCliente = new TableRow(ReportePreciosEspecialesActivity.this);
				trPrecioCliente.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

				TextView tvDescripcionCliente = new TextView(ReportePreciosEspecialesActivity.this);
				tvDescripcionCliente.setText("Precio "+clienteObj.getRazonSocial()+": ");
				tvDescripcionCliente.setTextColor(this.getResources().getColor(R.color.black_solid));
				tvDescripcionCliente.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
				trPrecioCliente.addView(tvDescripcionCliente);					

				TextView tvPrecioCliente = new TextView(ReportePreciosEspecialesActivity.this);
				tvPrecioCliente.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(clientePrecioConcepto.getPrecioClienteUnitario()));
				tvPrecioCliente.setTextColor(this.getResources().getColor(R.color.black_solid));
				tvPrecioCliente.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
				trPrecioCliente.addView(tvPrecioCliente);

				tlDetalleConsumo.addView(trPrecioCliente, new TableLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
				// Each client tier value starts at 0 before being read, and a tier at 0 has its
				// row hidden by the above-zero checks below.
				double precioClienteDocena = 0;
				double precioClienteEspecial = 0;
				double precioClienteMayoreo = 0;
				double precioClienteMedioMayoreo = 0;
				
				precioClienteDocena = clientePrecioConcepto.getPrecioClienteDocena();
				precioClienteEspecial = clientePrecioConcepto.getPrecioClienteEspecial();
				precioClienteMayoreo = clientePrecioConcepto.getPrecioClienteMayoreo();
				precioClienteMedioMayoreo = clientePrecioConcepto.getPrecioClienteMedio();
				
				if(precioDocena > 0){

					TableRow trPrecioClienteDocena = new TableRow(ReportePreciosEspecialesActivity.this);
					trPrecioClienteDocena.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

					TextView tvDescripcionClienteDocena = new TextView(ReportePreciosEspecialesActivity.this);
					tvDescripcionClienteDocena.setText("Precio docena "+clienteObj.getRazonSocial()+": ");
					tvDescripcionClienteDocena.setTextColor(this.getResources().getColor(R.color.black_solid));
					tvDescripcionClienteDocena.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
					trPrecioClienteDocena.addView(tvDescripcionClienteDocena);					

					TextView tvDocenaCliente = new TextView(ReportePreciosEspecialesActivity.this);
					tvDocenaCliente.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(precioClienteDocena));
					tvDocenaCliente.setTextColor(this.getResources().getColor(R.color.black_solid));
					tvDocenaCliente.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
					trPrecioClienteDocena.addView(tvDocenaCliente);

					tlDetalleConsumo.addView(trPrecioClienteDocena, new TableLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				}
				
				// The client half-wholesale, wholesale and special rows each appear only when the
				// client's own value is above zero. Each is labelled with the client's
				// RazonSocial.
				if(precioClienteMedioMayoreo > 0){

					TableRow trPrecioClienteMedio = new TableRow(ReportePreciosEspecialesActivity.this);
					trPrecioClienteMedio.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

					TextView tvDescripcionClienteMedio = new TextView(ReportePreciosEspecialesActivity.this);
					tvDescripcionClienteMedio.setText("Precio medio mayoreo "+clienteObj.getRazonSocial()+": ");
					tvDescripcionClienteMedio.setTextColor(this.getResources().getColor(R.color.black_solid));
					tvDescripcionClienteMedio.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
					trPrecioClienteMedio.addView(tvDescripcionClienteMedio);					

					TextView tvMedioCliente = new TextView(ReportePreciosEspecialesActivity.this);
					tvMedioCliente.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(precioClienteMedioMayoreo));
					tvMedioCliente.setTextColor(this.getResources().getColor(R.color.black_solid));
					tvMedioCliente.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
					trPrecioClienteMedio.addView(tvMedioCliente);

					tlDetalleConsumo.addView(trPrecioClienteMedio, new TableLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				}
				
				if(precioClienteMayoreo > 0){

					TableRow trPrecioClienteMayoreo = new TableRow(ReportePreciosEspecialesActivity.this);
					trPrecioClienteMayoreo.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

					TextView tvDescripcionClienteMayoreo = new TextView(ReportePreciosEspecialesActivity.this);
					tvDescripcionClienteMayoreo.setText("Precio mayoreo "+clienteObj.getRazonSocial()+": ");
					tvDescripcionClienteMayoreo.setTextColor(this.getResources().getColor(R.color.black_solid));
					tvDescripcionClienteMayoreo.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
					trPrecioClienteMayoreo.addView(tvDescripcionClienteMayoreo);					

					TextView tvMayoreoCliente = new TextView(ReportePreciosEspecialesActivity.this);
					tvMayoreoCliente.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(precioClienteMayoreo));
					tvMayoreoCliente.setTextColor(this.getResources().getColor(R.color.black_solid));
					tvMayoreoCliente.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
					trPrecioClienteMayoreo.addView(tvMayoreoCliente);

					tlDetalleConsumo.addView(trPrecioClienteMayoreo, new TableLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				}
				if(precioClienteEspecial > 0){

					TableRow trPrecioClienteEspecial = new TableRow(ReportePreciosEspecialesActivity.this);
					trPrecioClienteEspecial.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

					TextView tvDescripcionClienteEspecial = new TextView(ReportePreciosEspecialesActivity.this);
					tvDescripcionClienteEspecial.setText("Precio especial "+clienteObj.getRazonSocial()+": ");
					tvDescripcionClienteEspecial.setTextColor(this.getResources().getColor(R.color.black_solid));
					tvDescripcionClienteEspecial.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
					trPrecioClienteEspecial.addView(tvDescripcionClienteEspecial);					

					TextView tvEspecialCliente= new TextView(ReportePreciosEspecialesActivity.this);
					tvEspecialCliente.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(precioClienteEspecial));
					tvEspecialCliente.setTextColor(this.getResources().getColor(R.color.black_solid));
					tvEspecialCliente.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
					trPrecioClienteEspecial.addView(tvEspecialCliente);

					tlDetalleConsumo.addView(trPrecioClienteEspecial, new TableLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				}
				
			}
		}

		// A dashed separator row closes every product block, whether or not it had client prices.
		TableRow trSeparator = new TableRow(ReportePreciosEspecialesActivity.this);
		trSeparator.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

		TextView tvSeparator = new TextView(ReportePreciosEspecialesActivity.this);
		tvSeparator.setText("----------------------------------------------------------");
		tvSeparator.setTextColor(this.getResources().getColor(R.color.black_solid));
		tvSeparator.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		// columnBase is the same LayoutParams object as paramsTitulo. Setting span to 4 therefore
		// changes the span for the title, the client header and this separator alike, since all
		// three hold that one instance.
		TableRow.LayoutParams columnBase = (TableRow.LayoutParams) tvNombre.getLayoutParams();
		columnBase.span = 4;
		tvSeparator.setGravity(Gravity.CENTER);
		tvSeparator.setLayoutParams(paramsTitulo);
		trSeparator.addView(tvSeparator);

		tlDetalleConsumo.addView(trSeparator, new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

}
