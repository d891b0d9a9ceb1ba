// Stands in for netscape.security.ForbiddenTargetException of Netscape's Java 1.1 VM
// (thrown there when the user refuses a privilege).
package netscape.security;

public class ForbiddenTargetException extends RuntimeException {
}
