/*
 * Checks the Spanish amount-in-words printed on invoices, plus QRGenerator's QR text and its
 * printer raster. WordUtils.capitalize is also checked here.
 */
package com.alrerix.fensmovil.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FacturaUtilTest {

    @Test
    public void amountInWordsForInvoices() {
        // Cents are always two digits over 100. MXN and "$" both produce PESOS and M.N., and one
        // peso takes the singular UN PESO. Exact millions insert DE before PESOS, 21 thousand is
        // written VEINTIUN MIL, and zero is CERO. For lowercase "usd" the result has no peso
        // wording and ends in USD.
        assertEquals("MIL DOSCIENTOS TREINTA Y CUATRO PESOS 50/100 M.N.", FacturaUtil.importeLetra(1234.5, "MXN"));
        assertEquals("UN PESO 00/100 M.N.", FacturaUtil.importeLetra("1.00", "$"));
        assertEquals("CIEN PESOS 99/100 M.N.", FacturaUtil.importeLetra(100.99, "MXN"));
        assertEquals("VEINTIUN MIL CIENTO QUINCE PESOS 07/100 M.N.", FacturaUtil.importeLetra(21115.07, "MXN"));
        assertEquals("DOS MILLONES DE PESOS 00/100 M.N.", FacturaUtil.importeLetra(2000000, "MXN"));
        assertEquals("CERO PESOS 00/100 M.N.", FacturaUtil.importeLetra(0, "MXN"));
        assertEquals("QUINIENTOS 10/100 USD", FacturaUtil.importeLetra(500.1, "usd"));
    }

    @Test
    public void qrCarriesRfcsTotalAndUuid() throws Exception {
        // The QR text joins the issuer RFC, the receiver RFC, the total and the UUID. The total is
        // padded to ten integer digits and six decimals, so "1234.5" becomes 0000001234.500000.
        QRGenerator qr = new QRGenerator("AAA010101AAA", "XAXX010101000", "1234.5", "6F9A1C2E-0000-4000-8000-000000000001");
        assertEquals("?re=AAA010101AAA&rr=XAXX010101000&tt=0000001234.500000&id=6F9A1C2E-0000-4000-8000-000000000001",
                qr.generateQRString());
        byte[] raster = qr.getQRPrintableBytes();
        // GS v 0, 32 bytes a row, 256 rows
        assertEquals(8 + 32 * 256, raster.length);
        assertEquals(0x1D, raster[0]);
        assertEquals(0x76, raster[1]);
        // Each word's first letter is uppercased and the rest of the word is kept: "De" stays as
        // it is and "la" becomes "La".
        assertEquals("Pedro De La Cruz", WordUtils.capitalize("pedro De la cruz"));
    }
}
