/*
 * Holds one alert entry as six strings that only the constructor sets. Unlike the reply parsers,
 * parseXml receives the child list of a single alert element directly, with no first item to
 * unwrap. The lottery reference arrives as an argument because the caller reads it from an
 * attribute of that element. The fields are package-private and have no setters.
 */
package com.priribex.gini_apps.serverapi;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserLotteryAlert {
    String lotteryName = null;
    String countryName = null;
    String countryRef = null;
    String flagUrl = null;
    String createDate = null;
    String lotteryRef = null;

    public UserLotteryAlert(String lotteryName, String countryName, String countryRef, String flagUrl, String createDate, String lotteryRef) {
    	this.lotteryName = lotteryName;
    	this.countryName = countryName;
    	this.countryRef = countryRef;
    	this.flagUrl = flagUrl;
    	this.createDate = createDate;
    	this.lotteryRef = lotteryRef;
    }

    /**
     * lotteryRef is stored exactly as passed in; the loop never looks for it among the tags.
     */
    public static UserLotteryAlert parseXml(NodeList root, String lotteryRef) {
        String lottery_name = null;
        String country_name = null;
        String country_ref = null;
        String flag_url = null;
        String create_date = null;

        for (int i = 0; i < root.getLength(); ++i) {
            Node property = root.item(i);
            String name = property.getNodeName();

            // An empty tag throws NullPointerException on getFirstChild(); the catch swallows it
            // and that value stays null. Unknown tags and whitespace text nodes are skipped, and a
            // tag that appears twice keeps its last value.
            try {
	            if (name.equalsIgnoreCase("lottery_name")) {
	                lottery_name = property.getFirstChild().getNodeValue();
	            } else if (name.equalsIgnoreCase("country_name")) {
	                country_name = property.getFirstChild().getNodeValue();
	            } else if (name.equalsIgnoreCase("country_ref")) {
	                country_ref = property.getFirstChild().getNodeValue();
	            } else if (name.equalsIgnoreCase("flag_url")) {
	                flag_url = property.getFirstChild().getNodeValue();
	            } else if (name.equalsIgnoreCase("create_date")) {
	                create_date = property.getFirstChild().getNodeValue();
	            }
            }
            catch (Exception e) {
            	
            }
        }

        return new UserLotteryAlert(lottery_name, country_name, country_ref, flag_url, create_date, lotteryRef);
    }

	public String getLotteryName() {
		return lotteryName;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getCountryRef() {
		return countryRef;
	}

	public String getFlagUrl() {
		return flagUrl;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getLotteryRef() {
		return lotteryRef;
	}


}
