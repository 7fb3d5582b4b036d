/*
 * Holds one value read from a jackpot-alert reply. parseXml walks the children of the first node
 * in the list and keeps the text of the last child named jackpot, in any letter case, that has a
 * text child.
 */
package com.priribex.gini_apps.serverapi;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The user's jackpot alert: the jackpot value of the chosen alert option, or null when the user
 * has none.
 */
public class UserJackpotAlertResponse {
	private String mJackpot;

	public UserJackpotAlertResponse(String jackpot) {
		mJackpot = jackpot;
	}

	public String getJackpot() {
		return mJackpot;
	}

	public static UserJackpotAlertResponse parseXml(NodeList root) {
		String jackpot = null;
		NodeList nodes = root.item(0).getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node property = nodes.item(i);
			// A jackpot element with no child node is skipped, so the result stays null unless
			// some element carries a value.
			if (property.getNodeName().equalsIgnoreCase("jackpot") && property.getFirstChild() != null) {
				jackpot = property.getFirstChild().getNodeValue();
			}
		}
		return new UserJackpotAlertResponse(jackpot);
	}
}
