/*
 * Turns the XML reply to setting a jackpot alert into a return code and a message string. parseXml
 * reads ret_code and ret_str from the children of the first node and maps the code through the
 * nested enum. No exception is caught, so malformed input reaches the caller.
 */
package com.priribex.gini_apps.serverapi;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SetUserJackpotAlertResponse {
	public enum SetUserJackpyAlertRetCode {
		SUCCESS(1),
		JACKPOT_REF_NOT_FOUND(-4);

		private int mVal;
		SetUserJackpyAlertRetCode(int v) {
			mVal = v;
		}
		/**
		 * Only 1 and -4 are known; any other value returns null, so getRetCode can return null.
		 */
		public static  SetUserJackpyAlertRetCode fromInt(int val) {
			SetUserJackpyAlertRetCode r = null;
			switch(val) {
				case 1: r = SUCCESS; break;
				case -4: r =JACKPOT_REF_NOT_FOUND; break;
			}
			return r;
		}
		
	}
	private SetUserJackpyAlertRetCode mRetCode;
	private String mRetStr;
	public SetUserJackpotAlertResponse(  SetUserJackpyAlertRetCode code, String str) {
		mRetCode = code;
		mRetStr =str;
	}
	public  SetUserJackpyAlertRetCode getRetCode() {
		return mRetCode;
	}
	public String getRetStr() {
		return mRetStr;
	}
	
	public static SetUserJackpotAlertResponse parseXml(NodeList root) {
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
        // NumberFormatException.
        return new SetUserJackpotAlertResponse(SetUserJackpyAlertRetCode.fromInt(Integer.parseInt(retCode)),retStr);	
	}

}
