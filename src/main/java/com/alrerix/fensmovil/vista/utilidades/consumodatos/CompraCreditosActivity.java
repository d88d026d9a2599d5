/*
 * Lets an employee buy a fixed pack of credits paid by card. Each pack button stores a price and a
 * credit count, asks for confirmation, then opens DatosTarjetaCreditoActivity for card entry. When
 * that screen returns, onActivityResult copies the card data into paymentCardDto and writes a log
 * entry with a generated folio to the local store. If that save succeeds, it adds the credits to
 * the local balance and starts CallWsTask_EnviarPagoByEmpleado with the same entry. The price and
 * count set by a button click are the state the card result later depends on, so a pack must be
 * chosen before the card screen opens; sinConexionServ and registroServidorExito are public
 * dialogs that report the sending outcome.
 */
package com.alrerix.fensmovil.vista.utilidades.consumodatos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.fenrino.p25.data.Card;
import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.BitacoraCreditosOperacionBO;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.dto.PaymentCardDto;
import com.alrerix.fensmovil.services.CallWsTask_EnviarPagoByEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.ImageManage;
import com.alrerix.fensmovil.vista.cobrar.VentaRapidaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.ws.GpWsResponse;

import java.util.Date;

public class CompraCreditosActivity extends Activity
{

	private Device device;
	
	/**
	 * Holds the amount chosen by a pack button and, after the card screen returns, the cvv, bank
	 * and card. Created once in onCreate and reused for every purchase, so values from an earlier
	 * purchase remain until they are overwritten.
	 */
	private PaymentCardDto paymentCardDto;
	
	/** Variables de Estado para iniciar actividades  **/
	public static final int FIRMA_ACTIVITY = 1;
	/**
	 * Only LECTURA_TARJETA_MANUAL is launched here; onActivityResult accepts all three reading
	 * codes and handles them alike, except that only the manual read looks for image paths.
	 */
	public static final int LECTURA_TARJETA_MANUAL = 2;
	public static final int LECTURA_TARJETA_TINY = 3;
	public static final int LECTURA_TARJETA_IMPRESORA_BB = 4;
	public static final int MENU_IMPRESION_FINAL = 8;
	
	/**
	 * Credit count of the pack last chosen; it stays 0 until a pack button is pressed, and it is
	 * both sent to the card screen and added to the local balance after a successful save.
	 */
	private int cantidadCreditos = 0;
	
	/**
	 * The application object cast to DatosSesion in onCreate; it supplies the company id, employee
	 * id and user id used for the folio and the log entry.
	 */
	private DatosSesion appSesion;
	/**
	 * Only accessed through getGpWsResponse and setGpWsResponse below.
	 */
	private GpWsResponse resultadoPagoDto;
	
	
	public GpWsResponse getGpWsResponse ()
	{
		
		return this.resultadoPagoDto;
	}
	
	public void setGpWsResponse (GpWsResponse resultadoPagoDto)
	{
		
		this.resultadoPagoDto = resultadoPagoDto;
	}

	/**
	 * The cast of the application context requires the app's Application class to be DatosSesion,
	 * otherwise onCreate throws ClassCastException.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compra_creditos);
		
		
		paymentCardDto = new PaymentCardDto();

		appSesion = (DatosSesion) this.getApplicationContext();
		
	}
	

	
	

	/**
	 * Click handler taking a View; picks the 50-credit pack at 45.00. Both values are set before
	 * the dialog appears, so if the user cancels they stay set until the next pack click.
	 * Accepting dismisses the dialog and opens the card screen; cancelling only dismisses it.
	 */
	public void btnAbono50_click(View v) 
	{
		paymentCardDto.setTotal(45.00);
		cantidadCreditos = 50;
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this); 
		alert.setTitle("Compra de créditos");
		alert.setMessage("Para comprar créditos es necesaria una tarjeta de crédito, ¿desea continuar?");
		alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() 
				{ 			
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{ 
						dialog.dismiss(); 
						lecturaTarjeta_Manual();
					}
				}); 

		alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				dialog.dismiss(); 
			} 
		}); 
			
		alert.create();
		alert.show();

	}	

	/**
	 * Same flow as the 50 pack, with 100 credits for 80.00, i.e. 0.80 per credit against 0.90 for
	 * the 50 pack.
	 */
	public void btnAbono100_click(View v) 
	{
		paymentCardDto.setTotal(80.00);
		cantidadCreditos = 100;
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this); 
		alert.setTitle("Compra de créditos");
		alert.setMessage("Para comprar créditos es necesaria una tarjeta de crédito, ¿desea continuar?");
		alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() 
				{ 			
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{ 
						dialog.dismiss(); 
						lecturaTarjeta_Manual();
					}
				}); 

		alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() 
		{ 
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{ 
				dialog.dismiss(); 
			} 
		}); 
			
		alert.create();
		alert.show();

	}
	
	/**
	 * Same flow with 200 credits for 140.0, i.e. 0.70 per credit.
	 */
	public void btnAbono200_click(View v) 
	{
		
		paymentCardDto.setTotal(140.0);
		cantidadCreditos = 200;
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this); 
		alert.setTitle("Compra de créditos");
		alert.setMessage("Para comprar créditos es necesaria una tarjeta de crédito, ¿desea continuar?");
		alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() 
		{ 			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{ 
				dialog.dismiss(); 
				lecturaTarjeta_Manual();				
			}
		}); 

		alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() 
		{ 
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{ 
				dialog.dismiss(); 
			} 
		}); 
			
		alert.create();
		alert.show();

	}
	
	/**
	 * Same flow with 300 credits for 180.0, i.e. 0.60 per credit.
	 */
	public void btnAbono300_click(View v) 
	{
		paymentCardDto.setTotal(180.0);
		cantidadCreditos = 300;
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this); 
		alert.setTitle("Compra de créditos");
		alert.setMessage("Para comprar créditos es necesaria una tarjeta de crédito, ¿desea continuar?");
		alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() 
		{ 			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{ 
				dialog.dismiss(); 
				lecturaTarjeta_Manual();
			}
		}); 

		alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() 
		{ 
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{ 
				dialog.dismiss(); 
			} 
		}); 
			
		alert.create();
		alert.show();

	}
	
	/**
	 * Same flow with 500 credits for 275.0, i.e. 0.55 per credit.
	 */
	public void btnAbono500_click(View v) 
	{
		paymentCardDto.setTotal(275.0);
		cantidadCreditos = 500;
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this); 
		alert.setTitle("Compra de créditos");
		alert.setMessage("Para comprar créditos es necesaria una tarjeta de crédito, ¿desea continuar?");
		alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() 
				{ 			
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{ 
						dialog.dismiss(); 
						lecturaTarjeta_Manual();
					}
				}); 

		alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() 
		{ 
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{ 
				dialog.dismiss(); 
			} 
		}); 
			
		alert.create();
		alert.show();

	}
	
	/**
	 * Same flow with 1000 credits for 500.0, i.e. 0.50 per credit.
	 */
	public void btnAbono1000_click(View v) 
	{
		paymentCardDto.setTotal(500.0);
		cantidadCreditos = 1000;
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this); 
		alert.setTitle("Compra de créditos");
		alert.setMessage("Para comprar créditos es necesaria una tarjeta de crédito, ¿desea continuar?");
		alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() 
		{ 			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{ 
				dialog.dismiss(); 
				lecturaTarjeta_Manual();
			}
		}); 

		alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() 
		{ 
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{ 
				dialog.dismiss(); 
			} 
		}); 
			
		alert.create();
		alert.show();

	}
	
	/**
	 * Same flow with 2000 credits for 900.0, i.e. 0.45 per credit, the lowest rate offered here.
	 */
	public void btnAbono2000_click(View v) 
	{
		paymentCardDto.setTotal(900.0);
		cantidadCreditos = 2000;
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this); 
		alert.setTitle("Compra de créditos");
		alert.setMessage("Para comprar créditos es necesaria una tarjeta de crédito, ¿desea continuar?");
		alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() 
		{ 			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{ 
				dialog.dismiss(); 
				lecturaTarjeta_Manual();
			}
		}); 

		alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() 
		{ 
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{ 
				dialog.dismiss(); 
			} 
		}); 
			
		alert.create();
		alert.show();

	}
	
	/**
	 * Passes the chosen amount and credit count to DatosTarjetaCreditoActivity with an empty bank
	 * name and starts it for a result; the reply arrives in onActivityResult. Example: after the
	 * 200 pack, monto_cobrar is 140.0 and numero_creditos is 200.
	 */
	private void lecturaTarjeta_Manual ()
	{
		Intent din = new Intent(this, DatosTarjetaCreditoActivity.class);
		Bundle bu = new Bundle();
		bu.putString("nombre_banco", "");
		bu.putDouble("monto_cobrar", paymentCardDto.getTotal());	
		bu.putInt("numero_creditos",cantidadCreditos);
		din.putExtras(bu);
		startActivityForResult(din, LECTURA_TARJETA_MANUAL);
	}
	
	/**
	 * Reads the balance fresh from DatosCobroMovilBO when building the message; onActivityResult
	 * has already raised that balance by the pack size before the send starts, so the figure
	 * includes the new credits.
	 */
	public void sinConexionServ()
	{
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this); 
		alert.setTitle("Compra de créditos");
		alert.setMessage("No cuenta con conexión ó esta se encuentra ocupada para procesar la compra de creditos, los datos se enviarán cuando se detecte conexión a internet y su pago se procesará el siguiente día hábil al envio de los datos, ahora cuenta con " + new DatosCobroMovilBO(this).getDatosCobro().getCreditos() + " créditos");
		alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() 
		{ 			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{ 
				dialog.dismiss(); 
			}
		}); 
			
		alert.create();
		alert.show();   

	
	}
	
	/**
	 * Shows the balance passed in by the caller rather than reading it from the local store.
	 */
	public void registroServidorExito(int creditosDisp)
	{
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this); 
		alert.setTitle("Compra de créditos");
		alert.setMessage("Su pago se procesará el siguiente día hábil, los creditos han sido agregados a su bolsa global, Ahora cuenta con " + creditosDisp + " créditos");
		alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() 
		{ 			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{ 
				dialog.dismiss(); 
			}
		}); 
			
		alert.create();
		alert.show();   

	}
	
	/*************************************************************************************
	 ****************************** resultados de activities  ****************************
	 *************************************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

			// The three card-reading request codes share this path; any other request code is
			// ignored.
			if (requestCode == LECTURA_TARJETA_MANUAL || requestCode == LECTURA_TARJETA_TINY || requestCode == LECTURA_TARJETA_IMPRESORA_BB) 
			{
				Bundle bu;
				if (resultCode == RESULT_OK) 
				{
					// On RESULT_OK the card screen must return extras with a non-null status,
					// since status is dereferenced right away.
					bu = data.getExtras();
					
					String status = bu.getString("status");
					
					// A status other than done or cancel ends without any message.
					if (status.equalsIgnoreCase("done")) 
					{
						String cvv = bu.getString("cvv");
						String banco = bu.getString("banco");
						double totalPago = bu.getDouble("monto");
						// The card is read as a Serializable under its class-name key; later steps
						// read its expiry, owner and number, so a done result has to include it.
						Card c = (Card) bu.getSerializable("com.fenrino.p25.data.Card");
						
						// la lectura manual puede traer las rutas de las imagenes capturadas
						if (requestCode == LECTURA_TARJETA_MANUAL) 
						{
							// Only the ID image path is logged; neither path is stored in the log
							// entry.
							String imgIneSrc = bu.getString("imgIFESrc");
							String imgTDCSrc = bu.getString("imgTDCSrc");
							
							if (imgIneSrc != null) {
								Log.d(VentaRapidaActivity.class.getSimpleName(), "IMG IFE SRC: "+imgIneSrc);
								new ImageManage();
							}
						}
						
						// Only cvv, bank and card are copied in; the total is still the one set by
						// the pack button.
						paymentCardDto.setCvv(cvv);
						paymentCardDto.setBanco(banco);
						
						paymentCardDto.setCard(c);
						Log.d("Datos cobro tarjeta", "tarjeta: "+ paymentCardDto.getCard());
						Log.d("Datos cobro tarjeta", "banco: "+ paymentCardDto.getBanco());
						Log.d("Datos cobro tarjeta", "cvv: ***");
						Log.d("Datos cobro tarjeta", "order id: "+ paymentCardDto.getOrderID());
						Log.d("Datos cobro tarjeta", "pintable card number: "+ paymentCardDto.getPrintableCardNumber());
						Log.d("Datos cobro tarjeta", "tipo tarje: "+ paymentCardDto.getTipoTarjeta());
						Log.d("Datos cobro tarjeta", "total: "+ paymentCardDto.getTotal());
						Log.d("Datos cobro tarjeta", "total str val: "+ paymentCardDto.getTotal_stringVal());
						
						BitacoraCreditoOperacionMovil bitacorCreditoOperacionMovilDto = new BitacoraCreditoOperacionMovil();
						BitacoraCreditosOperacionBO creditosOperacionBO = new BitacoraCreditosOperacionBO(this);
						
						// The folio is derived from the company and employee ids by
						// BitacoraCreditosOperacionBO and reused both as folioMovil and inside the
						// comment text.
						String folio = creditosOperacionBO.generaFolio(appSesion.getDatosEmpresa().getIdEmpresa(), appSesion.getIdEmpleado());
						
						bitacorCreditoOperacionMovilDto.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
						bitacorCreditoOperacionMovilDto.setIdEstatus(1);
						bitacorCreditoOperacionMovilDto.setTipo(1);
						
						new EmpleadoMovilBO(this, appSesion.getIdEmpleado()).getEmpleadoMovil();
						bitacorCreditoOperacionMovilDto.setIdUsuario(appSesion.getUser_2().getIdUser());
						
						// Example: the 500 pack gives cantidad 500, montoOperacion 275.0 and the
						// comment ABONO DE 500 CREDITOS POR 275.0 PESOS CON FOLIO followed by the
						// folio, since a double concatenates with one decimal.
						bitacorCreditoOperacionMovilDto.setCantidad(cantidadCreditos);
						bitacorCreditoOperacionMovilDto.setFechaHora(new Date());
						// No client or prospect is attached: both ids are 0 and the client name is
						// empty.
						bitacorCreditoOperacionMovilDto.setIdCliente(0);
						bitacorCreditoOperacionMovilDto.setNombreCliente("");
						bitacorCreditoOperacionMovilDto.setIdProspecto(0);
						bitacorCreditoOperacionMovilDto.setMontoOperacion(paymentCardDto.getTotal());
						bitacorCreditoOperacionMovilDto.setComentarios("ABONO DE "+ cantidadCreditos +" CREDITOS POR "+ paymentCardDto.getTotal() +" PESOS CON FOLIO: " + folio);
						
						bitacorCreditoOperacionMovilDto.setFolioMovil(folio);
						
						//datos de la compra con el numero de creditos
						bitacorCreditoOperacionMovilDto.setBanco(paymentCardDto.getBanco());
						bitacorCreditoOperacionMovilDto.setCvv(paymentCardDto.getCvv());
						bitacorCreditoOperacionMovilDto.setOrderId(paymentCardDto.getOrderID());
						bitacorCreditoOperacionMovilDto.setPrintableCard(paymentCardDto.getPrintableCardNumber());
						bitacorCreditoOperacionMovilDto.setTipoTarjeta(paymentCardDto.getTipoTarjeta());
						bitacorCreditoOperacionMovilDto.setTotal(paymentCardDto.getTotal());
						
						//datos de la tarjeta de crédito
						bitacorCreditoOperacionMovilDto.setMesExpiracion(paymentCardDto.getCard().getExpiration_month());
						bitacorCreditoOperacionMovilDto.setAnioExpiracion(paymentCardDto.getCard().getExpiration_year());
						bitacorCreditoOperacionMovilDto.setDuenio(paymentCardDto.getCard().getOwner());
						bitacorCreditoOperacionMovilDto.setNumeroTarjeta(paymentCardDto.getCard().getNumber());
						
						bitacorCreditoOperacionMovilDto.setPorSincronizar(1); //1 aun no se sincroniza
						
						// The balance is raised and the send started only when the local save
						// succeeds; on failure the user sees an error and nothing else changes, so
						// the purchase can be retried with the same pack still selected.
						if (creditosOperacionBO.updateOrCreate(bitacorCreditoOperacionMovilDto)) 
						{
							//Si se registro exitoso en la bd local se procede a enviar informacion al ws para sincronizacion inmediata
							
							DatosCorboMovil datosCopra = new DatosCorboMovil();
							DatosCobroMovilBO datosCobroBO = new DatosCobroMovilBO(this);
							datosCopra = datosCobroBO.getDatosCobro();
							// Example: a stored balance of 120 plus a 300 pack gives 420. The
							// local balance is raised before the server call starts, so it already
							// includes the new credits whatever the outcome of sending.
							int newCreditosTotales = datosCopra.getCreditos() + cantidadCreditos;
							
							Log.d("ATENCION::::::::::::::", "Nueva cantidad de creditos " + newCreditosTotales);
							//aumentamos el numero de creditos y lo guardamos
							datosCopra.setCreditos(newCreditosTotales);
							datosCobroBO.updateOrCreate(datosCopra);
							
							//registro en el servidor
							CallWsTask_EnviarPagoByEmpleado pagoTaskEmpleado = new CallWsTask_EnviarPagoByEmpleado();
							// The task gets this activity as its context and the same entry object
							// just saved locally, with FIRMA_ACTIVITY passed as the parent id.
							pagoTaskEmpleado.setApplicationContext(this);
							pagoTaskEmpleado.setBitacoraMovilDto(bitacorCreditoOperacionMovilDto);
							pagoTaskEmpleado.setParent_activity_id(FIRMA_ACTIVITY);
							pagoTaskEmpleado.execute();
						}
						else 
						{
							AlertDialog.Builder alert = new AlertDialog.Builder(this); 
							alert.setTitle("Compra de créditos");
							alert.setMessage("Ocurrió un error al procesar los datos de pago, intente de nuevo");
							alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() 
							{ 			
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{ 
									dialog.dismiss(); 
								}
							}); 
								
							alert.create();
							alert.show();
						}
						
					}
					else if (status.equalsIgnoreCase("cancel")) 
					{
						// Shown when the card screen reports that the user cancelled; the chosen
						// pack remains set for another attempt.
						MessageBox.infoBox(this, "Lectura Cancelada", "Operación de lectura de tarjeta Cancelada por Usuario", 1).show();
					}
				}
				else 
				{
					// Any result code other than RESULT_OK, including the user backing out of the
					// card screen, ends here with nothing saved.
					MessageBox.infoBox(this, "Sin Datos de Tarjeta", "No se recuperaron los datos de la tarjeta, operación cancelada por el usuario de forma inesperada.", 1).show();
				}
			}
		
		
	}
	
}
