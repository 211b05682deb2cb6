/*
 * Runs BatchProcess on a new thread, then hands the state a subclass set through setState to a
 * registered callback on the given Handler's thread.
 */
package net.dralevo.common;

import android.os.Handler;
import android.util.Log;

public class ThreadHandler<T>
{
	private T state;
	protected void setState(T state) {
		this.state = state;
	}

	private ThreadCallBack<T> callBack ;
	
	public void RegisterCallBack(ThreadCallBack<T> callBack)
	{
		this.callBack = callBack;
	}
	Thread t;
	public void BatchProcess()
	{
		
	}
	/**
	 * The callback is read only once BatchProcess ends, so register it before calling Execute.
	 */
	public void Execute(final Handler handler)
	{
		t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				BatchProcess();
				Log.i("Bahram", "Excecute : "+String.valueOf(state==null));
				// A null state means the work failed, and there is nothing to hand on.
				if(callBack!=null && state!=null)
				{
					handler.post(new Runnable()
					{
					    @Override
					    public void run()
					    {
					    	callBack.CallBack(state);
					    }
					});
				}
			}
			
		});
		
		t.start();
	}
}
