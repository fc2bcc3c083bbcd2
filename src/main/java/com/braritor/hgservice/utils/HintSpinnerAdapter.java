/*
 * Spinner adapter whose items are country codes that double as names of string resources. The
 * constructor sorts the codes by their localised names and builds a parallel list of those names,
 * so index i in both lists is the same country. The rows show names, not codes, and callers map a
 * stored code back to a spinner position.
 */
package com.braritor.hgservice.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braritor.hgservice.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HintSpinnerAdapter extends ArrayAdapter<String> {

	// Country codes, sorted by displayed name
	private static ArrayList<String> countryCodes;

	// Names displayed on spinner
	private ArrayList<String> countryNames;

	// Context used to resolve resources and inflate views
	private Context context;

	public HintSpinnerAdapter(Context context, int resource,
			ArrayList<String> countryArray) {
		super(context, resource, countryArray);
		// The field is static, so the list from the most recent adapter is the one every instance
		// uses. It is the same list given to super and is sorted in place, which reorders the
		// caller's list too.
		countryCodes = countryArray;
		this.context = context;

		// Sort countries names
		Collections.sort(countryCodes, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {

				// Each code is looked up as a string resource; a code with no matching string gets
				// id 0 and getString throws.
				int countryId = context.getResources().getIdentifier(lhs,
						"string", context.getPackageName());
				String c1 = context.getResources().getString(countryId);
				countryId = context.getResources().getIdentifier(rhs, "string",
						context.getPackageName());
				String c2 = context.getResources().getString(countryId);
				Collator collator = Collator.getInstance();
				// PRIMARY strength ignores accents and case, so "Österreich" sorts as if it were
				// "osterreich".
				collator.setStrength(Collator.PRIMARY);

				return collator.compare(c1, c2);
			}
		});

		// Built after sorting so its order matches countryCodes index for index.
		countryNames = new ArrayList<String>();

		for (String cc : countryCodes) {
			int id = context.getResources().getIdentifier(cc, "string",
					context.getPackageName());
			countryNames.add(context.getResources().getString(id));
		}

	}

	@Override
	public TextView getView(int position, View convertView, ViewGroup parent) {

		TextView v;

		// A position at or past the item count reuses row 0's view and shows the generic country
		// label instead.
		if (position < getCount()) {
			v = (TextView) super.getView(position, convertView, parent);
			v.setText(countryNames.get(position));
		} else {
			v = (TextView) super.getView(0, convertView, parent);
			v.setText(R.string.country);
		}
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		// Inflates a new row only when no recycled view is offered.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					android.R.layout.simple_list_item_1, null);
		}

		TextView textView = (TextView) convertView
				.findViewById(android.R.id.text1);
		textView.setText(countryNames.get(position));

		return convertView;
	}

	public String getItemName(int position) {
		return countryNames.get(position);
	}

	/**
	 * Returns -1 when the code is not in the list.
	 */
	public int getItemCodePosition(String countryCode) {
		return countryCodes.indexOf(countryCode);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

}
