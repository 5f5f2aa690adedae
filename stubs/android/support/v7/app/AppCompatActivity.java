// Stand-in for the Android support library's AppCompatActivity: the platform activity, its action
// bar and its fragment manager do the work.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public FragmentManager getSupportFragmentManager() {
        // New each call; library reuses one.
        return new FragmentManager(getFragmentManager());
    }
}
