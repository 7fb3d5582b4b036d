/*
 * Builds a user record from the data element of a user lookup reply. parseXml walks the children
 * of the first node and copies the text of each known tag (ret_code, ret_str, user_ref, the two
 * names, email and command) into a local string. It then converts the two numeric fields and
 * passes everything to the constructor. The setters let callers change any field after parsing.
 */
package com.priribex.gini_apps.serverapi;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserInformationResponse {
	private int mRetCode;
	private String mRetStr;
	/**
	 * Declared Integer, but the constructor and the setter assign it only from int, so the
	 * unboxing in getUserRef never meets null.
	 */
	private Integer mUserRef;
	private String mFirstName;
	private String mLastName;
	private String mEmail;
	private String mCommand;
	
	public UserInformationResponse(int retCode, String retStr, int userRef, String firstName, String lastName, String email, String command) {
		super();
		this.mRetCode = retCode;
		this.mRetStr = retStr;
		this.mUserRef = userRef;
		this.mFirstName = firstName;
		this.mLastName = lastName;
		this.mEmail = email;
		this.mCommand = command;
	}

    public static UserInformationResponse parseXml(NodeList root) {
        String ret_code = null;
        String ret_str = null;
        String user_ref = null;
        String first_name = null;
        String last_name = null;
        String email = null;
        String command = null;
        
        
        Node resultTag = root.item(0);
        NodeList nodes = resultTag.getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node property = nodes.item(i);
            String name = property.getNodeName();
            
            // A tag with no text child throws NullPointerException on getFirstChild(). The empty
            // catch drops it, leaves that value null, and the loop moves on to the next child. A
            // repeated tag keeps its last value.
            try {
	            if (name.equalsIgnoreCase("ret_code")) {
	            	ret_code = property.getFirstChild().getNodeValue();
	            } else if (name.equalsIgnoreCase("ret_str")) {
	            	ret_str = property.getFirstChild().getNodeValue();	                	
	            } else if (name.equalsIgnoreCase("user_ref")) {
	            	user_ref = property.getFirstChild().getNodeValue();	                	
	            } else if (name.equalsIgnoreCase("first_name")) {
	            	first_name = property.getFirstChild().getNodeValue();	                	
	            } else if (name.equalsIgnoreCase("last_name")) {
	            	last_name = property.getFirstChild().getNodeValue();	                	
	            } else if (name.equalsIgnoreCase("email")) {
	            	email = property.getFirstChild().getNodeValue();	                	
	            } else if (name.equalsIgnoreCase("command")) {
	            	command = property.getFirstChild().getNodeValue();
	            }
            }
            catch (Exception e) {

            }
        }
        
        // A missing user_ref becomes 0 instead of an error; a user_ref that is present but not
        // numeric still makes parseInt throw NumberFormatException.
        int userRef = 0;
        if (user_ref != null) {
        	userRef = Integer.parseInt(user_ref);
        }
        
        // ret_code gets no such default: if it is absent, Integer.parseInt(null) throws
        // NumberFormatException.
        return new UserInformationResponse(Integer.parseInt(ret_code), ret_str, userRef, first_name, last_name, email, command);
    }
    
    public int getRetCode() {
		return mRetCode;
	}

	public void setRetCode(int retCode) {
		mRetCode = retCode;
	}

	public String getRetStr() {
		return mRetStr;
	}

	public void setRetStr(String retStr) {
		mRetStr = retStr;
	}

	public int getUserRef() {
		return mUserRef;
	}

	public void setUserRef(int userRef) {
		mUserRef = userRef;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		mLastName = lastName;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		mEmail = email;
	}
	
	public String getCommand() {
		return mCommand;
	}

	public void setCommand(String command) {
		mCommand = command;
	}
}
