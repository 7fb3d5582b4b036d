/*
 * Holds one jackpot alert option as strings: a value with its currency ref and sign, plus the
 * alert id. The constructor sets every field, and the class only reads them afterwards.
 */
package com.priribex.gini_apps.serverapi;

public class JackpotAlertOption
{
	private String mCurrencyRef = null;
	private String mCurrencySign = null;
	private String mValue = null; 
	private String mAlertId;

	
	public JackpotAlertOption(String currencyRef, String currencySign, String value, String alertId)
	{
		mCurrencyRef = currencyRef;
		mCurrencySign = currencySign;
		mValue = value;
		mAlertId= alertId;
	}

	public String getCurrencyRef() {
		return mCurrencyRef;
	}

	public String getCurrencySign() {
		return mCurrencySign;
	}

	public String getValue() {
		return mValue;
	}
	
	public String getAlertId()
	{
		return mAlertId;
	}

}
