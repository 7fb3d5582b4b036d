/*
 * Turns the server's reply to adding a result alert into a return code and message. It reads the
 * text of the "ret_code" and "ret_str" children of the first node.
 */
package com.priribex.gini_apps.serverapi;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AddUserResultAlertsResponse {
	
	public enum AddUserResultsAlertRetCode {
		SUCCESS(1),
		FAIL_USER_ALREADY_HAS_ALERT(-2),
		INVALLID_LOTTERY_ID(-3);
		
		private int mVal;
		
		AddUserResultsAlertRetCode(int v) {
			mVal = v;
		}
		
		/**
		 * Codes other than 1, -2 and -3 map to null, so getRetCode may return null.
		 */
		public static AddUserResultsAlertRetCode fromInt(int val)
		{
			AddUserResultsAlertRetCode r = null;
			switch (val) {
			case 1:
				r = SUCCESS;
				break;
			case -2:
				r = FAIL_USER_ALREADY_HAS_ALERT;
				break;
			case -3:
				r = INVALLID_LOTTERY_ID;
				break;
			}
			return r;
		}
	}
		
	private AddUserResultsAlertRetCode mRetCode;
	private String mRetStr;
	
	public AddUserResultAlertsResponse(AddUserResultsAlertRetCode code, String str) {
		mRetCode = code;
		mRetStr = str;
	}

	public AddUserResultsAlertRetCode getRetCode() {
		return mRetCode;
	}
	public String getRetStr() {
		return mRetStr;
	}
	
	public static AddUserResultAlertsResponse parseXml(NodeList root) {
		String retCode = null, retStr = null;
		NodeList nodes = root.item(0).getChildNodes();
		for (int i=0; i < nodes.getLength(); i++) {
			Node property = nodes.item(i);
			String name = property.getNodeName();
			if (name.equalsIgnoreCase("ret_code"))
				retCode = property.getFirstChild().getNodeValue();
			else if (name.equalsIgnoreCase("ret_str"))
				retStr = property.getFirstChild().getNodeValue();
        }
		// A missing "ret_code" leaves retCode null, and Integer.parseInt then throws
		// NumberFormatException; a missing "ret_str" only gives a null message.
		return new AddUserResultAlertsResponse(AddUserResultsAlertRetCode.fromInt(Integer.parseInt(retCode)), retStr);
	}
	
}
