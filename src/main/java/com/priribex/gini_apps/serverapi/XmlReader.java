/*
 * Runs the steps shared by every server reply and lets a per-reply callback build the result. Each
 * public parse method passes the stream and an anonymous OjectXmlPaserFunction to
 * parseResponseXml. That method parses the XML into a DOM and checks the interface-result element
 * first, throwing ServerInterfaceExcpetion when it reports failure. Only after that does it hand
 * the interface-data elements to the callback. The callback's Object result is cast back to the
 * type the caller expects. All calls share one static DocumentBuilderFactory, but each call
 * creates its own DocumentBuilder.
 */
package com.priribex.gini_apps.serverapi;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlReader
{
    /**
     * Created once when the class loads, so the DOCTYPE setting made in createFactory applies to
     * every parse.
     */
    private static DocumentBuilderFactory sFactory = createFactory();
    
    /**
     * There is one anonymous implementation per reply type. Parse receives the list returned by
     * getElementsByTagName for the interface-data tag, and the response parsers shown here read
     * item(0) of that list.
     */
    private interface OjectXmlPaserFunction
    {
        Object Parse(NodeList root);
    }
    
    /**
     * If setFeature throws, the factory is returned with its default settings and parsing still
     * goes ahead.
     */
    private static DocumentBuilderFactory createFactory()
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Refuse DOCTYPE declarations so no external entities get resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Parser does not support this feature
        }
        return factory;
    }
    
    /**
     * Every wrapper has the same shape: build the callback, delegate, cast. The result is null
     * whenever parseResponseXml swallowed an exception.
     */
    public static LatestResultsResponse parseGetResultsXml(InputStream xmlStream) throws ServerInterfaceExcpetion
    {
        Object response = parseResponseXml(xmlStream, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return LatestResultsResponse.parseXml(root);
            }
        });
        
        return (LatestResultsResponse) response; 
    }
    
    public static UserRegistrationResponse parseUserRegistrationXml(InputStream xmlStream) throws ServerInterfaceExcpetion {        
        Object response = parseResponseXml(xmlStream, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return UserRegistrationResponse.parseXml(root);
            }
        });
        
        return (UserRegistrationResponse) response;
    }
    
    public static UserValidationResposne parseUserValidationXml(InputStream xmlStream) throws ServerInterfaceExcpetion {        
        Object response = parseResponseXml(xmlStream, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return UserValidationResposne.parseXml(root);
            }
        });
        
        return (UserValidationResposne) response;
    }    
    
    public static SupportedLanguagesResponse parseSupportedLanguagesXml(InputStream xmlStream) throws ServerInterfaceExcpetion {        
        Object response = parseResponseXml(xmlStream, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return SupportedLanguagesResponse.parseXml(root);
            }
        });
        
        return (SupportedLanguagesResponse) response;
    }    
    
    public static UserInformationResponse parseGetUserByUserName(InputStream xmlStream) throws ServerInterfaceExcpetion {        
        Object response = parseResponseXml(xmlStream, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return UserInformationResponse.parseXml(root);
            }
        });
        
        return (UserInformationResponse) response;
    }
    
    /**
     * The interface result is checked before the data is touched, so the callback never runs on a
     * failed reply. Returns null when one of the four caught exception types occurs.
     * NumberFormatException is a subclass of IllegalArgumentException, so a missing or non-numeric
     * ret_code in a response parser also ends here as a null result. Other runtime exceptions,
     * such as NullPointerException from an empty tag, are not caught here.
     */
    public static Object parseResponseXml(InputStream xmlStream, OjectXmlPaserFunction parser) throws ServerInterfaceExcpetion
    {
        Object response = null;
        try {
            DocumentBuilder builder = sFactory.newDocumentBuilder();
            // A null stream is reported with code -1000 and never reaches parse. Passing it on
            // would throw IllegalArgumentException, which the catch below would turn into a silent
            // null.
            if (xmlStream == null) {
                throw new ServerInterfaceExcpetion(new InterfaceResult(-1000, "xml stream was null", ""));
            }
            // Malformed XML, or any DOCTYPE when the feature was accepted, raises SAXException,
            // which leads to the catch below and a null result.
            Document dom = builder.parse(xmlStream);
            
            // Get the root element
            Element root = dom.getDocumentElement();
            
            // try to read the result
            InterfaceResult interfaceResult = InterfaceResult.parseFromXml(root.getElementsByTagName(ApiConsts.INTERFACE_RESULT));
            
            // Logs the command and the code string, then throws carrying the parsed result so the
            // caller can inspect it.
            if (!interfaceResult.isSuccess()) {
                Log.e("pririBex", "Interface failure at parseResponseXml() commad is: " + interfaceResult.getCommand() + "; CodeStr=" + interfaceResult.getCodeStr());
                throw new ServerInterfaceExcpetion(interfaceResult);
            }
            // getElementsByTagName matches elements at any depth below the root, not only its
            // direct children.
            response = parser.Parse(root.getElementsByTagName(ApiConsts.INTERFACE_DATA));
                        
        } catch (SAXException e) {
            // Each handler only prints the stack trace; response stays null and is returned as
            // such.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return response;
    }

	/**
	 * Uses the same delegate-and-cast pattern as the wrappers above.
	 */
	public static UpdateUserLanguageResponse parseUpdateUserLanguageResponse(InputStream xmlStream)
			throws ServerInterfaceExcpetion {
		
		Object response = parseResponseXml(xmlStream, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return UpdateUserLanguageResponse.parseXml(root);
            }
        });
        
        return (UpdateUserLanguageResponse) response;
	}
	
	public static LotteryDrawsResultsResponse parseGetLotteryDrawsResultsXml(InputStream xml) throws ServerInterfaceExcpetion
	{
		Object response = parseResponseXml(xml, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return LotteryDrawsResultsResponse.parseXml(root);
            }
        });
        
        return (LotteryDrawsResultsResponse) response; 		
	}
	
	public static ActiveDrawsResponse parseGetActiveDrawsXml(InputStream xml) throws ServerInterfaceExcpetion {
		Object response = parseResponseXml(xml, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return ActiveDrawsResponse.parseXml(root);
            }
        });
        
        return (ActiveDrawsResponse) response;		
	}

	public static LotteryListResponse parseGetLotterListXml(InputStream xml) throws ServerInterfaceExcpetion {
		Object response = parseResponseXml(xml, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return LotteryListResponse.parseXml(root);
            }
        });
        return (LotteryListResponse) response;		
	}
	
	/**
	 * Uses the same StringResponse callback as parseTranslationsVersionXml and
	 * parseTranslationsVersionByLangXml; the three differ only in name. The cast throws
	 * ClassCastException if the callback returns a non-null object that is not a String.
	 */
	public static String parseGetLotterListVersionXml(InputStream xmlStream) throws ServerInterfaceExcpetion
	{
		Object response = parseResponseXml(xmlStream, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return StringResponse.parseXml(root);
            }
        });
        return (String) response;
		
	}
	
	public static String parseTranslationsVersionXml(InputStream xml) throws ServerInterfaceExcpetion {
		Object response = parseResponseXml(xml, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return StringResponse.parseXml(root);
            }
        });
        
        return (String) response;
	}
	
	public static String parseTranslationsVersionByLangXml(InputStream xml) throws ServerInterfaceExcpetion {
		Object response = parseResponseXml(xml, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return StringResponse.parseXml(root);
            }
        });
        
        return (String) response;
	}

	/**
	 * The cast is unchecked: at runtime only the Map type is verified, not the key and value
	 * types. The result is an empty map when the data has no alerts, and null when
	 * parseResponseXml swallowed an exception.
	 */
	public static Map<Integer, UserLotteryAlert> parseUserLotteryAlertsXmll(InputStream xml) throws ServerInterfaceExcpetion {
		Object response = parseResponseXml(xml, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return UserLotteryAletrsResponse.parseXml(root);
            }
        });
        
        return (Map<Integer, UserLotteryAlert>) response;
	}

	/**
	 * This and the remaining wrappers differ only in which response class's parseXml is called and
	 * in the type of the cast.
	 */
	public static UserJackpotAlertResponse parseUserJackpotAlertsXml(InputStream xml) throws ServerInterfaceExcpetion {
		Object response = parseResponseXml(xml, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return UserJackpotAlertResponse.parseXml(root);
            }
        });
        
        return (UserJackpotAlertResponse) response;
	}

	public static RemoveUserResultAlertsResponse parseRemoveUserResultAlertXml(InputStream xml) throws ServerInterfaceExcpetion {
		Object response = parseResponseXml(xml, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return RemoveUserResultAlertsResponse.parseXml(root);
            }
        });
        
        return (RemoveUserResultAlertsResponse) response;
	}

	public static AddUserResultAlertsResponse parseAddUserResultAlertXml(InputStream xml) throws ServerInterfaceExcpetion {
		Object response = parseResponseXml(xml, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return AddUserResultAlertsResponse.parseXml(root);
            }
        });
        
        return (AddUserResultAlertsResponse) response;
	}

	public static SetUserJackpotAlertResponse parseSetUserJackpotAlertXml(InputStream xml) throws ServerInterfaceExcpetion {
		Object response = parseResponseXml(xml, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return SetUserJackpotAlertResponse.parseXml(root);
            }
        });
        
        return (SetUserJackpotAlertResponse) response;
	}

	public static RemoveUserJackpotAlertResponse parseRemoveUserJackpotAlertXml(InputStream xml) throws ServerInterfaceExcpetion {
		Object response = parseResponseXml(xml, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return RemoveUserJackpotAlertResponse.parseXml(root);
            }
        });
        
        return (RemoveUserJackpotAlertResponse) response;
	}

	public static JackpotAlertOptionsResponse parseJackpotOptionsXml(InputStream xml) throws ServerInterfaceExcpetion {
		Object response = parseResponseXml(xml, new OjectXmlPaserFunction()
        {
            @Override
            public Object Parse(NodeList root)
            {
                return JackpotAlertOptionsResponse.parseXml(root);
            }
        });
        
        return (JackpotAlertOptionsResponse) response;
	}
}
