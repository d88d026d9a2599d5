/*
 * Keeps a locally stored work schedule, one row per weekday, and answers time questions against
 * it. After login, registrarHorarioLaboralEmpleado replaces every stored row with the schedule
 * items from the web service response, saving each one through updateOrCreate. esHoraLaboral looks
 * up the row for a date's weekday through obtenHorarioLaboralPorDiaSemana. Both esHoraLaboral and
 * esTiempoMultiplo move every time onto one fixed date so that only the time of day is compared,
 * then test it against the entry, exit and meal bounds. The context given to the constructor is
 * passed to every DAO the class builds.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.HorarioDetalleMovilDaoImpl;
import com.alrerix.fensmovil.dto.HorarioDetalleMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericMethods;
import com.alrerix.sgfens.ws.response.LoginEmpleadoMovilResponse;
import com.alrerix.sgfens.ws.response.WsItemHorarioDetalle;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HorarioDetalleMovilBO {
	/**
	 * Passed to each HorarioDetalleMovilDaoImpl built by this instance.
	 */
	private Context context = null;
	/**
	 * Filled only by the key constructor or the setter; it stays null when the lookup throws.
	 */
	private HorarioDetalleMovil horarioDetalleMovil = null;

	/**
	 * Keeps the given context for the DAOs built from this instance.
	 */
	public HorarioDetalleMovilBO(Context context) {
		this.context = context;
	}
	/**
	 * Loads one schedule row by primary key; an exception is logged and leaves the held row null.
	 */
	public HorarioDetalleMovilBO(Context context, int idMensajeMovil) {
		this.context = context;
		try{
    		this.horarioDetalleMovil = new HorarioDetalleMovilDaoImpl(this.context).findByPrimaryKey(idMensajeMovil);
    	} catch (Exception e) {
    		Log.e(this.getClass().getSimpleName(), e.toString());
    	}
	}
	
	
	
	/**
	 * An idMovil of zero or less marks a row not yet stored, so it is inserted; any other value
	 * updates the existing row. The result is true only when the DAO returns more than zero, and a
	 * null DTO gives false.
	 */
	public boolean updateOrCreate(HorarioDetalleMovil horarioDetalleMovilDto){
        if(horarioDetalleMovilDto != null){
        	HorarioDetalleMovilDaoImpl horarioDetalleMovilDaoImpl = new HorarioDetalleMovilDaoImpl(this.context);
        	long result = 0;
        	if(horarioDetalleMovilDto.getIdMovil() <= 0){
        		//create
        		result = horarioDetalleMovilDaoImpl.insert(horarioDetalleMovilDto);
        		if(result <= 0){
        			return false;
        		}
        	}else{
        		//Update
        		result = horarioDetalleMovilDaoImpl.update(horarioDetalleMovilDto);
        		if(result <= 0){
        			return false;
        		}
        	}
        	return true;
        }else{
        	return false;
        }
    }
	
	/**
	 * A null response returns at once, and an empty item list leaves the stored schedule as it is.
	 */
	public void registrarHorarioLaboralEmpleado(LoginEmpleadoMovilResponse wsResp)
	{
		if(wsResp == null){
			return;
		}
		if(wsResp.getWsItemHorarioDetalle().size()>0){
			// When the list has items, every stored row is deleted first, so the table afterwards
			// holds only the schedule from this response.
			HorarioDetalleMovilDaoImpl daoImpl = new HorarioDetalleMovilDaoImpl(context);
			//1.- Eliminar todos los registros de horarios para ingresar los actuales
			daoImpl.deleteAll();
			
			HorarioDetalleMovil hdm;
			for(WsItemHorarioDetalle item :wsResp.getWsItemHorarioDetalle()){
				// The web service times are strings, so they are parsed with
				// DateManage.parseDateWs.
				hdm = new HorarioDetalleMovil();
				hdm.setIdDetalleHorario(item.getIdDetalleHorario());
				hdm.setIdHorario(item.getIdHorario()); 
				hdm.setComidaEntrada(DateManage.parseDateWs(item.getComidaEntrada())); 
				hdm.setComidaSalida(DateManage.parseDateWs(item.getComidaSalida())); 
				hdm.setDia(item.getDia()); 
				hdm.setDiaDescanso(item.getDiaDescanso()); 
				hdm.setHoraEntrada(DateManage.parseDateWs(item.getHoraEntrada())); 
				hdm.setHoraSalida(DateManage.parseDateWs(item.getHoraSalida())); 
				hdm.setPeriodoComida(item.getPeriodoComida()); 
				hdm.setTolerancia(item.getTolerancia());
				// Both flags are set to 0 on every row copied from the response.
				hdm.setNuevo((short)0);
				hdm.setModificado((short)0);
				// The boolean result is ignored, so a row that fails to save does not stop the
				// loop or the later rows.
				updateOrCreate(hdm);			
			}
		}
	}
	
	/**
	 * Metodo que valida si una hora es laboral o no a partir de que si la hora de entrada a salida del registro del dia estan dentro se toma como laboral, excluyendo el horario de comida 
	 * @param hora_consulta
	 * @return Devuelve True si la hora es laboral (o si no hay horario para ese dia) o False en caso contrario
	 */
	public boolean esHoraLaboral(Date hora_consulta)
	{
		HorarioDetalleMovil horarioDetalleMovilLaboral = null;
		// A null date, a failed query or a weekday with no row all give null here, and that case
		// falls through to the final return true.
		horarioDetalleMovilLaboral = this.obtenHorarioLaboralPorDiaSemana(hora_consulta);
		if(horarioDetalleMovilLaboral != null)
		{
			// A rest day is never working time, whatever its hours are.
			if(horarioDetalleMovilLaboral.getDiaDescanso() == 1)
			{
				return false;
			}
			/*La fecha asignada siempre es 1-Enero-2000*/
			hora_consulta = DateManage.asignarDiaMesAnio(hora_consulta, 1, 1, 2000);
			// Each time is put on the same day, month and year (1, 1, 2000), so before and after
			// compare only the time of day. This changes the looked-up DTO itself.
			horarioDetalleMovilLaboral.setHoraEntrada(DateManage.asignarDiaMesAnio(horarioDetalleMovilLaboral.getHoraEntrada(), 1, 1, 2000));
			horarioDetalleMovilLaboral.setHoraSalida(DateManage.asignarDiaMesAnio(horarioDetalleMovilLaboral.getHoraSalida(), 1, 1, 2000));
			// Meal bounds are used only when both are present; with one missing, the whole span
			// from entry to exit counts.
			boolean tieneComida = horarioDetalleMovilLaboral.getComidaEntrada() != null && horarioDetalleMovilLaboral.getComidaSalida() != null;
			if(tieneComida){
				horarioDetalleMovilLaboral.setComidaEntrada(DateManage.asignarDiaMesAnio(horarioDetalleMovilLaboral.getComidaEntrada(), 1, 1, 2000));
				horarioDetalleMovilLaboral.setComidaSalida(DateManage.asignarDiaMesAnio(horarioDetalleMovilLaboral.getComidaSalida(), 1, 1, 2000));
			}
			
			// Example with entry 09:00, meal out 14:00, meal return 15:00 and exit 18:00: a query
			// at 10:00 gives true, 14:30 is strictly inside the meal bounds and gives false, and
			// 18:00 gives false because the exit bound is exclusive. The entry bound also passes
			// when DateManage.isTimeMinuteInTime matches it.
			if( (hora_consulta.after(horarioDetalleMovilLaboral.getHoraEntrada()) || DateManage.isTimeMinuteInTime(horarioDetalleMovilLaboral.getHoraEntrada(),hora_consulta) )
				&& (hora_consulta.before(horarioDetalleMovilLaboral.getHoraSalida())) && !( tieneComida && hora_consulta.after(horarioDetalleMovilLaboral.getComidaSalida()) &&  hora_consulta.before(horarioDetalleMovilLaboral.getComidaEntrada()) ) )
			{
				/**
				 *Aqui quiere decir que la hora si esta dentro del rango de entrada y salida del registro del d&iacute;a excepto el horario de comida
				 *en este caso solo nos interesa saber si la misma esta dentro del horario de entrada y salida
				 */
				return true;
			}
			return false;
		}

		// With no schedule row for that weekday, any hour counts as working time.
		return true;
	}

	/**
	 * Turns the date's Calendar weekday into the uppercase Spanish name stored in the dia column,
	 * queries by it and returns the first match. It returns null for a null date, for no match or
	 * on any exception, which is logged.
	 */
	public HorarioDetalleMovil obtenHorarioLaboralPorDiaSemana(Date fechaConsulta)
	{
		HorarioDetalleMovil horarioDetalleMovil = null;
		if(fechaConsulta == null)
		{
			return null;
		}
		List<HorarioDetalleMovil> listHorarioDetalleMovil = null;
		HorarioDetalleMovilDaoImpl horarioDetalleMovilDaoImpl = new HorarioDetalleMovilDaoImpl(context);
		try
		{
			// Calendar.getInstance works in the device's default time zone and locale, so the
			// weekday is read in local time.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(fechaConsulta);
			int day_of_week_number = calendar.get(Calendar.DAY_OF_WEEK);
			String day_of_week="";
			switch(day_of_week_number){
			case Calendar.MONDAY:
				day_of_week = "LUNES";
				break;
			case Calendar.TUESDAY:
				day_of_week = "MARTES";
				break;
			case Calendar.WEDNESDAY:
				day_of_week = "MIERCOLES";
				break;
			case Calendar.THURSDAY:
				day_of_week = "JUEVES";
				break;
			case Calendar.FRIDAY:
				day_of_week = "VIERNES";
				break;
			case Calendar.SATURDAY:
				day_of_week = "SABADO";
				break;
			case Calendar.SUNDAY:
				day_of_week = "DOMINGO";
				break;
			}
			
			// The value placed in the query comes only from the fixed day names above.
			String where_str ="dia = '"+day_of_week+"'"; 
			listHorarioDetalleMovil = horarioDetalleMovilDaoImpl.findByDynamicWhere(where_str);
			// If several rows share a day, only the first one returned is used.
			if(listHorarioDetalleMovil.size()>0){
				horarioDetalleMovil = listHorarioDetalleMovil.get(0);
			}

		}catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "Error al consultar Horarios: "
					+ GenericMethods.exceptionStackTraceToString(e));
		}
		return horarioDetalleMovil;
	}
	
	/**
	 * The DTO passed in has its time fields changed to the fixed date. With no meal bounds, the
	 * range tested is entry to exit. With both meal bounds present, the range is either meal
	 * return to exit or entry to meal out, depending on which half of the day tiempoComparacion
	 * falls in. Any exception, such as a null DTO, is logged and gives false.
	 */
	public boolean esTiempoMultiplo(HorarioDetalleMovil horarioDetalleMovilCompraHorario,int minutosMultiplo, Date tiempoComparacion)
	{
		boolean resultado = false;
		try{
			Log.d(":::::::::", "minutosMultiplo = "+minutosMultiplo);
			horarioDetalleMovilCompraHorario.setHoraEntrada(DateManage.asignarDiaMesAnio(horarioDetalleMovilCompraHorario.getHoraEntrada(), 1, 1, 2000));
			horarioDetalleMovilCompraHorario.setHoraSalida(DateManage.asignarDiaMesAnio(horarioDetalleMovilCompraHorario.getHoraSalida(), 1, 1, 2000));

			tiempoComparacion = DateManage.asignarDiaMesAnio(tiempoComparacion, 1, 1, 2000);
			if(horarioDetalleMovilCompraHorario.getComidaSalida() == null || horarioDetalleMovilCompraHorario.getComidaEntrada() == null){
				//  ::::::::::: hora_entrada  :::: hora_salida  ::::  minutsMultiplo  ::: tiempoComparacion
				resultado = DateManage.minutoEsMultiplo(horarioDetalleMovilCompraHorario.getHoraEntrada(), horarioDetalleMovilCompraHorario.getHoraSalida(), minutosMultiplo,tiempoComparacion);
				
			}else{
				horarioDetalleMovilCompraHorario.setComidaSalida(DateManage.asignarDiaMesAnio(horarioDetalleMovilCompraHorario.getComidaSalida(), 1, 1, 2000));
				horarioDetalleMovilCompraHorario.setComidaEntrada(DateManage.asignarDiaMesAnio(horarioDetalleMovilCompraHorario.getComidaEntrada(), 1, 1, 2000));
				
				// Example with entry 09:00, meal out 14:00, meal return 15:00 and exit 18:00:
				// 16:00 is tested against 15:00 to 18:00, while 10:00 and also 14:30 (not after
				// 15:00) are tested against 09:00 to 14:00.
				if(tiempoComparacion.after(horarioDetalleMovilCompraHorario.getComidaEntrada()) || DateManage.isTimeMinuteInTime(horarioDetalleMovilCompraHorario.getComidaEntrada() ,tiempoComparacion)){
					Log.d(":::::::::", "A. Entro aqui: comida_entrada="+horarioDetalleMovilCompraHorario.getComidaEntrada()+", hora_salida="+horarioDetalleMovilCompraHorario.getHoraSalida()+" , tiempoCompara="+tiempoComparacion);
					//  ::::::::::: comida_entrada  :::: hora_salida  ::::  minutsMultiplo  ::: tiempoComparacion
					resultado = DateManage.minutoEsMultiplo(horarioDetalleMovilCompraHorario.getComidaEntrada(), horarioDetalleMovilCompraHorario.getHoraSalida(), minutosMultiplo,tiempoComparacion);
				}else{
					Log.d(":::::::::", "B. Entro aqui: hora_entrada="+horarioDetalleMovilCompraHorario.getHoraEntrada()+", comida_salida="+horarioDetalleMovilCompraHorario.getComidaSalida()+" , tiempoCompara="+tiempoComparacion);
					//  ::::::::::: hora_entrada  :::: comida_salida  ::::  minutsMultiplo  ::: tiempoComparacion
					resultado = DateManage.minutoEsMultiplo(horarioDetalleMovilCompraHorario.getHoraEntrada(), horarioDetalleMovilCompraHorario.getComidaSalida(), minutosMultiplo,tiempoComparacion);
				}
			}
			
		}catch(Exception e){
			Log.d(HorarioDetalleMovil.class.getSimpleName(), GenericMethods.exceptionStackTraceToString(e));
			resultado=false;
		}
		
		return resultado;
		
	}
	
	

	/**
	 * *******************************************************************
	 *                               GETTERS AND SETTERS
	 * 
	 * *******************************************************************
	 */

	public HorarioDetalleMovil getHorarioDetalleMovil() {
		return horarioDetalleMovil;
	}

	public void setHorarioDetalleMovil(HorarioDetalleMovil horarioDetalleMovil) {
		this.horarioDetalleMovil = horarioDetalleMovil;
	}

}
