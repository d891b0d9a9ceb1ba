package jalvofen.authentication;

/**
 * Creates the client of the sign-in service (PlainSignIn).
 */
public class ClntAuthenticatorFactory
{
  // The service of this applet's host.
  public static ClntAuthenticator createAuthenticator() throws Exception
  {
    return new PlainSignIn(null, 0);
  }

  // The service on the given host and port, for a client without an applet.
  public static ClntAuthenticator createAuthenticator(String sHost, int iPort) throws Exception
  {
    return new PlainSignIn(sHost, iPort);
  }
}
