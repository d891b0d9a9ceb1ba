package jalvofen.api;

import selrivik.Comm.Comm;

public class User extends JalvofenObject implements UserIfc
{

User(Comm comm, int iType, int cid)
{
   super(comm, iType, cid);
}

public static String getObjectTypeName()
{
   return "RPUSER";
}

public void setPassword(String sEncrypted)
{
   m_comm.setColValue(m_iType, m_iCid, "PASSWORD", sEncrypted);
}

/**
@return true when the user is a member of <code>role</code>, or with <code>bRecursive</code>
a member of a group that is, at any depth, a member of it
*/
public boolean isInGroup(RoleIfc role, boolean bRecursive)
{
   return isInGroup(((JalvofenObject) role).m_iCid, bRecursive);
}

private boolean isInGroup(int iGroupCid, boolean bRecursive)
{
   int iGroupType = m_comm.getObjTypeID(Group.getObjectTypeName());
   int[] iCid_a = m_comm.listRelObjects(iGroupType, iGroupCid, m_iType);
   for (int i = 0; i < iCid_a.length; i++)
      if (iCid_a[i] == m_iCid)
         return true;
   iCid_a = (bRecursive ? m_comm.listRelObjects(iGroupType, iGroupCid, iGroupType) : new int[0]);
   for (int i = 0; i < iCid_a.length; i++)
      if (isInGroup(iCid_a[i], true))
         return true;
   return false;
}

}
