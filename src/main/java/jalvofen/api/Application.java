package jalvofen.api;

import selrivik.Comm.Comm;

public class Application extends JalvofenObject implements ApplicationIfc
{

Application(Comm comm, int iType, int cid)
{
   super(comm, iType, cid);
}

public static String getObjectTypeName()
{
   return "APPLICATION";
}

}
