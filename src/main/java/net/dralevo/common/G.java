package net.dralevo.common;

public class G 
{
	// Constants
	public static final String SERVER_ADDRESS = "http://203.0.113.10:8080/FireMan/DeviceService.svc";
}
