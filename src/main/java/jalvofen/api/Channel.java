package jalvofen.api;

import selrivik.Comm.Comm;

public class Channel extends JalvofenObject implements ChannelIfc
{

Channel(Comm comm, int iType, int cid)
{
   super(comm, iType, cid);
}

public static String getObjectTypeName()
{
   return "CATEGORY";
}

}
