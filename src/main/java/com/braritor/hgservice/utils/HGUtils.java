/*
 * Static helpers for the app's screens: marking a text field as missing or filled in, showing a
 * centred toast or a dismissable message dialog, shrinking a photo file in place, and checking for
 * a network. The helpers keep no state of their own and each acts only on the arguments it is
 * given.
 */
package com.braritor.hgservice.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.braritor.hgservice.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HGUtils {

	/**
	 * @param field
	 *            to display as missing
	 */
	public static void displayAsIncomplete(TextView field) {
		field.setHintTextColor(Color.rgb(253, 64, 64));
		Drawable missingInfoDrawable = field.getContext().getResources()
				.getDrawable(R.drawable.missing_info);
		// The icon is a square at 65% of the field's current height, so a 100 px field gets a 65
		// px icon; before layout the height is 0, so the icon has no size.
		int iconSize = (int) (.65 * field.getHeight());
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
		// the icon has no area.
		missingInfoDrawable.setBounds(0, 0, iconSize, iconSize);
		field.setCompoundDrawables(null, null, missingInfoDrawable, null);
	}

	/**
	 * Removes the icon and greys the hint again. The current text is held in a local, blanked and
	 * then put back after invalidate, so the field keeps the text it had.
	 */
	public static void displayAsComplete(TextView field) {
		field.setCompoundDrawables(null, null, null, null);
		CharSequence hint = field.getText();
		field.setText("");
		field.setHintTextColor(Color.GRAY);
		field.invalidate();
		field.setText(hint);
	}

	public static void showToast(Context context, String message) {
		Toast t = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * The dialog has only the message and no buttons; being cancelable, the back key or a touch
	 * outside closes it.
	 */
	public static void showPopup(Context context, String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(true);
		AlertDialog t = alertDialog.create();
		t.show();

	}

	/**
	 * Recompresses the image in place and returns its new size in bytes. It decodes at a quarter
	 * of the width and height, so 4000x3000 becomes 1000x750, then re-encodes as JPEG at quality
	 * 80. A file that cannot be read or decoded is left as it is and gives Integer.MAX_VALUE, so
	 * callers refuse it as too big.
	 */
	public static int compressImage(String destination) {

		byte[] imageData = null;

		try {

			FileInputStream in = new FileInputStream(destination);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;

			Bitmap bmPhotoTaken = BitmapFactory.decodeStream(in, null, options);
			in.close();
			// decodeStream gives null for data it cannot decode; throwing sends this to the catch
			// below, so imageData stays null and the caller gets Integer.MAX_VALUE.
			if (bmPhotoTaken == null) {
				throw new IOException("Not a decodable image: " + destination);
			}

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bmPhotoTaken.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			imageData = bos.toByteArray();

			// Overwrites the source file with the JPEG bytes, so the file holds JPEG data whatever
			// its name ends in.
			BufferedOutputStream bosOutput = new BufferedOutputStream(
					new FileOutputStream(destination));
			bosOutput.write(imageData);
			bosOutput.flush();
			bosOutput.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imageData != null ? imageData.length : Integer.MAX_VALUE;
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, which is reported as offline.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

}
