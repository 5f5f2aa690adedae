// Stand-in for the Android support library's FragmentPagerAdapter: the pages of a ViewPager, each a
// fragment kept added to the platform's fragment manager and shown one at a time.
package android.support.v4.app;

public abstract class FragmentPagerAdapter {

    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Adds every page to the container, showing only the one at position. */
    public void showPage(int containerId, int position) {
        android.app.FragmentTransaction transaction = manager.platform.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            // Calls getItem every time; the library reuses tagged fragments.
            Fragment page = getItem(i);
            if (!page.isAdded()) transaction.add(containerId, page);
            if (i == position) transaction.show(page);
            else transaction.hide(page);
        }
        transaction.commitNowAllowingStateLoss();
    }
}
