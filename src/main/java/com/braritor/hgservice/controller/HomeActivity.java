/*
 * Drives the home tab: two service call buttons, a catalogue link and the report-problem entry,
 * each shown, hidden or restyled from the application configuration and the user profile. On
 * creation it requests the configuration from the back end when a reload is due or on first
 * launch. The response handler shows a retry dialog when the device is offline or no response
 * arrived, and on first launch it offers a popup that leads to the profile tab. Button references
 * and states are refreshed on resume, when a configuration arrives and when the problem flow is left.
 */
package com.braritor.hgservice.controller;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.braritor.hgservice.R;
import com.braritor.hgservice.model.ApplicationConfiguration;
import com.braritor.hgservice.model.PersistanceManager;
import com.braritor.hgservice.model.User;
import com.braritor.hgservice.utils.HGUtils;
import com.braritor.hgservice.webservice.CommunicationManager;
import com.braritor.hgservice.webservice.GetConfigurationResponse;

public class HomeActivity extends ProblemActivity implements DialogInterface.OnClickListener 
{
	
	private ApplicationConfiguration appConf;

	private Button meisterServiceButton;
	private Button kundenServiceButton;
	private Button catalogButton;
	private Button problemButton;

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.home);

		// Passes the application context, so this lookup does not hold the activity.
		appConf = ApplicationConfiguration.getInstance(getApplicationContext());

		// The views must be looked up before setButtonsState changes them.
		setButtons();
		
    	if(appConf.shouldReloadConfiguration() || PersistanceManager.firstLaunch(this))
    	{
    	    // Retrieve last configuration from back-end.
            // The user is informed about the result of this retrieve.
		    CommunicationManager.onGetConfigurationRequest(this);
    	}
		
		setButtonsState();
	}

	
	 @Override
    protected void onResume()
    {
        super.onResume();
        if(!isInProblem())
        {
        	setButtons();
        	setButtonsState();
        }
    }
    
	 @Override
	protected void quitProblem() {
		super.quitProblem();
		
		setButtons();
		
		setButtonsState();
	}

	@Override
	public void onWebServiceResponse(GetConfigurationResponse getConfiguration)
	{
		// When offline, the handler stops here without calling the inherited handler. The dialog
		// cannot be cancelled and offers only a retry, which sends the same request again with
		// this activity as the handler.
		if (!HGUtils.isOnline(HomeActivity.this))
		{
			AlertDialog.Builder alertA = new AlertDialog.Builder(HomeActivity.this);
			alertA.setCancelable(false);
			alertA.setMessage(getResources().getString(R.string.first_run_label));

			alertA.setNeutralButton(R.string.first_run_retry_label, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					CommunicationManager.onGetConfigurationRequest(HomeActivity.this);
			}
		});
		alertA.create().show();
		return;
		}

		// Runs the inherited handling of the response before this screen's first-launch logic.
		super.onWebServiceResponse(getConfiguration);
		setButtonsState();

		if(getConfiguration != null)
		{
			if(PersistanceManager.firstLaunch(HomeActivity.this))
			{	
				AlertDialog.Builder alertB = new AlertDialog.Builder(HomeActivity.this);
				alertB.setCancelable(false);   
				alertB.setMessage(getResources().getString(R.string.first_run_text));

				alertB.setNegativeButton(getResources().getString(R.string.later_text), HomeActivity.this);
				alertB.setPositiveButton(getResources().getString(R.string.profil_text), HomeActivity.this);

				// No need to show the popup again if the version has not changed
				ApplicationConfiguration.getInstance(HomeActivity.this).updateVersionCode();

				alertB.create().show();
			}
		}
		else
		{
			// A null response gets the same retry-only dialog as the offline case.
			AlertDialog.Builder alertA = new AlertDialog.Builder(HomeActivity.this);
			alertA.setCancelable(false);   
			alertA.setMessage(getResources().getString(R.string.first_run_label));

			alertA.setNeutralButton(R.string.first_run_retry_label, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					CommunicationManager.onGetConfigurationRequest(HomeActivity.this);
				}
			});

			alertA.create().show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The positive button switches the parent tab host to the profile tab and then falls
		// through into the negative case. Either button therefore dismisses the dialog and clears
		// the first-launch flag.
		switch (which) {
		case AlertDialog.BUTTON_POSITIVE: // go to profil
			// The cast holds only while this activity runs inside a TabActivity, such as
			// HGMainActivity's tab host.
			TabActivity parent = (TabActivity) getParent();
			parent.getTabHost().setCurrentTab(HGMainActivity.TAB_INDEX_PROFILE);
		case AlertDialog.BUTTON_NEGATIVE: // stay on home
			dialog.dismiss();
			PersistanceManager.setFirstLaunch(false, HomeActivity.this);
			break;
		}
	}
    
    private void setButtons()
    {
    	meisterServiceButton = (Button)findViewById(R.id.meisterService);
    	catalogButton = (Button)findViewById(R.id.catalogURL);
    	kundenServiceButton = (Button)findViewById(R.id.kundenService);
    	problemButton = (Button)findViewById(R.id.problemButton);
    }
     private void setButtonsState()
     {
    	if(appConf.isMeisterServiceTelAllowed())
    	{
    		meisterServiceButton.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
    		// when a number is missing.
    		meisterServiceButton.setVisibility(View.INVISIBLE);
    	}
    	
    	if(appConf.hasCustomerServiceTel())
    	{
    		kundenServiceButton.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		kundenServiceButton.setVisibility(View.INVISIBLE);
    	}
    		
    	User user = User.getUserInstance(this);
	
	// Both conditions are required, the support-request permission and accepted data usage;
	// onReportProblem makes the same check before opening the problem flow.
	if(user.isSupportRequestAllowed() && user.hasAcceptDataUsage())
	{
		problemButton.setBackgroundResource(R.drawable.problem_melden_unactive);
	}
	else
	{
		problemButton.setBackgroundResource(R.drawable.problem_melden_disabled);
	}
    		
    	// The catalogue button is disabled rather than hidden when no catalogue URL is configured.
    	catalogButton.setEnabled(appConf.hasCatalogURL());
    }
	/**
	 * button problemButton
	 */
	public boolean onReportProblem(View view)
	{
		User user = User.getUserInstance(this);
		
		if(user.isSupportRequestAllowed() && user.hasAcceptDataUsage())
        {
			pushProblemActivity();
        }
		else
		{
			AlertDialog.Builder alertB = new AlertDialog.Builder(HomeActivity.this);
			
			alertB.setCancelable(false);   
			// Reaching here means one of the two conditions failed. If requests are allowed, the
			// message asks the user to accept data usage; otherwise it reports the profile as
			// invalid.
			alertB.setMessage(getResources().getString(user.isSupportRequestAllowed()
								? R.string.user_should_accept_data_usage
								: R.string.invalid_profile_label));
			
			// Both buttons reuse this activity's onClick, so answering this dialog also clears the
			// first-launch flag, and the positive button opens the profile tab.
			alertB.setNegativeButton(getResources().getString(R.string.later_text), HomeActivity.this);
			alertB.setPositiveButton(getResources().getString(R.string.profil_text), HomeActivity.this);
			
			// No need to show the popup again if the version has not changed
			ApplicationConfiguration.getInstance(HomeActivity.this).updateVersionCode();
			
			alertB.create().show();
        	
		}
		return true;
	}
	/**
	 * button masterService
	 */
	public boolean onCallMasterservice(View view)
	{
		String tel = appConf.getMeisterServiceTel();
		// A null or empty number makes the button do nothing, though the method still reports the
		// click as handled.
		if (null != tel && 0 < tel.length()) {
		    // ACTION_CALL dials straight away instead of opening the dialer, and Android allows it
		    // only with the CALL_PHONE permission.
		    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
        }
		return true;
	}
	/**
	 * button kundenService
	 */
	public boolean onCallClientservice(View view)
	{
		String tel = appConf.getClientServiceTel();
		if (null != tel && 0 < tel.length()) {
		    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
		}
		return true;
	}
	/**
	 * button catalogURL
	 */
	public boolean onClickCatalogURL(View view)
	{
		String url = appConf.getCatalogUrl();
		// Uses the same null-or-empty guard as the call buttons; the URL opens in whatever app
		// handles ACTION_VIEW for it.
		if (null != url && 0 < url.length()) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		return true;
	}

	@Override
	protected int getMainViewId() 
	{
		return R.layout.home;
	}

}
