package com.fenrino.p25.event;

import com.fenrino.p25.data.Card;

public interface CardListener {
	
	/**
	 * @param card
	 * 
	 * Se llama a este método cuando se detecta una tarjeta.<br>
	 * El objeto Card contiene los datos de la tarjeta.
	 */
	public void newCardDetected(Card card);
}
