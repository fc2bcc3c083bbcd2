/*
 * Holds the user's problems in memory as one list. The list is read from a private serialized file
 * when the singleton is first created and written back only when saveProblemList is called, so
 * additions and deletions change only the in-memory list until then. A separate current problem is
 * held for editing. Two static helpers keep a first-launch flag in their own preferences file.
 */
package com.braritor.hgservice.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the list of Problems that have been added by user. The problems are
 * serialized in the private directory so that they are available even after the application
 * is shutdown by the user or the system
 */
public class PersistanceManager {

	private static final String FILE_NAME = "problemList.hg";
	private Context context;
	private List<Problem> problemList;
	private static PersistanceManager persistanceManager;

	// Currently selected problem
	private Problem currentProblem;

	/**
	 * Any failure to read the file leaves problemList null, so the manager then starts with an
	 * empty list.
	 */
	private PersistanceManager(Context pContext) {
		this.context = pContext;
		load();
		if (problemList == null) {
			problemList = new ArrayList<Problem>();
		}
	}

	/**
	 * The context from the first call is kept for all later file access.
	 */
	public static PersistanceManager getPersistanceManagerInstance(
			Context pContext) {
		if (persistanceManager == null) {
			persistanceManager = new PersistanceManager(pContext);
		}
		return persistanceManager;
	}

	public Problem getProblem(int i) {
		return problemList.get(i);
	}

	/**
	 * Removes the problem at that index and shifts later problems down; an index out of range
	 * throws.
	 */
	public void delProblem(int i){
		problemList.remove(i);
	}

	public List<Problem> getAllProblems() {
		return problemList;
	}

	public Problem getCurrentProblem() {
		// Created lazily and not added to the list; callers add it with addToProblemList when
		// needed.
		if (currentProblem == null) {
			currentProblem = new Problem();
		}
		return currentProblem;
	}

	public boolean isInList(Problem pProblem){
		// Relies on Problem's equals, which means reference identity unless Problem overrides it.
		return this.problemList.contains(pProblem);
	}

	public void addToProblemList(Problem pProblem) {
		problemList.add(pProblem);
	}

	public void setCurrentProblem(Problem pCurrentProblem) {
		this.currentProblem = pCurrentProblem;
	}

	public User getUser() {
		return User.getUserInstance(context);
	}

	public void saveProblemList() {

		ObjectOutput out = null;
		try {
			out = new ObjectOutputStream(new BufferedOutputStream(
					context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)));
			// Writes the whole list as one object, replacing the previous file contents.
			out.writeObject(problemList);

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// If opening the file failed, out is still null here and there is nothing to close.
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void load() {
		ObjectInput in = null;
		try {
			in = new ObjectInputStream(new BufferedInputStream(context
					.openFileInput(FILE_NAME)));
			// The cast is unchecked, so the file must hold the list written by saveProblemList.
			problemList = (List<Problem>) in.readObject();

		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean firstLaunch(Activity act) {
		SharedPreferences prefs;
		boolean b;

		prefs = act.getSharedPreferences("HGPreference", Activity.MODE_PRIVATE);
		// Defaults to true until setFirstLaunch stores a value.
		b = prefs.getBoolean("FirstLaunch", true);

		return b;
	}

	public static void setFirstLaunch(boolean b, Activity act) {
		SharedPreferences prefs;
		SharedPreferences.Editor editor;

		prefs = act.getSharedPreferences("HGPreference", Context.MODE_PRIVATE);

		editor = prefs.edit();
		editor.putBoolean("FirstLaunch", b);
		editor.commit();
	}
}
