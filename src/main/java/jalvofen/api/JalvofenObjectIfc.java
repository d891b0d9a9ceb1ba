package jalvofen.api;

/**
An object of the repository.
*/
public interface JalvofenObjectIfc
{
   long getID();

   String getName();

   String getDescription();

   /** @return time of creation in milliseconds */
   long getCreatedDate();

   /** @return time of the last change in milliseconds */
   long getModifiedDate();
}
