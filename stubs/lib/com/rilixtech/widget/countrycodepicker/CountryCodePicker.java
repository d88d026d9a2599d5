// Stand-in for the CountryCodePicker library (com.rilixtech.widget.countrycodepicker, not served by
// any registry). Written from the app's calls: a view showing the chosen country's phone code
// (Mexico first); a tap opens the country list, and picking another country tells the listener.
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CountryCodePicker extends TextView {

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    /**
     * Only these countries are listed here, with Mexico first as the default; the
     * CountryCodePicker library offers every country.
     */
    private static final Country[] COUNTRIES = {
            new Country("mx", "52", "México"),
            new Country("us", "1", "Estados Unidos"),
            new Country("ca", "1", "Canadá"),
            new Country("gt", "502", "Guatemala"),
            new Country("sv", "503", "El Salvador"),
            new Country("hn", "504", "Honduras"),
            new Country("ni", "505", "Nicaragua"),
            new Country("cr", "506", "Costa Rica"),
            new Country("pa", "507", "Panamá"),
            new Country("cu", "53", "Cuba"),
            new Country("do", "1", "República Dominicana"),
            new Country("co", "57", "Colombia"),
            new Country("ve", "58", "Venezuela"),
            new Country("ec", "593", "Ecuador"),
            new Country("pe", "51", "Perú"),
            new Country("bo", "591", "Bolivia"),
            new Country("cl", "56", "Chile"),
            new Country("ar", "54", "Argentina"),
            new Country("py", "595", "Paraguay"),
            new Country("uy", "598", "Uruguay"),
            new Country("br", "55", "Brasil"),
            new Country("es", "34", "España"),
    };

    private Country selected = COUNTRIES[0];
    private OnCountryChangeListener listener;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText("+" + selected.getPhoneCode());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }

    private void showList() {
        CharSequence[] names = new CharSequence[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            names[i] = COUNTRIES[i].toString();
        }
        new AlertDialog.Builder(getContext())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Country country = COUNTRIES[which];
                        if (country == selected) {
                            return;
                        }
                        selected = country;
                        setText("+" + country.getPhoneCode());
                        if (listener != null) {
                            listener.onCountrySelected(country);
                        }
                    }
                })
                .show();
    }
}
