/*
 * Builds the navigation drawer from Navigation's items and swaps screens into content_frame when a
 * row is tapped. It keeps an ActionBarDrawerToggle in step with the activity's lifecycle and
 * configuration. Favorite is initialized before anything else is set up, and HomeFragment is added
 * only on first creation. Rows 5 and 6 run an action and leave the current screen in place. Every
 * other row empties the fragment back stack, replaces the content, checks the row, sets the title
 * and closes the drawer, and a back-stack listener turns the drawer indicator back on whenever the
 * stack empties.
 */
package com.garrelin.do360;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garrelin.do360.Adapters.NavigationAdapter;
import com.garrelin.do360.Fragments.FavoriteFragment;
import com.garrelin.do360.Fragments.HomeFragment;
import com.garrelin.do360.Fragments.LibraryFragment;
import com.garrelin.do360.Fragments.MyMediaFragment;
import com.garrelin.do360.Navigation.Navigation;
import com.garrelin.do360.Navigation.NavigationItem;

import java.util.ArrayList;

/**
 * Hosts the screens in content_frame, with the navigation drawer on the left.
 */
public class MainActivity extends Activity {

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * The same list the adapter shows; selectItem reads a row's title from it by position, so its
	 * order has to match the switch in selectItem.
	 */
	private ArrayList<NavigationItem> naviItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Called before the first fragment transaction below, so it runs ahead of any screen this
		// activity adds.
		Favorite.getInstance().Init(this);

		naviItems = new Navigation().getNavigation();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setAdapter(new NavigationAdapter(this, naviItems));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});

		// The home button has to be enabled for android.R.id.home to reach onOptionsItemSelected,
		// where the toggle opens or closes the drawer.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer,
				R.string.drawer_open, R.string.drawer_close);
		mDrawerLayout.addDrawerListener(mDrawerToggle);

		// LibraryFragment turns the indicator off for a category's detail; it comes back once
		// that detail is popped.
		getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// Only an empty stack restores the indicator; a pop that still leaves entries,
				// such as one detail over another, keeps it off.
				if (getFragmentManager().getBackStackEntryCount() == 0) {
					mDrawerToggle.setDrawerIndicatorEnabled(true);
				}
			}
		});

		// On recreation the framework restores the fragment already in content_frame, so adding
		// HomeFragment again would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment()).commit();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// syncState runs after state restore, so the indicator matches whether the drawer came
		// back open or closed.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// With the indicator off the toggle passes, and the shown fragment handles home itself.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Exposes the toggle so the shown fragment can switch the drawer indicator off; the back-stack
	 * listener in onCreate decides when it returns.
	 */
	public ActionBarDrawerToggle GetDrawerToggle() {
		return mDrawerToggle;
	}

	public void LibActionBarSet(SpannableStringBuilder title) {
		getActionBar().setTitle(title);
	}

	// Rows follow Navigation's order.
	private void selectItem(int position) {
		Log.d("MyTag", "selectItem " + position);
		Fragment fragment = null;
		// Rows 5 and 6, and any position past 6, leave fragment null, so the content, the checked
		// row, the title and the drawer stay as they were.
		switch (position) {
			case 0:
				fragment = LibraryOf(Category.k_360_DO);
				break;
			case 1:
				fragment = LibraryOf(Category.k_360_PANORAMA);
				break;
			case 2:
				fragment = LibraryOf(Category.k_VIDEOS);
				break;
			case 3:
				fragment = new MyMediaFragment();
				break;
			case 4:
				fragment = new FavoriteFragment();
				break;
			case 5:
				ShowAbout();
				break;
			case 6:
				TypeUtil.StartVrLive(this);
				break;
		}
		if (fragment == null) {
			return;
		}
		FragmentManager fm = getFragmentManager();
		// A null name with INCLUSIVE pops every entry, so a category detail shown over the library
		// is dropped before the new screen replaces content_frame; if entries existed, the emptied
		// stack also re-enables the drawer indicator.
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fm.beginTransaction().replace(R.id.content_frame, fragment).commit();
		mDrawerList.setItemChecked(position, true);
		// The title comes from the same index as the row, e.g. position 1 takes the second
		// Navigation item's name.
		LibActionBarSet(naviItems.get(position).name);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * videoType is one of Category's constants, stored in the fragment's arguments under
	 * LibraryFragment.VIDEO_TYPE so it is still there when the fragment is recreated.
	 */
	private Fragment LibraryOf(String videoType) {
		LibraryFragment fragment = new LibraryFragment();
		Bundle args = new Bundle();
		args.putString(LibraryFragment.VIDEO_TYPE, videoType);
		fragment.setArguments(args);
		return fragment;
	}

	private void ShowAbout() {
		// On NameNotFoundException the version stays empty and the dialog is still shown with the
		// app label.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TypeUtil.ShowMessage(this, getPackageManager().getApplicationLabel(getApplicationInfo()) + "\nVersion " + version);
	}

}
