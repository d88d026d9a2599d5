/*
 * Fixes how getExactString pads and cuts to an exact width, how getValidString treats null, and
 * how quitarAcentos strips accents.
 */
package com.alrerix.fensmovil.util;

import static com.alrerix.fensmovil.util.StringManage.getExactString;
import static com.alrerix.fensmovil.util.StringManage.getValidString;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringManageTest {

    @Test
    public void exactStringPadsOnTheGivenSideAndCuts() {
        // Side 1 pads on the left and side 2 on the right. Longer text keeps its first characters
        // up to the width, and null is padded like empty text. quitarAcentos turns accented vowels
        // and ñ into plain letters.
        assertEquals("005", getExactString("5", 3, '0', 1));
        assertEquals("AB  ", getExactString("AB", 4, ' ', 2));
        assertEquals("VENDE", getExactString("VENDEDOR", 5, ' ', 2));
        assertEquals("   ", getExactString(null, 3, ' ', 1));
        assertEquals("", getValidString(null));
        assertEquals("Cancion Nino", StringManage.quitarAcentos("Canción Niño"));
    }
}
