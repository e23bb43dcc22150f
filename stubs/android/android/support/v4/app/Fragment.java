package android.support.v4.app;

/** Stand-in for the Android support library v4 (not served): the support fragment is the platform one. */
public class Fragment extends android.app.Fragment {
}
