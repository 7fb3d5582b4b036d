/*
 * Holds one lottery's settings as read from the child nodes of a lottery XML element: names,
 * status, countries, currency, schedule, jackpot payment terms, number rules and prize divisions.
 * The static parseXml walks those children once and matches each tag name case-insensitively. It
 * fills local variables that start as null, zero or empty collections, then passes all of them to
 * the constructor in a single call. A property whose parsing throws is dropped without notice, so
 * any field may keep its starting value. After construction the object is only read, through
 * getters that return the stored map and lists themselves.
 */
package com.priribex.gini_apps.serverapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LotteryInfo {
	private String officialName;
	private String fullName;
	private String status;
	private String statusId;
	/**
	 * Maps each country's numeric id attribute to the text of its country element; a repeated id
	 * keeps the later text.
	 */
	private Map<Integer, String> countries;
	/**
	 * Id of the country flagged default="1", or null when no country carries that flag.
	 */
	private Integer deafultCountryId;
	private String currencyRef;
	private String logoPicture;
	private String officialWebsiteLink;
	private String timezoneGmt;
	/**
	 * One entry per day_hour element, in document order.
	 */
	private List<LottoSchedule> schedule;
	private String paymentType;
	private String yearInterest;
	private String annualInstallments;
	private String cashValue;
	private String taxRequirement;
	/**
	 * The rule counts and ranges below stay 0 when their element is absent, empty or not a valid
	 * int.
	 */
	private int guessCount;
	private int guessStartRange;
	private int guessEndRange;
	private int bonusCount;
	private int additionalCount;
	private int additionalStartRange;
	private int additional_end_range;
	private String regularBlockTypes;
	private String systematicBlockTypes;
	private String isMultiplyPrizes;
	private String maximumMultiplyNumber;
	/**
	 * One entry per division element, in document order.
	 */
	private List<WinningOddsDivision> winningOddsDivision;
	/**
	 * Supplied by the caller, not read from the child nodes.
	 */
	private int lotteryId;
	
	
	/**
	 * Stores every argument as given, with no checks; the map and lists are kept as the same
	 * references the caller passed.
	 */
	public LotteryInfo(
			String officialName,
			String fullName,
			String status,
			String statusId,
			Map<Integer, String> countries,
			Integer deafultCountryId,
			String currencyRef,
			String logoPicture,
			String officialWebsiteLink,
			String timezoneGmt,
			List<LottoSchedule> schedule,
			String paymentType,
			String yearInterest,
			String annualInstallments,
			String cashValue,
			String taxRequirement,
			int guessCount,
			int guessStartRange,
			int guessEndRange,
			int bonusCount,
			int additionalCount,
			int additionalStartRange,
			int additional_end_range,
			String regularBlockTypes,
			String systematicBlockTypes,
			String isMultiplyPrizes,
			String maximumMultiplyNumber,
			List<WinningOddsDivision> winningOddsDivision,
			int lotteryId) {
			this.officialName = officialName;
			this.fullName = fullName;
			this.status = status;
			this.statusId = statusId;
			this.countries = countries;
			this.deafultCountryId = deafultCountryId;
			this.currencyRef = currencyRef;
			this.logoPicture = logoPicture;
			this.officialWebsiteLink = officialWebsiteLink;
			this.timezoneGmt = timezoneGmt;
			this.schedule = schedule;
			this.paymentType = paymentType;
			this.yearInterest = yearInterest;
			this.annualInstallments = annualInstallments;
			this.cashValue = cashValue;
			this.taxRequirement = taxRequirement;
			this.guessCount = guessCount;
			this.guessStartRange = guessStartRange;
			this.guessEndRange = guessEndRange;
			this.bonusCount = bonusCount;
			this.additionalCount = additionalCount;
			this.additionalStartRange = additionalStartRange;
			this.additional_end_range = additional_end_range;
			this.regularBlockTypes = regularBlockTypes;
			this.systematicBlockTypes = systematicBlockTypes;
			this.isMultiplyPrizes = isMultiplyPrizes;
			this.maximumMultiplyNumber = maximumMultiplyNumber;
			this.winningOddsDivision = winningOddsDivision;
			this.lotteryId = lotteryId;
	}
	
	/**
	 * Builds an object even when no child matches, because tags that are not recognised are
	 * ignored; lotteryId is passed straight through to the result.
	 */
	static public LotteryInfo parseXml(NodeList root, int lotteryId) {
		String officialName = null;
		String fullName = null;
		String status = null;
		String statusId = null;
		Map<Integer, String>  countries = new HashMap<Integer, String>();
		Integer deafultCountryId = null;
		String currencyRef  = null;
		String logoPicture  = null;
		String officialWebsiteLink  = null;
		String timezoneGmt  = null;
		List<LottoSchedule> schedule  = new ArrayList<LottoSchedule>();
		String paymentType  = null;
		String yearInterest  = null;
		String annualInstallments  = null;
		String cashValue  = null;
		String taxRequirement  = null;
		int guessCount  = 0;
		int guessStartRange  = 0;
		int guessEndRange  = 0;
		int bonusCount  = 0;
		int additionalCount  = 0;
		int additionalStartRange  = 0;
		int additional_end_range  = 0;
		String regularBlockTypes  = null;
		String systematicBlockTypes  = null;
		String isMultiplyPrizes  = null;
		String maximumMultiplyNumber  = null;
		List<WinningOddsDivision> winningOddsDivision = new ArrayList<WinningOddsDivision>();
		
		 for (int i = 0; i < root.getLength(); i++) {
	            Node property = root.item(i);
	            String name = property.getNodeName();
	            // The try covers one whole property, so a throw ends only that property. Values
	            // set before it are kept, and the loop goes on to the next sibling. Inside a
	            // nested element, a throw at one child skips every child after it in that element.
	            try {
		            if (name.equalsIgnoreCase("lottery_official_name")) {
		                // An empty element has no first child, so this throws, the property is
		                // skipped and officialName stays null.
		                officialName = property.getFirstChild().getNodeValue();
		            } else if (name.equalsIgnoreCase("lottery_full_name")) {
		            	fullName = property.getFirstChild().getNodeValue();
		            	
		            } else if (name.equalsIgnoreCase("status")) {
		            	status = property.getFirstChild().getNodeValue();
		            	// Read after status, so a missing id attribute leaves status set and
		            	// statusId null.
		            	statusId = property.getAttributes().getNamedItem("id").getNodeValue();
		            	
		            } else if (name.equalsIgnoreCase("countries")) {
		            	NodeList countriesNode = property.getChildNodes();
		            	 for(int j = 0; j < countriesNode.getLength(); j++) {
		                	Node childPropery =  countriesNode.item(j);
		                	if (childPropery.getNodeName().equalsIgnoreCase("country")) {
		                		NamedNodeMap attribs = childPropery.getAttributes();
		                		// A non-numeric id throws NumberFormatException here and ends the
		                		// countries loop; countries already put stay in the map.
		                		Integer contryId = Integer.parseInt(attribs.getNamedItem("id").getNodeValue());
		                		String country = childPropery.getFirstChild().getNodeValue();
		                		countries.put(contryId, country);
		                		Node def = attribs.getNamedItem("default");
		                		// Only the exact text "1" counts; if several countries carry it,
		                		// the last one in document order wins. For example, default="1" on
		                		// id 3 and then on id 7 leaves 7.
		                		if (def!= null && def.getNodeValue().equals("1")) {
		                			deafultCountryId = contryId;
		                		}
		                	}
		                 }
		            } else if (name.equalsIgnoreCase("currency_ref")) {
	            		currencyRef = property.getFirstChild().getNodeValue();
	            		
		            } else if (name.equalsIgnoreCase("logo_picture")) {
	            		logoPicture = property.getFirstChild().getNodeValue();
	            		
		            } else if (name.equalsIgnoreCase("official_website_link")) {
	            		officialWebsiteLink = property.getFirstChild().getNodeValue();
	            		
		            } else if (name.equalsIgnoreCase("timezone_gmt")) {
	            		timezoneGmt = property.getFirstChild().getNodeValue();
	            		
		            } else if (name.equalsIgnoreCase("schedule_list")) {
		            	NodeList scheduleNodes = property.getChildNodes();
		            	 for(int j = 0; j < scheduleNodes.getLength(); j++) {
		                	Node childPropery =  scheduleNodes.item(j);
		                	if (childPropery.getNodeName().equalsIgnoreCase("day_hour")) {
		                		String time = childPropery.getFirstChild().getNodeValue();
		                		// A missing day attribute throws before add, so this entry and
		                		// every later day_hour are skipped.
		                		String day = childPropery.getAttributes().getNamedItem("day").getNodeValue();
		                		schedule.add(new LottoSchedule(day, time));
		                	}
		                 }
		            	
		            } else if (name.equalsIgnoreCase("jackpot_payment")) {
		            	NodeList jackpotNodes = property.getChildNodes();
		            	// Read before the loop, so a jackpot_payment without a type attribute
		            	// skips all of its children and leaves the four payment values null.
		            	paymentType = property.getAttributes().getNamedItem("type").getNodeValue();
		            	 for(int j = 0; j < jackpotNodes.getLength(); j++) {
			                	Node childPropery =  jackpotNodes.item(j);
			                	
			                	if (childPropery.getNodeName().equalsIgnoreCase("year_interest")) {
			                		yearInterest = childPropery.getFirstChild().getNodeValue();
			                	}
			                	 else if (childPropery.getNodeName().equalsIgnoreCase("annual_installments")) {
			                		annualInstallments = childPropery.getFirstChild().getNodeValue();
			                	}
			                	 else if (childPropery.getNodeName().equalsIgnoreCase("cash_value")) {
			                		cashValue = childPropery.getFirstChild().getNodeValue();
			                	}
			                	 else if (childPropery.getNodeName().equalsIgnoreCase("tax_requirement")) {
			                		 taxRequirement = childPropery.getFirstChild().getNodeValue();
			                	}
			                 }
		            	
		            } else if (name.equalsIgnoreCase("lottery_rules")) {
		            	NodeList rulesNodes = property.getChildNodes();
		            	 for(int j = 0; j < rulesNodes.getLength(); j++) {
			                	Node childPropery =  rulesNodes.item(j);
			                	if (childPropery.getNodeName().equalsIgnoreCase("guess_count")) {
			                		// For example, "6" gives 6, while "six" throws, leaves
			                		// guessCount at 0 and skips every rule element after it.
			                		guessCount = Integer.parseInt(childPropery.getFirstChild().getNodeValue());
			                	}
			                	 else if (childPropery.getNodeName().equalsIgnoreCase("guess_start_range")) {
			                		 guessStartRange = Integer.parseInt(childPropery.getFirstChild().getNodeValue());
			                	}
			                	 else if (childPropery.getNodeName().equalsIgnoreCase("guess_end_range")) {
			                		 guessEndRange = Integer.parseInt(childPropery.getFirstChild().getNodeValue());
			                	}
			                	 else if (childPropery.getNodeName().equalsIgnoreCase("bonus_count")) {
			                		 bonusCount = Integer.parseInt(childPropery.getFirstChild().getNodeValue());
			                	}
			                	 else if (childPropery.getNodeName().equalsIgnoreCase("additional_count")) {
			                		 additionalCount = Integer.parseInt(childPropery.getFirstChild().getNodeValue());
			                	}
			                	 else if (childPropery.getNodeName().equalsIgnoreCase("additional_start_range")) {
			                		 additionalStartRange = Integer.parseInt(childPropery.getFirstChild().getNodeValue());
			                	}
			                	 else if (childPropery.getNodeName().equalsIgnoreCase("additional_end_range")) {
			                		 additional_end_range = Integer.parseInt(childPropery.getFirstChild().getNodeValue());
			                	}
			                	 else if (childPropery.getNodeName().equalsIgnoreCase("regular_block_types")) {
			                		 regularBlockTypes = childPropery.getFirstChild().getNodeValue();
			                	}
			                	 else if (childPropery.getNodeName().equalsIgnoreCase("systematic_block_types")) {
			                		 //can be null
			                		 if (childPropery.getFirstChild() != null) {
			                		 // The guard means an empty systematic_block_types leaves null
			                		 // without ending the rules loop, unlike the unguarded reads
			                		 // around it.
			                		 systematicBlockTypes = childPropery.getFirstChild().getNodeValue();
			                		 }
			                	}
			                	 else if (childPropery.getNodeName().equalsIgnoreCase("is_multiply_prizes")) {
			                		 isMultiplyPrizes = childPropery.getFirstChild().getNodeValue();
			                	}
			                	 else if (childPropery.getNodeName().equalsIgnoreCase("maximum_multiply_number")) {
			                		 maximumMultiplyNumber = childPropery.getFirstChild().getNodeValue();
			                	}
			                 }
		            	 
		            } else if (name.equalsIgnoreCase("winning_odds_divisions")) {
		            	NodeList oddsNodes = property.getChildNodes();
		            	 for(int j = 0; j < oddsNodes.getLength(); j++) {
			                	Node childPropery =  oddsNodes.item(j);
			                	if (childPropery.getNodeName().equalsIgnoreCase("division")) {
			                		// The division text is parsed as a long, and all three
			                		// attributes below are required. A missing attribute or
			                		// non-numeric text ends the loop, keeping the divisions added
			                		// so far.
			                		long division= Long.parseLong(childPropery.getFirstChild().getNodeValue());
			                		NamedNodeMap attrs = childPropery.getAttributes();
			                		String match = attrs.getNamedItem("match").getNodeValue();
			                		String powerBall = attrs.getNamedItem("pb").getNodeValue();
			                		String bonus = attrs.getNamedItem("bonus").getNodeValue();
			                		winningOddsDivision.add(new WinningOddsDivision(division, match, powerBall, bonus));
			                	}
			                	
			          	
			                 }
		            	 
		            }
	            } catch (Exception ex) {
	            	//a malformed property is skipped
	            }
	        }
		
		// Everything collected so far goes into the constructor in the declared parameter order,
		// whatever partial failures happened above.
		return new LotteryInfo(
				officialName,
				fullName,
				status,
				statusId,
				countries,
				deafultCountryId,
				currencyRef,
				logoPicture,
				officialWebsiteLink,
				timezoneGmt,
				schedule,
				paymentType,
				yearInterest,
				annualInstallments,
				cashValue,
				taxRequirement,
				guessCount,
				guessStartRange,
				guessEndRange,
				bonusCount,
				additionalCount,
				additionalStartRange,
				additional_end_range,
				regularBlockTypes,
				systematicBlockTypes,
				isMultiplyPrizes,
				maximumMultiplyNumber,
				winningOddsDivision,
				lotteryId);	
	}


	public String getOfficialName() {
		return officialName;
	}

	public String getFullName() {
		return fullName;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusId() {
		return statusId;
	}

	public Map<Integer, String> getCountries() {
		// Returns the stored map itself, so a caller's changes show up in this object.
		return countries;
	}

	public String getCurrencyRef() {
		return currencyRef;
	}

	public String getLogoPicture() {
		return logoPicture;
	}

	public String getOfficialWebsiteLink() {
		return officialWebsiteLink;
	}

	public String getTimezoneGmt() {
		return timezoneGmt;
	}

	public List<LottoSchedule> getSchedule() {
		// Returns the stored list itself, not a copy.
		return schedule;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public String getYearInterest() {
		return yearInterest;
	}

	public String getAnnualInstallments() {
		return annualInstallments;
	}

	public String getCashValue() {
		return cashValue;
	}

	public String getTaxRequirement() {
		return taxRequirement;
	}

	public int getGuessCount() {
		return guessCount;
	}

	public int getGuessStartRange() {
		return guessStartRange;
	}

	public int getGuessEndRange() {
		return guessEndRange;
	}

	public int getBonusCount() {
		return bonusCount;
	}

	public int getAdditionalCount() {
		return additionalCount;
	}

	public int getAdditionalStartRange() {
		return additionalStartRange;
	}

	public int getAdditional_end_range() {
		return additional_end_range;
	}

	public String getRegularBlockTypes() {
		return regularBlockTypes;
	}

	public String getSystematicBlockTypes() {
		return systematicBlockTypes;
	}

	public String getIsMultiplyPrizes() {
		return isMultiplyPrizes;
	}

	public String getMaximumMultiplyNumber() {
		return maximumMultiplyNumber;
	}

	public List<WinningOddsDivision> getWinningOddsDivision() {
		// Returns the stored list itself, not a copy.
		return winningOddsDivision;
	}


	public int getLotteryId() {
		return lotteryId;
	}


	public Integer getDeafultCountryId() {
		// Returns Integer rather than int because it is null when no country was flagged as
		// default; unboxing it into an int would then throw.
		return deafultCountryId;
	}
	
}
