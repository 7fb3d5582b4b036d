/*
 * Reads the status block of a server reply, made of an integer code, a code_str text and a command
 * name; isSuccess is true only for code 1.
 */
package com.priribex.gini_apps.serverapi;

import com.bugsense.trace.BugSenseHandler;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InterfaceResult
{
	private int code;
	private String command;
	private String code_str;
	
	public static final int FAILURE = -1;
	public static final int SUCCESS = 1;
	public static final int UNAUTORIZED = -2;

	/**
	 * Reads the code, code_str and command children of the first node in root. A null or empty
	 * list is logged through BugSenseHandler and returns a FAILURE result. A missing or
	 * non-numeric code, or an empty child, throws and is rethrown as ServerInterfaceExcpetion
	 * carrying FAILURE and whatever was already read. For example, code "-2" gives UNAUTORIZED,
	 * for which isSuccess returns false.
	 */
	public static InterfaceResult parseFromXml(NodeList root) throws ServerInterfaceExcpetion
	{
		String code = null;
		String code_str = null;
		String command = null;
		
		try
		{				
			if (null != root && null != root.item(0))
			{
				NodeList nodes = root.item(0).getChildNodes();
		
				Node property;
				String name;		
						
				for (int i = 0; i < nodes.getLength(); i++)
				{				
					property = nodes.item(i);
			        name = property.getNodeName();
			        
			        if (name.equalsIgnoreCase("code"))
			        {
			        	code = property.getFirstChild().getNodeValue();
			        }
			        else if (name.equalsIgnoreCase("code_str"))
			        {
			        	code_str = property.getFirstChild().getNodeValue();
			        }
			        else if (name.equalsIgnoreCase("command"))
			        {
			        	command = property.getFirstChild().getNodeValue();
			        	}
					}

					return new InterfaceResult(Integer.parseInt(code),
							code_str, command);
				}
			else
			{
				BugSenseHandler.log("DrawsApp", new NullPointerException("InterfaceResult parseFromXml: " + root));
				return new InterfaceResult(FAILURE,
						code_str, command);
			}

		}
		catch (Exception e)
		{
			throw new ServerInterfaceExcpetion(new InterfaceResult(FAILURE, code_str, command));
		}
	}
	
	public InterfaceResult(int code_, String code_str_, String command_)
	{
		code = code_;
		code_str = code_str_;
		command = command_;
	}

	public boolean isSuccess()
	{
		return code == SUCCESS;
	}
	
	public String getCommand()
	{
		return command;
	}
	
	public String getCodeStr()
	{
		return code_str;
	}

}
