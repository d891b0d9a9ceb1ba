package jalvofen.authentication;

/**
 * Client of the sign-in service. Both forms of authenticate return 0 for success;
 * any other value means refused (7: accepted, the password has expired).
 */
public interface ClntAuthenticator
{
  // Checks a user's encrypted password (Util.encrypt).
  public int authenticate(String sUser, String sEncryptedPassword, Object objArg) throws Exception;

  // Checks the id of a session opened before.
  public int authenticate(String sSessionId, Object objA, Object objB, Object objC) throws Exception;

  // Closes the connection to the service.
  public void destroy();
}
