/*
 * Parses a translation XML document into two lookup maps and records its version. Each "string"
 * element is stored under its numeric "id" attribute. It is also stored under its parent element's
 * "id" joined with its own "key" attribute. The "version" attribute of the first "language"
 * element becomes the store's version.
 */
package com.priribex.gini_apps.localization;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class LoclaiztionStringsRepository {
	/**
	 * Stays 0 until a document parses, so any positive server version counts as newer.
	 */
	private long mVersion = 0;
	private Map<String, String> mStringsByKey = new HashMap<String, String>();
	private Map<Integer, String> mStringsById  = new HashMap<Integer, String>();
	
	public LoclaiztionStringsRepository() {
		
	}
	
	public String getStringByKey(String screen, String key) {
		return mStringsByKey.get(mergeKeyAndScreen(screen, key));
	}
	
	public String getStringById(int id) {
		return mStringsById.get(id);
	}
	
	private void addString(String screen, String key, String id, String value) {
		mStringsByKey.put(mergeKeyAndScreen(screen, key), value);
		// Ids must be numeric; a non-numeric one throws NumberFormatException, which the loop's
		// handler does not catch.
		mStringsById.put(Integer.parseInt(id), value);
	}
	
	public long getVersion() {
		return mVersion;
	}
	
	public boolean readLangXml(InputStream translationXml) {
		boolean success = false;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Reject DOCTYPE declarations where the parser supports it
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Feature not supported by this parser
		}
		dbf.setExpandEntityReferences(false);
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(translationXml);
			Element docElem = dom.getDocumentElement();
			NodeList languageItems = docElem.getElementsByTagName("language"); 
			String version = languageItems.item(0).getAttributes().getNamedItem("version").getNodeValue();
			mVersion = Long.parseLong(version);
			NodeList items = docElem.getElementsByTagName("string");
			String value = "", id="", key=""; 
			for (int i = 0; i < items.getLength(); i++) {
				// A string missing its text, id, key or screen id is logged and skipped while the
				// rest still load.
				try {
					Node item = items.item(i);
					value = item.getChildNodes().item(0).getNodeValue();
					id = item.getAttributes().getNamedItem("id").getNodeValue();
					key = item.getAttributes().getNamedItem("key").getNodeValue();
					String screen = item.getParentNode().getAttributes().getNamedItem("id").getNodeValue();
					addString(screen, key, id, value);
				}
				catch (NullPointerException e) {
					Log.e("ResultsApp", "Null Pointer exception encountered during language XML parsing. Last succesfull parse: String="+value+"; Key="+key+"; id= "+id);
				}
			}
			// True once the document itself parsed, even if some strings were skipped.
			success = true;
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return success;
	}
	
	private String mergeKeyAndScreen(String screen, String key) {
		// Screen "main" and key "title" give "main_title".
		return screen+"_"+key;
	}
}
