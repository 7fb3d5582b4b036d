/*
 * Builds a map of active draws from a server XML response. Under the first node it looks for
 * "draws" children and reads each "draw" element's "id" attribute. That element's children are
 * handed to LotteryActiveDraw.parseXml, and a draw that fails to parse is left out.
 */
package com.priribex.gini_apps.serverapi;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActiveDrawsResponse {
	private Map<String,LotteryActiveDraw> mActiveDraws;
	
	public ActiveDrawsResponse(Map<String, LotteryActiveDraw> activeDraws) {
		// The map is kept as passed and returned as is by the getter.
		mActiveDraws = activeDraws;
	}

	public Map<String, LotteryActiveDraw> getACtiveDraws() {
		return mActiveDraws;
	}

	
	/**
	 * Declared as Object but always returns an ActiveDrawsResponse; a later draw with a repeated
	 * id replaces the earlier one.
	 */
	public static Object parseXml(NodeList root) {
		Map<String, LotteryActiveDraw> activeDraws = new HashMap<String, LotteryActiveDraw>();
		NodeList nodes = root.item(0).getChildNodes();
		for (int i=0; i < nodes.getLength(); i++) {
			Node property = nodes.item(i);
			String nodeName = property.getNodeName();
			try {
				if (nodeName.equalsIgnoreCase("draws")) {
					NodeList draws = property.getChildNodes();
					for (int j=0; j < draws.getLength(); j++) {
						Node childPropery = draws.item(j);
						if (childPropery.getNodeName().equalsIgnoreCase("draw")) {
							try {
								String id = childPropery.getAttributes().getNamedItem("id").getNodeValue();
								LotteryActiveDraw lad = LotteryActiveDraw.parseXml(childPropery.getChildNodes());
								activeDraws.put(id, lad);
							} catch (Exception ex) {
								// this draw is skipped; the others are kept
							}
						}
					}
				}
			}
			catch (Exception ex) {
				//for some reason we didnt find those values. 
			}
        }
		return new ActiveDrawsResponse(activeDraws);
	}
	
}
