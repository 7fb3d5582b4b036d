/*
 * Builds a map from language id to Language out of the XML reply that lists supported languages.
 * parseXml looks under the first node for a languages element. It reads each language child's id
 * attribute and passes that child's nodes to Language.parseXml. Problems inside a languages
 * element are caught, so whatever was parsed before the failure is returned.
 */
package com.priribex.gini_apps.serverapi;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SupportedLanguagesResponse {
	private Map<Integer, Language> mLagnuages;
	
	public SupportedLanguagesResponse(Map<Integer, Language> langs) {
		this.mLagnuages = langs;
	}

	public Map<Integer, Language> getLanguages() {
		return mLagnuages;
	}

	public static SupportedLanguagesResponse parseXml(NodeList root) {
		Map<Integer, Language>   lagnuages = new HashMap<Integer, Language>();
		// An empty root makes item(0) null, and this throws to the caller because it sits outside
		// the try.
		NodeList nodes =   root.item(0).getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node property = nodes.item(i);
            
            String nodeName = property.getNodeName();
            // The try wraps the whole languages element, so one bad language ends the inner loop;
            // the languages already put are kept and the later ones are skipped.
            try {
            	if (nodeName.equalsIgnoreCase("languages")) {
                    NodeList languages = property.getChildNodes();
                    for(int j = 0; j < languages.getLength(); j++) {
                    	Node childPropery =  languages.item(j);
                        if (childPropery.getNodeName().equalsIgnoreCase("language")) {
                            // A missing id attribute throws here before Language.parseXml is even
                            // called.
                            String id = childPropery.getAttributes().getNamedItem("id").getNodeValue();
                        	Language l = Language.parseXml(childPropery.getChildNodes());
                           // A non-numeric id throws NumberFormatException after the Language was
                           // already built, and that language is then not stored; a repeated id
                           // replaces the earlier entry.
                           lagnuages.put(Integer.parseInt(id), l);
                            
                        }
                    }
                }
            } catch (Exception ex) {
            	//there are problem of parsing one of the languages
            }
           
        }

        return new SupportedLanguagesResponse(lagnuages);	
	}
}
