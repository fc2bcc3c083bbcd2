package com.braritor.hgservice.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A menu dialog listing items, each with its icon and title. Choosing one closes the dialog and
 * hands the item's action id to the listener.
 */
public class IconContextMenu {

	public interface IconContextMenuOnClickListener {
		public void onClick(int menuId);
	}

	private final Activity parentActivity;
	private final int dialogId;
	private final ArrayList<String> titles = new ArrayList<String>();
	private final ArrayList<Drawable> icons = new ArrayList<Drawable>();
	private final ArrayList<Integer> actions = new ArrayList<Integer>();
	private IconContextMenuOnClickListener clickListener;

	/**
	 * @param dialogId the id under which the activity shows the dialog of createMenu
	 */
	public IconContextMenu(Activity parent, int dialogId) {
		this.parentActivity = parent;
		this.dialogId = dialogId;
	}

	public void addItem(Resources res, String title, int drawableId, int actionId) {
		titles.add(title);
		icons.add(res.getDrawable(drawableId));
		actions.add(actionId);
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		clickListener = listener;
	}

	public Dialog createMenu(String menuTitle) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(parentActivity,
				android.R.layout.select_dialog_item, android.R.id.text1, titles) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView item = (TextView) super.getView(position, convertView, parent);
				item.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), null, null, null);
				return item;
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(menuTitle);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is removed, not kept, so the next showDialog builds it anew.
				parentActivity.removeDialog(dialogId);
				if (clickListener != null) {
					clickListener.onClick(actions.get(which));
				}
			}
		});
		return builder.create();
	}
}
