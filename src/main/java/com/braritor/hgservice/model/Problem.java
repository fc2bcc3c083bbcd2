package com.braritor.hgservice.model;

import android.content.Context;

import com.braritor.hgservice.R;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * One reported problem, stored whole in PersistanceManager's serialized list. A new problem gets a
 * unique id (its guid at the back end and the file name of its media copy), status code 0 (new)
 * and the current time.
 */
public class Problem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id = UUID.randomUUID().toString();
	private String subject;
	private String comment;
	private Date timeStamp = new Date();
	private String media;
	private String mimeType;
	private int statusCode = 0;

	/**
	 * The text the archive shows for a status code: 0 new, 1 sent, 2 processed.
	 */
	public static String getStatus(Context context, int statusCode) {
		switch (statusCode) {
		case 0:
			return context.getString(R.string.new_state);
		case 1:
			return context.getString(R.string.sent_state);
		case 2:
			return context.getString(R.string.processed_state);
		default:
			return "";
		}
	}

	public String getId() {
		return id;
	}

	/**
	 * The stored profile, which is sent with the problem.
	 */
	public User getUser() {
		return User.getUserInstance(ApplicationConfiguration.getContext());
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public String getMIMEType() {
		return mimeType;
	}

	public void setMIMEType(String mimeType) {
		this.mimeType = mimeType;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
