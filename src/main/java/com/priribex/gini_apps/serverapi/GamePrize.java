/*
 * Holds one prize row read from server XML, with every value kept as a string. These values are
 * the match, pb, bonus and multiply_number attributes of a winning_amount element. They also
 * include the amount, currencyRef and currencySign of its amount_local_currency and
 * amount_usd_currency children. parseXml walks a node list, gathers these values into locals and
 * builds the object through the constructor. The getters only return stored values, and the class
 * has no setters.
 */
package com.priribex.gini_apps.serverapi;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GamePrize
{
	//match="0_0" pb="1" bonus="0" multiply_number="0" 
	
	String mMatch = null;
	String mPowerBall = null;
	String mBonus = null;
	String mMultiplyNumber = null;
	String mLocalCurrencyRef = null;
	String mLocalCurrencySign = null;
	String mLocalCurrencyAmount = null;
	
	String mUsdCurrencyRef = null;
	String mUsdCurrencySign = null;
	String mUsdCurrencyAmount = null;
	

	/**
	 * Stores the ten values as given; any of them may be null when parseXml did not find it.
	 */
	public GamePrize
	(
			String match,
			String powerBall,
			String bonus,
			String multiplyNumber,
			String localCurrencyRef,
			String localCurrencySign,
			String localCurrencyAmount,
			String usdCurrencyRef,
			String usdCurrencySign,
			String usdCurrencyAmount
	)
	{
		mMatch = match;
		mPowerBall = powerBall;
		mBonus = bonus;
		mMultiplyNumber = multiplyNumber;
		mLocalCurrencyRef = localCurrencyRef;
		mLocalCurrencySign = localCurrencySign;
		mLocalCurrencyAmount = localCurrencyAmount;
		mUsdCurrencyRef = usdCurrencyRef;
		mUsdCurrencySign = usdCurrencySign;
		mUsdCurrencyAmount = usdCurrencyAmount;
	}
	
	
	/**
	 * Returns an object even when no winning_amount node is present, in which case every field is
	 * null.
	 */
	public static GamePrize parseXml(NodeList root)
	{
	
		String match = null; 
		String powerBall = null; 
		String bonus  = null; 
		String multiplyNumber  = null; 
		String localCurrencyRef = null; 
		String localCurrencySign = null; 
		String localCurrencyAmount = null; 
		String usdCurrencyRef  = null; 
		String usdCurrencySign  = null;
		String usdCurrencyAmount = null; 
		
		Node property;
		String name;	
		
		for (int i = 0; i < root.getLength(); i++)
		{
			// Each node has its own try, so a node that throws loses only the rest of its own
			// values and the scan goes on. When there are several winning_amount nodes, a later
			// one overwrites fields set by an earlier one.
			try
			{
				property = root.item(i);
		        name = property.getNodeName();
		        
		        if (name.equalsIgnoreCase("winning_amount"))
		        {
		        	NamedNodeMap attributes = property.getAttributes();
		        	
		        	if (attributes != null)
		        	{
		        		// The four attributes are read in this order, and a missing one throws.
		        		// For example, without bonus, match and pb keep their values, but bonus,
		        		// multiply_number and both currency amounts of this node stay unset.
		        		match = attributes.getNamedItem("match").getNodeValue();
		        		powerBall = attributes.getNamedItem("pb").getNodeValue();
		        		bonus = attributes.getNamedItem("bonus").getNodeValue();
		        		multiplyNumber = attributes.getNamedItem("multiply_number").getNodeValue();
		        	}        	            	
		        	
		        	NodeList childNodes = property.getChildNodes();
		        	
 		        	// Children other than the two amount elements, such as whitespace text nodes,
 		        	// match neither name and are skipped.
 		        	for (int j = 0; j < childNodes.getLength(); j++)
		        	{
		        		Node item = childNodes.item(j);

		        		if (item.getNodeName().equalsIgnoreCase("amount_local_currency"))
		        		{
		        			// The amount is the text of the element's first child, so an empty
		        			// element throws here and leaves its currency ref and sign unset.
		        			localCurrencyAmount = item.getFirstChild().getNodeValue();
		        			
		        			NamedNodeMap innertAttributes = item.getAttributes();
		        			
		        			if (innertAttributes != null)
		    				{
		        				localCurrencyRef = innertAttributes.getNamedItem("currencyRef").getNodeValue();
		        				localCurrencySign = innertAttributes.getNamedItem("currencySign").getNodeValue();		        				
		    				}    		        	            	        			
		        			
		        		}
		        		else if (item.getNodeName().equalsIgnoreCase("amount_usd_currency"))
		        		{
		        			// Reads the element the same way as the local-currency branch, filling
		        			// the USD fields instead.
		        			usdCurrencyAmount = item.getFirstChild().getNodeValue();
		        			
		        			NamedNodeMap innertAttributes = item.getAttributes();
		        			
		        			if (innertAttributes != null)
		    				{
		        				usdCurrencyRef = innertAttributes.getNamedItem("currencyRef").getNodeValue();
		        				usdCurrencySign = innertAttributes.getNamedItem("currencySign").getNodeValue();		        				
		    				}    		        	            	        			
		        			
		        		}
		        	}
		        }
			}
			catch(Exception e)
			{
				
			}
		}
		
		return new GamePrize(match, powerBall, bonus, multiplyNumber, localCurrencyRef, localCurrencySign, localCurrencyAmount, usdCurrencyRef, usdCurrencySign, usdCurrencyAmount);
	}


	public String getMatch() {
		return mMatch;
	}


	public String getPowerBall() {
		return mPowerBall;
	}


	public String getBonus() {
		return mBonus;
	}


	public String getMultiplyNumber() {
		return mMultiplyNumber;
	}


	public String getLocalCurrencyRef() {
		return mLocalCurrencyRef;
	}


	public String getLocalCurrencySign() {
		return mLocalCurrencySign;
	}


	public String getLocalCurrencyAmount() {
		return mLocalCurrencyAmount;
	}


	public String getUsdCurrencyRef() {
		return mUsdCurrencyRef;
	}


	public String getUsdCurrencySign() {
		return mUsdCurrencySign;
	}


	public String getUsdCurrencyAmount() {
		return mUsdCurrencyAmount;
	}

}
