/*
 * Keeps the app's server-supplied settings in a private SharedPreferences file named settingsFile
 * and returns them, with bundled resource values as defaults where nothing usable is stored. A web
 * service configuration result is mapped key by key onto the setters, and each setter commits at
 * once. resetApplicationConfiguration removes most of those values again. The stored timestamp
 * feeds shouldReloadConfiguration, which tells callers when to fetch again. The preferences handle
 * and the context are static, so every instance and every caller reads and writes the same store.
 */
package com.braritor.hgservice.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.braritor.hgservice.R;
import com.braritor.hgservice.webservice.AppSettingOfStringString;
import com.braritor.hgservice.webservice.ArrayOfAppSettingOfStringString;
import com.braritor.hgservice.webservice.GetConfigurationResult;

public class ApplicationConfiguration {

	private static final String SETTINGS_FILE_NAME = "settingsFile";

	private static final String TIMESTAMP_KEY = "lastUpdateTimestamp";
	private static final String VERSION_CODE_KEY = "versionCode";

	/**
	 * Reload interval in milliseconds: 8,640,000 ms is 8,640 seconds, or 144 minutes.
	 */
	private static final long periodicUpdateTime = 8640000L;

	/**
	 * Keys under which values are stored locally. TECHNICALSERVICEPHONENUMBER and the other server
	 * keys below are only matched against the web service result, and the values are then written
	 * under these local keys instead.
	 */
	private static final String MEISTER_SERVICE_TEL_KEY = "meisterServiceTel";
	private static final String IMPRINTTEXT_KEY = "IMPRINTTEXT";
	private static final String CLIENT_SERVICE_TEL_KEY = "clientServiceTel";
	private static final String DEFAULT_ACCOUNT_NUMBER_KEY = "defaultAccountNumber";
	private static final String IS_CREATE_SUPPORT_REQUEST_ALLOWED_KEY = "isCreateSupportRequestAllowed";
	private static final String CATALOG_URL_KEY = "catalogUrl";
	private static final String DATA_USAGE_ACCEPTANCE_URL = "dataUsageAcceptanceUrl";
	private static final String COUNTRYLIST_KEY = "COUNTRYLIST";

	private static final String TECHNICAL_SERVICE_PHONE_NUMBER_KEY = "TECHNICALSERVICEPHONENUMBER";
	private static final String CUSTOMER_SERVICE_PHONE_NUMBER_KEY = "CUSTOMERSERVICEPHONENUMBER";
	private static final String CREATE_SUPPORT_REQUEST_ALLOWED_KEY = "CREATESUPPORTREQUESTALLOWED";

	private static final String DEFAULT_KUNDENNUMMER_KEY = "DEFAULTKUNDENNUMMER";

	private static final String SPARE_PARTS_URL_KEY = "SPAREPARTSURL";
	private static final String DATA_PROTECTION_NOTICES_URL_KEY = "DATAPROTECTIONNOTICESURL";


	/**
	 * The country list is stored under this key, not under COUNTRYLIST_KEY, which is only the name
	 * looked for in the server result.
	 */
	private static final String COUNTRYLIST_FILE_KEY = "countryList";

	/**
	 * Shared by all instances: getInstance sets it on first use, and every call of the public
	 * constructor sets it again.
	 */
	private static SharedPreferences settings;

	private static ApplicationConfiguration instance;
	private static Context mContext;

	/**
	 * Only the first call stores the context and opens the preferences; later calls return the
	 * same instance and ignore their argument.
	 */
	public static ApplicationConfiguration getInstance(Context pContext) {
		if (instance == null) {
			ApplicationConfiguration.mContext = pContext;
			settings = mContext.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
			instance = new ApplicationConfiguration(pContext);
		}
		return instance;
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * Also overwrites the static context and preferences handle, so constructing an instance
	 * directly changes what the singleton reads.
	 */
	public ApplicationConfiguration(Context pContext) {
		ApplicationConfiguration.mContext = pContext;
		settings = mContext.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
	}

	public String getMeisterServiceTel(){
		return settings.getString(MEISTER_SERVICE_TEL_KEY, null);
	}

	public void setMeisterServiceTel(String pMeisterServiceTel){
		SharedPreferences.Editor editor = settings.edit();
		// A null number is stored as an empty string, so the getter then returns "" rather than
		// null, and isMeisterServiceTelAllowed treats both as not allowed.
		editor.putString(MEISTER_SERVICE_TEL_KEY,pMeisterServiceTel != null ? pMeisterServiceTel : "");
		editor.commit();
	}

	public String getImpressum(){
		String sImprint = settings.getString(IMPRINTTEXT_KEY, null);
		// Both a missing key and an empty stored value fall back to the bundled legal text.
		if (sImprint == null || sImprint.length() == 0) {
			sImprint = mContext.getResources().getString(
					R.string.legal_text);
		}
		return sImprint;
	}

	public void setImpressum(String pImpressum){
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(IMPRINTTEXT_KEY,pImpressum != null ? pImpressum : "");
		editor.commit();
	}

	public boolean isMeisterServiceTelAllowed(){
		Log.d("getMeisterServiceTel", getMeisterServiceTel()!=null && getMeisterServiceTel().length() > 0?"yes":"no");
		return getMeisterServiceTel()!=null && getMeisterServiceTel().length() > 0;
	}

	public String getClientServiceTel(){
		return settings.getString(CLIENT_SERVICE_TEL_KEY, null);
	}

	public void setClientServiceTel(String pClientServiceTel){
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(CLIENT_SERVICE_TEL_KEY,pClientServiceTel != null ? pClientServiceTel : "");
		editor.commit();
	}

	public String getCatalogUrl(){
		Log.d("getCatalogUrl", settings.getString(CATALOG_URL_KEY, mContext.getResources().getString(R.string.catalog_url)));
		// The resource default applies only while the key is absent. Once setCatalogUrl has stored
		// "" (for example from a null server value), this returns "" and hasCatalogURL is false.
		return settings.getString(CATALOG_URL_KEY, mContext.getResources().getString(R.string.catalog_url));
	}

	public void setCatalogUrl(String pCatalogUrl){
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(CATALOG_URL_KEY,pCatalogUrl != null ? pCatalogUrl : "");
		editor.commit();
	}

	public String getDefaultAccountNumber(){
		return settings.getString(DEFAULT_ACCOUNT_NUMBER_KEY, "");
	}

	public void setDefaultAccountNumber(String pAccountNumber){
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(DEFAULT_ACCOUNT_NUMBER_KEY,pAccountNumber != null ? pAccountNumber : "");
		editor.commit();
	}

	public boolean isCreateSupportRequestAllowed(){
		// Falls back to the boolean resource while no value has been stored.
		return settings.getBoolean(IS_CREATE_SUPPORT_REQUEST_ALLOWED_KEY, mContext.getResources().getBoolean(R.bool.is_create_support_request_allowed));
	}

	public void setCreateSupportRequestAllowed(boolean pIsCreateSupportRequestAllowed){
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(IS_CREATE_SUPPORT_REQUEST_ALLOWED_KEY,pIsCreateSupportRequestAllowed);
		editor.commit();
	}

	public String getDataUsageAcceptanceUrl(){
		return settings.getString(DATA_USAGE_ACCEPTANCE_URL, mContext.getResources().getString(R.string.data_usage_acceptance_url));
	}

	public void setDataUsageAcceptanceUrl(String pDataUsageUrl){
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(DATA_USAGE_ACCEPTANCE_URL,pDataUsageUrl != null ? pDataUsageUrl : "");
		editor.commit();
	}

	public String getCountryList(){
		return settings.getString(COUNTRYLIST_FILE_KEY, null);
	}

	/**
	 * Unlike the other setters, this passes null through unchanged. SharedPreferences treats a
	 * null string like remove, so getCountryList returns null again and shouldReloadConfiguration
	 * becomes true.
	 */
	public void setCountryList(String pMyCountryListFile){
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(COUNTRYLIST_FILE_KEY,pMyCountryListFile);
		editor.commit();
	}

	public long getLastPeriodicUpdate(){
		// Returns 0 when no update has been recorded, so any elapsed time counts as overdue.
		return settings.getLong(TIMESTAMP_KEY, 0);
	}

	public void updateLastPeriodicUpdateTime(){
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(TIMESTAMP_KEY, System.currentTimeMillis());
		editor.commit();
	}

	public int getVersionCode(){
		return settings.getInt(VERSION_CODE_KEY, 0);
	}

	public void updateVersionCode(){
		SharedPreferences.Editor editor = settings.edit();
		try {
			// If the package lookup fails, nothing is put, and the commit leaves the previous code
			// (or 0) in place.
			editor.putInt(VERSION_CODE_KEY, mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		editor.commit();
	}

	/**
	 * True when the country list is missing, or when more than 144 minutes have passed since the
	 * last recorded update and the user has a country. Example: a last update at 1,000,000 ms and
	 * a current time of 9,700,000 ms give 8,700,000 > 8,640,000, so it reloads if a country is
	 * set.
	 */
	public boolean shouldReloadConfiguration(){
		return (	((System.currentTimeMillis() - getLastPeriodicUpdate() > periodicUpdateTime)
				&& User.getUserInstance(mContext).getCountry()!=null)) || getCountryList()==null;
	}


	public void initializeWithGetConfigResult(GetConfigurationResult getConfigurationResult){
		// Only the first settings array in diSettings is read. A null or empty outer list, or a
		// null or empty first element, leaves everything stored unchanged.
		if(getConfigurationResult.diSettings!=null && !(getConfigurationResult.diSettings.isEmpty()) &&
				getConfigurationResult.diSettings.get(0)!=null && !(((ArrayOfAppSettingOfStringString) getConfigurationResult.diSettings.get(0)).isEmpty()) ){

			ArrayOfAppSettingOfStringString tempArrayOfAppSettings = (ArrayOfAppSettingOfStringString) getConfigurationResult.diSettings.get(0);
			// Keys are trimmed and compared case-sensitively, and unknown keys are skipped. Each
			// match commits on its own, so values written before an exception stay written.
			for ( Object object : tempArrayOfAppSettings) {
				if(((AppSettingOfStringString)object).key.trim().equals(TECHNICAL_SERVICE_PHONE_NUMBER_KEY)){
					setMeisterServiceTel(((AppSettingOfStringString) object).value);
				}else if (((AppSettingOfStringString)object).key.trim().equals(CUSTOMER_SERVICE_PHONE_NUMBER_KEY)){
					setClientServiceTel(((AppSettingOfStringString) object).value);
				}else if (((AppSettingOfStringString)object).key.trim().equals(CREATE_SUPPORT_REQUEST_ALLOWED_KEY)){
					// Boolean.parseBoolean yields true only for "true" in any letter case;
					// anything else, including null, stores false.
					setCreateSupportRequestAllowed((Boolean.parseBoolean(((AppSettingOfStringString) object).value)));
				}else if (((AppSettingOfStringString)object).key.trim().equals(DEFAULT_KUNDENNUMMER_KEY)){
					setDefaultAccountNumber(((AppSettingOfStringString) object).value);
				}else if (((AppSettingOfStringString)object).key.trim().equals(SPARE_PARTS_URL_KEY)){
					setCatalogUrl(((AppSettingOfStringString) object).value);
				}else if (((AppSettingOfStringString)object).key.trim().equals(DATA_PROTECTION_NOTICES_URL_KEY)){
					setDataUsageAcceptanceUrl(((AppSettingOfStringString) object).value);
				}else if (((AppSettingOfStringString)object).key.trim().equals(IMPRINTTEXT_KEY)){
					setImpressum(((AppSettingOfStringString) object).value);
				}else if (((AppSettingOfStringString)object).key.trim().equals(COUNTRYLIST_KEY)){
					setCountryList(((AppSettingOfStringString)object).value);
				}

			}
		}
	}

	/**
	 * The timestamp, version code and data usage URL are not removed. Removing the country list
	 * makes shouldReloadConfiguration return true on the next check.
	 */
	public void resetApplicationConfiguration(){
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(MEISTER_SERVICE_TEL_KEY);
		editor.remove(CLIENT_SERVICE_TEL_KEY);
		editor.remove(IS_CREATE_SUPPORT_REQUEST_ALLOWED_KEY);
		editor.remove(DEFAULT_ACCOUNT_NUMBER_KEY);
		editor.remove(CATALOG_URL_KEY);
		editor.remove(SPARE_PARTS_URL_KEY);
		editor.remove(IMPRINTTEXT_KEY);
		editor.remove(COUNTRYLIST_FILE_KEY);
		editor.commit();
	}


	/**
	 * Because getCatalogUrl uses the resource only for an absent key, this is false when an empty
	 * string has been stored or when the resource itself is empty.
	 */
	public boolean hasCatalogURL(){
		return !(getCatalogUrl()==null || getCatalogUrl().length()<=0 );
	}

	public boolean hasCustomerServiceTel(){
		return !(getClientServiceTel()==null || getClientServiceTel().length()<=0);
	}

	public boolean hasDataUsageAcceptanceURL(){
		return !(getDataUsageAcceptanceUrl()==null || getDataUsageAcceptanceUrl().length()<=0);
	}



}
