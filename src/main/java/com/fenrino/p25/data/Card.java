/*
 * Parses magnetic card track strings into owner, card number and a two-character expiration year
 * and month, all kept as strings. The one-track constructor reads everything from track 1. The
 * three-track constructor reads the owner from track 1 and the number and date from track 2. The
 * owner and the number/date are parsed in separate try blocks. A malformed owner becomes an empty
 * string. A malformed number or date is only logged and leaves those fields null or partly set.
 */
package com.fenrino.p25.data;

import android.util.Log;

import java.io.Serializable;

public class Card implements Serializable {
	
	/**
	 * Fixed so that serialized Card objects stay readable; changing it breaks deserializing
	 * instances written earlier.
	 */
	private static final long serialVersionUID = 1437687589314348716L;
	private String number;
	private String owner;
	private String expiration_month;
	private String expiration_year;

	
	public Card(){
		
	}
	
	/**
	 * track1 must be non-null, because its length is read before any try block.
	 */
	public Card(String track1){
		
		//00.- Trak OK
		Log.i("CARD track1: ","longitud " + track1.length());
		
		try{
			
			// The owner is the text between the first and last '^'. With fewer than two '^' the
			// substring bounds are invalid, so it throws and the owner falls back to empty.
			owner = track1.substring(track1.indexOf('^')+1,track1.lastIndexOf('^'));
			owner = owner.trim();
		
		}catch(Exception e){
			owner = "";
		}
				// The number is the text after the first 'B' up to the first '^'. The date is the
				// four characters after the last '^', the first two as year and the last two as
				// month; e.g. "%B1234^NAME^YYMM..." gives number 1234, year YY and month MM.
				try{
			//01.- Parse Card Info
			
			//00.- Numero de Tarjeta
			number =  track1.substring(track1.indexOf('B')+1,track1.indexOf('^'));
			
			//01.- Fecha 
			int si = track1.lastIndexOf('^') + 1;
			// Throws if fewer than four characters follow the last '^', which leaves year and
			// month null while the number is already set.
			String expiration_date =  track1.substring(si,si+4);
			expiration_year = expiration_date.substring(0,2);
			expiration_month = expiration_date.substring(2);
		
		}catch(Exception e){
			Log.e(getClass().getSimpleName(),e.toString());
		}		

	}
	
	/**
	 * Both track1 and track2 are dereferenced for logging outside any try, so either being null
	 * throws out of the constructor.
	 */
	public Card(String track1,String track2, String track3){
		
		
		//00.- Trak OK
		Log.i("CARD track1: ","longitud " + track1.length());
		Log.i("CARD track2: ","longitud " + track2.length());
		
		try{
			owner = track1.substring(track1.indexOf('^')+1,track1.lastIndexOf('^'));
			owner = owner.trim();
		}catch(Exception e){
			owner = "";
			Log.e(this.getClass().getSimpleName(),"No se pudo obtener owner: "+e.toString());

		}
		
		// The track 2 number is the text between the first ';' and the first '='. The date is the
		// four characters right after that '=', split as in the one-track constructor.
		try{
			//01.- Parse Card Info
			
			//00.- Numero de Tarjeta
			number =  track2.substring(track2.indexOf(';')+1,track2.indexOf('='));
			
			//01.- Fecha
			int si = track2.indexOf('=') + 1;
			String expiration_date =  track2.substring(si,si+4);
			expiration_year = expiration_date.substring(0,2);
			expiration_month = expiration_date.substring(2);

		}catch(Exception e){
			Log.e(getClass().getSimpleName(),e.toString());
		}
		
		
	}
	
	@Override
	public String toString() {
		return "Card(owner=" + owner + " expiration_month="+expiration_month+" number = " + number +")";
	}
	
	public String getOwner() {
		return owner;
	}


	public void setOwner(String owner) {
		this.owner = owner;
	}


	public String getExpiration_month() {
		return expiration_month;
	}


	public void setExpiration_month(String expiration_month) {
		this.expiration_month = expiration_month;
	}

	public String getExpiration_year() {
		return expiration_year;
	}

	public void setExpiration_year(String expiration_year) {
		this.expiration_year = expiration_year;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}
