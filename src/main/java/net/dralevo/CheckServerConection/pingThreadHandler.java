/*
 * Checks whether the server can be reached and reports the result as a Boolean state. BatchProcess
 * runs the superclass step and then requires an active, connected network. It tries an HTTP
 * request to G.PING_ADDRESS, and if that throws an IOException it falls back to a plain socket
 * connect to G.PING_HOST and G.PING_PORT.
 */
package net.dralevo.CheckServerConection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;

import net.dralevo.common.G;
import net.dralevo.common.ThreadHandler;

public class pingThreadHandler extends ThreadHandler<Boolean> {
	Context context;
	/**
	 * Starts false, so false is reported when no connected network exists.
	 */
	Boolean exists = false;

	public pingThreadHandler(Context context) {
		this.context = context;
	}

	@Override
	public void BatchProcess() {
		super.BatchProcess();
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			try {
				URL url = new URL(G.PING_ADDRESS);
				HttpURLConnection urlc = (HttpURLConnection) url
						.openConnection();
				urlc.setRequestProperty("User-Agent", "Android Application");
				urlc.setRequestProperty("Connection", "close");
				// The HTTP attempt allows thirty seconds to connect before failing.
				urlc.setConnectTimeout(1000 * 30);
				urlc.connect();
				exists = (urlc.getResponseCode() == 200);
				Log.i("PingThreadHandler", "Ping ServiceCenter");
				exists = true;
				this.setState(exists);
				
			} catch (IOException e1) {
				exists = false;
				Log.i("PingThreadHandler", "not Ping Servicsenter");
				// fall back to probing the internal server address
				try {
					SocketAddress sockaddr = new InetSocketAddress(
							G.PING_HOST, G.PING_PORT);
					Socket sock = new Socket();
					int timeoutMs = 2000; // 2 seconds

					// Reaching the port within 2000 ms counts as reachable; any exception here
					// reports false.
					sock.connect(sockaddr, timeoutMs);
					sock.close();
					exists = true; 
					Log.i("PingThreadHandler", "Ping Ip");

				} catch (Exception e) {
					Log.i("PingThreadHandler", "not Ping Ip");
					exists = false;
				}
			}
			
		}
		// Publishes the final result for every path, including the case with no network.
		this.setState(exists);
	}

}
