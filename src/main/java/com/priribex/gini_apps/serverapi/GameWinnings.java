/*
 * Pairs a game number with its GamePrize; getUniqueId joins an id and a game number with an
 * underscore, e.g. "12" and "3" give "12_3".
 */
package com.priribex.gini_apps.serverapi;

public class GameWinnings
{
	private String mGameNum; 
	private GamePrize mGamePrize;
	
	public static String getUniqueId(String id, String gameNum)
	{
		return new StringBuilder(String.valueOf(id)).append("_").append(gameNum).toString();
	}
	
	public GameWinnings(String gameId, GamePrize amount)
	{
		mGameNum = gameId;
		mGamePrize = amount;
	}
	public String getGameNum() {
		return mGameNum;
	}
	public GamePrize getGamePrize() {
		return mGamePrize;
	}

}
