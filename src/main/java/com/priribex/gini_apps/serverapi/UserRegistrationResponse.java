/*
 * Converts the data element of a registration reply into a response that holds a user reference, a
 * return-code enum and a message. parseXml copies the ret_code, ret_str and user_ref text out of
 * the first node's children and parses the numbers. The constructor then translates the code
 * through the enum's lookup table.
 */
package com.priribex.gini_apps.serverapi;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserRegistrationResponse
{
    public enum UserRegistrationRetCode
    {
        SUCCESS(100),
        EMAIL_EXISTS(1001),
        USERNAME_EXISTS(1002),
        INVALID_PASSWORD(1003),
        INVALID_USERNAME(1004),
        INVALID_FIRSTNAME(1005),
        INVALID_EMAIL(1006),
        UNKOWN(1008);
        
        private int mVal;
        
        private UserRegistrationRetCode(int v)
        {
            mVal = v;
        }
        
        /**
         * The static block fills this from values(), so each constant's mVal is a key. The
         * constants are initialised before the block runs, so the table is complete before fromInt
         * can be called.
         */
        private static final Map<Integer, UserRegistrationRetCode> intToTypeMap = new HashMap<Integer, UserRegistrationResponse.UserRegistrationRetCode>();
        static {
            for (UserRegistrationRetCode type : UserRegistrationRetCode.values()) {
                intToTypeMap.put(type.mVal, type);
            }
        }
        
        /**
         * Any number not in the table, for example 1007 or 0, becomes UNKOWN, so this never
         * returns null; 1008 also maps to UNKOWN through the table.
         */
        public static UserRegistrationRetCode fromInt(int i) {
        	UserRegistrationRetCode type = intToTypeMap.get(i);
        	
        	if (type == null)
        	{
        		type = UNKOWN;
        	}
            return type;
        }
    }
    
    private Integer mUserRef;
    private UserRegistrationRetCode mRetCode;
    private String mRetString;
    
    public int getUserRef()
    {
        return mUserRef;
    }
    
    public UserRegistrationRetCode getRetCode()
    {
        return mRetCode;
    }
    
    public String getRetString()
    {
        return mRetString;
    }
    
    public UserRegistrationResponse(int retCode, String retString, Integer userRef)
    {
        mUserRef = userRef;
        mRetCode = UserRegistrationRetCode.fromInt(retCode);
        mRetString = retString; 
    }
    
    public static UserRegistrationResponse parseXml(NodeList root){
        String ret_code = null;
        String ret_str = null;
        String user_ref = null;
        
        
        Node resultTag = root.item(0);
        NodeList nodes = resultTag.getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i)
        {
            Node property = nodes.item(i);
            String name = property.getNodeName();

            // An empty tag throws NullPointerException on getFirstChild(); the catch swallows it
            // and leaves that value null.
            try {
	            if (name.equalsIgnoreCase("ret_code")) {
	                ret_code = property.getFirstChild().getNodeValue();
	            } else if (name.equalsIgnoreCase("ret_str")) {
	                ret_str = property.getFirstChild().getNodeValue();
	            } else if (name.equalsIgnoreCase("user_ref")) {
	                user_ref = property.getFirstChild().getNodeValue();
	            }
            }
            catch (Exception e) {
            	
            }
        }
        
        // A missing user_ref gives 0. A missing ret_code still makes Integer.parseInt(null) throw
        // NumberFormatException.
        int userRef = 0;
        if (user_ref != null)
        {
        	userRef = Integer.parseInt(user_ref);
        }
        
        return new UserRegistrationResponse(Integer.parseInt(ret_code), ret_str, userRef);
    }
}
