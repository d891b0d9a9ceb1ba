package jalvofen.api;

import selrivik.Comm.Comm;

public class DataObj extends JalvofenObject implements DataObjIfc
{

DataObj(Comm comm, int iType, int cid)
{
   super(comm, iType, cid);
}

public static String getObjectTypeName()
{
   return "DATAOBJ";
}

}
