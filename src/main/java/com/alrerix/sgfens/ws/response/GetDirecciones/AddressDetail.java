/*
 * Maps one reverse geocoding answer to a full place name plus a nested Address with its parts.
 * Callers read display_name for the whole text and go through getAddress for the single parts.
 */
package com.alrerix.sgfens.ws.response.GetDirecciones;

import java.io.Serializable;

/**
 * JSON answer of the reverse geocoding service that ReverseGeocodingTask queries (MapsServices
 * getAddressDetail): the full place name and its address parts.
 */
public class AddressDetail implements Serializable {
    /**
     * Has no initializer, so it stays at Java's default null until the parsed answer sets it.
     */
    private Address address;
    private String display_name;

    public Address getAddress() {
        return address;
    }

    public String getDisplay_name() {
        return display_name;
    }

    /** The address parts of the place (street, city or county, state, country, postal code). */
    public static class Address implements Serializable {
        private String road;
        /**
         * city and county are kept apart, and nothing in this class uses one as a fallback for the
         * other.
         */
        private String city;
        private String county;
        private String state;
        private String country;
        private String postcode;

        public String getRoad() {
            return road;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getState() {
            return state;
        }

        public String getCountry() {
            return country;
        }

        public String getPostcode() {
            return postcode;
        }
    }
}
