/*
 * Runs the three web service calls on a background thread while a progress dialog is shown, then
 * reports back through a Handler created on the calling thread. Each entry point takes a Context
 * from its handler interface, checks for an active network, builds a request from stored problems
 * or the user, and calls WebServicesSoap. The outcome goes into a static field that the posted
 * Runnable reads later. Because the Handler and ProgressDialog are created at call time, these
 * methods must be called from a thread with a Looper, normally the UI thread, and callbacks run on
 * that same thread.
 */
package com.braritor.hgservice.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.braritor.hgservice.R;
import com.braritor.hgservice.model.PersistanceManager;
import com.braritor.hgservice.model.Problem;
import com.braritor.hgservice.model.User;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class CommunicationManager {
    /**
     * Result codes handed to SendSupportRequestResponseHandler; the worker itself sets
     * NO_INTERNET, NO_RESPONSE, CORRUPTED_RESPONSE or UNKNOWN_ERROR, and otherwise passes the
     * server's iType on unchanged.
     */
    public static final int SEND_OK = 0;
    public static final int INVALID_KUNDENNUMME = 1;
    public static final int INVALID_MEDIA = 2;
    public static final int INVALID_EMAIL = 3;
    public static final int DECODE_ERROR = 4;
    public static final int NO_INTERNET = 5;
    public static final int NO_RESPONSE = 6;
    public static final int CORRUPTED_RESPONSE = 7;
    public static final int UNKNOWN_ERROR = 8;
    /**
     * Static slots written by the worker thread and read by the posted Runnable; each entry point
     * resets its slot before it starts the thread.
     */
    private static int sendResult;
    private static ArrayOfSupportRequestStatus getResults;
    private static GetConfigurationResponse getConfiguration;
	
    public interface SendSupportRequestResponseHandler {
		public void onWebServiceResponse(int result);
		public Context getCurrentContext();
	}

	/**
	 * Sends the current problem as a support request; back on the calling thread the dialog is
	 * dismissed before the handler receives the result code.
	 */
	public static void onSendSupportRequest(final SendSupportRequestResponseHandler responseHandler) {
		
		final Context context = responseHandler.getCurrentContext();
		final ProgressDialog dialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.wait_message));
                
		final Handler handler = new Handler();
		
		// Stays UNKNOWN_ERROR unless the worker sets another result.
		sendResult = CommunicationManager.UNKNOWN_ERROR;
        Thread th = new Thread() {
			@Override
			public void run() {
				try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();

                    // check if internet connection available
                    if (info != null && info.isConnectedOrConnecting()) {
                        WebServicesSoap soap = new WebServicesSoap(context);
                        PersistanceManager pm = PersistanceManager.getPersistanceManagerInstance(context);
                        SupportRequestAdapter sra = new SupportRequestAdapter(pm.getCurrentProblem());
                        SupportRequestResponse srr = soap.SendSupportRequest(sra);
                        sendResult = srr.supportRequestResult.iType;
                        Log.d("Response of the query",srr.supportRequestResult.getProperty(0).toString());
                    }
                    else
                    {
                        sendResult = CommunicationManager.NO_INTERNET;
                    }
				} catch (XmlPullParserException e) {
					// An XmlPullParserException maps to CORRUPTED_RESPONSE and an IOException to
					// NO_RESPONSE; any other exception, including one raised by a null response,
					// maps to UNKNOWN_ERROR.
					sendResult = CommunicationManager.CORRUPTED_RESPONSE;
					e.printStackTrace();
				} catch (IOException e) {
					sendResult = CommunicationManager.NO_RESPONSE;
					e.printStackTrace();
				} catch (Exception e) {
					sendResult = CommunicationManager.UNKNOWN_ERROR;
					e.printStackTrace();
				}
				
				// Posting to the Handler moves the dialog dismissal and the callback back onto the
				// thread that called this method, since Android views may only be touched there.
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						responseHandler.onWebServiceResponse(sendResult);
					}
				});
			}
		};
		th.start();
	}
	
	public interface GetSupportRequestResponseHandler {
		public void onWebServiceResponse();
		public Context getCurrentContext();
	}

	/**
	 * Requests the latest status of every problem whose status is 0 or 1, and copies the returned
	 * status codes onto the stored problems.
	 */
	public static void onGetSupportRequest(final GetSupportRequestResponseHandler responseHandler) {
		final Context context = responseHandler.getCurrentContext();
		final ProgressDialog dialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.wait_message));
		final Handler handler = new Handler();
		
		// Null means no update is applied; it stays null when there is no network, when no problem
		// qualifies, or when an exception is swallowed below.
		getResults = null;
		
		Thread th = new Thread() {
			@Override
			public void run() {
				try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();

                    // check if internet connection available
                    if (info != null && info.isConnectedOrConnecting()) {
                        WebServicesSoap soap = new WebServicesSoap(context);
                        PersistanceManager pm = PersistanceManager.getPersistanceManagerInstance(context);
                        ArrayOfString sentAndNewProblems = GetSupportRequestAdapter.getArrayOfString(pm.getAllProblems());
                        // An empty list skips the network call entirely.
                        if (!sentAndNewProblems.isEmpty()) {
                            GetSupportRequestAdapter request = new GetSupportRequestAdapter(sentAndNewProblems);
                            getResults = soap.GetSupportRequests(request).GetSupportRequestsResult;
                        }
                    }
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
                    e.printStackTrace();
                }
				
				handler.post(new Runnable() {
					@Override
					public void run() {
                        // Each returned status is matched to a stored problem by exact id text;
                        // the first match gets the new code, unmatched problems keep theirs, and
                        // the whole list is saved once afterwards. Example: statuses for ids A and
                        // C against stored A, B and C update A and C and leave B as it was.
                        if (getResults != null) {
                            PersistanceManager pm = PersistanceManager.getPersistanceManagerInstance(context);
                            List<Problem> problemList = pm.getAllProblems();

                            for (Object rso : getResults) {
                                SupportRequestStatus rs = (SupportRequestStatus) rso;
                                for (Problem p: problemList) {
                                    if (rs.sGuid.contentEquals(p.getId())) {
                                        p.setStatusCode(rs.iType);
                                        break;
                                    }
                                }
                            }
                            pm.saveProblemList();
                        }
						// Unlike the other two calls, this one runs the callback before the dialog
						// is dismissed.
						responseHandler.onWebServiceResponse();
						dialog.dismiss();
					}
				});
			}
		};
		th.start();
	}
	
	public interface GetConfigurationRequestResponseHandler {
		public void onWebServiceResponse(GetConfigurationResponse response);
		public Context getCurrentContext();
	}

	/**
	 * Fetches the configuration for the current user and hands the handler the response, or null
	 * when there is no network or any exception was thrown.
	 */
	public static void onGetConfigurationRequest(final GetConfigurationRequestResponseHandler responseHandler) {
		final Context context = responseHandler.getCurrentContext();
		final ProgressDialog dialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.wait_message));
		final Handler handler = new Handler();
		
		getConfiguration = null;
		
		Thread th = new Thread() {
			@Override
			public void run() {
				try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    // check if internet connection available
                    if (info != null && info.isConnectedOrConnecting()) {
                        WebServicesSoap soap = new WebServicesSoap(context);
                        // GetConfigurationAdapter Base64-encodes the country and the account
                        // number.
                        GetConfigurationAdapter request = new GetConfigurationAdapter(User.getUserInstance(context));
                        getConfiguration = soap.GetConfiguration(request);
                    }
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
                    e.printStackTrace();
                }
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						responseHandler.onWebServiceResponse(getConfiguration);
					}
				});
			}
		};
		th.start();
	}
}
