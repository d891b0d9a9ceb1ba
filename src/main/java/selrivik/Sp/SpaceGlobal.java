package selrivik.Sp;

/** Global switches. */
public class SpaceGlobal {

   /** True only in the server process: the JVM runs with -Dselrivik.server=true. */
   public static boolean isServer() {
      return Boolean.getBoolean("selrivik.server");
   }
}
