/*
 * Maps draw ids to LotteryDraw objects. parseXml looks under the first node for "draws" elements
 * and passes each "draw" child's nodes to LotteryDraw.parseXml. The result is keyed by the draw's
 * integer "id" attribute.
 */
package com.priribex.gini_apps.serverapi;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LatestResultsResponse 
{
	private Map<Integer, LotteryDraw> mResults;
	
	public LatestResultsResponse(Map<Integer, LotteryDraw> results)
	{
		mResults = results;
	}
	
	public Map<Integer, LotteryDraw> getResults()
	{
		return mResults;
	}
	
	public static LatestResultsResponse parseXml(NodeList root) 
	{
		Map<Integer, LotteryDraw> results = new HashMap<Integer, LotteryDraw>();
		
		// An empty list makes item(0) null, and the exception thrown here is outside the try.
		NodeList nodes = root.item(0).getChildNodes();
		
		for (int i=0; i<nodes.getLength(); i++)
		{
			Node property = nodes.item(i);
			String nodeName = property.getNodeName();
			
			try
			{
				// One bad draw, such as one with a missing or non-numeric id, ends the loop for
				// its whole "draws" element. Draws put before it are kept and later ones are lost.
				// A repeated id keeps the last draw.
				if (nodeName.equalsIgnoreCase("draws"))
				{
					NodeList draws = property.getChildNodes();
					
					for (int j=0; j<draws.getLength(); j++)
					{
						Node childPropery = draws.item(j);
						if (childPropery.getNodeName().equalsIgnoreCase("draw"))
						{
			                String id = childPropery.getAttributes().getNamedItem("id").getNodeValue();		                
			                LotteryDraw l = LotteryDraw.parseXml(childPropery.getChildNodes());
			                
			                results.put(Integer.parseInt(id), l);					
						}
					}
				}
			}
			catch (Exception e)
			{
				
			}
		}
		
		return new LatestResultsResponse(results);
	}	
}
