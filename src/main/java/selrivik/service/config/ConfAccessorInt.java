package selrivik.service.config;

import selrivik.ClntLib.ClntCommException;

/**
 * Reader of configuration parameters: a String, or a String[] for the multi-valued keys.
 */
public interface ConfAccessorInt
{
   public Object getParameter(String sKey) throws ClntCommException;

   public void destroy();
}
