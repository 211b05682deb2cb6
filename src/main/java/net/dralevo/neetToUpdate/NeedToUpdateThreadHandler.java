/*
 * Posts a NeedToUpdate body to the server's NeedToUpdate method on the worker thread; the parsed
 * result array becomes the state, and a null result skips the callback.
 */
package net.dralevo.neetToUpdate;

import net.dralevo.common.G;
import net.dralevo.common.ThreadHandler;
import net.dralevo.common.WcfBaseClientProxy;

public class NeedToUpdateThreadHandler extends ThreadHandler<NeedToUpdateResult[]>
{
	private NeedToUpdate needToUpdate;
	public NeedToUpdateThreadHandler(NeedToUpdate needToUpdate)
	{
		this.needToUpdate = needToUpdate;
	}

	@Override
	public void BatchProcess() 
	{
		super.BatchProcess();

		WcfBaseClientProxy baseClientProxy = new WcfBaseClientProxy(G.SERVER_ADDRESS);
		setState(baseClientProxy.postObjectWithResult(needToUpdate,"NeedToUpdate",NeedToUpdateResult[].class));
	}
	
	
}
