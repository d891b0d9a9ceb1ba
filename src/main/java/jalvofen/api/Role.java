package jalvofen.api;

import selrivik.Comm.Comm;

public class Role extends JalvofenObject implements RoleIfc
{

Role(Comm comm, int iType, int cid)
{
   super(comm, iType, cid);
}

public static String getObjectTypeName()
{
   return "RPGROUP";
}

}
