/*
 * Base for activities that relaunch the whole application when they return from the stopped state
 * while a configuration reload is due.
 */
package com.braritor.hgservice.controller;

import android.app.Activity;
import android.content.Intent;

import com.braritor.hgservice.model.ApplicationConfiguration;

public abstract class PeriodicUpdateActivity extends Activity
{
	@Override
	protected void onRestart()
	{
		// When the configuration is due for a reload, relaunch the application
		// so that the configuration gets updated.
		if(ApplicationConfiguration.getInstance(this).shouldReloadConfiguration())
		{
		    Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage( getBaseContext().getPackageName() );
            // CLEAR_TOP removes any activities above the relaunched one if it is already in the
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
		}
		super.onRestart();
	}
}
