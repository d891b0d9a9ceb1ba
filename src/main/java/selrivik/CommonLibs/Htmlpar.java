package selrivik.CommonLibs;

import java.applet.Applet;

/** Helpers for applet parameter values. */
public class Htmlpar {

   /**
    * Splits s at delim into out[off..], at most max tokens, and returns the count.
    * Empty tokens are not stored: those entries, like the ones after the last token, keep their value.
    */
   public static int get_subsparams(String s, int max, char delim, String[] out, int off) {
      int n, next = 0;

      if (s == null || s.length() == 0)
         return 0;
      for (n = 0; n < max && next >= 0; n++) {
         String[] tok_a = new String[1];
         next = get_subsparam(s, next, delim, tok_a, 0);
         if (tok_a[0] != null)
            out[off + n] = tok_a[0];
      }
      return n;
   }

   /**
    * Reads the token of s at start into out[off] (null when empty).
    * Returns the index after the delimiter, or -1 after the last token.
    */
   public static int get_subsparam(String s, int start, char delim, String[] out, int off) {
      int next = s.indexOf(delim, start);
      String str = s.substring(start, next < 0 ? s.length() : next);

      out[off] = str.length() == 0 ? null : str;
      return next < 0 ? -1 : next + 1;
   }

   /** The int form of get_subsparams: each token is read by get_param(token, names, dflt). */
   public static int get_subiparams(String s, int max, char delim, int[] out, int off,
                                    String[] names, int dflt) {
      String[] str_a = new String[max];
      int n = get_subsparams(s, max, delim, str_a, 0);

      for (int idx = 0; idx < n; idx++)
         out[off + idx] = get_param(str_a[idx], names, dflt);
      return n;
   }

   /**
    * With choices: the case-insensitive index of s in choices. Without: the number in s.
    * dflt when s is null, not a choice or not a number.
    */
   public static int get_param(String s, String[] choices, int dflt) {
      if (s == null)
         return dflt;
      s = s.trim();
      if (choices != null) {
         for (int idx = 0; idx < choices.length; idx++)
            if (s.equalsIgnoreCase(choices[idx]))
               return idx;
         return dflt;
      }
      try {
         return Integer.parseInt(s);
      } catch (NumberFormatException e) {
         return dflt;
      }
   }

   /** The toolbar parameter "menu", or null when no toolbar is wanted (none, or no, false, 0). */
   public static String get_menuparam(Applet a) {
      String s = a.getParameter("menu");
      return get_param(s, new String[] {"no", "false", "0"}, -1) >= 0 ? null : s;
   }
}
