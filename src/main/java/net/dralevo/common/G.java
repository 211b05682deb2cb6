package net.dralevo.common;

public class G 
{
	// Constants
	// Each address can be pointed elsewhere by its Java system property; the defaults are the
	// department's own servers.
	public static final String SERVER_ADDRESS = System.getProperty("fireman.server", "http://203.0.113.10:8080/FireMan/DeviceService.svc");
	public static final String PING_ADDRESS = System.getProperty("fireman.ping", "http://servicecenter.example");
	public static final String PING_HOST = System.getProperty("fireman.ping.host", "10.20.134.120");
	public static final int PING_PORT = Integer.getInteger("fireman.ping.port", 8080);
	public static final String DEVICE_INFO = System.getProperty("fireman.deviceinfo", "http://device-info.example/fireman/");
}
