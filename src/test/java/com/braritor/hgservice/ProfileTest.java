/*
 * Exercises ProfileActivity under Robolectric. Each test reaches the profile through the
 * first-launch popup, fills in some or all of the fields, presses the save button, and checks
 * toasts, field marks, the stored User and the ApplicationConfiguration. Saving shows one toast at
 * once and a second one after AppHost.awaitReply, once the chosen country's configuration has
 * answered. The expected configuration values come from AppHost.setting, with a null country for
 * the cases that keep the configuration.
 */
package com.braritor.hgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.braritor.hgservice.controller.ProfileActivity;
import com.braritor.hgservice.model.ApplicationConfiguration;
import com.braritor.hgservice.model.User;
import com.braritor.hgservice.utils.HintSpinnerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Starts the app and follows the first-launch popup's Profil button to the profile tab. */
    private static ProfileActivity openProfile() throws Exception {
        AppHost host = new AppHost();
        host.show(0);
        AppHost.awaitReply();
        // After show(0) and the reply, the first-launch popup is up; its positive button switches
        // to the profile tab, which showCurrent then returns.
        AppHost.click(AppHost.alert(), AlertDialog.BUTTON_POSITIVE);
        return (ProfileActivity) host.showCurrent();
    }

    private static void type(Activity activity, int field, String text) {
        ((TextView) activity.findViewById(field)).setText(text);
    }

    private static boolean marked(Activity activity, int field) {
        // A field counts as marked when it has a right compound drawable (index 2), the mark that
        // saving puts on missing fields.
        return ((TextView) activity.findViewById(field)).getCompoundDrawables()[2] != null;
    }

    /** Fills the profile with a country and the data-usage acceptance, and saves it. */
    private static void save(ProfileActivity profile, String country, String accountNumber) {
        type(profile, R.id.firstNameField, "Erika");
        type(profile, R.id.nameField, "Mustermann");
        type(profile, R.id.phoneNumberField, "030 1234567");
        type(profile, R.id.emailField, "erika@example.com");
        type(profile, R.id.accountNumberField, accountNumber);
        Spinner countries = profile.findViewById(R.id.countryField);
        // HintSpinnerAdapter maps a country code to its spinner position, so callers pass codes
        // such as AUT rather than positions.
        countries.setSelection(((HintSpinnerAdapter) countries.getAdapter()).getItemCodePosition(country));
        ((CheckBox) profile.findViewById(R.id.dataUsageAcceptanceCheckBox)).setChecked(true);
        ((ViewGroup) profile.findViewById(R.id.saveButtonLayout)).getChildAt(0).performClick();
    }

    @Test
    public void theCountriesShowByNameSortedBehindAHint() throws Exception {
        ProfileActivity profile = openProfile();
        Spinner countries = profile.findViewById(R.id.countryField);
        HintSpinnerAdapter adapter = (HintSpinnerAdapter) countries.getAdapter();
        // The expected order of the country names as the adapter must list them.
        String[] names = {profile.getString(R.string.DEU), profile.getString(R.string.FRA),
                profile.getString(R.string.AUT), profile.getString(R.string.CHE)};
        // The count is four, so the hint is not one of the adapter's items, yet the spinner shows
        // the country hint while nothing is chosen.
        assertEquals(names.length, adapter.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], adapter.getItemName(i));
        }
        assertEquals(profile.getString(R.string.country), ((TextView) countries.getSelectedView()).getText());
    }

    @Test
    public void aCompleteProfileIsStoredAndLoadsItsCountrysConfiguration() throws Exception {
        ProfileActivity profile = openProfile();
        // The account number is left empty; the profile still saves and the AUT service phone
        // number becomes current.
        save(profile, "AUT", "");
        assertEquals(profile.getString(R.string.userDataSavedNotification), ShadowToast.getTextOfLatestToast());
        // The second toast, updated_profile_message, is expected only after the configuration
        // reply.
        AppHost.awaitReply();
        assertEquals(profile.getString(R.string.updated_profile_message), ShadowToast.getTextOfLatestToast());
        assertEquals(AppHost.setting("AUT", "TECHNICALSERVICEPHONENUMBER"),
                ApplicationConfiguration.getInstance(profile).getMeisterServiceTel());

        // A fresh AppHost showing tab 1 shows the profile was persisted and reloaded, including
        // the spinner's country and the checkbox.
        profile = new AppHost().show(1);
        assertEquals("Erika", ((TextView) profile.findViewById(R.id.firstNameField)).getText().toString());
        assertEquals("erika@example.com", ((TextView) profile.findViewById(R.id.emailField)).getText().toString());
        assertTrue(((CheckBox) profile.findViewById(R.id.dataUsageAcceptanceCheckBox)).isChecked());
        Spinner countries = profile.findViewById(R.id.countryField);
        assertEquals(profile.getString(R.string.AUT), ((TextView) countries.getSelectedView()).getText());
    }

    @Test
    public void missingFieldsAreMarkedAndNothingIsStored() throws Exception {
        ProfileActivity profile = openProfile();
        // Only the email is filled: it stays unmarked, while phone, first name and name are marked
        // and no email is stored on User.
        type(profile, R.id.emailField, "erika@example.com");
        ((ViewGroup) profile.findViewById(R.id.saveButtonLayout)).getChildAt(0).performClick();
        assertFalse(marked(profile, R.id.emailField));
        assertTrue(marked(profile, R.id.phoneNumberField));
        assertTrue(marked(profile, R.id.firstNameField));
        assertTrue(marked(profile, R.id.nameField));
        assertNull(User.getUserInstance(RuntimeEnvironment.getApplication()).getEmailAddress());

        // The second save expects the phone and first-name marks to be gone and the account number
        // 200100 to be stored on User.
        type(profile, R.id.phoneNumberField, "030 1234567");
        type(profile, R.id.accountNumberField, "200100");
        ((ViewGroup) profile.findViewById(R.id.saveButtonLayout)).getChildAt(0).performClick();
        assertFalse(marked(profile, R.id.phoneNumberField));
        assertFalse(marked(profile, R.id.firstNameField));
        assertEquals("200100", User.getUserInstance(RuntimeEnvironment.getApplication()).getAccountNumber());
    }

    @Test
    public void anUnknownAccountNumberKeepsTheConfiguration() throws Exception {
        ProfileActivity profile = openProfile();
        // Account number 999999 with FRA brings the invalid-customer-number toast, and the service
        // number stays the value that AppHost.setting gives for a null country.
        save(profile, "FRA", "999999");
        AppHost.awaitReply();
        assertEquals(profile.getString(R.string.updated_profile_message_invalid_kundennumme),
                ShadowToast.getTextOfLatestToast());
        assertEquals(AppHost.setting(null, "TECHNICALSERVICEPHONENUMBER"),
                ApplicationConfiguration.getInstance(profile).getMeisterServiceTel());
    }

    @Test
    public void theDataUsageNoticeLinksAConfiguredUrlAndClosesByItsImage() throws Exception {
        ProfileActivity profile = openProfile();
        // Clicking the acceptance text opens the notice dialog, whose message links to the
        // DATAPROTECTIONNOTICESURL setting.
        profile.findViewById(R.id.dataUsageAcceptanceText).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        Spanned message = (Spanned) ((TextView) notice.findViewById(R.id.message)).getText();
        URLSpan[] links = message.getSpans(0, message.length(), URLSpan.class);
        assertEquals(AppHost.setting(null, "DATAPROTECTIONNOTICESURL"), links[0].getURL());
        // The close image dismisses the notice.
        notice.findViewById(R.id.close_image).performClick();
        assertFalse(notice.isShowing());

        // After saving with FRA and waiting for the reply, the notice carries no link and shows
        // the data_usage_hinweisen text instead.
        save(profile, "FRA", "");
        AppHost.awaitReply();
        profile.findViewById(R.id.dataUsageAcceptanceText).performClick();
        message = (Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText();
        assertEquals(0, message.getSpans(0, message.length(), URLSpan.class).length);
        assertTrue(message.toString().contains(profile.getString(R.string.data_usage_hinweisen)));
    }
}
