package jalvofen.api;

import selrivik.Comm.Comm;

public class ChannelFactory extends JalvofenFactory
{

public ChannelFactory(Comm comm, int iType)
{
   super(comm, iType, ",c,lc,");
}

JalvofenObjectIfc newObject(int cid)
{
   return new Channel(m_comm, m_iType, cid);
}

}
