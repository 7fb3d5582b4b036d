package com.priribex.gini_apps.serverapi;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Draws from a results response, keyed by their integer draw id.
 */
public class LotteryDrawsResultsResponse 
{
	private Map<Integer, LotteryDraw> mResults;
	
	public LotteryDrawsResultsResponse(Map<Integer, LotteryDraw> results)
	{
		mResults = results;
	}
	
	public Map<Integer, LotteryDraw> getResults()
	{
		return mResults;
	}
	
	/**
	 * Reads each "draw" under "draws" through LotteryDraw.parseXml. A duplicate id keeps the last
	 * draw. A failing draw is skipped. An empty list throws at item(0).
	 */
	public static LotteryDrawsResultsResponse parseXml(NodeList root) 
	{
		Map<Integer, LotteryDraw> results = new HashMap<Integer, LotteryDraw>();
		
		NodeList nodes = root.item(0).getChildNodes();
		
		for (int i=0; i<nodes.getLength(); i++)
		{
			Node property = nodes.item(i);
			String nodeName = property.getNodeName();
			
			try
			{
				if (nodeName.equalsIgnoreCase("draws"))
				{
					NodeList draws = property.getChildNodes();
					
					for (int j=0; j<draws.getLength(); j++)
					{
						Node childPropery = draws.item(j);
						if (childPropery.getNodeName().equalsIgnoreCase("draw"))
						{
							try
							{
				                String id = childPropery.getAttributes().getNamedItem("id").getNodeValue();		                
				                LotteryDraw l = LotteryDraw.parseXml(childPropery.getChildNodes());
				                
				                results.put(Integer.parseInt(id), l);
							}
							catch (Exception e)
							{
								// a draw that fails to parse is skipped; the others are kept
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				
			}
		}
		
		return new LotteryDrawsResultsResponse(results);
	}	
}
