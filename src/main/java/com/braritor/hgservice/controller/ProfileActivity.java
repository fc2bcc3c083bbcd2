/*
 * Edits the stored user profile: the country spinner is built from the configuration's
 * comma-separated country list, the fields are filled from the stored user on each resume, and
 * updateProfile copies the form into the user, checks it, saves it and then asks for configuration
 * when a country is set. onClickDataUsageAcceptanceText shows the data-usage text in a dialog,
 * with a link when the configuration has one.
 */
package com.braritor.hgservice.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.braritor.hgservice.R;
import com.braritor.hgservice.model.ApplicationConfiguration;
import com.braritor.hgservice.model.PersistanceManager;
import com.braritor.hgservice.model.User;
import com.braritor.hgservice.utils.AutoResizeEditText;
import com.braritor.hgservice.utils.HGUtils;
import com.braritor.hgservice.utils.HintSpinnerAdapter;
import com.braritor.hgservice.webservice.CommunicationManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Manages user profile
 */
public class ProfileActivity extends GetConfigurationActivity {

  /**
   * View references bound once in onCreate and reused by onResume, dataCompleted and
   * updateProfile.
   */
  private AutoResizeEditText firstName;
  private AutoResizeEditText familyName;
  private EditText phoneNumber;
  private AutoResizeEditText email;
  private EditText accountNumber;
  private Spinner countrySpinner;
  private CheckBox dataCheckBox;

  private PersistanceManager persistanceManager;
  private User user;
  private ApplicationConfiguration appConf;

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.profile);

    persistanceManager = PersistanceManager.getPersistanceManagerInstance(this);

    this.firstName = (AutoResizeEditText) this.findViewById(R.id.firstNameField);
    this.familyName = (AutoResizeEditText) this.findViewById(R.id.nameField);
    this.phoneNumber = (EditText) this.findViewById(R.id.phoneNumberField);
    this.email = (AutoResizeEditText) this.findViewById(R.id.emailField);
    this.accountNumber = (EditText) this.findViewById(R.id.accountNumberField);
    this.countrySpinner = (Spinner) this.findViewById(R.id.countryField);
    this.dataCheckBox = (CheckBox) this.findViewById(R.id.dataUsageAcceptanceCheckBox);

    this.appConf = ApplicationConfiguration.getInstance(this.getApplicationContext());

    // The configuration string is split on commas, so "DE,FR" gives two items.
    HintSpinnerAdapter adapter=new HintSpinnerAdapter(this,R.drawable.country_spinner_item,new ArrayList<String>(Arrays.asList(this.appConf.getCountryList().split(","))));
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    this.countrySpinner.setAdapter(adapter);

    // The selection is set to a position equal to the item count, which updateProfile treats as no
    // country chosen.
    this.countrySpinner.setSelection(adapter.getCount());
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onResume()
   */
  @Override
  protected void onResume()
  {
    super.onResume();

    // The stored user is reloaded on each resume, so changes made on other screens appear here.
    this.user = persistanceManager.getUser();

    // The fields are filled only when the stored account number is not null, and the account field
    // itself only when the user has one.
    if(user.getAccountNumber()!=null)
    {
      this.firstName.setText(user.getFirstName());
      this.familyName.setText(user.getFamilyName());
      this.phoneNumber.setText(user.getPhoneNumber());
      this.email.setText(user.getEmailAddress());

      if(user.hasAccountNumber())
      {
        this.accountNumber.setText(user.getAccountNumber());
      }

      this.dataCheckBox.setChecked(user.hasAcceptDataUsage());

      if(user.getCountry()!=null)
      {
        // Maps the stored country value back to its position in the spinner.
        this.countrySpinner.setSelection(((HintSpinnerAdapter)this.countrySpinner.getAdapter()).getItemCodePosition(user.getCountry()));
      }
    }
  }

  /**
   * Checks if the data is completed.<br/>
   * Account number is not mandatory.<br/>
   * Otherwise, the name and the first name are mandatory (colored fields)
   * @return True if there is no missing data
   */
  private boolean dataCompleted()
  {
    // Reads the user object, not the views, so updateProfile must copy the fields in first; no
    // check returns early, so every missing field is marked, and the names are required only when
    // there is no account number.
    boolean result = true;

    if(this.user.getEmailAddress().length()==0)
    {
      result = false;
      HGUtils.displayAsIncomplete(this.email);
    }
    else
    {
      HGUtils.displayAsComplete(this.email);
    }

    if(this.user.getPhoneNumber().length()==0)
    {
      result = false;
      HGUtils.displayAsIncomplete(this.phoneNumber);
    }
    else
    {
      HGUtils.displayAsComplete(this.phoneNumber);
    }

    if(!user.hasAccountNumber())
    {
      if(this.user.getFamilyName().length()==0)
      {
        result = false;
        HGUtils.displayAsIncomplete(this.familyName);
      }
      else
      {
        HGUtils.displayAsComplete(this.familyName);
      }

      if(this.user.getFirstName().length()==0)
      {
        result = false;
        HGUtils.displayAsIncomplete(this.firstName);
      }
      else
      {
        HGUtils.displayAsComplete(this.firstName);
      }
    }
    else
    {
      HGUtils.displayAsComplete(this.familyName);
      HGUtils.displayAsComplete(this.firstName);
    }

    return result;
  }

  public void updateProfile(View view)
  {
    // The user is changed in memory before validation, but it is saved only if the check passes.
    user.setHasAcceptDataUsage(this.dataCheckBox.isChecked());
    user.setFirstName(this.firstName.getText().toString());
    user.setFamilyName(this.familyName.getText().toString());
    user.setPhoneNumber(this.phoneNumber.getText().toString());
    user.setEmailAddress(this.email.getText().toString());
    user.setAccountNumber(this.accountNumber.getText().toString());

    if(this.dataCompleted())
    {
      // A country is stored only for a real item, not for the position past the end set in
      // onCreate.
      if(this.countrySpinner.getSelectedItemPosition()<this.countrySpinner.getCount())
      {
        this.user.setCountry(this.countrySpinner.getAdapter().getItem(this.countrySpinner.getSelectedItemPosition()).toString());
      }

      user.save(this);

      // The version code is updated only after the user has been saved.
      this.appConf.updateVersionCode();

      Toast.makeText(this, R.string.userDataSavedNotification, Toast.LENGTH_SHORT).show();

      if(user.getCountry()!=null)
      {
        // Configuration is requested only when the user has a country.
        CommunicationManager.onGetConfigurationRequest(this);
      }
    }
  }

  public boolean onClickDataUsageAcceptanceText(View v)
  {
    final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
    View parent=getLayoutInflater().inflate(R.layout.data_usage_acceptance_dialog, null);
    dialog.setContentView(parent);

    TextView textView=(TextView) parent.findViewById(R.id.message);

    if(this.appConf.hasDataUsageAcceptanceURL())
    {
      // With a URL the label is inserted as a link into the message string, and LinkMovementMethod
      // makes it clickable; without one the plain label is used.
      textView.setText(Html.fromHtml(getString(R.string.data_usage_acceptance_message_dialog,
          "<a href=\""+this.appConf.getDataUsageAcceptanceUrl()+"\">"+getString(R.string.data_usage_hinweisen)+"</a>")));
      textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    else
    {
      textView.setText(Html.fromHtml(getString(R.string.data_usage_acceptance_message_dialog, getString(R.string.data_usage_hinweisen))));
    }

    ImageView close=(ImageView) parent.findViewById(R.id.close_image);
    close.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        dialog.dismiss();

      }
    });
    Window w=dialog.getWindow();
    // Sets the dialog window to full width and content height.
    w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    dialog.show();
    return true;
  }
}
