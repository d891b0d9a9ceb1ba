package jalvofen.api;

/**
Finds the repository objects of one kind; Util.getFactory gives it out.
*/
public interface FactoryIfc
{
   void setUtil(Util u);
}
