/*
 * The same three steps run in onCreate and onResume, so an impressum changed by a configuration
 * reload appears when the tab is shown again.
 */
package com.braritor.hgservice.controller;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.braritor.hgservice.R;
import com.braritor.hgservice.model.ApplicationConfiguration;

/**
 * Shows the legal notice (impressum) from the application configuration with clickable links.
 */
public class InformationsActivity extends PeriodicUpdateActivity {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informations);
		
		TextView textView = (TextView) this.findViewById(R.id.legal_text);
	    textView.setText(Html.fromHtml(ApplicationConfiguration.getInstance(getApplicationContext()).getImpressum()));
	    // Without LinkMovementMethod, links in the parsed HTML would be styled but would not
	    // respond to taps.
	    textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
  @Override
    protected void onResume()
    {
        super.onResume();
        
      
        // Rereads the impressum on every resume, since the configuration may have changed while
        // this tab was hidden; on first display this repeats onCreate's work.
        TextView textView = (TextView) this.findViewById(R.id.legal_text);
	    textView.setText(Html.fromHtml(ApplicationConfiguration.getInstance(getApplicationContext()).getImpressum()));
	    textView.setMovementMethod(LinkMovementMethod.getInstance());
        
    }
	
}
