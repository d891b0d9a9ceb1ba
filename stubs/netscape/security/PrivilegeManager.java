// Stands in for netscape.security.PrivilegeManager, the capabilities API of Netscape's Java 1.1 VM.
// Callers reach it only on Java 1.1; elsewhere no privilege has to be asked for.
package netscape.security;

public class PrivilegeManager {

   public static void enablePrivilege(String sTarget) {
   }
}
