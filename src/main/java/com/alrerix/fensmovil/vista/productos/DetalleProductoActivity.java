/*
 * Shows the full detail of one product, received as a serialized ConceptoMovil in the launching
 * intent, and offers a menu to open a help page or download the product's media. onCreate binds
 * the views, wires the back button and passes the product to fillControls, which writes names,
 * prices, stock and piece equivalences into the labels. Prices are prefixed with the currency
 * symbol read from PermisoAplicacionMovilBO, and the same settings decide whether the purchase
 * price is shown. A media download needs WiFi and the write-storage permission, and runs through
 * WsGetMediaByConcepto with a parent-activity constant that depends on which path started it.
 */
package com.alrerix.fensmovil.vista.productos;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetMediaByConcepto;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;

public class DetalleProductoActivity extends Activity {
	/**
	 * Request code sent with the write-storage permission request in descargarMedia.
	 */
	public  final int REQUEST_CODE_PERMISO = 25312;
	// Layout
	RelativeLayout infoGranelLayout;
	// Componentes del LAYOUT
	TextView lblNombre, lblPrecioDetalle, lblDescrpicion, lblCaracteristicas;
	ImageView imgProducto;
	TextView lblMarca, lblPrecioUnitario, lblMaxMen, lblPrecioEspecial, lblPrecioDoc;
	TextView lblPrecioMedioMay, lblMinimoMedioMay, lblMaxMedioMay, lblPrecioMayoreo, lblMinimoMayoreo, lblPrecioMinimoVent;
	TextView lblPrecioCompra;
	TextView lblStockActual, lblStockAlmacen, lblClave, lblCodigo, lblDesglose, lblEquivalenciaActual, lblEquivalenciaAlmacen;
	TextView txtGranelPeso, txtGranelStockPeso, txtGranelUnidad, txtGranelPrecioUnitario;
	TextView txtPrecioCompra;
	/**
	 * Product shown on screen, read from the intent extra in onCreate; the permission callback
	 * also downloads media for it.
	 */
	ConceptoMovil conceptoDto;
	Button btnVolver;
	
	/**
	 * Copy of conceptoDto taken when a download is requested; the pre-API-23 download call uses
	 * it.
	 */
	private ConceptoMovil conceptoTemp = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.popup_detalle_producto);
		
		// Must run before the listener is set and before fillControls, because both use the view
		// fields it assigns.
		initializeComponents();
		btnVolver.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Any failure while reading the extra or filling the views ends up here, for example a
		// wrong extra type or a missing view. Only a toast is shown, and the labels filled before
		// the failure keep their values.
		try {
		conceptoDto = (ConceptoMovil) getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.ConceptoMovil");
		fillControls(conceptoDto);
		} catch (Exception e) {
			Toast.makeText(this, "Error al cargar los datos del producto", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns true only when the WiFi network reports connected, so a device on mobile data alone
	 * counts as not connected.
	 */
	public boolean isWiFiConected() {
		ConnectivityManager cm =
		        (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(wifi.isConnected())
			return true;
		else
			return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_detalle_producto, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	    // Handle item selection
		
	    switch (item.getItemId()) {
		    // Opens the help page through ACTION_VIEW, so whichever app handles web links shows
		    // it.
		    case R.id.menu_ayuda:
		    	Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setData(Uri.parse("http://www.guia-ayuda.example/EVC_guia/"));
		        startActivity(intent); 
		        return true;
		    // Starts the WiFi and permission checks before any media is downloaded.
		    case R.id.menu_download_media:
		    	descargarMedia();
		    	return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Without WiFi, nothing is requested and the user only gets a toast. With WiFi, the
	 * write-storage permission is requested first. On API 23 and later, the download starts from
	 * onRequestPermissionsResult once the user answers. Below API 23, it starts here directly,
	 * using the background parent-activity constant.
	 */
	public void descargarMedia() {
		if(isWiFiConected()) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISO);
			this.conceptoTemp = this.conceptoDto;
			
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				new WsGetMediaByConcepto(this,
				 WsGetMediaByConcepto.Companion.getPARENT_ACTIVITY_BACKGROUND(),
				 conceptoTemp).execute();
			}
		} else {
			Toast.makeText(this, "Debes contar con conexi\u00f3n WiFi para poder descargar la imagen del art\u00edculo", Toast.LENGTH_SHORT).show();
			return;
		}
	}
	
	/**
	 * Only the first result is checked, since a single permission is requested. A grant starts the
	 * download with the product-detail parent constant; a denial only shows a toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grandResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grandResults);
		
		if(grandResults.length > 0 && grandResults[0] == PackageManager.PERMISSION_GRANTED) {
			new WsGetMediaByConcepto(this,
			WsGetMediaByConcepto.Companion.getPARENT_ACTIVITY_PRODUCTOS_DET(), 
			this.conceptoDto).execute();
		} else {
			Toast.makeText(this, "No has consedido permiso para almacenar las imagenes", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Inicializar todos los componentes graficos del activity
	 */
	private void initializeComponents() {
		// Every id must exist in popup_detalle_producto. Otherwise the field stays null and
		// fillControls fails inside onCreate's catch.
		lblNombre = (TextView)findViewById(R.id.lblNombre);
		lblPrecioDetalle = (TextView)findViewById(R.id.lblPrecioDetalle);
		lblDescrpicion = (TextView)findViewById(R.id.lblDescrpicion);
		imgProducto = (ImageView)findViewById(R.id.imgProducto);
		lblCaracteristicas = (TextView)findViewById(R.id.lblCaracteristicas);
	
		
		lblMarca = (TextView)findViewById(R.id.lblMarca);
		lblPrecioUnitario = (TextView)findViewById(R.id.lblPrecioUnitario);
		lblMaxMen = (TextView)findViewById(R.id.lblMaxMen);
		lblPrecioEspecial = (TextView)findViewById(R.id.lblPrecioEspecial);
		lblPrecioDoc = (TextView)findViewById(R.id.lblPrecioDoc);
		
		lblPrecioMedioMay = (TextView)findViewById(R.id.lblPrecioMedioMay);
		lblMinimoMedioMay = (TextView)findViewById(R.id.lblMinimoMedioMay);
		lblMaxMedioMay = (TextView)findViewById(R.id.lblMaxMedioMay);
		
		lblPrecioMayoreo = (TextView)findViewById(R.id.lblPrecioMayoreo);
		lblMinimoMayoreo = (TextView)findViewById(R.id.lblMinimoMayoreo);
		lblPrecioMinimoVent = (TextView)findViewById(R.id.lblPrecioMinimoVent);
		
		
		lblStockActual = (TextView)findViewById(R.id.lblStockActual);
		lblStockAlmacen = (TextView)findViewById(R.id.lblStockAlmacen);
		lblClave = (TextView)findViewById(R.id.lblClave);
		lblCodigo = (TextView)findViewById(R.id.lblCodigo);
		lblDesglose = (TextView)findViewById(R.id.lblDesglosePiezas);
		lblEquivalenciaActual = (TextView)findViewById(R.id.lblEquialenciaActual);
		lblEquivalenciaAlmacen = (TextView)findViewById(R.id.lblEquivalenciaAlmacen);
		
		lblPrecioCompra = (TextView)findViewById(R.id.lblPrecioCompra);
		txtPrecioCompra = (TextView)findViewById(R.id.txtPrecioCompra);	
		
		btnVolver = (Button)findViewById(R.id.btnVolver);	
		
		// These lookups rely on the generic findViewById, so no cast is needed.
		txtGranelPeso = findViewById(R.id.txtGranelPeso);
		txtGranelStockPeso = findViewById(R.id.txtGranelStockPeso);
		txtGranelUnidad = findViewById(R.id.txtGranelUnidad);
		txtGranelPrecioUnitario = findViewById(R.id.txtGranelPrecioUnitario);
		
		infoGranelLayout = findViewById(R.id.infoGranelLayout);
	}

	/**
	 * Each price is formatted with Converter.doubleToStringFormatMexico and prefixed with the
	 * currency symbol. The symbol comes from a new PermisoAplicacionMovilBO each time it is used.
	 * Quantities such as limits and stock are formatted the same way but without the symbol.
	 */
	public void fillControls(ConceptoMovil dto) {
		double auxiliar;
		double auxiliar2;
		double desglose_piezas;
		lblNombre.setText(dto.getNombre());
		
		lblPrecioDetalle.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(dto.getPrecio()));
		lblDescrpicion.setText(dto.getDescripcion());
		
		// The image is decoded only when the path is non-blank. If the file cannot be decoded,
		// BitmapFactory returns null and the ImageView is left with no image.
		if(dto.getRutaImagen() != null && !dto.getRutaImagen().trim().equals("")) {
			try{
				Bitmap  bitmap = BitmapFactory.decodeFile(dto.getRutaImagen());
				imgProducto.setImageBitmap(bitmap);
			} catch (Exception e) {
				Toast.makeText(this, "Error al cargar la imagen", Toast.LENGTH_SHORT).show();
			}
		}
		
		
		// A null characteristics value leaves the layout's default text in place.
		if (dto.getCaracteristicas() != null)
			lblCaracteristicas.setText(dto.getCaracteristicas());
		
		
		// A brand that is blank after trimming leaves the layout's default text in place.
		if (!dto.getMarca().trim().equals(""))
			lblMarca.setText(dto.getMarca()); 
		
		
		lblPrecioUnitario.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(dto.getPrecio()));
		
		lblMaxMen.setText(Converter.doubleToStringFormatMexico(dto.getMaxMenudeo()));
		lblPrecioEspecial.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(dto.getPrecioEspecial()));
		
		lblPrecioDoc.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(dto.getPrecioDocena()));

		lblPrecioMedioMay.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(dto.getPrecioMedioMayoreo()));
		lblMinimoMedioMay.setText(Converter.doubleToStringFormatMexico(dto.getMinMedioMayoreo()));
		lblMaxMedioMay.setText(Converter.doubleToStringFormatMexico(dto.getMaxMedioMayoreo()));
		
		lblPrecioMayoreo.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(dto.getPrecioMayoreo()));
		lblMinimoMayoreo.setText(Converter.doubleToStringFormatMexico(dto.getMinMayoreo()));
		lblPrecioMinimoVent.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(dto.getPrecioMinimoVenta()));
		
		// Store stock and warehouse stock are kept separately because both feed the equivalence
		// figures below.
		auxiliar = dto.getStock();
		auxiliar2 = dto.getStockAlmacen();
			
		lblStockActual.setText(Converter.doubleToStringFormatMexico(auxiliar));
		lblStockAlmacen.setText(Converter.doubleToStringFormatMexico(auxiliar2));
		lblClave.setText(dto.getClave());
		lblCodigo.setText(dto.getIdentificacion());
		
		
		// Pieces per unit below 1 are treated as 1, so each equivalence is never smaller than its
		// stock. For example, stock 3 with 12 pieces gives 36, while stock 3 with 0 pieces becomes
		// 3 × 1 = 3.
		desglose_piezas = dto.getDesglose_piezas(); 
		if(desglose_piezas < 1)
			desglose_piezas = 1;
		
		double equivalenciaActual = auxiliar*desglose_piezas;
		double equivalenciaAlmacen = auxiliar2*desglose_piezas;
		
		lblDesglose.setText(Converter.doubleToStringFormatMexico(desglose_piezas));
		
		lblEquivalenciaActual.setText(Converter.doubleToStringFormatMexico(equivalenciaActual));
		lblEquivalenciaAlmacen.setText(Converter.doubleToStringFormatMexico(equivalenciaAlmacen));
		 
		DatosSesion applicationContext = (DatosSesion)getApplicationContext();
		
		// The purchase price is shown only when the settings flag equals 1. Otherwise both its
		// caption and its value are made INVISIBLE, which keeps their space in the layout.
		if(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getPrecioCompra()==1){
			txtPrecioCompra.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(dto.getPrecioCompra()));
		}
		else{
			txtPrecioCompra.setVisibility(View.INVISIBLE);
			lblPrecioCompra.setVisibility(View.INVISIBLE);
		}
		
		// The bulk section appears only for a positive product weight, with the unit fixed as Kg.
		// Otherwise it is set to GONE, which removes its space entirely.
		if(dto.getPesoProducto() > 0) {
			txtGranelPeso.setText(Converter.doubleToStringFormatMexico(dto.getPesoProducto()));
			txtGranelStockPeso.setText(Converter.doubleToStringFormatMexico(dto.getPesoStock()));
			txtGranelUnidad.setText("Kg");
			txtGranelPrecioUnitario.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()
					+Converter.doubleToStringFormatMexico(dto.getPrecioUnitarioGranel()));
			infoGranelLayout.setVisibility(View.VISIBLE);
		} else {
			infoGranelLayout.setVisibility(View.GONE);
		}
		
	
	}
	
	
	
}
