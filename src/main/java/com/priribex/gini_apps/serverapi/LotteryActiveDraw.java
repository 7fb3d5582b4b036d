/*
 * Holds one upcoming lottery draw: its draw number, three close times, the jackpot in local and US
 * amounts with currency ref and sign, the lottery, the country and a play link. parseXml fills
 * these from DOM child elements and passes them to the constructor. After that they are only read
 * through getters. Three static comparators order draws by US jackpot with the largest first, by
 * UTC close time with the earliest first, and by country name. The class is Serializable, so
 * instances can be written with Java serialization.
 */
package com.priribex.gini_apps.serverapi;

import java.util.Comparator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every field is a boxed type or String that stays null when its source element is missing or
 * fails to parse.
 */
public class LotteryActiveDraw implements java.io.Serializable
{
	private String mDrawNumber = null;
	private Long mPririBexUtcDrawCloseDate = null;
	private Long mPririBexLocalDrawCloseDate = null;
	private Long mOfficialDrawCloseDate = null;
	
	private String mJackpotCurrencyRef = null;
	private String mJackpotCurrencySign = null;
	
	private Double mJackpotInLocalCurrency = null;
	private Double mJackpotInUsCurrency = null;
	
	private String mLotteryName = null;
	private String mLotteryRef = null;
	
	private String mCountryName = null;
	private String mCountryRef = null;
	
	private String mPlayLink = null;	
	
	/**
	 * The arguments are swapped so that larger US jackpots sort first. With draws A at 5.0 and B
	 * at 9.0, compare(A, B) returns 9.0.compareTo(5.0), which is positive, so B goes ahead of A. A
	 * null US jackpot on either side throws NullPointerException during the sort.
	 */
	public static Comparator<LotteryActiveDraw> COMPARE_BY_JACKPOT = new Comparator<LotteryActiveDraw>()
	{
		public int compare(LotteryActiveDraw one, LotteryActiveDraw other) 
		{
		   return other.getJackpotInUsCurrency().compareTo(one.getJackpotInUsCurrency());
		}
	};
	
	/**
	 * Sorts ascending by the UTC close value, so the draw closing soonest comes first. The Long
	 * values are compared numerically, and a null value throws.
	 */
	public static Comparator<LotteryActiveDraw> COMPARE_BY_TIME = new Comparator<LotteryActiveDraw>()
	{
		public int compare(LotteryActiveDraw one, LotteryActiveDraw other) 
		{
		   return one.getPririBexUtcDrawCloseDate().compareTo(other.getPririBexUtcDrawCloseDate());
		}
	};	
	
	/**
	 * Uses natural String order, which is case-sensitive, so an uppercase initial sorts before any
	 * lowercase one. A null country name throws.
	 */
	public static Comparator<LotteryActiveDraw> COMPARE_BY_COUNTRY = new Comparator<LotteryActiveDraw>()
	{
		public int compare(LotteryActiveDraw one, LotteryActiveDraw other) 
		{
		   return one.getCountryName().compareTo(other.getCountryName());
		}
	};	
	
	/**
	 * Stores each argument as given, and any of them may be null.
	 */
	public LotteryActiveDraw(String drawNumber,
	        Long pririBex_utc_draw_close_date,
	        Long pririBex_local_draw_close_date,
	        Long official_draw_close_date,
	        String jackpotCurrencyRef,  
	        String jackpotCurrencySign,
	        Double jackpotInLocalCurrency, 
	        Double jackpotInUsCurrency, 
	        String lotteryName, 	        
	        String lotteryRef,
	        String countryName, 
	        String countryRef, 
	        String playLink )
	{
		mDrawNumber = drawNumber;
		mPririBexUtcDrawCloseDate = pririBex_utc_draw_close_date;
		mPririBexLocalDrawCloseDate = pririBex_local_draw_close_date;
		mOfficialDrawCloseDate = official_draw_close_date;
		mJackpotCurrencyRef = jackpotCurrencyRef;
		mJackpotCurrencySign = jackpotCurrencySign;
		mJackpotInLocalCurrency = jackpotInLocalCurrency;
		mJackpotInUsCurrency = jackpotInUsCurrency;
		mLotteryName = lotteryName;
		mLotteryRef = lotteryRef;
		mCountryName = countryName;
		mCountryRef = countryRef;
		mPlayLink = playLink;		
	}
	
	/**
	 * Walks the sibling nodes once and keeps a value for each recognised element name, matched
	 * ignoring case. Unrecognised nodes, such as whitespace text, fall through every branch. If a
	 * name repeats, the later element wins.
	 */
	public static LotteryActiveDraw parseXml(NodeList root) 
	{
		String draw_number = null;
		Long pririBex_utc_draw_close_date = null;
        Long pririBex_local_draw_close_date = null;
        Long official_draw_close_date = null;
        String jackpot_currency_ref = null;
        String jackpot_currency_sign = null;
                
        Double jackpot_in_local_currency = null;
        Double jackpot_in_us_currency = null;
        String lottery_name = null;
        String lottery_ref = null;
        String country_name = null;
        String country_ref = null;
        String play_link = null;
        
		
        for (int i=0; i<root.getLength(); i++)
        {
        	Node property = root.item(i);
        	String name = property.getNodeName();
        	
        	// Each element fails on its own. An empty element, whose first child is null, or a
        	// value rejected by Long.parseLong or Double.parseDouble leaves only that field null,
        	// and the loop moves on.
        	try
        	{
	        	if (name.equalsIgnoreCase("draw_number"))
	        	{
	        		draw_number = property.getFirstChild().getNodeValue();
	        	}
	        	else if (name.equalsIgnoreCase("pririBex_utc_draw_close_date"))
	        	{
	        		// Long.parseLong needs a plain integer with no surrounding spaces. For
	        		// example, "12345" parses, while "12.5" or " 12345" throws and leaves the
	        		// field null.
	        		pririBex_utc_draw_close_date = Long.parseLong(property.getFirstChild().getNodeValue());
	
	        	}	
	        	else if (name.equalsIgnoreCase("pririBex_local_draw_close_date"))
	        	{
	        		pririBex_local_draw_close_date = Long.parseLong(property.getFirstChild().getNodeValue());	        		
	        	}
	        	else if (name.equalsIgnoreCase("official_draw_close_date"))
	        	{
	        		official_draw_close_date = Long.parseLong(property.getFirstChild().getNodeValue());	        		
	        	}	
	        	else if (name.equalsIgnoreCase("jackpot_currency_ref"))
	        	{
	        		jackpot_currency_ref = property.getFirstChild().getNodeValue();	        		
	        	}        
	        	else if (name.equalsIgnoreCase("jackpot_currency_sign"))
	        	{
	        		jackpot_currency_sign = property.getFirstChild().getNodeValue();	        		
	        	}   	
	        	else if (name.equalsIgnoreCase("jackpot_in_local_currency"))
	        	{
	        		// Double.parseDouble trims surrounding whitespace and accepts forms such as
	        		// "1500000" or "1.5E6". Text such as "1,500,000" throws and leaves the field
	        		// null.
	        		jackpot_in_local_currency = Double.parseDouble(property.getFirstChild().getNodeValue());	        		
	        	}
	        	else if (name.equalsIgnoreCase("jackpot_in_us_currency"))
	        	{
	        		jackpot_in_us_currency = Double.parseDouble(property.getFirstChild().getNodeValue());	        		
	        	}	        	
	        	else if (name.equalsIgnoreCase("lottery_name"))
	        	{
	        		lottery_name = property.getFirstChild().getNodeValue();
	        	}		
	        	else if (name.equalsIgnoreCase("lottery_ref"))
	        	{
	        		lottery_ref = property.getFirstChild().getNodeValue();
	        	}		
	        	else if (name.equalsIgnoreCase("country_name"))
	        	{
	        		country_name = property.getFirstChild().getNodeValue();
	        	}		        	
	        	else if (name.equalsIgnoreCase("country_ref"))
	        	{
	        		country_ref = property.getFirstChild().getNodeValue();
	        	}	
	        	else if (name.equalsIgnoreCase("play_link"))
	        	{
	        		play_link = property.getFirstChild().getNodeValue();
	        	}	
        	}
        	catch (Exception ex)
        	{
        		
        	}
        }
        
        // The arguments must follow the constructor's parameter order exactly. Several neighbours
        // share a type (three Longs, two Doubles, many Strings), so a swap would still compile.
        return new LotteryActiveDraw( draw_number,
		        pririBex_utc_draw_close_date,
		        pririBex_local_draw_close_date,
		        official_draw_close_date,
		        jackpot_currency_ref,  
		        jackpot_currency_sign,
		        jackpot_in_local_currency, 
		        jackpot_in_us_currency, 
		        lottery_name, 	        
		        lottery_ref,
		        country_name, 
		        country_ref, 
		        play_link );		
	}

	public String getDrawNumber() {
		return mDrawNumber;
	}

	public Long getPririBexUtcDrawCloseDate() {
		return mPririBexUtcDrawCloseDate;
	}

	public Long getPririBexLocalDrawCloseDate() {
		return mPririBexLocalDrawCloseDate;
	}

	public Long getOfficialDrawCloseDate() {
		return mOfficialDrawCloseDate;
	}

	public String getJackpotCurrencyRef() {
		return mJackpotCurrencyRef;
	}

	public String getJackpotCurrencySign() {
		return mJackpotCurrencySign;
	}

	public Double getJackpotInLocalCurrency() {
		return mJackpotInLocalCurrency;
	}

	public Double getJackpotInUsCurrency() {
		return mJackpotInUsCurrency;
	}

	public String getLotteryName() {
		return mLotteryName;
	}

	public String getLotteryRef() {
		return mLotteryRef;
	}

	public String getCountryName() {
		return mCountryName;
	}

	public String getCountryRef() {
		return mCountryRef;
	}

	public String getPlayLink() {
		return mPlayLink;
	}
}
