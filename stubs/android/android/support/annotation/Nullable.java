package android.support.annotation;

/** Stand-in for the Android support annotations (not served): marks a value that may be null. */
public @interface Nullable {
}
