// Stand-in for the Android support library's FragmentManager: hands on to the platform's manager.
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager platform;

    public FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }
}
