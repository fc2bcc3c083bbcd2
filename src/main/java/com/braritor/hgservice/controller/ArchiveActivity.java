/*
 * Shows the archived problem list and lets the user select and delete entries. Each time the
 * screen resumes outside the problem flow, it asks the back end for support requests. The response
 * callback attaches the ArchiveListAdapter to the list and rebuilds the selection flags for the
 * new item count. The suppress menu item turns on editing and shows the archive_menu bar, whose
 * select, deselect and delete handlers call the adapter.
 */
package com.braritor.hgservice.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.braritor.hgservice.R;
import com.braritor.hgservice.webservice.CommunicationManager;

public class ArchiveActivity extends ProblemActivity implements CommunicationManager.GetSupportRequestResponseHandler {

	private ArchiveListAdapter archiveListAdapter;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       
		setContentView(R.layout.archive);
		
		// The adapter is attached to the list only in onWebServiceResponse or quitProblem, so the
		// list stays empty until one of them runs.
		archiveListAdapter = new ArchiveListAdapter(this);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		if(!isInProblem())
        {
        	CommunicationManager.onGetSupportRequest(this);
        }
	}
	
	@Override
	public void finishFromChild(Activity child) {
		super.finishFromChild(child);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first rebuilds the menu on every prepare, so its items disappear while in the
		// problem flow or while editing.
		menu.clear();
		if(isInProblem() || archiveListAdapter.getEditing())
        {
			//do nothing
        }
        else
        {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.archive_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        if (item.getItemId() == R.id.suppress)
        {
			// The archive_menu bar and the adapter's editing flag always change together, here and
			// in stopEditing; setEditing also refreshes the rows so the checkboxes appear.
			findViewById(R.id.archive_menu).setVisibility(View.VISIBLE);
        	archiveListAdapter.setEditing(true);
			return true;
		}
        else
        {
			return super.onOptionsItemSelected(item);
		}
    }

	@Override
	public void onBackPressed()
	{
		// While editing, back only leaves edit mode and keeps the activity open.
		if (!isInProblem() && archiveListAdapter.getEditing())
		{
			stopEditing();
			archiveListAdapter.notifyDataSetChanged();
		}
		else
		{
			super.onBackPressed();
		}
	}
    	
	private void stopEditing()
	{
		findViewById(R.id.archive_menu).setVisibility(View.GONE);
		archiveListAdapter.setEditing(false);
	}
	public boolean onSelectAll(View v)
	{
    	archiveListAdapter.setAllSelected();
		archiveListAdapter.notifyDataSetChanged();
		return true;
	}
	public boolean onDeselectAll(View v)
	{
    	archiveListAdapter.clearSelectedState();
		archiveListAdapter.notifyDataSetChanged();
		return true;
	}

	public boolean deleteSelected(View v)
	{
    	archiveListAdapter.deleteSelected();
		archiveListAdapter.notifyDataSetChanged();
		return true;
	}
	

	@Override
	public void quitProblem() {
		super.quitProblem();
		
		ListView problems = (ListView)findViewById(R.id.archive_list);
		problems.setAdapter(archiveListAdapter);
		archiveListAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected int getMainViewId() {
		return R.layout.archive;
	}

	@Override
	public void onWebServiceResponse()
	{
		ListView problems = (ListView)findViewById(R.id.archive_list);
		problems.setAdapter(archiveListAdapter);
    	// Rebuilds the selection flags for the fresh count, since the adapter reads selectedStates
    	// by row position.
    	archiveListAdapter.clearSelectedState();
		archiveListAdapter.notifyDataSetChanged();
	}


}
