/*
 * Parses a raw GetConfiguration SOAP reply by hand into a GetConfigurationResponse, using an
 * XmlPullParser and an integer depth state. startTagEvent and endTagEvent move the state one level
 * down or up only when the lowercased tag name contains the expected element name, and throw
 * XmlPullParserException otherwise. parseResponse creates the result, a settings list or a setting
 * on entering its level, and attaches each one to its parent on leaving. Text is used only at the
 * iCode, key and value levels, where textEvent fills the current object.
 */
package com.braritor.hgservice.webservice;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import org.kobjects.base64.Base64;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetConfigurationXmlParser {
	/**
	 * These lowercased fragments are matched with contains, so prefixed names such as soap:Body
	 * still match.
	 */
	private static final String body = "body";
	private static final String configurationResponse = "getconfigurationresponse";
	private static final String configurationResult = "getconfigurationresult";
	private static final String diSettings = "disettings";
	private static final String iCode = "icode";
	private static final String items = "items";
	private static final String appSettingOfStringString = "appsettingofstringstring";
	private static final String key = "key";
	private static final String value = "value";

    private static String MY_DEBUG_TAG = "Parser Event";
    private static String ERROR_MSG = "Malformed response";

	/**
	 * Each state names the element the parser is inside and is not a nesting count, so inKey,
	 * inValue and inICode sit one level below their parents despite their larger numbers.
	 */
	private static final int inRoot = 0;
	private static final int inBody = 1;
	private static final int inConfigurationResponse = 2;
	private static final int inConfigurationResult = 3;
	private static final int inDiSettings = 4;
	private static final int inItems = 5;
	private static final int inAppSettingOfStringString = 6;
	private static final int inKey = 7;
	private static final int inValue = 8;
	private static final int inICode = 9;

	public static GetConfigurationResponse parseGetConfigurationResponse(String xmlResponse)
            throws XmlPullParserException, IOException {
		XmlPullParser parser = getParser(xmlResponse);
		return parseResponse(parser);
	}

    private static XmlPullParser getParser(String xmlResponse) throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setValidating(false);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xmlResponse));
        return parser;
    }

    private static GetConfigurationResponse parseResponse(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        GetConfigurationResponse response = new GetConfigurationResponse();
		int eventType = parser.getEventType();
        int depth = inRoot;
        GetConfigurationResult tmpGetConfigurationResult = null;
        ArrayOfAppSettingOfStringString tmpArrayOfAppSettingOfStringString = null;
        AppSettingOfStringString tmpAppSettingOfStringString = null;
        String tagName ="";
        // Walk the document, tracking the nesting level of known tags
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if( eventType == XmlPullParser.START_DOCUMENT) {
                Log.d(MY_DEBUG_TAG,"In start document");
            } else if( eventType == XmlPullParser.START_TAG) {
                tagName = parser.getName();
                Log.d(MY_DEBUG_TAG,"In start tag = " + tagName );
        		// Objects are created on entering a level, so a new setting replaces the one in
        		// tmpAppSettingOfStringString only after that earlier one was added on its end
        		// tag.
        		depth = startTagEvent(tagName, depth );
        		if( depth == inConfigurationResult ) {
        			tmpGetConfigurationResult = new GetConfigurationResult();
        		}
        		if( depth == inItems ) {
        			tmpArrayOfAppSettingOfStringString = new ArrayOfAppSettingOfStringString();
        		}
        		if( depth == inAppSettingOfStringString ) {
        			tmpAppSettingOfStringString = new AppSettingOfStringString();
        		}
            } else if( eventType == XmlPullParser.END_TAG) {
                tagName = parser.getName();
                Log.d(MY_DEBUG_TAG,"In end tag = " + tagName );
        		// The returned state is the parent level. Closing appsettingofstringstring yields
        		// inItems and adds the finished setting to the current list, closing items yields
        		// inDiSettings and adds the list, and closing getconfigurationresult yields
        		// inConfigurationResponse and stores the result.
        		depth = endTagEvent(depth,parser.getName());
        		if( depth == inConfigurationResponse ) {
        			response.getConfigurationResult = tmpGetConfigurationResult;
        		}
        		if( depth == inDiSettings ) {
        			tmpGetConfigurationResult.diSettings.add(tmpArrayOfAppSettingOfStringString);
        		}
        		if( depth == inItems ) {
        			tmpArrayOfAppSettingOfStringString.add(tmpAppSettingOfStringString);
        		}
            } else if( eventType == XmlPullParser.TEXT) {
                Log.d(MY_DEBUG_TAG,"Have text = " + parser.getText() );
        		// Whitespace or other text at any other level is skipped.
        		if( depth == inICode ) {
        			textEvent(depth, parser.getText(),tmpGetConfigurationResult);
        		}
        		if( depth == inKey || depth == inValue ) {
        			textEvent(depth, parser.getText(),tmpAppSettingOfStringString);
        		}
            }

            eventType = parser.next();
        }
        return response;
    }

	private static void textEvent(int depth, String text, GetConfigurationResult tmpGetConfigurationResult) throws XmlPullParserException {
		switch(depth) {
			case inRoot: { 
				return; 
			}
			case inICode: { 
				if( tmpGetConfigurationResult.iCode == -1 ) {
					// iCode starts at -1, so a second iCode text throws; non-numeric text throws
					// NumberFormatException instead.
					tmpGetConfigurationResult.iCode = Integer.parseInt(text);
				} else {
					throw new XmlPullParserException(ERROR_MSG);
				}
				break;
			}
			default: {
				throw new XmlPullParserException(ERROR_MSG);
			}
		}
	}

	private static void textEvent(int depth, String text, AppSettingOfStringString tmpAppSettingOfStringString) throws XmlPullParserException {
		switch(depth) {
			case inRoot: { 
				return; 
			}
			case inKey: { 
				// A key or a value may be set only once per setting; a repeat throws.
				if( tmpAppSettingOfStringString.key == null ) {
					tmpAppSettingOfStringString.key = text;
				} else {
					throw new XmlPullParserException(ERROR_MSG);
				}
				break;
			}
			case inValue: { 
				if( tmpAppSettingOfStringString.value == null ) {
					// Values arrive Base64-encoded; they are decoded and turned into a String with
					// the platform default charset.
					tmpAppSettingOfStringString.value = new String(Base64.decode(text));
				} else {
					throw new XmlPullParserException(ERROR_MSG);
				}
				break;
			}
			default: {
				throw new XmlPullParserException(ERROR_MSG);
			}
		}
	}

	private static int endTagEvent(int currentDepth, String tag) throws XmlPullParserException {
		// Any closing tag is accepted at root; at other levels only the tag of the current
		// element, matched by contains, returns the parent state, and anything else falls through
		// to the exception.
		tag = tag.toLowerCase();
		switch( currentDepth ) {
			case inRoot: { 
				return inRoot; 
			}
			case inBody: { 
				if( tag.contains(body) ) {
					return inRoot;
				}
				break;
			}
			case inConfigurationResponse: { 
				if( tag.contains(configurationResponse) ) {
					return inBody;
				}
				break;
			}
			case inConfigurationResult: { 
				if( tag.contains(configurationResult) ) {
					return inConfigurationResponse;
				}
				break;
			}
			case inDiSettings: { 
				if( tag.contains(diSettings) ) {
					return inConfigurationResult;
				}
				break;
			}
			case inItems: { 
				if( tag.contains(items) ) {
					return inDiSettings;
				}
				break;
			}
			case inAppSettingOfStringString: { 
				if( tag.contains(appSettingOfStringString) ) {
					return inItems;
				}
				break;
			}
			case inKey: { 
				if( tag.contains(key) ) {
					return inAppSettingOfStringString;
				}
				break;
			}
			case inValue: { 
				if( tag.contains(value) ) {
					return inAppSettingOfStringString;
				}
				break;
			}
			case inICode: { 
				if( tag.contains(iCode) ) {
					return inConfigurationResult;
				}
				break;
			}
			default: {
			}
		}
		throw new XmlPullParserException(ERROR_MSG);
	}

	private static int startTagEvent(String tag, int currentDepth) throws XmlPullParserException {
		tag = tag.toLowerCase();
		switch( currentDepth ) {
			case inRoot: { 
				// Tags before the body, such as the envelope, the header and its children, keep
				// the state at root, so they are skipped without error.
				return tag.contains(body)?inBody:inRoot; 
			}
			case inBody: { 
				if( tag.contains(configurationResponse) ) {
					return inConfigurationResponse;
				}
				break;
			}
			case inConfigurationResponse: { 
				if( tag.contains(configurationResult)) {
					return inConfigurationResult;
				}
				break;
			}
			case inConfigurationResult: { 
				// Under the result, disettings and icode are both accepted as children, in any
				// order; any other child throws.
				if( tag.contains(diSettings) ) {
					return inDiSettings;
				}
				if( tag.contains(iCode) ) {
					return inICode;
				}
				break;
			}
			case inDiSettings: { 
				if( tag.contains(items) ) {
					return inItems;
				}
				break;
			}
			case inItems: { 
				if( tag.contains(appSettingOfStringString) ) {
					return inAppSettingOfStringString;
				}
				break;
			}
			case inAppSettingOfStringString: { 
				// key is tested before value, so a tag containing both fragments is read as a key.
				if( tag.contains(key) ) {
					return inKey;
				}
				if( tag.contains(value) ) {
					return inValue;
				}
				break;
			}
			// Start tags inside inKey, inValue or inICode end up here and throw, so those elements
			// may hold only text.
			default: {
			}
		}
		throw new XmlPullParserException(ERROR_MSG);
	}
}
