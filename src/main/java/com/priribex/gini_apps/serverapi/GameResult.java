/*
 * Holds one draw's numbers as raw strings, taken from the regular_numbers, additional_numbers,
 * bonus_numbers and multiply_prizes_number elements matched without regard to case. parseXml fills
 * them, and the getters return them unchanged.
 */
package com.priribex.gini_apps.serverapi;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GameResult
{
	private String mRegularNumbers = null;
	private String mAdditionalNumber = null;
	private String mBonusNumbers = null;
	private String mMultiplyPrizeNumber = null;
	
	public GameResult(String regularNumbers, String additionalNumber, String bonusNumbers, String multiplyPrizeNumber)
	{
		mRegularNumbers = regularNumbers;
		mAdditionalNumber = additionalNumber;
		mBonusNumbers = bonusNumbers;
		mMultiplyPrizeNumber = multiplyPrizeNumber;
	}

	/**
	 * Each node is read inside its own try, so an empty element, which has no first child, leaves
	 * only that field null and the scan continues. If a name repeats, the last one wins.
	 */
	public static GameResult parseXml(NodeList root)
	{
		String regularNumbers, additionalNumbers, bonusNumbers, multiplyPrizeNumber;
		regularNumbers = additionalNumbers = bonusNumbers = multiplyPrizeNumber = null;
		
		Node property;
		String name;	
		
		for (int i = 0; i < root.getLength(); i++)
		{				
			property = root.item(i);
	        name = property.getNodeName();
	        
	        try
	        {
		        if (name.equalsIgnoreCase("regular_numbers"))
		        	regularNumbers = property.getFirstChild().getNodeValue();
		        else if (name.equalsIgnoreCase("additional_numbers"))
		        	additionalNumbers = property.getFirstChild().getNodeValue();
		        else if (name.equalsIgnoreCase("bonus_numbers"))
		        	bonusNumbers = property.getFirstChild().getNodeValue();
		        else if (name.equalsIgnoreCase("multiply_prizes_number"))
		        	multiplyPrizeNumber = property.getFirstChild().getNodeValue();
	        }
	        catch(Exception e)
	        {}
		}
		
		// Returned even when no names matched, in which case all four fields are null.
		return new GameResult(regularNumbers, additionalNumbers, bonusNumbers, multiplyPrizeNumber);
	}

	public String getRegularNumbers() {
		return mRegularNumbers;
	}

	public String getAdditionalNumbers() {
		return mAdditionalNumber;
	}

	public String getBonusNumbers() {
		return mBonusNumbers;
	}
	
	public String getMultiplyPrizeNumber()
	{
		return mMultiplyPrizeNumber;
	}
}
