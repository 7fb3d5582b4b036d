/*
 * Collects a user's alerts into a map keyed by numeric lottery reference. It scans the first
 * node's children for alerts elements. For each alert child it reads the lotteryRef attribute,
 * hands the alert's children to UserLotteryAlert.parseXml, and stores the result.
 */
package com.priribex.gini_apps.serverapi;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserLotteryAletrsResponse {
	public static Map<Integer, UserLotteryAlert> parseXml(NodeList root) {
		Map<Integer, UserLotteryAlert> results = new HashMap<Integer, UserLotteryAlert>();
		        
        Node resultTag = root.item(0);
        NodeList nodes = resultTag.getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i)
        {
            Node property = nodes.item(i);
            String nodeName = property.getNodeName();

            // The try wraps a whole alerts element. A missing or non-numeric lotteryRef throws,
            // and every later alert in that element is skipped, not just the bad one.
            try {
	            if (nodeName.equalsIgnoreCase("alerts"))
	            {
	                NodeList alerts = property.getChildNodes();
	                
		            for (int j = 0; j < alerts.getLength(); ++j)
		            {
		                Node childPropery = alerts.item(j);
		                
		                if (childPropery.getNodeName().equalsIgnoreCase("alert"))
		                {
		                	String lotteryRef = childPropery.getAttributes().getNamedItem("lotteryRef").getNodeValue();
		                    UserLotteryAlert l = UserLotteryAlert.parseXml(childPropery.getChildNodes(), lotteryRef);
		                    // A repeated lotteryRef replaces the earlier entry.
		                    results.put(Integer.parseInt(lotteryRef), l);
		                }
		            }
	            }
            }
            catch (Exception e) {
            	
            }
        }
        
        // Yields an empty map, not null, when no alert is found.
        return results;
	}
}
