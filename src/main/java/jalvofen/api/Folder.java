package jalvofen.api;

import selrivik.Comm.Comm;

public class Folder extends JalvofenObject implements FolderIfc
{

Folder(Comm comm, int iType, int cid)
{
   super(comm, iType, cid);
}

public static String getObjectTypeName()
{
   return "CATEGORY";
}

}
