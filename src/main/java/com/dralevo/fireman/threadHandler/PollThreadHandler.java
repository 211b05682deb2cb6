/*
 * Keeps the group id given at construction. In BatchProcess it requests poll with that id as the
 * only argument and makes the parsed Poll array the handler's state.
 */
package com.dralevo.fireman.threadHandler;

import com.dralevo.poll.Poll;

import net.dralevo.common.G;
import net.dralevo.common.ThreadHandler;
import net.dralevo.common.WcfBaseClientProxy;

/**
 * Asks the device service for the polls of one poll group.
 */
public class PollThreadHandler extends ThreadHandler<Poll[]> {
	private String groupId;

	public PollThreadHandler(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public void BatchProcess() {
		super.BatchProcess();

		WcfBaseClientProxy baseClientProxy = new WcfBaseClientProxy(G.SERVER_ADDRESS);
		setState(baseClientProxy.getObject("poll", new String[] { groupId }, Poll[].class));
	}
}
