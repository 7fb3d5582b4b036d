package com.priribex.gini_apps.serverapi;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Lotteries keyed by their id attribute, plus the version attribute of the lotteries element.
 */
public class LotteryListResponse {
	private Map<Integer, LotteryInfo> mLotteries;
	private String mVersion;
	public LotteryListResponse(String version,Map<Integer, LotteryInfo> lotteries) {
		this.mLotteries = lotteries;
		mVersion = version;
	}

	
	/**
	 * Reads the children of the first node in root; an empty root makes item(0) null and throws. A
	 * lottery without a numeric id, or that fails to parse, is skipped. A missing version attribute
	 * drops all lotteries.
	 */
	public static LotteryListResponse parseXml(NodeList root) {
		Map<Integer, LotteryInfo>   results = new HashMap<Integer, LotteryInfo>();
		String version = null;
		NodeList nodes =   root.item(0).getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node property = nodes.item(i);
            
            String nodeName = property.getNodeName();
            try {
            	if (nodeName.equalsIgnoreCase("lotteries")) {
            		version = property.getAttributes().getNamedItem("version").getNodeValue();
                    NodeList lottries = property.getChildNodes();
                    for(int j = 0; j < lottries.getLength(); j++) {
                    	Node childPropery =  lottries.item(j);
                        if (childPropery.getNodeName().equalsIgnoreCase("lottery")) {
                            try {
                                String id = childPropery.getAttributes().getNamedItem("id").getNodeValue();
                                int lotteryId = Integer.parseInt(id);
                            	LotteryInfo l = LotteryInfo.parseXml(childPropery.getChildNodes(), lotteryId);
              
                           
                                // A repeated id replaces the earlier lottery.
                                results.put(lotteryId, l);
                            } catch (Exception ex) {
                                // this lottery is skipped; the others are kept
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            	//there are problem of parsing one of the lotteries
            }
           
        }

        return new LotteryListResponse(version,results);	
	}

	public Map<Integer, LotteryInfo> getLotteries() {
		return mLotteries;
	}

	public String getVersion() {
		return mVersion;
	}
	

}
