package selrivik.DataLib;

/** Format set of a view; CCCApp hands none over (getInitialStrForm). */
public interface StrForm {
}
