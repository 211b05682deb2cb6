/*
 * One entry in NeedToUpdate.Requests, serialized as its Type and Date fields.
 */
package net.dralevo.neetToUpdate;

public class Request 
{
	public int Type; 
	public long Date;  
      
}
