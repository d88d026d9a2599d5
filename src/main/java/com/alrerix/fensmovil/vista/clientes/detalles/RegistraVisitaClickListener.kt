/*
 * Runs when Continuar is pressed in the visit-reason dialog. It opens a date picker for the next
 * visit and rejects past or unparsable dates. If no task exists for that client and day, it adds
 * one to the agenda, then asks for a comment. Confirming the comment builds one visit record and
 * sends it through WsSetVisitaCliente. It may also charge one credit and log it in the credit log.
 * It shares state with ClienteDetalleView: it reads appSesion, aceptar and motivoRegistroVisita,
 * writes mYear/mMonth/mDay and aceptar, and resets the reason to 4 after sending.
 */
package com.alrerix.fensmovil.vista.clientes.detalles

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.util.Log
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Toast

import com.alrerix.fensmovil.bo.DatosCobroMovilBO
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO
import com.alrerix.fensmovil.dao.AgendaMovilDaoImpl
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl
import com.alrerix.fensmovil.dto.AgendaMovil
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil
import com.alrerix.fensmovil.dto.ClienteMovil
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetVisitaCliente
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.util.GenericValidator
import com.alrerix.fensmovil.vista.clientes.ClientesListActivity
import com.alrerix.fensmovil.vista.include.MessageBox

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The employee coordinates are copied at construction, so updates that arrive later do not reach
 * this visit.
 */
internal class RegistraVisitaClickListener(private val view: ClienteDetalleView, private val datos: ClienteMovil, private val latitudEmpleado: Double, private val longitudEmpleado: Double) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        Toast.makeText(view, "Seleccione la fecha para la proxima visita", Toast.LENGTH_SHORT).show()
        // The picker opens on today. Calendar.MONTH and the picker's monthOfYear are both 0-based,
        // which is why one is added below.
        val c = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(view,
                object : DatePickerDialog.OnDateSetListener {

                    override fun onDateSet(picker: DatePicker, year: Int,
                                           monthOfYear: Int, dayOfMonth: Int) {
                        view.mYear = year
                        view.mMonth = monthOfYear + 1
                        view.mDay = dayOfMonth

                        // Arguments go in day, month, year order; the result is parsed below with
                        // "dd/MM/yyyy".
                        val str_fecha = DateManage.partDateToString(view.mDay, view.mMonth, view.mYear)
                        try
                        {
                            // The parsed value is discarded and the call serves only as a check.
                            // On failure the user sees a message box and the flow stops, with
                            // mYear/mMonth/mDay already overwritten.
                            DateManage.parseDateMex(str_fecha)
                        }
                        catch(ex : Exception)
                        {
                            MessageBox.infoBox(view, "Error al convertir fecha.", "Ocurrio un error al convertir fecha seleccionada.", 1).show()
                            ex.printStackTrace()
                            return
                        }

                        val valida = GenericValidator()

                        // Verificar que la fecha de entrega sea posterior o igual a la fecha actual.
                        val formatter = SimpleDateFormat("dd/MM/yyyy")
                        var fecha_on_date: Date
                        try {
                            // If parsing fails, the date falls back to the current instant, which
                            // passes the not-in-the-past check below as today.
                            fecha_on_date = formatter.parse(str_fecha)
                        } catch (e: ParseException) {
                            fecha_on_date = Date()
                        }

                        // The picked date parses to midnight, so even today is not after now. The
                        // formatted strings are compared next: today's match and pass, while
                        // yesterday's differ and the flow stops with a toast.
                        if(!Date().before(fecha_on_date))
                        {

                            val str_fecha_actual = formatter.format(Date()).trim { it <= ' ' }
                            val str_fecha_seleccionada = formatter.format(fecha_on_date).trim { it <= ' ' }

                            if(!str_fecha_actual.equals(str_fecha_seleccionada))
                            {
                                Toast.makeText(view, "La fecha no puede ser anterior a la fecha actual", Toast.LENGTH_SHORT).show()
                                return
                            }
                        }

                        // A string that fails isDate skips the agenda and the comment dialog and
                        // only shows the invalid-date toast.
                        if (valida.isDate(str_fecha))
                        {
                            Log.i(ClientesListActivity::class.java.simpleName, "Fecha de entrega elegida: " + str_fecha)
                            val dto_registrar = AgendaMovil()
                            val dao = AgendaMovilDaoImpl(view)
                            // With a blank business name the task uses the first name plus the
                            // paternal surname only. Example: nombre "Ana", paterno "Ruiz" gives
                            // "Visitar al cliente Ana Ruiz"; a null nombre leaves a leading space,
                            // as in " Ruiz".
                            val RAZON_SOCIAL = datos.getRazonSocial().trim({ it <= ' ' })
                            var descripcionTarea = ""
                            if (RAZON_SOCIAL == "") {
                                if (datos.getNombreCliente() != null) {
                                    descripcionTarea = datos.getNombreCliente()
                                }
                                if (datos.getApellidoPaternoCliente() != null) {
                                    descripcionTarea = descripcionTarea + " " + datos.getApellidoPaternoCliente()
                                }
                            } else {
                                descripcionTarea = datos.getRazonSocial()
                            }
                            dto_registrar.setDescripcionTarea("Visitar al cliente " + descripcionTarea)
                            // Agenda dates are stored as "MMM d, yyyy" text with English month names,
                            // and the duplicate check below parses them back in that format.
                            val sdfFechas = SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH)
                            dto_registrar.setFechaCreacion(sdfFechas.format(Date()))
                            dto_registrar.setFechaProgramada(sdfFechas.format(fecha_on_date))
                            // The agenda task is keyed by idCliente, while the visit record below
                            // uses idMovilCliente.
                            dto_registrar.setIdCliente(datos.getIdCliente())

                            dto_registrar.setIdEmpleado(view.appSesion!!.getIdEmpleado())
                            dto_registrar.setNombreTarea("Visita a cliente")
                            dto_registrar.setIdEstatus(1)
                            dto_registrar.setIdAgenda(-1)

                            // Today's date, parsed as midnight, is still later than this instant
                            // minus one day, so today qualifies for a task along with every later
                            // date.
                            if(fecha_on_date.after(DateManage.sumarRestarDiasFecha(Date(), -1)))
                            {
                                try {
                                    // The stored "MMM d, yyyy" text is parsed back into a Date and
                                    // converted with dateToSQLDateTime. It is then matched as a
                                    // LIKE substring, so any existing task for this client on that
                                    // day blocks a second insert.
                                    val dynamicSelectFragment = " id_cliente=" + dto_registrar.getIdCliente() +
                                            " and fecha_programada like '%" + DateManage.dateToSQLDateTime(SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH).parse(dto_registrar.getFechaProgramada())) + "%'"
                                    val lista = dao.findByDynamicWhere(
                                            dynamicSelectFragment)
                                    // Inserts only when nothing matched. A ParseException is only
                                    // printed, so no task is created and the flow continues to the
                                    // comment dialog.
                                    if (lista.size <= 0)
                                    {
                                        dao.insert(dto_registrar)
                                        Toast.makeText(view, "Se creo la tarea de visita en la fecha seleccionada", Toast.LENGTH_SHORT).show()
                                    }
                                } catch (e: ParseException) {
                                    e.printStackTrace()
                                }
                            }

                            // The comment dialog appears whether or not a task was inserted.
                            val alertDialogBuilder = AlertDialog.Builder(view)

                            alertDialogBuilder.setTitle("Comentarios")

                            alertDialogBuilder.setMessage("Agrega un comentario de la visita")

                            val txtComentario = EditText(view)
                            // setLines fixes both the minimum and the maximum at 10; the following
                            // setMinLines lowers the minimum to 4, so the box grows from 4 up to
                            // 10 lines.
                            txtComentario.setLines(10)
                            txtComentario.setMinLines(4)
                            alertDialogBuilder.setView(txtComentario)

                            alertDialogBuilder.setPositiveButton("Registrar visita a cliente", object : DialogInterface.OnClickListener {  override fun onClick(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                                // The web service takes a list, so this holds just the one record.
                                val ListaRegistroVisitaCliente = java.util.ArrayList<RegistroVisitaClienteMovil>()
                                val registro: RegistroVisitaClienteMovil
                                val dao = RegistroVisitaClienteMovilBO(view.applicationContext)
                                registro = RegistroVisitaClienteMovil()

                                registro.setIdMovilResgistroVisitaCliente(-1)
                                registro.setComentarios(txtComentario.text.toString())
                                Log.d("Comentarios", " - " + txtComentario.text.toString())
                                // Stamped with the moment of confirmation; the chosen next-visit
                                // date is used only for the agenda task.
                                registro.setFechaHoraDate(Date())
                                registro.setIdCliente(datos.getIdMovilCliente())
                                registro.setIdEmpleado(view.appSesion!!.getIdEmpleado())
                                registro.setIdEmpresa(view.appSesion!!.getDatosEmpresa().getIdEmpresa())
                                // The reason code 1..4 chosen in the first dialog, or 4 if none
                                // was picked.
                                registro.setIdOpcion(view.motivoRegistroVisita)
                                registro.setIdServerRegistroVisitaCliente(-1)
                                registro.setLatitud(latitudEmpleado)
                                registro.setLongitud(longitudEmpleado)
                                registro.setNuevo(1)


                                ListaRegistroVisitaCliente.add(registro)

                                // Restar crédito de la cuenta al registrar visita.
                                if(!view.aceptar)
                                {
                                    // Only a billing record with getTipoCobro() equal to 1 loses
                                    // one credit, which is written back through updateOrCreate
                                    // before the log entry is inserted.
                                    val DCO_BO = DatosCobroMovilBO(view)
                                    val DCO_DTO = DCO_BO.getDatosCobro()
                                    if(DCO_DTO.getTipoCobro() == 1)
                                    {
                                        DCO_DTO.setCreditos(DCO_DTO.getCreditos() - 1)

                                        DCO_BO.updateOrCreate(DCO_DTO)


                                        // Registrar en la bitácora.
                                        val BCO_DTO = BitacoraCreditoOperacionMovil()

                                        // The log entry records one unit consumed for this client,
                                        // with an operation amount of 0.0.
                                        BCO_DTO.setCantidad(1)
                                        BCO_DTO.setComentarios("Consumo datos por visita a cliente " + datos.getNombreCliente())
                                        BCO_DTO.setFechaHora(Date())
                                        BCO_DTO.setFolioMovil("S/F")
                                        BCO_DTO.setIdCliente(datos.getIdCliente())
                                        BCO_DTO.setIdEmpresa(view.appSesion!!.getDatosEmpresa().getIdEmpresa())
                                        BCO_DTO.setIdEstatus(1)
                                        BCO_DTO.setIdProspecto(0)
                                        BCO_DTO.setIdUsuario(view.appSesion!!.getIdEmpleado())
                                        BCO_DTO.setMontoOperacion(0.0)
                                        BCO_DTO.setNombreCliente(datos.getNombreCliente())
                                        BCO_DTO.setTipo(2)
                                        val BCO_BO = BitacoraCreditoOperacionMovilDaoImpl(view)
                                        BCO_BO.insert(BCO_DTO)
                                    }
                                    // Set even when the billing type is not 1, so later visits
                                    // from the same screen never charge.
                                    view.aceptar = true
                                }

                                // Configured with the view as context and the one-record list,
                                // then started with execute().
                                val wsSetVisitaCliente = WsSetVisitaCliente()

                                wsSetVisitaCliente.setApplicationContext(view)
                                wsSetVisitaCliente.setParent_activity_id(3)
                                wsSetVisitaCliente.setData(ListaRegistroVisitaCliente)
                                wsSetVisitaCliente.execute()
                                // Resets the reason so that the next dialog, left unchanged,
                                // reports "Otro". Cancelling the comment skips this reset.
                                view.motivoRegistroVisita = 4
                            }
                            })

                            // Cancelling discards the comment, sends no visit and charges nothing,
                            // but an agenda task already inserted above stays.
                            alertDialogBuilder.setNegativeButton("Cancelar", RegistraVisitaDismissListener)

                            alertDialogBuilder.show()
                        }
                        else
                        {
                            Toast.makeText(view, "No se específico una fecha válida!", Toast.LENGTH_LONG).show()
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH))
        datePickerDialog.show()
    }
}
