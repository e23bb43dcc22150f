package com.dalberix.android.property;

/**
	* Disposeable class stands for android Manifest file.
*/
public final class Manifest {
  /**
   * The string must match the application id in BuildConfig for this permission to resolve.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="net.sample.android.samplewuye.permission.JPUSH_MESSAGE";
  }
}
