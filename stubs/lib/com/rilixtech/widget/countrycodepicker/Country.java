// Stand-in for the CountryCodePicker library (com.rilixtech.widget.countrycodepicker, not served by
// any registry): a country with its ISO code, name and international phone code.
package com.rilixtech.widget.countrycodepicker;

public class Country {

    private final String iso;
    private final String phoneCode;
    private final String name;

    Country(String iso, String phoneCode, String name) {
        this.iso = iso;
        this.phoneCode = phoneCode;
        this.name = name;
    }

    /** The international dialling code without "+", e.g. "52". */
    public String getPhoneCode() {
        return phoneCode;
    }

    @Override
    public String toString() {
        return name + " (" + iso.toUpperCase() + ") +" + phoneCode;
    }
}
