/*
 * Reads the outcome of a user validation request. parseXml takes the ret_code and ret_str text
 * from the first node's children, and the nested enum turns the code into one of four outcomes.
 */
package com.priribex.gini_apps.serverapi;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserValidationResposne {
	public enum UserValidationRetCode {
		SUCCESS(100), FAIL_USER_NOT_FOUND(1000), FAIL_MISSSING_CREDNTIALS(1001), FAIL_UNAUTHORIZED(1002);
		
		private int mVal;
		
		private UserValidationRetCode(int v) {
			mVal = v;
		}
		
		/**
		 * Handles only 100, 1000, 1001 and 1002. Any other number returns null; the registration
		 * codes fall back to a default instead.
		 */
		public static UserValidationRetCode fromInt(int val) {
			UserValidationRetCode r = null;
			switch (val) {
			case 100:
				r = UserValidationRetCode.SUCCESS;
				break;
			case 1000:
				r = UserValidationRetCode.FAIL_USER_NOT_FOUND;
				break;
			case 1001:
				r = UserValidationRetCode.FAIL_MISSSING_CREDNTIALS;
				break;
			case 1002:
				r = UserValidationRetCode.FAIL_UNAUTHORIZED;
				break;					
			}
			
			return r;
		}
	}

	private UserValidationRetCode mRetCode;
	private String mRetStr;
	
    public UserValidationRetCode getRetCode() {
    	return mRetCode;
    }
    
    public String getRetStr()
    {
		return mRetStr;
	}
    
    public UserValidationResposne(UserValidationRetCode code, String str) {
		mRetCode = code;
		mRetStr = str;		
	}

	public static UserValidationResposne parseXml(NodeList root) {
		String retCode = null;
		String retStr = null;
				
		Node resultTag = root.item(0);
		NodeList nodes = resultTag.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node property = nodes.item(i);
			String name = property.getNodeName();
	
			// There is no try here, so an element without a text child throws NullPointerException
			// out of parseXml.
			if (name.equalsIgnoreCase("ret_code")) {
				retCode = property.getFirstChild().getNodeValue();
			} else if (name.equalsIgnoreCase("ret_str")) {
				retStr = property.getFirstChild().getNodeValue();
			}
		}
				
		// A missing ret_code makes Integer.parseInt(null) throw NumberFormatException.
		return new UserValidationResposne(UserValidationRetCode.fromInt(Integer.parseInt(retCode)), retStr);		
	}
}
