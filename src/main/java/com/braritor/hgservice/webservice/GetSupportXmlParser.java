/*
 * Turns the raw SOAP reply to the support-requests query into a GetSupportRequestsResponse by
 * running pull-parser events through a small state machine. parseResponse hands each start tag,
 * end tag and text event to startTagEvent, endTagEvent or textEvent, which move an int state down
 * and up the levels body, response, result, status and field, and throw XmlPullParserException on
 * anything out of place. A SupportRequestStatus is created when a status element opens and
 * appended to the result list when it closes. Tags are matched by lower-cased substring, so a
 * prefixed name such as soap:Body still matches.
 */
package com.braritor.hgservice.webservice;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import org.kobjects.base64.Base64;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetSupportXmlParser {
	
	private static String MY_DEBUG_TAG = "Parser Event";
	private static String ERROR_MSG = "Malformed response";
	
	private static final String guid = "sguid";
	private static final String type = "itype";
	private static final String message = "smessage";
	private static final String body = "body";
	private static final String requestResponse = "getsupportrequestsresponse";
	private static final String requestResult = "getsupportrequestsresult";
	private static final String requestStatus = "supportrequeststatus";
	
	/**
	 * State values, one per nesting level; field states are entered only from inRequestStatus, so
	 * tempStatus is non-null whenever textEvent sees a field state.
	 */
	private static final int inRoot = 0;
	private static final int inBody = 1;
	private static final int inRequestResponse = 2;
	private static final int inRequestResult = 3;
	private static final int inRequestStatus = 4;
	private static final int inGuid = 5;
	private static final int inType = 6;
	private static final int inMessage = 7;
	
	public static GetSupportRequestsResponse parseSupportRequestStatus(String s) throws XmlPullParserException, IOException {
		XmlPullParser parser = getParser(s);
		return parseResponse(parser);
	}
	
	private static XmlPullParser getParser(String s) throws XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setValidating(false);
		XmlPullParser returnParser = factory.newPullParser();
		returnParser.setInput(new StringReader(s));
		return returnParser;
	}
	private static GetSupportRequestsResponse parseResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
		int parserState = inRoot;
		GetSupportRequestsResponse response = new GetSupportRequestsResponse();
		response.GetSupportRequestsResult = new ArrayOfSupportRequestStatus();
		SupportRequestStatus tempStatus = null;
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT) {
			if(eventType == XmlPullParser.START_DOCUMENT) {
				Log.d(MY_DEBUG_TAG,"In start document");
			} else if(eventType == XmlPullParser.START_TAG) {
				Log.d(MY_DEBUG_TAG,"In start tag = "+parser.getName());
				// The empty flag lets startTagEvent refuse a result element once any status has
				// been added.
				parserState = startTagEvent(parser.getName(),parserState,response.GetSupportRequestsResult.isEmpty());
				if(parserState == inRequestStatus) {
					tempStatus = new SupportRequestStatus();
				}
			} else if(eventType == XmlPullParser.END_TAG) {
				Log.d(MY_DEBUG_TAG,"In end tag = "+parser.getName());
				parserState = endTagEvent(parserState,parser.getName());
				// endTagEvent returns inRequestResult only when a status element closes, so this
				// appends each finished status exactly once.
				if(parserState == inRequestResult) {
					response.GetSupportRequestsResult.add(tempStatus);
					tempStatus = null;
				}
			} else if(eventType == XmlPullParser.TEXT) {
				Log.d(MY_DEBUG_TAG,"Have text = "+parser.getText());
				textEvent(parserState,parser.getText(),tempStatus);
			}
			eventType = parser.next();
		}
		return response;
	}
	
	private static int startTagEvent(String tag,int parserState,boolean arrayIsEmpty) throws XmlPullParserException {
		switch(parserState) {
		case inRoot:
			// Everything outside the body, such as the Envelope and header elements, leaves the
			// state at inRoot.
			if(tag.toLowerCase().contains(body)) return inBody;
			else return inRoot;
		case inBody:
			if(tag.toLowerCase().contains(requestResponse)) return inRequestResponse;
			break;
		case inRequestResponse:
			// only one result element is accepted
			if(tag.toLowerCase().contains(requestResult) && arrayIsEmpty) return inRequestResult;
			break;
		case inRequestResult:
			if(tag.toLowerCase().contains(requestStatus)) return inRequestStatus;
			break;
		case inRequestStatus:
			if(tag.toLowerCase().contains(guid)) return inGuid;
			if(tag.toLowerCase().contains(type)) return inType;
			if(tag.toLowerCase().contains(message)) return inMessage;
			break;
		default:
			break;
		}
		// Reached when a tag is not the one expected at the current level.
		throw new XmlPullParserException(ERROR_MSG);
	}
	
	/**
	 * Text is accepted only at root level, where it is ignored, or inside a field element; text in
	 * any other state, including whitespace between tags, throws.
	 */
	private static void textEvent(int parserState,String text, SupportRequestStatus tempStatus) throws XmlPullParserException {
		switch(parserState) {
		case inRoot:
			return;
		case inGuid:
			// Each field may be filled once; a second text event for the same field falls through
			// to the exception.
			if(tempStatus.sGuid == null) {
				// Field text is Base64 and is decoded to bytes, then turned into a String with the
				// platform default charset.
				tempStatus.sGuid = new String(Base64.decode(text));
				return;
			}
			break;
		case inType:
			if(tempStatus.iType == 0) {
				// Non-numeric text makes parseInt throw NumberFormatException, which is not
				// converted into a parser exception.
				tempStatus.iType = Integer.parseInt(text);
				return;
			}
			break;
		case inMessage:
			if(tempStatus.sMessage == null) {
				tempStatus.sMessage = new String(Base64.decode(text));
				return;
			}
			break;
		default:
			break;
		}
		throw new XmlPullParserException(ERROR_MSG);
	}

	/**
	 * Each closing tag must match the element of the current state and moves up exactly one level,
	 * for example inGuid back to inRequestStatus; at root any end tag is accepted.
	 */
	private static int endTagEvent(int parserState, String tag) throws XmlPullParserException {
		switch(parserState) {
		case inRoot:
			return inRoot;
		case inBody:
			if(tag.toLowerCase().contains(body)) return inRoot;
			break;
		case inRequestResponse:
			if(tag.toLowerCase().contains(requestResponse)) return inBody;
			break;
		case inRequestResult:
			if(tag.toLowerCase().contains(requestResult)) return inRequestResponse;
			break;
		case inRequestStatus:
			if(tag.toLowerCase().contains(requestStatus)) return inRequestResult;
			break;
		case inGuid:
			if(tag.toLowerCase().contains(guid)) return inRequestStatus;
			break;
		case inType:
			if(tag.toLowerCase().contains(type)) return inRequestStatus;
			break;
		case inMessage:
			if(tag.toLowerCase().contains(message)) return inRequestStatus;
			break;
		default:
			break;
		}
		throw new XmlPullParserException(ERROR_MSG);
	}
}
