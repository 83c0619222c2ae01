/*
 * Serializable response bean carrying a list of CountryResponse entries, a default country string
 * and a ResponseSession.
 */
package com.garsator.gogo.response;

import java.io.Serializable;
import java.util.List;

public class ResponseCountries implements Serializable {

    /**
     * A plain string; any match against an entry's code or name is done by the caller, not here.
     */
    public String defaultCountry;
    public List<CountryResponse> countries;
    public ResponseSession session;

    public List<CountryResponse> getCountries() {
        return countries;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    public ResponseSession getSession() {
        return session;
    }

    public void setCountries(List<CountryResponse> countries) {
        this.countries = countries;
    }

    public void setDefaultCountry(String defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    public void setSession(ResponseSession session) {
        this.session = session;
    }
}
