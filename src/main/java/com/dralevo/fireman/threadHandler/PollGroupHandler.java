/*
 * In BatchProcess, after the base step, fetches poll_group from the server address and makes the
 * parsed PollGroup the handler's state.
 */
package com.dralevo.fireman.threadHandler;

import com.dralevo.poll.PollGroup;

import net.dralevo.common.G;
import net.dralevo.common.ThreadHandler;
import net.dralevo.common.WcfBaseClientProxy;

/**
 * Asks the device service for its current poll group.
 */
public class PollGroupHandler extends ThreadHandler<PollGroup> {

	@Override
	public void BatchProcess() {
		super.BatchProcess();

		WcfBaseClientProxy baseClientProxy = new WcfBaseClientProxy(G.SERVER_ADDRESS);
		setState(baseClientProxy.getObject("poll_group", PollGroup.class));
	}
}
