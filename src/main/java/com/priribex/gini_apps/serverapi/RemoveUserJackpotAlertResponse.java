/*
 * Turns the XML reply to removing a jackpot alert into a return code and a message string.
 * parseXml reads ret_code and ret_str from the children of the first node. It maps the numeric
 * code through the nested enum. Unlike the list parsers, it catches nothing, so any parse error
 * reaches the caller.
 */
package com.priribex.gini_apps.serverapi;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RemoveUserJackpotAlertResponse {
	public enum RemoveUserJackpotAlertRetCode {
		SUCCESS(1),
		DOESNT_HAVE_ALERT(-1);

		private int mVal;
		RemoveUserJackpotAlertRetCode(int v) {
			mVal = v;
		}
		/**
		 * Only 1 and -1 are known; any other value returns null, so getRetCode can return null.
		 */
		public static  RemoveUserJackpotAlertRetCode fromInt(int val) {
			RemoveUserJackpotAlertRetCode r = null;
			switch(val) {
				case 1: r = SUCCESS; break;
				case -1: r =DOESNT_HAVE_ALERT; break;
			}
			return r;
		}
		
	}
	private RemoveUserJackpotAlertRetCode mRetCode;
	private String mRetStr;
	public RemoveUserJackpotAlertResponse( RemoveUserJackpotAlertRetCode code, String str) {
		mRetCode = code;
		mRetStr =str;
	}
	public  RemoveUserJackpotAlertRetCode getRetCode() {
		return mRetCode;
	}
	public String getRetStr() {
		return mRetStr;
	}
	
	public static RemoveUserJackpotAlertResponse parseXml(NodeList root) {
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

        // A missing ret_code leaves retCode null, and Integer.parseInt then throws
        // NumberFormatException; a missing ret_str just gives a null message.
        return new RemoveUserJackpotAlertResponse(RemoveUserJackpotAlertRetCode.fromInt(Integer.parseInt(retCode)),retStr);	
	}

}
