/*
 * Hosts the app's four screens as tabs, each running its own activity: home, profile, archive and
 * informations. Before building the tabs, it compares the installed version code with the stored
 * one. When they differ, it marks the app as launched for the first time, which HomeActivity reads
 * to decide whether to show its welcome popup. Each tab gets a custom indicator view, built by
 * createTabView from a label and an icon.
 */
package com.braritor.hgservice.controller;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.braritor.hgservice.R;
import com.braritor.hgservice.model.ApplicationConfiguration;
import com.braritor.hgservice.model.PersistanceManager;

public class HGMainActivity extends TabActivity {
	
	/**
	 * Tab positions follow the order of the addTab calls below. HomeActivity uses
	 * TAB_INDEX_PROFILE to switch tabs, so these constants and that order must stay in step.
	 */
	final static int TAB_INDEX_HOME = 0;
	final static int TAB_INDEX_PROFILE = TAB_INDEX_HOME+1;
	final static int TAB_INDEX_ARCHIVE = TAB_INDEX_PROFILE+1;
	final static int TAB_INDEX_INFORMATIONS = TAB_INDEX_ARCHIVE+1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      setContentView(R.layout.main);
      Resources res = getResources(); // Resource object to get Drawables
      TabHost tabHost = getTabHost();  // The activity TabHost
      TabHost.TabSpec spec;  // Reusable TabSpec for each tab
      Intent intent;
      
      // On first run, check whether version number changed so that
      // the popup warning the user should be displayed again.
      
      int versionCode = 0;
      // If the package lookup fails, versionCode stays 0, and that 0 is still compared with the
      // stored value below.
      try
		{
			versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
      
      // Any difference, upgrade or downgrade, sets the first-launch flag again; HomeActivity
      // stores the new code through updateVersionCode when it shows the popup.
      if(versionCode != ApplicationConfiguration.getInstance(HGMainActivity.this).getVersionCode()) 
      {
    	  PersistanceManager.setFirstLaunch(true, HGMainActivity.this);
      }
      

      // Create an Intent to launch an Activity for the tab (to be reused)
      intent = new Intent().setClass(this, HomeActivity.class);

      // Initialize a TabSpec for each tab and add it to the TabHost
      spec = tabHost.newTabSpec("home").setIndicator(createTabView(this,getResources().getString(R.string.home), res.getDrawable(R.drawable.home_button))).setContent(intent);
      
      tabHost.addTab(spec);

      // Do the same for the other tabs
      intent = new Intent().setClass(this, ProfileActivity.class);
      spec = tabHost.newTabSpec("profile").setIndicator(createTabView(this,getResources().getString(R.string.profile), res.getDrawable(R.drawable.profile_button))).setContent(intent);
      tabHost.addTab(spec);

      intent = new Intent().setClass(this, ArchiveActivity.class);
      spec = tabHost.newTabSpec("archive").setIndicator(createTabView(this,getResources().getString(R.string.archive), res.getDrawable(R.drawable.archive_button))).setContent(intent);
      tabHost.addTab(spec);

      intent = new Intent().setClass(this, InformationsActivity.class);
      spec = tabHost.newTabSpec("informations").setIndicator(createTabView(this,getResources().getString(R.string.informations), res.getDrawable(R.drawable.informations_button))).setContent(intent);
      tabHost.addTab(spec);
      
      

      // Opens on the home tab, which is index TAB_INDEX_HOME because it was added first.
      tabHost.setCurrentTab(TAB_INDEX_HOME);
    }
    
    protected View createTabView(final Context ctx, final String indicator, final Drawable icon) {
        RelativeLayout rLayout = new RelativeLayout(ctx);
        Resources res = ctx.getResources();
        rLayout.setBackgroundDrawable(res.getDrawable(R.drawable.tab_bg));
        
        ImageView iView = new ImageView(ctx);
        RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Converts 5 dp to pixels for the current screen; at a display density of 2.0 this gives
        // 10 px.
        lparam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                res.getDisplayMetrics());
        // The fixed id lets the label's BELOW rule refer to the icon inside this layout.
        iView.setId(100);
        iView.setImageDrawable(icon);
        iView.setLayoutParams(lparam);
        rLayout.addView(iView);

        TextView tv = new TextView(ctx);
        tv.setId(101);
        RelativeLayout.LayoutParams lparam1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparam1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lparam1.addRule(RelativeLayout.BELOW, iView.getId());
        tv.setText(indicator);
        tv.setSingleLine();
        tv.setTextColor(res.getColorStateList(R.drawable.text_color_selector));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tv.setLayoutParams(lparam1);
        rLayout.addView(tv);
        return rLayout;
    }
    
  
}
