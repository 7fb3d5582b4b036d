/*
 * Lists the remote operations the app can call: user registration, validation and lookup,
 * languages and translations, lottery lists, draws and results, and per-user result and jackpot
 * alerts. Every method here except getTranslationByLang returns a parsed response and declares
 * ServerInterfaceExcpetion. getTranslationByLang returns the unparsed response body as a stream.
 * ApiHandler implements this interface and hands out its one shared instance through getInstace.
 */
package com.priribex.gini_apps.serverapi;

import java.io.InputStream;
import java.util.Map;

public interface IServerApi {

	  /**
	   * Takes the user name, password, email, first name and a language reference, which
	   * ApiHandler sends as form fields.
	   */
	  public abstract UserRegistrationResponse RegisterUser(
	         String strUser, String strPassword, String strEmail,
	         String strFirstName, int LangRef) throws ServerInterfaceExcpetion;

	public abstract UserValidationResposne ValidateUser(String strUser,
			String strPassword) throws ServerInterfaceExcpetion;
	
	public abstract UserInformationResponse GetUserInfoByUserName(String strUsr) throws ServerInterfaceExcpetion;

	public abstract SupportedLanguagesResponse GetSupportedLanguages() throws ServerInterfaceExcpetion;

	public abstract LatestResultsResponse getLatestResults(int langRef) throws ServerInterfaceExcpetion;

	public abstract UpdateUserLanguageResponse updateUserLanguage(int userRef, int langRef) throws ServerInterfaceExcpetion;

	public abstract LotteryDrawsResultsResponse getLotteryDrawsResults(
			int lotteryRef, int pastRecords) throws ServerInterfaceExcpetion;

	public abstract ActiveDrawsResponse getActiveDraws(int langRef) throws ServerInterfaceExcpetion;

	public abstract LotteryListResponse getLotteryList(int langRef) throws ServerInterfaceExcpetion;

	public abstract String getLotteryListVersion() throws ServerInterfaceExcpetion;

	public abstract String getTranslationsVersion() throws ServerInterfaceExcpetion;

	public abstract String getTranslationsVersionByLang(int langRef) throws ServerInterfaceExcpetion;

	/**
	 * Returns a map keyed by Integer instead of a response wrapper.
	 */
	public abstract Map<Integer, UserLotteryAlert> getUserLotteryAlerts(int userRef,
			int langRef) throws ServerInterfaceExcpetion;

	public abstract UserJackpotAlertResponse getUserJackpotAlerts(int userRef) throws ServerInterfaceExcpetion;

	public abstract RemoveUserResultAlertsResponse removeUserLotteryResultAlert(int userRef,
			int lotteryRef) throws ServerInterfaceExcpetion;

	public abstract AddUserResultAlertsResponse addUserLotteryResultAlert(int userRef, int lotteryRef)
			throws ServerInterfaceExcpetion;

	public abstract SetUserJackpotAlertResponse setUserJackpoAlert(int userRef,
			int jackpotAlertRef) throws ServerInterfaceExcpetion;

	public abstract RemoveUserJackpotAlertResponse removeUserJackpotAlert(int userRef)
			throws ServerInterfaceExcpetion;

	public abstract JackpotAlertOptionsResponse getJackpotAlertOptions()
			throws ServerInterfaceExcpetion;

	/**
	 * The only method with no checked exception; in ApiHandler a failed request shows up here as a
	 * null stream.
	 */
	public abstract InputStream getTranslationByLang(int LangRef);

}
