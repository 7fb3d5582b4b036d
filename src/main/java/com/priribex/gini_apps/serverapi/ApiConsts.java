/*
 * Holds the base address, request credentials and request names for the results server API.
 */
package com.priribex.gini_apps.serverapi;

public final class ApiConsts {
	public final static String API_DOMAIN = "http://api.results-service.example/";
	/**
	 * Already written as name=value pairs joined by the same '&' character as PARAM_SEPERATOR.
	 */
	public final static String API_CREDETIALS = "vendor_pwd=YOUR_VENDOR_PASSWORD&vendor_username=YOUR_VENDOR_USERNAME";
	public final static char PARAM_SEPERATOR = '&';
	public final static String INTERFACE_RESULT = "interfaceResult";
	public final static String INTERFACE_DATA = "interfaceData";
	
	/**
	 * Each constant carries the server's request name with its exact casing, which differs between
	 * entries. getTag adds the ".tlapi" suffix, so VALIDATE_USER gives "validateUser.tlapi".
	 */
	public enum ApiTag {
		GET_USER_JACKPOT_ALERT("GetUserJackpotAlertRequest"),
		GET_JACKPOT_OPTIONS("GetJackpotAlertOptions"),
		GET_USER_LOTTERY_ALERTS("GetUserLotteryAlertsRequestByLangRef"),
		SET_USER_JACKPOT_ALERT("setUserJackpotAlertRequest"),
		REMOVE_USER_JACKPOT_ALERT("RemoveUserJackpotAlertRequest"),
		VALIDATE_USER("validateUser"),
		GET_USER_BY_NAME("getuserbyusername"),
		GET_LANGUAGES("getSupportedLanguages"),
		UPDATE_USER_LANGUAGE("UpdateUserLanguage"),
		GET_ACTIVE_DRAWS("getActiveDrawsByLangRef"),
		GET_LOTTERY_LIST_VERSION("GetLotteryListVersion"),
		GET_USER_BY_REF("getUserByRef"),
		GET_LATEST_RESULTS("GetLatestResultsByLangRef"),
		REGISTER_USER("registeruser"),
		GET_LOTERRY_DRAWS_RESULTS("getLotteryDrawsResults"),
		GET_LOTTERY_LIST("GetLotteryListByLangRef"),
		GET_TRANSLATION_BY_LANG("gettranslationsByLangRef"),
		GET_TRANSLATION_VERSION("GetTranslationsVersion"),
		GET_TRANSLATION_VERSION_BY_LANG("getTranslationsVersionByLangRef"),
		ADD_USER_RESULT_ALERT("addUserLotteryResultAlert"),
		REMOVE_USER_RESULT_ALERT("RemoveUserLotteryResultAlert");
		
		private String mTag;
		
		ApiTag(String tag) {
			mTag = tag;
		}
		
		public String getTag() {
			return mTag+".tlapi";
		}
	};
}
