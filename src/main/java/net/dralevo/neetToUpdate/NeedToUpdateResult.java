/*
 * One element of the NeedToUpdate reply array, mapped by field Type.
 */
package net.dralevo.neetToUpdate;

public class NeedToUpdateResult 
{   
  public int Type; 
}
