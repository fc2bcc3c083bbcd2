/*
 * Tests the home tab and the configuration it requests from the local back end on start. Expected
 * values are read from the back end's data file through AppHost.setting: the "default" section
 * when no profile is stored, or a country's section. The tests cover the first-launch popup and
 * its two answers, the retry dialog when the phone is offline or the server does not answer, and
 * how the service and catalogue buttons follow the stored profile's country.
 */
package com.braritor.hgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;

import com.braritor.hgservice.controller.HomeActivity;
import com.braritor.hgservice.model.ApplicationConfiguration;
import com.braritor.hgservice.model.PersistanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The configuration and the home buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void firstLaunchStoresTheConfigurationAndOffersTheProfile() throws Exception {
        AppHost host = new AppHost();
        HomeActivity home = host.show(0);
        AppHost.awaitReply();

        ApplicationConfiguration conf = ApplicationConfiguration.getInstance(home);
        // With no profile stored, every value comes from the default section.
        assertEquals(AppHost.setting(null, "TECHNICALSERVICEPHONENUMBER"), conf.getMeisterServiceTel());
        assertEquals(AppHost.setting(null, "CUSTOMERSERVICEPHONENUMBER"), conf.getClientServiceTel());
        assertEquals(AppHost.setting(null, "SPAREPARTSURL"), conf.getCatalogUrl());
        assertEquals(AppHost.setting(null, "IMPRINTTEXT"), conf.getImpressum());
        assertEquals(AppHost.setting(null, "DATAPROTECTIONNOTICESURL"), conf.getDataUsageAcceptanceUrl());
        assertEquals(AppHost.setting(null, "DEFAULTKUNDENNUMMER"), conf.getDefaultAccountNumber());
        assertTrue(conf.isCreateSupportRequestAllowed());
        assertEquals("AUT,CHE,DEU,FRA", conf.getCountryList());
        assertEquals(home.getString(R.string.updated_profile_message), ShadowToast.getTextOfLatestToast());

        AlertDialog popup = AppHost.alert();
        assertEquals(home.getString(R.string.first_run_text), shadowOf(popup).getMessage());
        // The positive button switches to the profile tab (index 1) and clears the first-launch
        // flag.
        AppHost.click(popup, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, host.main.getTabHost().getCurrentTab());
        assertFalse(PersistanceManager.firstLaunch(home));
    }

    @Test
    public void laterStaysOnHomeAndTheNextStartAsksNothing() throws Exception {
        AppHost host = new AppHost();
        host.show(0);
        AppHost.awaitReply();
        AlertDialog popup = AppHost.alert();
        // The negative button, Später, keeps home as the current tab and closes the popup.
        AppHost.click(popup, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, host.main.getTabHost().getCurrentTab());
        assertFalse(popup.isShowing());

        new AppHost().show(0);
        // The latest dialog is still the old popup, so the second start showed no popup and no
        // wait dialog at all.
        assertEquals(popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineOrUnansweredTheRetryDialogSendsTheRequestAgain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so the test can go back online later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No active network makes the app offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppHost host = new AppHost();
        HomeActivity home = host.show(0);
        // Even offline, a wait dialog is shown and closes before the retry dialog appears.
        AppHost.awaitReply();
        AlertDialog retry = AppHost.alert();
        assertEquals(home.getString(R.string.first_run_label), shadowOf(retry).getMessage());
        // The retry dialog cannot be cancelled and hides its positive button, so the neutral retry
        // is the only way on.
        assertFalse(shadowOf(retry).isCancelable());
        assertEquals(View.GONE, retry.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Online but with the server stopped, the request now gets no answer.
        AppHost.stopBackend();
        try {
            AppHost.click(retry, AlertDialog.BUTTON_NEUTRAL);
            AppHost.awaitReply();
            // An unanswered request shows the unknown-error toast and then the retry dialog again.
            assertEquals(home.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
            retry = AppHost.alert();
            assertEquals(home.getString(R.string.first_run_label), shadowOf(retry).getMessage());
        } finally {
            // Restarted in finally, so the server runs again for later tests even when an
            // assertion fails.
            AppHost.startBackend();
        }
        // With the server back, the retry stores the configuration and leads to the first-run
        // popup.
        AppHost.click(retry, AlertDialog.BUTTON_NEUTRAL);
        AppHost.awaitReply();
        assertEquals(AppHost.setting(null, "CUSTOMERSERVICEPHONENUMBER"),
                ApplicationConfiguration.getInstance(home).getClientServiceTel());
        assertEquals(home.getString(R.string.first_run_text), shadowOf(AppHost.alert()).getMessage());
    }

    @Test
    public void configuredButtonsShowAndDialOrOpenTheCatalogue() throws Exception {
        // The profile's country, DEU, selects that country's section of the data file.
        AppHost.storeProfile("DEU", true);
        AppHost host = new AppHost();
        HomeActivity home = host.show(0);
        AppHost.awaitReply();

        Button meister = home.findViewById(R.id.meisterService);
        Button kunden = home.findViewById(R.id.kundenService);
        Button catalog = home.findViewById(R.id.catalogURL);
        assertEquals(View.VISIBLE, meister.getVisibility());
        assertEquals(View.VISIBLE, kunden.getVisibility());
        assertTrue(catalog.isEnabled());
        // With this profile the report button uses the unactive background, not the disabled one.
        assertEquals(R.drawable.problem_melden_unactive, shadowOf(
                home.findViewById(R.id.problemButton).getBackground()).getCreatedFromResId());

        meister.performClick();
        // The numbers dialled come from the DEU section, not from the default one.
        assertStarted(home, Intent.ACTION_CALL, "tel:" + AppHost.setting("DEU", "TECHNICALSERVICEPHONENUMBER"));
        kunden.performClick();
        assertStarted(home, Intent.ACTION_CALL, "tel:" + AppHost.setting("DEU", "CUSTOMERSERVICEPHONENUMBER"));
        catalog.performClick();
        assertStarted(home, Intent.ACTION_VIEW, AppHost.setting("DEU", "SPAREPARTSURL"));
    }

    @Test
    public void unconfiguredButtonsHideOrDisableAndTheReportButtonLooksDisabled() throws Exception {
        // A FRA profile that refuses data usage.
        AppHost.storeProfile("FRA", false);
        AppHost host = new AppHost();
        HomeActivity home = host.show(0);
        AppHost.awaitReply();

        // The technical-service button is invisible, while the customer-service button stays
        // visible.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.meisterService).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.kundenService).getVisibility());
        assertFalse(home.findViewById(R.id.catalogURL).isEnabled());
        assertEquals(R.drawable.problem_melden_disabled, shadowOf(
                home.findViewById(R.id.problemButton).getBackground()).getCreatedFromResId());
        home.findViewById(R.id.meisterService).performClick();
        // Even a direct click on the hidden button starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static void assertStarted(HomeActivity home, String action, String uri) {
        // getNextStartedActivity takes the intent off the queue, so each check sees the intent of
        // the click just before it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }
}
