package jalvofen.api;

import selrivik.Comm.Comm;

/**
Service of a Util built on its Comm.
*/
public class AttributeManager
{

Comm m_comm;
Util m_util;

AttributeManager(Comm comm, Util u)
{
   m_comm = comm;
   m_util = u;
}

}
