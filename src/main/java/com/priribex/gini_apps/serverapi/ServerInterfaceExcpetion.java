/*
 * Checked exception that carries an InterfaceResult, which callers read back through getResult.
 */
package com.priribex.gini_apps.serverapi;

public class ServerInterfaceExcpetion extends Exception {
	InterfaceResult mResult;
	public ServerInterfaceExcpetion(InterfaceResult result) {
		this.mResult = result;
	}
	public InterfaceResult getResult() {
		return mResult;
	}

}
