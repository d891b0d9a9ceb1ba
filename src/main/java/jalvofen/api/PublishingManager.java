package jalvofen.api;

import selrivik.Comm.Comm;

/**
Service of a Util built on its Comm.
*/
public class PublishingManager
{

Comm m_comm;
Util m_util;

PublishingManager(Comm comm, Util u)
{
   m_comm = comm;
   m_util = u;
}

}
