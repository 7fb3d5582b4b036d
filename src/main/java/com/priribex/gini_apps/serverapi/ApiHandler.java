/*
 * Implements the client for the remote API. Each public method puts its arguments into form
 * name/value pairs and sends them through one of the performServerPost overloads. It then passes
 * the returned stream to the matching XmlReader parser. The list, single-pair and no-parameter
 * overloads each turn their input into one form-encoded string and call the String overload. That
 * overload puts the API credentials first, posts to the service URL plus the tag, and buffers the
 * reply. Instances keep no per-request state, since each post builds and shuts down its own HTTP
 * client, and a failed or non-200 post gives null, which is what reaches the parser.
 */
package com.priribex.gini_apps.serverapi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ApiHandler implements IServerApi {

	/**
	 * Holds the shared instance; it is null until the first getInstace call creates it, and every
	 * later call returns this same object.
	 */
	private static IServerApi sInstance = null;

	/**
	 * Creates the ApiHandler on first use and hands it out only as the IServerApi type.
	 */
	public static IServerApi getInstace() {
		if (null == sInstance) {
			sInstance = new ApiHandler();
		}

		return sInstance;
	}

	/**
	 * Private, so getInstace is the only way to get an instance.
	 */
	private ApiHandler() {

	}

	/**
	 * Sends five form fields in the order they are added, with LangRef written as a decimal
	 * string, and parses the reply with parseUserRegistrationXml.
	 */
	public UserRegistrationResponse RegisterUser(String strUser,
			String strPassword, String strEmail, String strFirstName,
			int LangRef) throws ServerInterfaceExcpetion {

		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();

		// Keys go into the body exactly as written, case included: this call sends lowercase
		// langref while the other methods send langRef.
		paramsList.add(new BasicNameValuePair("username", strUser));
		paramsList.add(new BasicNameValuePair("password", strPassword));
		paramsList.add(new BasicNameValuePair("email", strEmail));
		paramsList
				.add(new BasicNameValuePair("firstname", strFirstName));
		paramsList.add(new BasicNameValuePair("langref", Integer
				.toString(LangRef)));

		InputStream xml = performServerPost(ApiConsts.ApiTag.REGISTER_USER,
				paramsList);

		return XmlReader.parseUserRegistrationXml(xml);
	}

	public UserValidationResposne ValidateUser(String strUsr, String strPassword)
			throws ServerInterfaceExcpetion {

		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();

		paramsList.add(new BasicNameValuePair("username", strUsr));
		paramsList.add(new BasicNameValuePair("password", strPassword));

		InputStream xml = performServerPost(ApiConsts.ApiTag.VALIDATE_USER,
				paramsList);
		return XmlReader.parseUserValidationXml(xml);
	}

	/**
	 * Uses the single-pair overload, so the body carries one field with no trailing &, e.g. the
	 * credentials followed by &username=bob.
	 */
	public UserInformationResponse GetUserInfoByUserName(String strUsr)
			throws ServerInterfaceExcpetion {

		BasicNameValuePair params = new BasicNameValuePair("username",
				strUsr);

		InputStream xml = performServerPost(ApiConsts.ApiTag.GET_USER_BY_NAME,
				params);

		return XmlReader.parseGetUserByUserName(xml);
	}

	// form-encodes a parameter value; null stays null
	private static String encodeValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			// Form encoding turns a space into + and & into %26, so a value such as "a b&c" is
			// sent as a+b%26c and cannot split into extra fields.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this fallback, which sends the value
			// unencoded, is not expected to run.
			return value;
		}
	}

	/**
	 * Joins each pair as name=value& and encodes only the value, so the result always ends with &.
	 * For example, username "a b" and password "x" give username=a+b&password=x&.
	 */
	private InputStream performServerPost(ApiConsts.ApiTag api,
			List<BasicNameValuePair> params) {
		StringBuilder paramBuilder = new StringBuilder();
		// An empty list leaves the builder empty, and the String overload then sends the
		// credentials alone.
		for (BasicNameValuePair pair : params) {
			paramBuilder.append(pair.getName());
			paramBuilder.append('=');
			paramBuilder.append(encodeValue(pair.getValue()));
			paramBuilder.append('&');
		}

		String paramString = paramBuilder.toString();
		return performServerPost(api, paramString);
	}

	/**
	 * Formats one pair the same way as one pass of the loop above, but without the trailing &.
	 */
	private String ValuePairToParamString(BasicNameValuePair inputParams) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(inputParams.getName());
		stringBuilder.append('=');
		stringBuilder.append(encodeValue(inputParams.getValue()));

		return stringBuilder.toString();
	}

	private InputStream performServerPost(ApiConsts.ApiTag api,
			BasicNameValuePair inputParams) {

		String stringParams = ValuePairToParamString(inputParams);
		return performServerPost(api, stringParams);
	}

	/**
	 * Passes an empty string, which the length check downstream treats as having no parameters, so
	 * only the credentials are posted.
	 */
	private InputStream performServerPost(ApiConsts.ApiTag api) {
		return performServerPost(api, "");
	}

	/**
	 * Posts to the base URL plus the tag. The response body is returned only on HTTP 200; any
	 * other status, or a caught exception, returns null. The body is read into memory and the
	 * client is shut down before this returns.
	 */
	private InputStream performServerPost(ApiConsts.ApiTag api,
			String inputParams) {
		// Stays null unless the server answers 200.
		InputStream ret = null;

		// A new client is created per call, so no connection state is shared between requests. It
		// is shut down when the call ends.
		HttpClient httpClient = new DefaultHttpClient();
		// The base URL comes from the draws.service.url system property when it is set, and from
		// the built-in default otherwise. The tag is appended with no separator, so a base set
		// through the property needs its own trailing slash.
		HttpPost httpPost = new HttpPost(System.getProperty("draws.service.url", "https://api.draws-service.example/")
				+ api.getTag());

		try {

			// The credentials always lead the body, and parameters follow after one &, e.g.
			// langRef=3& becomes the credentials then &langRef=3&.
			String postData = ApiConsts.API_CREDETIALS;

			// Null or empty parameters skip the join, so nothing follows the credentials.
			if (null != inputParams && inputParams.length() > 0) {
				postData += '&' + inputParams;
			}

			StringEntity httpPostEntity = new StringEntity(postData);
			httpPost.setEntity(httpPostEntity);
			// Declares the body as form fields; encodeValue percent-encoded the values from UTF-8
			// bytes, which matches this charset.
			httpPost.setHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");

			// make POST request to the given URL
			HttpResponse httpResponse = httpClient.execute(httpPost);

			// receive response as inputStream
			StatusLine statusLine = httpResponse.getStatusLine();
			// Only 200 counts as success. Any other status, including other 2xx codes, leaves ret
			// null and the body is never read.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				// The entity is copied fully into memory because the connection manager is shut
				// down in the finally block, after which a live network stream could no longer be
				// read.
				ret = new ByteArrayInputStream(EntityUtils.toByteArray(entity));
			}

		} catch (ClientProtocolException e) {
			// ClientProtocolException and UnsupportedEncodingException are subclasses of
			// IOException, so they are caught before it. All three only print a stack trace, and
			// the method then returns null.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// Runs on success, on failure and on a caught exception alike, releasing the client's
			// connections before the method returns.
			httpClient.getConnectionManager().shutdown();
		}

		return ret;
	}

	/**
	 * Posts nothing beyond the credentials.
	 */
	public SupportedLanguagesResponse GetSupportedLanguages()
			throws ServerInterfaceExcpetion {

		InputStream xml = performServerPost(ApiConsts.ApiTag.GET_LANGUAGES);

		return XmlReader.parseSupportedLanguagesXml(xml);
	}

	/**
	 * Sends only langRef and parses the reply as the latest results.
	 */
	public LatestResultsResponse getLatestResults(int langRef)
			throws ServerInterfaceExcpetion {

		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();

		paramsList.add(new BasicNameValuePair("langRef", Integer
				.toString(langRef)));

		InputStream xml = performServerPost(
				ApiConsts.ApiTag.GET_LATEST_RESULTS, paramsList);

		return XmlReader.parseGetResultsXml(xml);
	}

	/**
	 * Posts userRef, then langRef, and parses the reply as the update response.
	 */
	public UpdateUserLanguageResponse updateUserLanguage(int userRef, int langRef)
			throws ServerInterfaceExcpetion {

		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();

		paramsList.add(new BasicNameValuePair("userRef", Integer
				.toString(userRef)));
		paramsList.add(new BasicNameValuePair("langRef", Integer
				.toString(langRef)));

		InputStream xml = performServerPost(
				ApiConsts.ApiTag.UPDATE_USER_LANGUAGE, paramsList);

		return XmlReader.parseUpdateUserLanguageResponse(xml);
	}

	/**
	 * pastRecords is sent as given, with no range check here.
	 */
	public LotteryDrawsResultsResponse getLotteryDrawsResults(
			int lotteryRef, int pastRecords) throws ServerInterfaceExcpetion {

		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		paramsList.add(new BasicNameValuePair("lotteryRef", Integer
				.toString(lotteryRef)));
		paramsList.add(new BasicNameValuePair("pastRecords", Integer
				.toString(pastRecords)));

		InputStream xml = performServerPost(
				ApiConsts.ApiTag.GET_LOTERRY_DRAWS_RESULTS, paramsList);
		return XmlReader.parseGetLotteryDrawsResultsXml(xml);
	}

	public ActiveDrawsResponse getActiveDraws(int langRef)
			throws ServerInterfaceExcpetion {

		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		paramsList.add(new BasicNameValuePair("langRef", Integer
				.toString(langRef)));

		InputStream xml = performServerPost(ApiConsts.ApiTag.GET_ACTIVE_DRAWS,
				paramsList);
		return XmlReader.parseGetActiveDrawsXml(xml);
	}

	public LotteryListResponse getLotteryList(int langRef)
			throws ServerInterfaceExcpetion {
		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		paramsList.add(new BasicNameValuePair("langRef", Integer
				.toString(langRef)));

		InputStream xml = performServerPost(ApiConsts.ApiTag.GET_LOTTERY_LIST,
				paramsList);
		return XmlReader.parseGetLotterListXml(xml);
	}

	/**
	 * Takes no parameters; the parser reduces the reply to a version string.
	 */
	public String getLotteryListVersion() throws ServerInterfaceExcpetion {
		InputStream xml = performServerPost(ApiConsts.ApiTag.GET_LOTTERY_LIST_VERSION);
		return XmlReader.parseGetLotterListVersionXml(xml);
	}

	public String getTranslationsVersion() throws ServerInterfaceExcpetion {
		InputStream xml = performServerPost(ApiConsts.ApiTag.GET_TRANSLATION_VERSION);
		return XmlReader.parseTranslationsVersionXml(xml);
	}

	/**
	 * Same as getTranslationsVersion, but limited to one language through langRef.
	 */
	public String getTranslationsVersionByLang(int langRef)
			throws ServerInterfaceExcpetion {

		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		paramsList.add(new BasicNameValuePair("langRef", Integer
				.toString(langRef)));
		InputStream xml = performServerPost(
				ApiConsts.ApiTag.GET_TRANSLATION_VERSION_BY_LANG, paramsList);
		return XmlReader.parseTranslationsVersionByLangXml(xml);
	}

	/**
	 * Parses the reply into a map keyed by Integer rather than into a response object.
	 */
	public Map<Integer, UserLotteryAlert> getUserLotteryAlerts(int userRef,
			int langRef) throws ServerInterfaceExcpetion {
		
		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		paramsList.add(new BasicNameValuePair("userRef", Integer
				.toString(userRef)));
		paramsList.add(new BasicNameValuePair("langRef", Integer
				.toString(langRef)));
		InputStream xml = performServerPost(
				ApiConsts.ApiTag.GET_USER_LOTTERY_ALERTS, paramsList);

		return XmlReader.parseUserLotteryAlertsXmll(xml);
	}

	public UserJackpotAlertResponse getUserJackpotAlerts(int userRef)
			throws ServerInterfaceExcpetion {

		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		paramsList.add(new BasicNameValuePair("userRef", Integer
				.toString(userRef)));
		InputStream xml = performServerPost(
				ApiConsts.ApiTag.GET_USER_JACKPOT_ALERT, paramsList);

		return XmlReader.parseUserJackpotAlertsXml(xml);
	}

	/**
	 * Sends the same two fields as addUserLotteryResultAlert; only the tag and the parser differ.
	 */
	public RemoveUserResultAlertsResponse removeUserLotteryResultAlert(int userRef, 
			int lotteryRef) throws ServerInterfaceExcpetion {
		
		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		paramsList.add(new BasicNameValuePair("userRef", Integer
				.toString(userRef)));
		paramsList.add(new BasicNameValuePair("lotteryRef", Integer
				.toString(lotteryRef)));
		InputStream xml = performServerPost(
				ApiConsts.ApiTag.REMOVE_USER_RESULT_ALERT, paramsList);
		return XmlReader.parseRemoveUserResultAlertXml(xml);
	}

	public AddUserResultAlertsResponse addUserLotteryResultAlert(int userRef,
			int lotteryRef) throws ServerInterfaceExcpetion {

		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		paramsList.add(new BasicNameValuePair("userRef", Integer
				.toString(userRef)));
		paramsList.add(new BasicNameValuePair("lotteryRef", Integer
				.toString(lotteryRef)));
		InputStream xml = performServerPost(
				ApiConsts.ApiTag.ADD_USER_RESULT_ALERT, paramsList);
		return XmlReader.parseAddUserResultAlertXml(xml);
	}

	/**
	 * Sends the user together with the chosen jackpotAlertRef.
	 */
	public SetUserJackpotAlertResponse setUserJackpoAlert(int userRef, int jackpotAlertRef) 
			throws ServerInterfaceExcpetion {

		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		paramsList.add(new BasicNameValuePair("userRef", Integer
				.toString(userRef)));
		paramsList.add(new BasicNameValuePair("jackpotAlertRef", Integer
				.toString(jackpotAlertRef)));
		InputStream xml = performServerPost(ApiConsts.ApiTag.SET_USER_JACKPOT_ALERT,
				paramsList);
		
		return XmlReader.parseSetUserJackpotAlertXml(xml);
	}
	
	public RemoveUserJackpotAlertResponse removeUserJackpotAlert(int userRef)
			throws ServerInterfaceExcpetion {
		
		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		paramsList.add(new BasicNameValuePair("userRef", Integer
				.toString(userRef)));
		InputStream xml = performServerPost(ApiConsts.ApiTag.REMOVE_USER_JACKPOT_ALERT,
				paramsList);
		
		return XmlReader.parseRemoveUserJackpotAlertXml(xml);
	}

	public JackpotAlertOptionsResponse getJackpotAlertOptions()
			throws ServerInterfaceExcpetion {
		InputStream xml = performServerPost(ApiConsts.ApiTag.GET_JACKPOT_OPTIONS);
		
		return XmlReader.parseJackpotOptionsXml(xml);
	}

	/**
	 * Unlike the other calls, it returns the buffered body unparsed and declares no checked
	 * exception, so a failed or non-200 request reaches the caller as null.
	 */
	public InputStream getTranslationByLang(int LangRef) {

		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		paramsList.add(new BasicNameValuePair("langRef", Integer
				.toString(LangRef)));
		return performServerPost(
				ApiConsts.ApiTag.GET_TRANSLATION_BY_LANG, paramsList);
	}
}
