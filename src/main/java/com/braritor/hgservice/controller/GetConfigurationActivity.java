/*
 * Turns a configuration response from the back end into a toast message and, on success, into new
 * application settings. Subclasses receive the response through the CommunicationManager handler
 * interface and supply themselves as the current context.
 */
package com.braritor.hgservice.controller;

import android.content.Context;
import android.content.res.Resources;

import com.braritor.hgservice.R;
import com.braritor.hgservice.model.ApplicationConfiguration;
import com.braritor.hgservice.utils.HGUtils;
import com.braritor.hgservice.webservice.CommunicationManager;
import com.braritor.hgservice.webservice.GetConfigurationResponse;

/**
 * Retrieves the current activity through the getCurrentContext method.
 */
public abstract class GetConfigurationActivity extends PeriodicUpdateActivity implements
        CommunicationManager.GetConfigurationRequestResponseHandler {

    @Override
    public void onWebServiceResponse(GetConfigurationResponse getConfiguration) {
        Resources res = this.getResources();

        // Keeps the unknown-error text when the response is null or empty, or when it carries a
        // code not handled below, such as 3.
        String response = res.getString(R.string.unknown_error);

        if ((getConfiguration != null) && (!getConfiguration.isEmpty())) {

            switch (getConfiguration.getConfigurationResult.iCode) {

                case CommunicationManager.SEND_OK:
                    response = res.getString(R.string.updated_profile_message);
                    ApplicationConfiguration appCfg = ApplicationConfiguration.getInstance(GetConfigurationActivity.this);
                    // On code 0 the steps run in a fixed order: reset the stored configuration,
                    // stamp the periodic update time, then load the values from the result.
                    appCfg.resetApplicationConfiguration();
                    appCfg.updateLastPeriodicUpdateTime();
                    appCfg.initializeWithGetConfigResult(getConfiguration.getConfigurationResult);
                    break;
                case CommunicationManager.INVALID_KUNDENNUMME:
                    response = res.getString(R.string.updated_profile_message_invalid_kundennumme);
                    break;
                case CommunicationManager.NO_INTERNET:
                    response = res.getString(R.string.no_internet);
                    break;
                case CommunicationManager.NO_RESPONSE:
                    response = res.getString(R.string.no_response);
                    break;
                default:
                    break;
            }
        }
        // The message is always shown, including the unknown-error case; the application context
        // keeps the toast from holding this activity.
        HGUtils.showToast(getApplicationContext(), response);
    }

    @Override
    public Context getCurrentContext() {
        return GetConfigurationActivity.this;
    }

}
