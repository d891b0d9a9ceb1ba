package selrivik.InfoApplic;

/** A saved view of an AppWidget; CCCApp.getInitialBookmark may hand one over as the initial view. */
public interface AppBookmark {
}
