/*
 * Builds a map of jackpot alert options from a DOM response. parseXml takes the children of the
 * first node in the list and finds each "alerts" element. It turns every "alert" child into a
 * JackpotAlertOption keyed by its numeric id. The response object only holds and returns that map.
 */
package com.priribex.gini_apps.serverapi;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JackpotAlertOptionsResponse 
{
	private Map<Integer, JackpotAlertOption> mAlerts;
	
	public JackpotAlertOptionsResponse(Map<Integer, JackpotAlertOption> results)
	{
		mAlerts = results;
	}
	
	public Map<Integer, JackpotAlertOption> getAlerts()
	{
		return mAlerts;
	}
	
	public static JackpotAlertOptionsResponse parseXml(NodeList root) 
	{
		Map<Integer, JackpotAlertOption> results = new HashMap<Integer, JackpotAlertOption>();
		
		// An empty list makes item(0) return null, and the exception thrown here is outside the
		// try, so it reaches the caller.
		NodeList nodes = root.item(0).getChildNodes();
		
		for (int i=0; i<nodes.getLength(); i++)
		{
			Node property = nodes.item(i);
			String nodeName = property.getNodeName();
			
			try
			{
				// An exception inside one "alerts" element abandons the rest of that element, but
				// alerts already put stay in the map. Causes include a missing attribute, an empty
				// alert with no text child, or a non-numeric id.
				if (nodeName.equalsIgnoreCase("alerts"))
				{
					NodeList alerts = property.getChildNodes();
					
					for (int j=0; j<alerts.getLength(); j++)
					{
						Node childPropery = alerts.item(j);
						if (childPropery.getNodeName().equalsIgnoreCase("alert"))
						{
			                String id = childPropery.getAttributes().getNamedItem("id").getNodeValue();		                
			                String currencyRef = childPropery.getAttributes().getNamedItem("currencyRef").getNodeValue();
			                String currencySign = childPropery.getAttributes().getNamedItem("currencySign").getNodeValue();		                		                		        	
			                String value = childPropery.getFirstChild().getNodeValue();
			                
			                JackpotAlertOption o = new JackpotAlertOption(currencyRef, currencySign, value, id);
			                // A repeated id replaces the earlier option.
			                results.put(Integer.parseInt(id), o);					
						}
					}
				}
			}
			catch (Exception e)
			{
				
			}
		}
		
		return new JackpotAlertOptionsResponse(results);
	}	
}
