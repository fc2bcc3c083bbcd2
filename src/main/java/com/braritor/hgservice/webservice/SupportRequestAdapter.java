/*
 * Fills the inherited SupportRequest fields from a Problem and its user, Base64-encoding every
 * value with Android's Base64. The timestamp is formatted as date plus time before encoding, and
 * the media file is read and encoded only when the encoded MIME type is non-empty.
 */
package com.braritor.hgservice.webservice;

import android.util.Base64;

import com.braritor.hgservice.model.Problem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

public class SupportRequestAdapter extends SupportRequest {

	private Problem problem;
	
	public SupportRequestAdapter(Problem prob) {
		problem = prob;
		sVorname = encodeBase64String(problem.getUser().getFirstName());
		sNachname = encodeBase64String(problem.getUser().getFamilyName());
		sTelefonnummer = encodeBase64String(problem.getUser().getPhoneNumber());
		sEmailAdresse = encodeBase64String(problem.getUser().getEmailAddress());
		sKundennummer = encodeBase64String(problem.getUser().getAccountNumber());
		sBetreff = encodeBase64String(problem.getSubject());
		sComment = encodeBase64String(problem.getComment());
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		String dateString = sdf.format(problem.getTimeStamp());
		sdf = new SimpleDateFormat("HH:mm");
		String timeString = sdf.format(problem.getTimeStamp());
		// The two formats are joined with a literal T, giving text shaped like dd-MM-yyyyTHH:mm.
		sDate = encodeBase64String(dateString+"T"+timeString);
		sGuid = encodeBase64String(problem.getId());
		sMediaMimeType = encodeBase64String(problem.getMIMEType());
		// encodeBase64String returns null for a null MIME type, so both a missing and an empty
		// type send an empty media string.
		if (sMediaMimeType == null || sMediaMimeType.length() == 0)
			sMediaData = "";
		else
			sMediaData = encodeMedia();
	}
	
	/**
	 * Returns null for null input instead of encoding anything, so absent Problem values stay
	 * null.
	 */
	private String encodeBase64String(String str) {
		String returnString = null;
		if(str != null) {
			// Uses the platform default charset for the bytes; the DEFAULT flag inserts line
			// breaks into longer output.
			returnString = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
		}
		return returnString;
	}
	private String encodeMedia() {
		byte[] returnData = null;
		// returns null when the media file cannot be read
		File f = new File(problem.getMedia());
		InputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(f));
			// The buffer is sized from available() and filled by a single read call.
			returnData = new byte[bis.available()];
			bis.read(returnData);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String returnString = null;
		if(returnData != null) {
			returnString = Base64.encodeToString(returnData, Base64.DEFAULT);
		}
		
		return returnString;
	}
}
