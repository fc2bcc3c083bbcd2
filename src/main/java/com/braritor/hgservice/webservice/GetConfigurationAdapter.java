/*
 * Fills the GetConfiguration fields from a User, Base64-encoding each string without line breaks;
 * a null country stays null, and sKundennummer stays null when the user has no account number.
 */
package com.braritor.hgservice.webservice;

import android.util.Base64;

import com.braritor.hgservice.model.User;

public class GetConfigurationAdapter extends GetConfiguration {
    public GetConfigurationAdapter(User user) {
        this.sLand = this.encodeBase64String(user.getCountry());
        if (user.hasAccountNumber()) {
            this.sKundennummer = this.encodeBase64String(user.getAccountNumber());
        }
    }
    private String encodeBase64String(String str) {
        return (str != null) ? Base64.encodeToString(str.getBytes(), Base64.NO_WRAP) : null;
    }
}
