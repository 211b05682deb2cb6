/*
 * Receives a background result; subclasses override CallBack, which does nothing here.
 */
package net.dralevo.common;

public class ThreadCallBack<T2> {

	public void CallBack(T2 result)
	{
		
	}
}
