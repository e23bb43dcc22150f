package android.support.v4.app;

/** Stand-in for the Android support library v4 (not served): a thin wrapper over the platform fragment manager. */
public class FragmentManager {
    final android.app.FragmentManager mManager;

    FragmentManager(android.app.FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mManager.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) mManager.findFragmentById(id);
    }
}
