package selrivik.InfoApplic;

/** A saved view of an AppWidget; AppPreferences may hand one over as the initial view. */
public interface AppBookmark {
}
