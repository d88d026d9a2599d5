/*
 * Shows one product's details on three tabs (information, prices, additional) and lets the user
 * download the product's media. onCreate binds the layout's views, builds the tabs, then reads the
 * product from the launching Intent and fills every view. An exception there, including a missing
 * extra, ends in a toast, and any views already set keep their values. The menu's download item
 * needs WiFi and the write-storage permission. When the permission is already held, descargarMedia
 * starts WsGetMediaByConcepto directly; otherwise onRequestPermissionsResult starts it once the
 * user grants it. Each price is prefixed with the currency symbol read from a new
 * PermisoAplicacionMovilBO, and taxes come from two local DAOs.
 */
package com.alrerix.fensmovil.vista.productos;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoImpuestoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ImpuestoMovil;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetMediaByConcepto;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;

import java.util.List;

public class DetalleProductoProActivity extends Activity {

	TabHost tabs;
	TabWidget tabsX;
	TextView lblNombre,lblDescrpicion,lblCaracteristicas,lblMarca,lblPrecioUnitario,lblPrecioUnitario2,
             lblMaxMen,
             lblPrecioEspecial,lblPrecioMedioMay,lblPrecioMayoreo,
             lblPrecioDoc, lblPrecioMinimoVent,
             lblEquivalenciaActual, lblClave,lblCodigo,lblDesglose, lblPrecioCompra, txtPrecioCompra,
             txtGranelPeso, txtGranelStockPeso, txtGranelUnidad, txtGranelPrecioUnitario;
    TextView lblStockActual, lblStockAlmacen;
    TextView lblEquivalenciaAlmacen;
    TextView lblMaxMedioMay, lblMinimoMedioMay, lblMinimoMayoreo, lblPrecioDetalle;
    ImageView imgProducto;
    Button btnVolver;
    /**
     * Product on screen, set once in onCreate and reused by both download paths; it stays null if
     * the extra is missing.
     */
    ConceptoMovil conceptoDto;
    RelativeLayout infoGranelLayout;
    LinearLayout listImpuestos;
    TextView txtDetallePrecioPromocion,
            txtDetallePrecioPromocionCantMin,
            txtDetallePrecioPromocionCantMax,
            txtDetallePrecioPromocionFechaInicio,
            txtDetallePrecioPromocionFechaFin;

    /**
     * Holds the product handed to the web service by the direct download path.
     */
    private ConceptoMovil conceptoTemp = null;
    /**
     * Tags the storage permission request made in descargarMedia.
     */
    public final int REQUEST_CODE_PERMISO = 25312;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_producto_pro);

        this.initializeComponents();
        this.initTabs();

        try{
            // The caller must store the product under exactly this key. A missing extra yields
            // null, and fillControls then throws on its first getter; the catch below turns that
            // into the toast.
            conceptoDto=(ConceptoMovil) getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.ConceptoMovil");
            fillControls(conceptoDto);
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(this, "Error al cargar los datos del producto", Toast.LENGTH_SHORT).show();
        }

    }

	/**
	 * Closes this screen and returns to the previous activity. The public View parameter matches
	 * the signature a layout onClick handler needs.
	 */
	public void btnDismiss_click(View v){
		finish();
	}
	public void initTabs(){
		// A TabHost found with findViewById must have setup() called before any addTab, or adding
		// the tabs fails.
		tabs.setup();
		
		// Each tag also serves as the tab's visible label; setContent points at a child view of
		// the layout that becomes the tab's page.
		TabHost.TabSpec tab1 = tabs.newTabSpec("Información");
	    tab1.setContent(R.id.tabInfo);
	    tab1.setIndicator("Información",getResources().getDrawable(android.R.drawable.ic_dialog_info));
	    tabs.addTab(tab1);
	        
	    TabHost.TabSpec tab2 = tabs.newTabSpec("Precios");
	    tab2.setContent(R.id.tabPrecios);
	    tab2.setIndicator("Precios",getResources().getDrawable(android.R.drawable.ic_dialog_map) );
	    tabs.addTab(tab2);

        TabHost.TabSpec tab3 = tabs.newTabSpec("Adicional");
        tab3.setContent(R.id.tabAdd);
        tab3.setIndicator("Adicional",getResources().getDrawable(android.R.drawable.ic_dialog_map) );
        tabs.addTab(tab3);
	    
	    // The title views exist only after addTab, so this must follow the three tabs. Children 0
	    // to 2 match the order the tabs were added, so a new or reordered tab needs its own line
	    // here.
	    TextView tv = (TextView) tabsX.getChildAt(0).findViewById(android.R.id.title);
	    tv.setTextColor(getResources().getColorStateList(R.color.black_solid));

	    tv = (TextView) tabsX.getChildAt(1).findViewById(android.R.id.title);
	    tv.setTextColor(getResources().getColorStateList(R.color.black_solid));

        tv = (TextView) tabsX.getChildAt(2).findViewById(android.R.id.title);
        tv.setTextColor(getResources().getColorStateList(R.color.black_solid));
	}
	/**
	 * Answers only whether the WiFi network reports itself connected; a mobile-data connection
	 * counts as false.
	 */
	public boolean isWiFiConected(){
		ConnectivityManager check = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = check.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWiFiConnected = info.isConnected();
		return isWiFiConnected;
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.activity_detalle_producto, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Download and help are consumed here; any other item falls through to the default
        // handling.
        int id=menuItem.getItemId();
        if(id==R.id.menu_download_media){
            descargarMedia();
            return true;
        }else if(id==R.id.menu_ayuda){
            // Help opens the guide page in whatever app handles an ACTION_VIEW web URI.
            Intent intnVisor=new Intent(Intent.ACTION_VIEW);
            intnVisor.setData(Uri.parse("http://www.help.example/EVC_guia/"));
            startActivity(intnVisor);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * WiFi is checked first, so without it no permission is requested and nothing is downloaded.
     */
    public void descargarMedia(){
        if(isWiFiConected()){
            // Without the permission, the request is asynchronous and the download starts from the
            // user's answer instead of below.
            if(ActivityCompat.checkSelfPermission(DetalleProductoProActivity.this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(
                        DetalleProductoProActivity.this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_PERMISO);
                return;
            }
            // The web service receives this activity, the PARENT_ACTIVITY_PRODUCTO_DETALLE_PRO
            // constant and the current product.
            this.conceptoTemp = this.conceptoDto;
            new WsGetMediaByConcepto(DetalleProductoProActivity.this, WsGetMediaByConcepto.Companion.getPARENT_ACTIVITY_PRODUCTO_DETALLE_PRO(),
                    this.conceptoTemp).execute();
        }else{
            // The only feedback when WiFi is off; the user must retry from the menu.
            Toast.makeText(DetalleProductoProActivity.this, "Debes contar con conexión WiFi para poder descargar la imagen del artículo", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read because descargarMedia requests a single permission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An interrupted request delivers empty results
        if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
            // A granted permission starts the download for the same product, this time with
            // the PRODUCTOS_DET parent constant.
            new WsGetMediaByConcepto(DetalleProductoProActivity.this, WsGetMediaByConcepto.Companion.getPARENT_ACTIVITY_PRODUCTOS_DET(),
                    this.conceptoDto).execute();
        }else{
            // A denial or an empty result ends here, and no download starts.
            Toast.makeText(this, "No has consedido permiso para almacenar las imagenes", Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Every id looked up must exist in activity_detalle_producto_pro, or the field stays null and
	 * the first use in initTabs or fillControls throws. The framework ids tabhost and tabs are the
	 * ones TabHost.setup() expects.
	 */
	private void initializeComponents(){
		tabs = (TabHost)findViewById(android.R.id.tabhost);
		tabsX = (TabWidget) findViewById(android.R.id.tabs);
		lblNombre = (TextView)findViewById(R.id.lblNombre);
        lblPrecioDetalle = (TextView)findViewById(R.id.lblPrecioDetalle);
        lblDescrpicion = (TextView)findViewById(R.id.lblDescrpicion);
		imgProducto = (ImageView)findViewById(R.id.imgProducto);
		lblCaracteristicas = (TextView)findViewById(R.id.lblCaracteristicas);
		lblMarca = (TextView)findViewById(R.id.lblMarca);
		lblPrecioUnitario = (TextView)findViewById(R.id.lblPrecioUnitario);
		lblPrecioUnitario2 = (TextView)findViewById(R.id.lblPrecioUnitario2);
        lblMaxMen = (TextView)findViewById(R.id.lblMaxMen);
        lblPrecioEspecial= (TextView)findViewById(R.id.lblPrecioEspecial);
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
		lblCodigo =(TextView)findViewById(R.id.lblCodigo);
		// The field is bound to the view with id lblDesglosePiezasx.
		lblDesglose=(TextView)findViewById(R.id.lblDesglosePiezasx);
        lblEquivalenciaActual=(TextView)findViewById(R.id.lblEquialenciaActual);
        lblEquivalenciaAlmacen = (TextView)findViewById(R.id.lblEquivalenciaAlmacen);
        lblPrecioCompra=(TextView)findViewById(R.id.lblPrecioCompra);
        txtPrecioCompra=(TextView)findViewById(R.id.txtPrecioCompra);
		btnVolver=(Button)findViewById(R.id.btnVolver);
        txtGranelPeso=(TextView)findViewById(R.id.txtGranelPeso);
        txtGranelStockPeso=(TextView)findViewById(R.id.txtGranelStockPeso);
        txtGranelUnidad=(TextView)findViewById(R.id.txtGranelUnidad);
        txtGranelPrecioUnitario=(TextView)findViewById(R.id.txtGranelPrecioUnitario);
        infoGranelLayout=(RelativeLayout)findViewById(R.id.infoGranelLayout);
        listImpuestos=(LinearLayout)findViewById(R.id.listImpuestos);

        txtDetallePrecioPromocion = (TextView)findViewById(R.id.txtDetallePrecioPromocion);
        txtDetallePrecioPromocionCantMin = (TextView)findViewById(R.id.txtDetallePrecioPromocionCantMin);
        txtDetallePrecioPromocionCantMax = (TextView)findViewById(R.id.txtDetallePrecioPromocionCantMax);
        txtDetallePrecioPromocionFechaInicio = (TextView)findViewById(R.id.txtDetallePrecioPromocionFechaInicio);
        txtDetallePrecioPromocionFechaFin = (TextView)findViewById(R.id.txtDetallePrecioPromocionFechaFin);



	}
    //Mostrar en pantalla la informaciòn del concepto
    public void fillControls(ConceptoMovil conceptoDto){
        // The top price label shows the same getPrecio value as both unit price labels further
        // down.
        lblNombre.setText(conceptoDto.getNombre());
        lblPrecioDetalle.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(conceptoDto.getPrecio()));
        lblDescrpicion.setText(conceptoDto.getDescripcion());

        //Imagen.
        if(conceptoDto.getRutaImagen()!=null && !conceptoDto.getRutaImagen().trim().equals("")){
            try{
                // decodeFile returns null for a file it cannot read or decode, rather than
                // throwing; the view is then left without a bitmap and no toast appears.
                Bitmap bitmap= BitmapFactory.decodeFile(conceptoDto.getRutaImagen());
                imgProducto.setImageBitmap(bitmap);
            }catch(Exception e){
                Toast.makeText(this, "Error al cargar la imagen", Toast.LENGTH_SHORT).show();
            }

        }

        //Caracteristicas.
        if(conceptoDto.getCaracteristicas()!=null){
            // Characteristics are set even when empty, but the brand below is set only when
            // non-blank. Otherwise each view keeps the text from the layout.
            lblCaracteristicas.setText(conceptoDto.getCaracteristicas());
        }
        //Marca.
        if(conceptoDto.getMarca()!=null && !conceptoDto.getMarca().trim().equals("")){
            lblMarca.setText(conceptoDto.getMarca());
        }

        lblPrecioUnitario.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()  + Converter.doubleToStringFormatMexico(conceptoDto.getPrecio()));
        lblPrecioUnitario2.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()  + Converter.doubleToStringFormatMexico(conceptoDto.getPrecio()));

        // Quantities and stock are formatted the same way as prices but without the currency
        // symbol.
        lblMaxMen.setText(Converter.doubleToStringFormatMexico(conceptoDto.getMaxMenudeo()));

        lblPrecioEspecial.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(conceptoDto.getPrecioEspecial()));

        lblPrecioDoc.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(conceptoDto.getPrecioDocena()));

        lblPrecioMedioMay.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+
                Converter.doubleToStringFormatMexico(conceptoDto.getPrecioMedioMayoreo()));

        lblMinimoMedioMay.setText(Converter.doubleToStringFormatMexico(conceptoDto.getMinMedioMayoreo()));
        lblMaxMedioMay.setText(Converter.doubleToStringFormatMexico(conceptoDto.getMaxMedioMayoreo()));


        lblPrecioMayoreo.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+
                Converter.doubleToStringFormatMexico(conceptoDto.getPrecioMayoreo()));

        lblMinimoMayoreo.setText(Converter.doubleToStringFormatMexico(conceptoDto.getMinMayoreo()));
        lblPrecioMinimoVent.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(conceptoDto.getPrecioMinimoVenta()));

        lblStockActual.setText(Converter.doubleToStringFormatMexico(conceptoDto.getStock()));
        lblStockAlmacen.setText(Converter.doubleToStringFormatMexico(conceptoDto.getStockAlmacen()));
        lblClave.setText(conceptoDto.getClave());
        lblCodigo.setText(conceptoDto.getIdentificacion());

        // The promotion block is filled only when the promotion price is above zero. Otherwise its
        // views keep their layout text and stay visible.
        if(conceptoDto.getPrecioPromocion() > 0){
            txtDetallePrecioPromocion.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+
                    Converter.doubleToStringFormatMexico(conceptoDto.getPrecioPromocion()));
            // Quantities are concatenated with an empty string to turn the numbers into text.
            txtDetallePrecioPromocionCantMin.setText(""+conceptoDto.getCantidadMinimaPromo());
            txtDetallePrecioPromocionCantMax.setText(""+conceptoDto.getCantidadMaximaPromo());
            txtDetallePrecioPromocionFechaInicio.setText(DateManage.dateToHumanReadableString(conceptoDto.getFechaInicioPromo()));
            txtDetallePrecioPromocionFechaFin.setText(DateManage.dateToHumanReadableString(conceptoDto.getFechaFinPromo()));
            Log.e("DetallesPromo",conceptoDto.getCantidadMinimaPromo()+"");
        }



        //Para desglose.
        double desglosePiezas=conceptoDto.getDesglose_piezas();
        // The piece count shown is at least 1. For example, 0, a negative value or 0.5 all display
        // as 1, while 12 displays as 12.
        if(desglosePiezas<1){ desglosePiezas=1; }
        double existenciaActual=conceptoDto.getStock();
        double existenciaAlmacen=conceptoDto.getStockAlmacen();
        String desgloseCadena="";
        // When getVentaCajaPieza is 1, a second line with the box price from getPrecioPieza is
        // added. That line quotes the raw getDesglose_piezas value, not the adjusted one. For
        // example, 12 pieces give the formatted 12, then a new line with the box of 12 and its
        // price.
        if(conceptoDto.getVentaCajaPieza()==1) {
            desgloseCadena = "\nPrecio por caja de " + conceptoDto.getDesglose_piezas() + ": " + new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(conceptoDto.getPrecioPieza());
        }
        lblDesglose.setText(Converter.doubleToStringFormatMexico(desglosePiezas)+desgloseCadena);
        DatosSesion session = (DatosSesion) getApplicationContext();
        // The purchase price shows only when the app permission getPrecioCompra equals 1.
        // Otherwise both the caption and the value become INVISIBLE, which hides them but keeps
        // their space in the layout.
        if(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getPrecioCompra()== 1){
            txtPrecioCompra.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(conceptoDto.getPrecioCompra()));
        }else {
            txtPrecioCompra.setVisibility(View.INVISIBLE);
            lblPrecioCompra.setVisibility(View.INVISIBLE);
        }

        //Impuestos, si tiene
        ConceptoImpuestoMovilDaoImpl conceptoImpuestoDao = new ConceptoImpuestoMovilDaoImpl(this);
        // Tax links are read from the local store by filtering id_concepto on the product's id.
        List<ConceptoImpuestoMovil> conceptoImpuestoList = conceptoImpuestoDao.findByDynamicWhere(" id_concepto = "+String.valueOf(conceptoDto.getIdConcepto()));
        TextView tempImpuesto;
        // A null list adds nothing at all, an empty list adds a single "Sin impuestos" line, and a
        // non-empty list adds one line per tax found.
        if(conceptoImpuestoList!=null){
            if(conceptoImpuestoList.size()>0) {
                Log.v("DetalleImpuesto", "ConceptoImpuesto no null");
                ImpuestoMovil impuesto;
                for (ConceptoImpuestoMovil ci : conceptoImpuestoList) {
                    // Each link's tax id is looked up as a server key. A link whose tax is not
                    // found is skipped, so if none is found the list stays empty with no "Sin
                    // impuestos" line.
                    impuesto = new ImpuestoMovilDaoImpl(this).findByServerKey(ci.getIdImpuesto());
                    if (impuesto != null) {
                        Log.v("DetalleImpuesto", "Impuesto no null");
                        tempImpuesto = new TextView(this);
                        tempImpuesto.setTextColor(getResources().getColor(R.color.darkGray_90perc_trans));
                        // Each line reads as a dash, the tax name, a space, the percentage and
                        // "%". fillControls only appends, so calling it twice would duplicate the
                        // lines.
                        tempImpuesto.setText("-" + impuesto.getNombre() + " " + String.valueOf(impuesto.getPorcentaje()) + "%");
                        listImpuestos.addView(tempImpuesto);
                    }
                }
            }else{
                tempImpuesto = new TextView(this);
                tempImpuesto.setText("Sin impuestos");
                listImpuestos.addView(tempImpuesto);
            }
        }

        // The bulk section shows only when the bulk unit price is above zero, with the unit fixed
        // as Kg. Otherwise it is GONE, which frees its space in the layout.
        if(conceptoDto.getPrecioUnitarioGranel()>0){
            txtGranelPeso.setText(Converter.doubleToStringFormatMexico(conceptoDto.getPesoProducto()));
            txtGranelStockPeso.setText(Converter.doubleToStringFormatMexico(conceptoDto.getPesoStock()));
            txtGranelUnidad.setText("Kg");
            txtGranelPrecioUnitario.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(conceptoDto.getPrecioUnitarioGranel()));
            infoGranelLayout.setVisibility(View.VISIBLE);
       }else{
            infoGranelLayout.setVisibility(View.GONE);
        }
    }

}
