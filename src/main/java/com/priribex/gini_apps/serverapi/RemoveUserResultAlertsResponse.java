/*
 * Turns the XML reply to removing result alerts into a return code and a message string. parseXml
 * reads ret_code and ret_str from the children of the first node. It maps the numeric code through
 * the nested enum and catches nothing, so malformed input throws to the caller.
 */
package com.priribex.gini_apps.serverapi;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RemoveUserResultAlertsResponse {
	public enum RemoveUserResultAlertsRetCode {
		SUCCESS(1),
		ALERT_NOT_FOUND(-1);

		private int mVal;
		RemoveUserResultAlertsRetCode(int v) {
			mVal = v;
		}
		/**
		 * Only 1 and -1 are known; any other value returns null, so getRetCode can return null.
		 */
		public static  RemoveUserResultAlertsRetCode fromInt(int val) {
			RemoveUserResultAlertsRetCode r = null;
			switch(val) {
				case 1: r = SUCCESS; break;
				case -1: r = ALERT_NOT_FOUND; break;
			}
			return r;
		}
		
	}
	private RemoveUserResultAlertsRetCode mRetCode;
	private String mRetStr;
	public RemoveUserResultAlertsResponse( RemoveUserResultAlertsRetCode code, String str) {
		mRetCode = code;
		mRetStr =str;
	}
	public  RemoveUserResultAlertsRetCode getRetCode() {
		return mRetCode;
	}
	public String getRetStr() {
		return mRetStr;
	}
	
	public static RemoveUserResultAlertsResponse parseXml(NodeList root) {
		String retCode = null;
		String retStr = null;
		// An empty root makes item(0) null, which throws here.
		NodeList nodes =   root.item(0).getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node property = nodes.item(i);
            String name = property.getNodeName();
            if (name.equalsIgnoreCase("ret_code")) {
            	retCode = property.getFirstChild().getNodeValue();
            }
            else if (name.equalsIgnoreCase("ret_str")) {
            	retStr = property.getFirstChild().getNodeValue();
            }
        }

        // A missing ret_code leaves retCode null, so Integer.parseInt throws
        // NumberFormatException; a missing ret_str just gives a null message.
        return new RemoveUserResultAlertsResponse(RemoveUserResultAlertsRetCode.fromInt(Integer.parseInt(retCode)),retStr);	
	}

}
