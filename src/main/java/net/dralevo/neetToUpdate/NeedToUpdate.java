/*
 * Request body for NeedToUpdate; Jackson serializes the public Requests list under that name.
 */
package net.dralevo.neetToUpdate;

import java.util.List;

public class NeedToUpdate 
{
  public List<Request> Requests; 
  
}
