/*
 * Adapts the stored problem list to the archive ListView, reading every count and row directly
 * from PersistanceManager. A parallel Vector of selection flags, indexed by row position, backs
 * the checkboxes shown in editing mode. clearSelectedState and setAllSelected rebuild that Vector
 * for the current count, and deleteSelected removes stored problems and their flags together
 * before saving once. Touching a row toggles its checkbox while editing; otherwise, for a problem
 * with status code 0, it makes that problem current and asks the owning activity to open the
 * problem screen.
 */
package com.braritor.hgservice.controller;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.braritor.hgservice.R;
import com.braritor.hgservice.model.PersistanceManager;
import com.braritor.hgservice.model.Problem;
import com.braritor.hgservice.utils.AutoResizeTextView;

import java.text.SimpleDateFormat;
import java.util.Vector;

public class ArchiveListAdapter extends BaseAdapter
{

	protected PersistanceManager persistanceManager;
	protected ProblemActivity parent;
	/**
	 * Changed through setEditing, which refreshes the rows so getView can show or hide the
	 * checkboxes.
	 */
	protected Boolean editing;
	/**
	 * Holds one flag per stored problem and must be rebuilt after the problem count changes,
	 * because getView reads it by position.
	 */
	protected Vector<Boolean> selectedStates;

	public ArchiveListAdapter(ProblemActivity context)
	{
		persistanceManager = PersistanceManager.getPersistanceManagerInstance(context);
		parent = context;
		editing = false;
		selectedStates = new Vector<Boolean>();
		clearSelectedState();
	}
	public Boolean getEditing()
	{
		return editing;
	}
	public void setEditing(Boolean editing)
	{
		this.editing = editing;
		notifyDataSetChanged();
	}
	public int getCount()
	{
		return persistanceManager.getAllProblems().size();
	}

	public Object getItem(int position)
	{

		return persistanceManager.getAllProblems().get(position);
	}

	public long getItemId(int position)
	{
		// The row id is just the position, so ids shift when earlier problems are deleted.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A recycled row is reused as it is; every field below is overwritten, so no text from the
		// problem it showed before remains.
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.archive_list_element, parent, false);
		}

		Problem problem = persistanceManager.getAllProblems().get(position);

		TextView dateTextView = (TextView) convertView.findViewById(R.id.date_view);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String date = sdf.format(problem.getTimeStamp());
		dateTextView.setText(date);

		TextView timeTextView = (TextView) convertView.findViewById(R.id.time_view);
		SimpleDateFormat stf = new SimpleDateFormat("HH:mm");

		String time = stf.format(problem.getTimeStamp());
		timeTextView.setText("  |  " + time);

		TextView problemStateView = (TextView) convertView.findViewById(R.id.problem_state_view);
		problemStateView.setText(Problem.getStatus(parent.getContext(), problem.getStatusCode()));

		AutoResizeTextView subjectView = (AutoResizeTextView) convertView.findViewById(R.id.subject_view);
		subjectView.setText(problem.getSubject());
		
		TextView problemTextView = (TextView) convertView.findViewById(R.id.problem_text_view);
		problemTextView.setText(problem.getComment());

		if (editing)
		{
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.selected);
			cb.setVisibility(View.VISIBLE);
			// The row's own listener is set first, so a recycled row's setChecked cannot write into
			// the flag of the position it showed before.
			cb.setOnCheckedChangeListener(new CheckChangeListener(position));
			cb.setChecked(selectedStates.get(position));
			convertView.setFocusable(false);
			convertView.setFocusableInTouchMode(false);
		}
		else
		{
			convertView.findViewById(R.id.selected).setVisibility(View.GONE);
			convertView.setFocusable(true);
			convertView.setFocusableInTouchMode(true);

		}
		convertView.setOnTouchListener(new FocusListener(position));
		
		return convertView;
	}

	public void clearSelectedState()
	{
		selectedStates.clear();
		// getCount reads the stored list on each pass, so after the loop the size equals the
		// current number of problems; for example, three problems give [false, false, false].
		for (int i = 0; i < getCount(); i++)
		{
			selectedStates.add(new Boolean(false));
		}
	}
	public void setAllSelected()
	{
		selectedStates.clear();
		for (int i = 0; i < getCount(); i++)
		{
			selectedStates.add(new Boolean(true));
		}
	}
	public void deleteSelected()
	{
		// Walks from the last index down, so removing entry i leaves the indices of the unvisited
		// entries below it unchanged. With flags [true, false, true] it deletes index 2 and then
		// index 0.
		for (int i = getCount()-1; i >= 0; i--)
		{
			if (selectedStates.get(i))
			{
				persistanceManager.delProblem(i);
				selectedStates.remove(i);
			}
		}
		persistanceManager.saveProblemList();
	}
	private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
	{
		private int position;

		public CheckChangeListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Ignores a listener whose row has no flag, for example after its entry was removed.
			if (selectedStates.size() > position)
				selectedStates.setElementAt(new Boolean(isChecked), position);
		}

	}
	private class FocusListener implements View.OnTouchListener 
	{
		

		private int position;
		
		private FocusListener(int position)
		{
			this.position = position;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the finger-up event acts, so one tap toggles the checkbox once instead of on
			// every down or move event.
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				if(editing)
				{
				    CheckBox cb = (CheckBox) v.findViewById(R.id.selected);
				    cb.setChecked(!cb.isChecked());
				}
				else
				{
					Problem problem = persistanceManager.getProblem(position);
					if(problem.getStatusCode() == 0)
					{
						persistanceManager.setCurrentProblem(problem);
						parent.pushProblemActivity();
					}
				}
			}
			// Returning false leaves the event unconsumed, so the view's normal touch handling
			// still runs.
			return false;
		}
	
	}
}
