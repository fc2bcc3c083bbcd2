package com.braritor.hgservice.model;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

/**
 * Stored whole through Java serialization in a private app file, so adding, removing or retyping
 * fields changes what older stored files can be read back into.
 */
public class User implements Serializable {

	/**
	 * Changing this value makes every stored user.hg unreadable: load then returns null and
	 * callers get an empty User.
	 */
	private static final long serialVersionUID = 1L;

	private static final String FILE_NAME = "user.hg";

	private String firstName;
	private String familyName;
	private String phoneNumber;
	private String emailAddress;
	private String accountNumber;
	private String country;
	private boolean hasAcceptDataUsage;
	private boolean hasAccountNumber;

	/**
	 * Static, so it is never serialized; getUserInstance must run before getAccountNumber can fall
	 * back to the default.
	 */
	private static ApplicationConfiguration appConf;

	private User() {

	}

	/**
	 * Never returns null: either the stored user or a blank one when nothing could be read.
	 * Refreshes the shared configuration on every call.
	 */
	public static User getUserInstance(Context context) {
		appConf = ApplicationConfiguration.getInstance(context);

		User user = load(context);
		if (user == null) {
			user = new User();
		}
		return user;
	}

	/**
	 * Replaces the whole file with this object. Failures are only printed, so the caller cannot
	 * tell whether the save happened.
	 */
	public void save(Context context) {
		ObjectOutput out = null;
		try {
			out = new ObjectOutputStream(new BufferedOutputStream(
					context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)));
			out.writeObject(this);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null on any read or class failure, including the first run when no file exists yet.
	 */
	private static User load(Context context) {
		User user = null;
		ObjectInput in = null;
		try {
			in = new ObjectInputStream(new BufferedInputStream(
					context.openFileInput(FILE_NAME)));
			user = (User) in.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @param firstName the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @return the familyName
	 */
	public String getFamilyName() {
		return familyName;
	}

	/**
	 * @param familyName the familyName to set
	 */
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	/**
	 * @return the phoneNumber
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * @param phoneNumber the phoneNumber to set
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * @return the emailAddress
	 */
	public String getEmailAddress() {
		return emailAddress;
	}

	/**
	 * @param emailAddress the emailAddress to set
	 */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	/**
	 * @return the accountNumber, or the default one if none was set
	 */
	public String getAccountNumber() {
		return (hasAccountNumber() ? accountNumber : appConf
				.getDefaultAccountNumber());
	}

	/**
	 * @param accountNumber
	 *            the accountNumber to set
	 */
	public void setAccountNumber(String accountNumber) {
		// A null or empty number clears the flag, so getAccountNumber then returns the configured
		// default.
		hasAccountNumber = accountNumber != null && accountNumber.length() > 0;
		this.accountNumber = accountNumber;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @param country
	 *            the country to set
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @return the hasAcceptDataUsage
	 */
	public boolean hasAcceptDataUsage() {
		return hasAcceptDataUsage;
	}

	/**
	 * @param hasAcceptDataUsage
	 *            the hasAcceptDataUsage to set
	 */
	public void setHasAcceptDataUsage(boolean hasAcceptDataUsage) {
		this.hasAcceptDataUsage = hasAcceptDataUsage;
	}

	/**
	 * @return the hasAccountNumber
	 */
	public boolean hasAccountNumber() {
		return hasAccountNumber;
	}

	/**
	 * @param hasAccountNumber
	 *            the hasAccountNumber to set
	 */
	public void setHasAccountNumber(boolean hasAccountNumber) {
		// Setting true without a stored number makes getAccountNumber return that null or empty
		// value instead of the default.
		this.hasAccountNumber = hasAccountNumber;
	}

	public boolean isSupportRequestAllowed() {
		// Needs a non-empty country, email and phone. After that, either the user's own account
		// number is enough, or a non-empty effective (possibly default) number plus both names is
		// required. A field never set counts as empty.
		return (!(country == null || country.length() == 0
				|| emailAddress == null || emailAddress.length() == 0 || phoneNumber == null || phoneNumber.length() == 0) && (hasAccountNumber == true
				|| (getAccountNumber().length() > 0
						&& familyName != null && familyName.length() > 0 && firstName != null && firstName.length() > 0)));
	}

}
