package jalvofen.api;

import selrivik.Comm.Comm;

public class Group extends JalvofenObject implements GroupIfc
{

Group(Comm comm, int iType, int cid)
{
   super(comm, iType, cid);
}

public static String getObjectTypeName()
{
   return "RPGROUP";
}

}
