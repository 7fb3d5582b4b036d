/*
 * Reads the first node's text content; an empty list or an element with no child throws.
 */
package com.priribex.gini_apps.serverapi;

import org.w3c.dom.NodeList;

public class StringResponse {
	static public String parseXml(NodeList root) {
		return root.item(0).getFirstChild().getNodeValue();
	}

}
