/*
 * Carries banco, card, cvv, orderID, tipoTarjeta and total for one card payment in a single
 * serializable object. Besides plain accessors, it derives two strings: a masked card number and
 * the total as fixed two-decimal text.
 */
package com.alrerix.fensmovil.dto;

import com.fenrino.p25.data.Card;

import java.io.Serializable;
import java.util.Locale;

public class PaymentCardDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String banco;
    private Card card;
    private String cvv;
    private String orderID;
    private String tipoTarjeta;
    private double total;

    public PaymentCardDto() {
    }

    public String getBanco() {
        return banco;
    }

    public void setBanco(String banco) {
        this.banco = banco;
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getTipoTarjeta() {
        return tipoTarjeta;
    }

    public void setTipoTarjeta(String tipoTarjeta) {
        this.tipoTarjeta = tipoTarjeta;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * The card number with every digit but the last four masked, for screens and receipts.
     */
    public String getPrintableCardNumber() {
        // A missing card or a null number gives an empty string instead of a NullPointerException.
        if (card == null || card.getNumber() == null) {
            return "";
        }
        // Leading and trailing spaces are removed first, so they are neither masked nor counted in
        // the visible tail.
        String number = card.getNumber().trim();
        // The visible tail is capped at the number's length. A 16-digit number shows 4 digits
        // after 12 stars, and a 3-character number shows all 3 with no stars.
        int visible = Math.min(4, number.length());
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < number.length() - visible; i++) {
            masked.append('*');
        }
        return masked.append(number.substring(number.length() - visible)).toString();
    }

    /**
     * The total with two decimals and a point, as the payment gateway takes it.
     */
    public String getTotal_stringVal() {
        // Locale.US keeps a point even in locales that use a comma, and %.2f adds no grouping
        // separators: 1234.567 gives 1234.57 and 5 gives 5.00.
        return String.format(Locale.US, "%.2f", total);
    }
}
