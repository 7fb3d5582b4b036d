/*
 * Represents one lottery draw: its identity fields, UTC and local close times, a result status,
 * per-game winning numbers, prize breakdowns and a count of distinct games with prizes. parseXml
 * reads these from sibling DOM elements. It passes each "game_result" to GameResult.parseXml and
 * each "prize_breakdown" to GamePrize.parseXml. Four static comparators order draws by lottery
 * name, by results-first then newest, by newest only, and by country name. LatestResultsResponse
 * and LotteryDrawsResultsResponse call parseXml for each "draw" element.
 */
package com.priribex.gini_apps.serverapi;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LotteryDraw 
{
	private String mLotteryRef = null;
	private String mLotteryName = null;
	
	private String mCountryName = null;
	private String mCountryRef = null;	
	
	private String mDrawNumber = null;
	private Long mUtcDrawCloseDate = null;
	private Long mUtcLocalDrawCloseDate = null;
	
	private String mResultStatusId = null;
	private String mResultStatus = null;
	
	/**
	 * Keyed by the integer "game_number" attribute of each game_result. It is null when the draw
	 * had no winning_numbers_results element.
	 */
	private Map<Integer, GameResult> mGamesResults;
	/**
	 * Keyed by the string GameWinnings.getUniqueId builds from a breakdown's id and game number.
	 * It is null when the draw had no prizes_breakdowns element.
	 */
	private Map<String, GameWinnings> mGameWinnings;
	/**
	 * The number of distinct game_number values among the prize breakdowns, or 0 when there are
	 * none.
	 */
	private int mGamesCount;
	
	/**
	 * Uses natural, case-sensitive String order of lottery names, and a null name throws.
	 */
	public static Comparator<LotteryDraw> COMPARE_BY_LOTTERY = new Comparator<LotteryDraw>()
	{
		public int compare(LotteryDraw one, LotteryDraw other) 
		{
		   return one.getLotteryName().compareTo(other.getLotteryName());
		}
	};
	
	public static Comparator<LotteryDraw> COMPARE_BY_DATE = new Comparator<LotteryDraw>()
	{
		public int compare(LotteryDraw one, LotteryDraw other) 
		{
			// Draws with at least one game result sort ahead of draws with none, and within the
			// same group the later UTC close comes first. For example, A has results and closes at
			// 10, while B has none and closes at 20. compare(A, B) returns -100, so A comes first
			// even though it closes earlier. The value 100 only carries the sign.
			int resultStatusCompare = 0;
			
			// This is true only when exactly one of the two draws has results.
			if (!(one.getGamesResults().size()>0 && other.getGamesResults().size()>0
					|| one.getGamesResults().size()==0 && other.getGamesResults().size()==0))
			{
				if (one.getGamesResults().size()>0)
				{
					resultStatusCompare = -100;
				}
				else
				{
					resultStatusCompare = 100;
				}				
			}
			
			if (resultStatusCompare==0)
			{
				// Multiplying by -1 reverses ascending order. For example, with both draws holding
				// results and closes of 10 and 20, 10.compareTo(20) is -1, giving 1, so the draw
				// closing at 20 comes first.
				resultStatusCompare = one.getUtcDrawCloseDate().compareTo(other.getUtcDrawCloseDate())*(-1);
			}
			
		   return resultStatusCompare;
		}
	};	
	
	/**
	 * Orders the newest close first, like the fallback above, without grouping by whether results
	 * exist.
	 */
	public static Comparator<LotteryDraw> COMPARE_BY_DATE_NO_STATUS = new Comparator<LotteryDraw>()
	{
		public int compare(LotteryDraw one, LotteryDraw other) 
		{
		   return one.getUtcDrawCloseDate().compareTo(other.getUtcDrawCloseDate())*(-1);
		}
	};		
	
	/**
	 * Uses natural, case-sensitive String order of country names.
	 */
	public static Comparator<LotteryDraw> COMPARE_BY_COUNTRY = new Comparator<LotteryDraw>()
	{
		public int compare(LotteryDraw one, LotteryDraw other) 
		{
		   return one.getCountryName().compareTo(other.getCountryName());
		}
	};		
	
	public LotteryDraw(String lotteryRef,
	        String lotteryName,
	        String countryName,
	        String countryRef,
	        String drawNumber,
	        Long utcDrawCloseDate,
	        Long utcLocalDrawCloseDate,
	        String resultStatusId,
	        String resultStatus,
	        Map<Integer, GameResult> gamesResults,
	        Map<String, GameWinnings> gameWinnings,
	        int gamesCount)
	{
		mLotteryRef = lotteryRef;
		mLotteryName = lotteryName;
		mCountryName = countryName;
		mCountryRef = countryRef;
		
		mDrawNumber = drawNumber;
		mUtcDrawCloseDate = utcDrawCloseDate;
		mUtcLocalDrawCloseDate = utcLocalDrawCloseDate;
		mResultStatusId = resultStatusId;
		mResultStatus = resultStatus;
		
		mGamesResults = gamesResults;
		mGameWinnings = gameWinnings;
		mGamesCount = gamesCount;
	}
	
	/**
	 * Scans sibling elements once, matching names ignoring case. The two collection elements are
	 * built into fresh maps, and the other elements become Strings or Longs. A failure outside a
	 * collection's own handler leaves that field null, and parsing continues with the next
	 * element.
	 */
	public static LotteryDraw parseXml(NodeList root) 
	{
        String lotteryRef = null;
        String lotteryName = null;

        String countryName = null;
        String countryRef = null;
        
        String drawNumber = null;
        Long utcDrawCloseDate = null;
        Long utcLocalDrawCloseDate = null;
        
        String resultStatusId = null;
        String resultStatus = null;
        
        Map<Integer, GameResult> gamesResults = null;
        Map<String, GameWinnings> winningAmounts = null;
        
        int gameCount = 0;
        
        for (int i=0; i<root.getLength(); i++)
        {
        	Node property = root.item(i);
        	String name = property.getNodeName();
        	
        	try
        	{
	        	if (name.equalsIgnoreCase("lottery_ref"))
	        	{
	        		lotteryRef = property.getFirstChild().getNodeValue();
	        	}
	        	else if (name.equalsIgnoreCase("lottery_name"))
	        	{
	        		lotteryName = property.getFirstChild().getNodeValue();
	
	        	}	
	        	else if (name.equalsIgnoreCase("country_name"))
	        	{
	        		countryName = property.getFirstChild().getNodeValue();	        		
	        	}
	        	else if (name.equalsIgnoreCase("country_ref"))
	        	{
	        		countryRef = property.getFirstChild().getNodeValue();	        		
	        	}	        	
	        	else if (name.equalsIgnoreCase("draw_number"))
	        	{
	        		drawNumber = property.getFirstChild().getNodeValue();	        		
	        	}        
	        	else if (name.equalsIgnoreCase("pririBex_utc_draw_close_date"))
	        	{
	        		utcDrawCloseDate = Long.parseLong(property.getFirstChild().getNodeValue());	        		
	        	}   	
	        	else if (name.equalsIgnoreCase("pririBex_local_draw_close_date"))
	        	{
	        		utcLocalDrawCloseDate = Long.parseLong(property.getFirstChild().getNodeValue());	        		
	        	}
	        	else if (name.equalsIgnoreCase("result_status"))
	        	{
	        		// If the "id" attribute is missing, getNamedItem returns null and the call
	        		// throws. In that case neither status field is set by this element.
	        		resultStatusId = property.getAttributes().getNamedItem("id").getNodeValue();
	        		resultStatus = property.getFirstChild().getNodeValue();
	        	}
	        	else if (name.equalsIgnoreCase("winning_numbers_results"))
	        	{
	        		// The map is assigned on both the success path and the catch path. So once
	        		// this element is seen, gamesResults is non-null even if a game fails, and
	        		// games parsed before the failure stay in it.
	        		Map<Integer, GameResult> gamesResults1 = new HashMap<Integer, GameResult>();
	        		try
	        		{
	        			NodeList gamesNodes = property.getChildNodes();
	        			
	        			// Throws when the element has fewer than two children, leaving the map empty
	        			property.getChildNodes().item(1).getNodeName();
	        			
	        			for (int i1=0; i1<gamesNodes.getLength(); i1++)
	        			{
	        				if (gamesNodes.item(i1).getNodeName().equalsIgnoreCase("game_result"))
	        				{
	        					Node game = gamesNodes.item(i1);
	        					// A non-numeric game_number makes Integer.parseInt throw, which
	        					// ends the loop through the catch. A repeated game_number replaces
	        					// the earlier result.
	        					String gameNumber = game.getAttributes().getNamedItem("game_number").getNodeValue();
	        					
	        					GameResult gameResult = GameResult.parseXml(game.getChildNodes());

	        					gamesResults1.put(Integer.parseInt(gameNumber), gameResult);
	        				}
	        			}
	        			
	        			gamesResults = gamesResults1;
	        		}
	        		catch (Exception e)
	        		{	        			
	        			gamesResults = gamesResults1;
	        		}
	        	}
	        	else if (name.equalsIgnoreCase("prizes_breakdowns"))
	        	{
	        		Map<String, GameWinnings> winningAmounts1 = new HashMap<String, GameWinnings>();
	        		try
	        		{
	        			NodeList prizeNodes = property.getChildNodes();
	        			
	        			// Throws when the element has fewer than two children, leaving the map empty
	        			property.getChildNodes().item(1).getNodeName();
	        			
	        			// Holds distinct game numbers so that gameCount counts games, not
	        			// breakdowns. For example, breakdowns for games "1", "1" and "2" give a
	        			// gameCount of 2.
	        			HashSet<String> games = new HashSet<String>();
	        			
	        			for (int i1=0; i1<prizeNodes.getLength(); i1++)
	        			{
	        				if (prizeNodes.item(i1).getNodeName().equalsIgnoreCase("prize_breakdown"))
	        				{
	        					Node game = prizeNodes.item(i1);
	        					String gameNumber = game.getAttributes().getNamedItem("game_number").getNodeValue();
	        					String id = game.getAttributes().getNamedItem("id").getNodeValue();
	        					
	        					GamePrize amount = GamePrize.parseXml(game.getChildNodes());
	        					
	        					// Entries whose getUniqueId keys are equal replace one another.
	        					winningAmounts1.put(GameWinnings.getUniqueId(id, gameNumber), new GameWinnings(gameNumber, amount));	        					
	        					games.add(gameNumber);
	        				}

	        				// This is updated on every pass of the loop. After a failure partway
	        				// through, it still holds the number of distinct games seen so far.
	        				gameCount = games.size();
	        			} 

	        			winningAmounts = winningAmounts1;
	        		}
	        		catch (Exception e)
	        		{	        			
	        			winningAmounts = winningAmounts1; 
	        		}
	        	}	        	
        	}
        	catch (Exception ex)
        	{
        		
        	}
        }
        
        // The arguments must follow the constructor's parameter order. Several neighbours are
        // Strings or Longs, so a swap would still compile.
        return new LotteryDraw( lotteryRef,
		        lotteryName,
		        countryName,
		        countryRef,
		        drawNumber,
		        utcDrawCloseDate,
		        utcLocalDrawCloseDate,
		        resultStatusId,
		        resultStatus,
		        gamesResults,
		        winningAmounts, 
		        gameCount);
	}

	public String getLotteryRef() {
		return mLotteryRef;
	}

	public String getLotteryName() {
		return mLotteryName;
	}

	public String getCountryName() {
		return mCountryName;
	}

	public String getCountryRef() {
		return mCountryRef;
	}

	public String getDrawNumber() {
		return mDrawNumber;
	}

	public Long getUtcDrawCloseDate() {
		return mUtcDrawCloseDate;
	}

	public Long getUtcLocalDrawCloseDate() {
		return mUtcLocalDrawCloseDate;
	}

	public String getResultStatusId() {
		return mResultStatusId;
	}

	public String getResultStatus() {
		return mResultStatus;
	}

	public Map<Integer, GameResult> getGamesResults() {
		return mGamesResults;
	}

	public Map<String, GameWinnings> getWinningAmounts() {
		return mGameWinnings;
	}
	
	public int getGamesCount() {
		return mGamesCount;
	}	
}
