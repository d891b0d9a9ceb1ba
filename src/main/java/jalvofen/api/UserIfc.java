package jalvofen.api;

public interface UserIfc extends JalvofenObjectIfc
{
   /** Stores the encrypted password (Util.encrypt); Util.commitAll saves it. */
   void setPassword(String sEncrypted);
}
