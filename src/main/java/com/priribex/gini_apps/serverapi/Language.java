/*
 * Collects a language's display name, English name and flag fields from sibling DOM elements into
 * a Language. parseXml matches element names ignoring case, and any field whose element is absent
 * stays null.
 */
package com.priribex.gini_apps.serverapi;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Language 
{
	private String mName;
	
	private String mNameEn;
	private String mFlagUrl;
	private String mFlagImg;
	
	public static Language parseXml(NodeList root) 
	{
		String langName = null;
        String langNameEn = null;
        String flagUrl = null;
        String flagImage = null;

        // Unknown elements, such as whitespace text nodes, match no branch. When a name repeats,
        // the later element overwrites the earlier value.
        for (int i=0; i<root.getLength(); i++)
        {
        	Node property = root.item(i);
        	String name = property.getNodeName();
        	
        	// A failure on one element is swallowed, so that field stays null and the remaining
        	// elements still parse. An example is an empty element whose first child is null.
        	try
        	{
	        	if (name.equalsIgnoreCase("name"))
	        	{
	        		langName = property.getFirstChild().getNodeValue();
	        	}
	        	else if (name.equalsIgnoreCase("name_en"))
	        	{
	        		langNameEn = property.getFirstChild().getNodeValue();
	        	}	        	      
	        	else if (name.equalsIgnoreCase("flag_url"))
	        	{
	        		flagUrl = property.getFirstChild().getNodeValue();
	        	}   	
	        	else if (name.equalsIgnoreCase("flag_img"))
	        	{
	        		flagImage = property.getFirstChild().getNodeValue();
	        	}        	
        	}
        	catch (Exception ex)
        	{
        		
        	}
        	
        }		
		
		return new Language(langName, langNameEn, flagUrl, flagImage);
	}	
	
	public Language(String name, String nameEn, String flagUrl, String flagImg)
	{
		mName = name;
		mNameEn =nameEn;
		mFlagUrl = flagUrl;
		mFlagImg = flagImg;
	}

	public String getName() {
		return mName;
	}

	public String getNameEn() {
		return mNameEn;
	}

	public String getFlagImg() {
		return mFlagImg;
	}
}
