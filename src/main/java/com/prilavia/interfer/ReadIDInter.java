/*
 * Contract for reading an ID through a ResultListerner, storing and returning it, and asking for a
 * password through a decode handler.
 */
package com.prilavia.interfer;

import com.tallalix.zxing.decode.DecodeHandlerInterface;

public interface ReadIDInter {
    public void readId(ResultListerner resultListerner);
	public void setID(String ID);
	public String getID();
	public void setPassword(DecodeHandlerInterface decodeHandlerInterface,String title,String des,boolean Flag);
}
