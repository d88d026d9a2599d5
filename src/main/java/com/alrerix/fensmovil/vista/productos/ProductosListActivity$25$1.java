package com.alrerix.fensmovil.vista.productos;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.DevolucionProductoMovil;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.Date;

/**
 * Confirms a partial sale: sells the full typed amount while only the truck stock (camioneta) is
 * recorded as delivered, so the remainder stays pending.
 */
class ProductosListActivity$25$1 implements DialogInterface.OnClickListener
{
  final ProductosListActivity$25 parent;
  final String value;
  final double camioneta;

  ProductosListActivity$25$1(ProductosListActivity$25 parent, String value, double camioneta) {
    this.parent = parent;
    this.value = value;
    this.camioneta = camioneta;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // value already passed the dialog's check in the parent listener, so parsing here does not
    // fail on the path that builds this listener.
    double valor = Converter.roundDouble(Double.parseDouble(value));
    String resultado = "";
    
    // Cantidad fraccionaria: se calcula con precios de granel
    if (valor != (int)valor)
    {
      // Return value is discarded; the call has no effect on pricing here.
      parent.item.getMaxMenudeo();
      double minMedioMayoreo = parent.item.getMinMedioMayoreo();
      double maxMedioMayoreo = parent.item.getMaxMedioMayoreo();
      double minMayoreo = parent.item.getMinMayoreo();
      

      // Base bulk unit price; kept when no tier applies or the tier price is zero or less.
      double precioMedioMayoreo = parent.item.getPrecioUnitarioGranel();
      

      // A tier applies only when its bounds are nonzero; a zero bound disables that tier even when
      // valor falls inside it.
      if ((valor >= minMedioMayoreo) && (valor <= maxMedioMayoreo) && (minMedioMayoreo != 0) && (maxMedioMayoreo != 0))
      {
        double precioMedioGranel = parent.item.getPrecioMedioGranel();
        if (precioMedioGranel > 0) {
          precioMedioMayoreo = precioMedioGranel;
        }
      } else if ((valor >= minMayoreo) && (minMayoreo != 0) && (parent.item.getPrecioMayoreoGranel() > 0))
      {
        precioMedioMayoreo = parent.item.getPrecioMayoreoGranel();
      }
      parent.item.setPrecio(precioMedioMayoreo);
      


      VentaProductoDto nuevo = new VentaProductoDto();
      nuevo.setProducto(parent.item);
      nuevo.setCantidad(valor);
      

      // Each weight is set on its own so one failing setter does not skip the other.
      try
      {
        nuevo.setCantidadPeso(parent.pesoPieza * valor);
      } catch (Exception e) {}
      
      try
      {
        nuevo.setCantidadEntregadaPeso(camioneta * parent.pesoPieza);
      } catch (Exception e) {}
      
      nuevo.setIdInventarioEmpleado(parent.item.getIdInventarioEmpleado());
      nuevo.setCantidadEntregada(camioneta);
      // Status 2 marks this line as partially delivered; the full-stock path in the parent uses 1.
      nuevo.setEstatus(2);
      nuevo.setFechaEntrega(new Date());
      
      // Flags the whole current order as a partial sale before the line is added.
      parent.activity.appSesion.getPedidoActual().setVentaParcial(true);
      double pesoPiezaRedondeo = Converter.roundDouble(parent.pesoPieza);
      // Fractional amount is priced by weight: e.g. 2.5 pieces × 0.4 kg × 30.00 = 30.00.
      nuevo.setImporte(Converter.roundDouble(valor) * pesoPiezaRedondeo * Converter.roundDouble(precioMedioMayoreo));
      
      // Permission value 1 passes false to addProducto; any other value passes true.
      if (parent.activity.permisoAplicacionMovil.getPermisoRepetirProductosVenta() == 1) {
        resultado = parent.ventaBO.addProducto(nuevo, false);
      } else {
        resultado = parent.ventaBO.addProducto(nuevo, true);
      }
      Log.v("ValorResultado", resultado);
      
      // Offer checks run only when the result text contains "4)"; the message text itself drives
      // this branch.
      if (resultado.contains("4)"))
      {
        parent.activity.checkOfertasRegalo(nuevo);
        parent.activity.checkOfertasPendientes();
      }
      
      // Copies the updated sale back into the session so the added line is kept once this screen
      // finishes.
      parent.activity.appSesion.setPedidoActual(parent.ventaBO.getVentaDto());
      
      Toast.makeText(parent.activity, resultado, 0).show();
      try
      {
        // The extra is read but not used; a failed cast or read jumps to the catch and skips the
        // return data below.
        DevolucionProductoMovil devolucionProductoMovil = (DevolucionProductoMovil)parent.activity.getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.DevolucionProductoMovil");
        
        int position = parent.activity.getIntent().getIntExtra("position", -1);
        
        // A missing "position" extra gives -1, which the short cast keeps as -1.
        parent.activity.appSesion.setIdPositionDevolucion((short)position);
        parent.activity.appSesion.setIdConceptoDevolucion((short)parent.item.getIdMovilConcepto());
        parent.activity.appSesion.setCantidadDevolucion(valor);
        parent.activity.appSesion.setDescripcionDevolucion(parent.item.getDescripcion());
        parent.activity.appSesion.setPrecioDevolucion(parent.item.getPrecio());
        parent.activity.appSesion.setUnidadDev("PIEZA");
        // Items tracked by weight are reported in KG; others stay in PIECE.
        if (parent.item.getPesoStock() > 0)
        {
          parent.activity.appSesion.setCantidadDevolucion(valor);
          parent.activity.appSesion.setUnidadDev("KG");
        }
      }
      catch (Exception err1) {
        try {
          LOG.logError(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "Error2: " + err1.toString(), parent.activity);
          android.util.Log.d("2", err1.toString());
        } catch (Exception err) {
          android.util.Log.d("l", err.toString());
          LOG.logError(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "Error1: " + err.toString(), parent.activity);
        }
      }
      
      // Reward checks run only for capture type 1.
      if (parent.tipoCapturaGranel == 1) {
        parent.activity.checkRecompensasItems(nuevo);
      }
      parent.activity.finish();
      
    } else {
      parent.item.getMaxMenudeo();
      double minMedioMayoreo = parent.item.getMinMedioMayoreo();
      double maxMedioMayoreo = parent.item.getMaxMedioMayoreo();
      double minMayoreo = parent.item.getMinMayoreo();
      // Discounts are read before any price is overwritten, since the percentage uses the current
      // price.
      double desctPorciento = parent.item.getDescuentoPorcentaje();
      double desctMonto = parent.item.getDescuentoMonto();
      double precioModificadoCliente = 0;
      // A failure reading the client price leaves it 0, which means no client price.
      try {
        precioModificadoCliente = parent.item.getPrecioCliente();
      } catch (Exception e) {}
      // Percentage wins over fixed amount; e.g. 100.00 at 15% gives a retail price of 85.00.
      if (desctPorciento != 0.0D)
      {
        double precioFinal = parent.item.getPrecio() * (1.0D - desctPorciento / 100.0D);
        parent.item.setPrecioMenudeo(precioFinal);
        LOG.logAction(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "El articulo cuenta con descuento del " + desctPorciento + "%, el nuevo precio menudeo es: " + parent.item.getPrecioMenudeo(), parent.activity);
      }
      else
      {
        if (desctMonto != 0.0D)
        {
          double precioFinal = parent.item.getPrecio() - desctMonto;
          parent.item.setPrecioMenudeo(precioFinal);
          LOG.logAction(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "El articulo cuenta con descuento de " + parent.activity.permisoAplicacionMovil.getMonedaSimbolo() + desctMonto + ", el nuevo precio menudeo es: " + parent.item.getPrecioMenudeo(), parent.activity);
        }
      }
      

      // A positive client price overrides any discount just applied to the retail price.
      if (precioModificadoCliente > 0.0D) {
        parent.item.setPrecioMenudeo(precioModificadoCliente);
      }
      double precioFinalCalculado = 0;
      // Exactly 12 with a nonzero dozen price uses it as the unit price, ahead of every tier.
      if ((valor == 12.0D) && (parent.item.getPrecioDocena() != 0.0D))
      {
        precioFinalCalculado = parent.item.getPrecioDocena();
        LOG.logAction(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad ingresada es 12 y el producto tiene precio de docena, el nuevo precio es: $" + precioFinalCalculado, parent.activity);
        Toast.makeText(parent.activity, "Precio docena " + parent.activity.permisoAplicacionMovil.getMonedaSimbolo() + parent.item.getPrecioDocena(), 0).show();
      }
      else if ((valor >= minMedioMayoreo) && (valor <= maxMedioMayoreo) && (minMedioMayoreo != 0) && (maxMedioMayoreo != 0))
      {
        precioFinalCalculado = parent.item.getPrecioMedioMayoreo();
        LOG.logAction(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad ingresada esta en el rango de medio mayoreo, el nuevo precio es: $" + precioFinalCalculado, parent.activity);
        Toast.makeText(parent.activity, "Precio medio mayoreo", 0).show();
      }
      else if ((valor >= minMayoreo) && (minMayoreo != 0))
      {
        precioFinalCalculado = parent.item.getPrecioMayoreo();
        LOG.logAction(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad ingresada esta en el rango de mayoreo, el nuevo precio es: $" + precioFinalCalculado, parent.activity);
        Toast.makeText(parent.activity, "Precio mayoreo", 0).show();
      }
      else {
        precioFinalCalculado = parent.item.getPrecioMenudeo();
        LOG.logAction(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad ingresada no entra en ningún precio especial se dará precio menudeo, el precio es: $" + precioFinalCalculado, parent.activity);
      }
      parent.item.setPrecio(precioFinalCalculado);
      

      VentaProductoDto nuevo = new VentaProductoDto();
      nuevo.setProducto(parent.item);
      nuevo.setCantidad(valor);
      if (desctPorciento != 0.0D) {
        nuevo.setDescuentoPorcentaje(desctPorciento);
      } else if (desctMonto != 0.0D) {
        nuevo.setDescuentoMonto(desctMonto);
      }
      
      try
      {
        nuevo.setCantidadPeso(parent.pesoPieza * valor);
      } catch (Exception e) {}
      
      try
      {
        nuevo.setCantidadEntregadaPeso(camioneta * parent.pesoPieza);
      } catch (Exception e) {}
      
      nuevo.setIdInventarioEmpleado(parent.item.getIdInventarioEmpleado());
      nuevo.setCantidadEntregada(camioneta);
      nuevo.setEstatus(2);
      nuevo.setFechaEntrega(new Date());
      
      parent.activity.appSesion.getPedidoActual().setVentaParcial(true);
      // Whole pieces are priced by count, not weight: e.g. 5 × 12.50 = 62.50.
      nuevo.setImporte(Converter.roundDouble(valor) * Converter.roundDouble(precioFinalCalculado));
      
      if (parent.activity.permisoAplicacionMovil.getPermisoRepetirProductosVenta() == 1) {
        resultado = parent.ventaBO.addProducto(nuevo, false);
      } else {
        resultado = parent.ventaBO.addProducto(nuevo, true);
      }
      Log.v("ValorResultado", resultado);
      
      if (resultado.contains("4)"))
      {
        parent.activity.checkOfertasRegalo(nuevo);
        parent.activity.checkOfertasPendientes();
      }
      
      parent.activity.appSesion.setPedidoActual(parent.ventaBO.getVentaDto());
      
      Toast.makeText(parent.activity, resultado, 0).show();
      try
      {
        DevolucionProductoMovil devolucionProductoMovil = (DevolucionProductoMovil)parent.activity.getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.DevolucionProductoMovil");
        
        int position = parent.activity.getIntent().getIntExtra("position", -1);
        
        parent.activity.appSesion.setIdPositionDevolucion((short)position);
        parent.activity.appSesion.setIdConceptoDevolucion((short)parent.item.getIdMovilConcepto());
        parent.activity.appSesion.setCantidadDevolucion(valor);
        parent.activity.appSesion.setDescripcionDevolucion(parent.item.getDescripcion());
        parent.activity.appSesion.setPrecioDevolucion(parent.item.getPrecio());
        parent.activity.appSesion.setUnidadDev("PIEZA");
        if (parent.item.getPesoStock() > 0)
        {
          parent.activity.appSesion.setCantidadDevolucion(valor);
          parent.activity.appSesion.setUnidadDev("KG");
        }
      }
      catch (Exception err1) {
        try {
          LOG.logError(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "Error2: " + err1.toString(), parent.activity);
          android.util.Log.d("2", err1.toString());
        } catch (Exception err) {
          android.util.Log.d("l", err.toString());
          LOG.logError(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "Error1: " + err.toString(), parent.activity);
        }
      }
      
      if (parent.tipoCapturaGranel == 1) {
        parent.activity.checkRecompensasItems(nuevo);
      }
      parent.activity.finish();
    }
  }
}
