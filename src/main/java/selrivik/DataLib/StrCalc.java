package selrivik.DataLib;

/** Calculation set of a view; CCCApp hands none over (getInitialStrCalc). */
public interface StrCalc {
}
