/*
 * Turns the data element of a language-update reply into a result object. parseXml reads the
 * ret_code and ret_str children of the first node in the list, maps the numeric code through the
 * nested enum, and stores both in the response. The enum knows only the values 1 and -1.
 */
package com.priribex.gini_apps.serverapi;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpdateUserLanguageResponse {
	public enum UpdateUserLanguageValidationRetCode {
		SUCCESS(1), INVALID_LANGUAGE(-1);
		
		private int mVal;
		
		private UpdateUserLanguageValidationRetCode(int v) {
			mVal = v;
		}
		
		/**
		 * Maps 1 to SUCCESS and -1 to INVALID_LANGUAGE; any other number leaves r at null, so the
		 * response then carries a null code.
		 */
		public static UpdateUserLanguageValidationRetCode fromInt(int val) {
			UpdateUserLanguageValidationRetCode r = null;
			switch (val) {
			case -1:
				r = UpdateUserLanguageValidationRetCode.INVALID_LANGUAGE;
				break;
			case 1:
				r = UpdateUserLanguageValidationRetCode.SUCCESS;
				break;
			}
			
			return r;
		}
	}

	private UpdateUserLanguageValidationRetCode mRetCode;
	private String mRetStr;
	
    public UpdateUserLanguageValidationRetCode getRetCode() {
    	return mRetCode;
    }
    
    public String getRetStr()
    {
		return mRetStr;
	}
    
    public UpdateUserLanguageResponse(UpdateUserLanguageValidationRetCode code, String str) {
		mRetCode = code;
		mRetStr = str;		
	}

	public static UpdateUserLanguageResponse parseXml(NodeList root) {
		String retCode = null;
		String retStr = null;
				
		Node resultTag = root.item(0);
		NodeList nodes = resultTag.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node property = nodes.item(i);
			String name = property.getNodeName();
	
			// Tag names are compared case-insensitively and whitespace text nodes fall through
			// unmatched. There is no try here, so a tag with no text child makes getFirstChild()
			// null and throws NullPointerException.
			if (name.equalsIgnoreCase("ret_code")) {
				retCode = property.getFirstChild().getNodeValue();
			} else if (name.equalsIgnoreCase("ret_str")) {
				retStr = property.getFirstChild().getNodeValue();
			}
		}
				
		// If no ret_code tag was seen, retCode is still null and Integer.parseInt throws
		// NumberFormatException.
		return new UpdateUserLanguageResponse(UpdateUserLanguageValidationRetCode.fromInt(Integer.parseInt(retCode)), retStr);		
	}
}
