/*
 * Feeds the tab ViewPager: position 0 builds a new Tab1, 1 a new Tab2 and any other position a new
 * Tab3, while the page count is simply the number passed in.
 */
package bhav.fake.fakeinsta;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Hands out the "user", "post" and "Image" tabs for pages 0, 1 and 2.
 */
public class Pager extends FragmentPagerAdapter {

	int tabCount;

	public Pager(FragmentManager fm, int tabCount) {
		super(fm);
		this.tabCount = tabCount;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new Tab1();
		case 1:
			return new Tab2();
		default:
			return new Tab3();
		}
	}

	@Override
	public int getCount() {
		return tabCount;
	}
}
