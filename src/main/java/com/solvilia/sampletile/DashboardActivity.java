/*
 * Runs the main screen: a pager of tile-mode pages with a dot indicator, a sign-in button, an
 * options menu and in-app billing. onCreate binds the billing service, starts BillingHelper setup,
 * runs the preference migration, builds the views and registers a preference listener. onDestroy
 * unbinds and disposes billing, stores the page being shown so initViews can restore it next time,
 * and unregisters the listener. Inventory data arrives through applyInventory, which writes prices
 * and ownership flags to preferences through AdRemovalChecker and then asks every PagerFragments
 * page to refresh. The listener fields are helper objects built around this activity.
 */
package com.solvilia.sampletile;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.plus.PlusOneButton;
import com.solvilia.sampletile.billing.AdRemovalChecker;
import com.solvilia.sampletile.billing.BillingClient;
import com.solvilia.sampletile.billing.BillingHelper;
import com.solvilia.sampletile.billing.Inventory;
import com.solvilia.sampletile.billing.OnConsumeListener;
import com.solvilia.sampletile.billing.OnInventoryListener;
import com.solvilia.sampletile.billing.OnPurchaseListener;
import com.solvilia.sampletile.engine.TileModes;
import com.solvilia.sampletile.fragment.PagerFragments;
import com.solvilia.sampletile.fragment.SignInListener;
import com.solvilia.sampletile.pager.DotPagerIndicator;
import com.solvilia.sampletile.utils.PagePrefs;
import com.solvilia.sampletile.utils.PrefsMigrator;
import com.solvilia.sampletile.utils.SettingsLauncher;
import com.solvilia.sampletile.utils.ShareHelper;
import com.solvilia.sampletile.widget.BaseAdActivity;

import java.util.Arrays;
import java.util.List;

public class DashboardActivity extends BaseAdActivity
		implements SignInListener {

	public static final String TAG = DashboardActivity.class
			.getSimpleName();

	/**
	 * Assigned in initViews, together with pager, indicator and both buttons, so onResume and
	 * onDestroy depend on onCreate having finished.
	 */
	DashboardPagerAdapter pagerAdapter;
	ViewPager pager;
	DotPagerIndicator indicator;

	ImageButton signInButton;
	PlusOneButton plusOneButton;

	/**
	 * Created in initBilling and set back to null by disposeBilling.
	 */
	BillingHelper billingHelper;
	/**
	 * Read only by unbindBillingService; while it is null the service connection is never unbound.
	 */
	IInAppBillingService billingService;
	OnConsumeListener consumeListener;

	/**
	 * The same instance is registered in onCreate and unregistered in onDestroy, because
	 * SharedPreferences matches listeners by reference.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener
			preferenceListener = new DashboardPreferenceListener(this);

	OnInventoryListener inventoryListener = new DashboardInventoryListener(this);

	ServiceConnection serviceConnection = new DashboardServiceConnection(this);

	OnPurchaseListener purchaseFinishedListener =
			new DashboardPurchaseListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dashboard);

		bindBillingService();

		initBilling();

		// Runs before initViews reads the saved page from PagePrefs.
		PrefsMigrator.checkVersionUpgrade(this);
		initViews();
		PrefsMigrator.showNightModeIntro(this);
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(preferenceListener);
	}


	@Override
	protected void onDestroy() {
		unbindBillingService();
		disposeBilling();
		// Stores the mode value of the visible page, not its index; initViews maps it back to an
		// index. This requires getCurrentItem() to stay below TILE_VALUES.length.
		PagePrefs.setCurrentPage(this,
								 TileModes.TILE_VALUES[pager.getCurrentItem()]);
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(preferenceListener);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		plusOneButton.initialize(
				"https://play.google.com/store/apps/details?id=com.solvilia.sampletile",
				4098);
	}

	void initViews() {
		signInButton = (ImageButton) findViewById(R.id.sign_in_button);
		signInButton.setOnClickListener(new DashboardClickListener(this));

		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new DashboardPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		// indexOf gives -1 when the stored mode is not in TILE_VALUES, and the range check also
		// rejects an index past the adapter's pages. In both cases the pager stays on its first
		// page.
		int currentPage = Arrays.asList(TileModes.TILE_VALUES)
				.indexOf(PagePrefs.getCurrentPage(this));
		if (currentPage >= 0 &&
			currentPage < pagerAdapter.getCount()) {
			pager.setCurrentItem(currentPage);
		}

		indicator = (DotPagerIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dashboard_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Sign-out is offered only while signed in. onShowSignIn, onHideSignIn and
		// showSignInButton call invalidateOptionsMenu so that this runs again.
		boolean signedIn = isSignedIn();

		menu.findItem(R.id.signOut).setVisible(signedIn);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.settings:
				SettingsLauncher.openSettings(this);
				break;
			case R.id.achievements:
				showAchievements();
				break;
			case R.id.leaderboards:
				showLeaderboards();
				break;
			case R.id.share:
				ShareHelper.shareAppText(this);
				break;
			case R.id.rate:
				ShareHelper.openAppPage(this);
				break;
			case R.id.feedback:
				ShareHelper.sendFeedback(this);
				break;
			case R.id.signOut:
				// showSignInButton shows the sign-in button again and rebuilds the menu, so
				// onPrepareOptionsMenu re-evaluates whether sign-out is shown.
				signOut();
				showSignInButton();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode,
	                                int resultCode, Intent data) {
		// Every result goes to the helper before the default handling. billingHelper is cleared
		// only in onDestroy, so it is non-null here.
		billingHelper.handleActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onShowSignIn() {
		signInButton.setVisibility(View.VISIBLE);
		invalidateOptionsMenu();
	}

	@Override
	public void onHideSignIn() {
		signInButton.setVisibility(View.GONE);
		invalidateOptionsMenu();
	}

	/**
	 * The sign-in button's click: starts the player's sign-in.
	 */
	void onButtonClicked() {
		beginUserInitiatedSignIn();
	}

	/**
	 * Does the same as onShowSignIn: it shows the sign-in button and refreshes the menu.
	 */
	public void showSignInButton() {
		signInButton.setVisibility(View.VISIBLE);
		invalidateOptionsMenu();
	}

	void initBilling() {
		// The key comes from a string resource and is passed to BillingHelper together with this
		// activity.
		String key = getString(R.string.app_public_key);

		billingHelper = new BillingHelper(this, key);
		billingHelper.startSetup(new DashboardSetupListener(this));

		// consumeAsync in applyInventory uses this as its listener.
		consumeListener = new BillingClient(this);
	}

	/**
	 * For every paid mode and for the combined "all_mode" item, saves the store price and whether
	 * the item is owned. It then refreshes the pages and consumes any owned "undo_recharge".
	 * Example: if TILE_VALUES held three modes and one were free, two mode SKUs plus "all_mode"
	 * would be written, three items in all.
	 */
	void applyInventory(Inventory inventory) {
		// Save prefs
		for (int value : TileModes.TILE_VALUES) {
			// Free modes have no SKU to look up, so they are skipped.
			if (!AdRemovalChecker.isFreeMode(value)) {
				String item = AdRemovalChecker.getSku(value);
				AdRemovalChecker.savePrice(this, item,
								   inventory.getSkuDetails(item).getPrice());
				AdRemovalChecker.setPurchased(this, item,
								   inventory.hasPurchase(item));
			}
		}
		String item = "all_mode";
		AdRemovalChecker.savePrice(this, item,
						   inventory.getSkuDetails(item).getPrice());
		AdRemovalChecker.setPurchased(this, item,
						   inventory.hasPurchase(item));

		// Refreshing after every flag is written means each page reads complete state.
		refreshFragments();

		// Now consume pending
		if (inventory.hasPurchase("undo_recharge")) {
			// Consuming the purchase lets the same item be bought again; the outcome goes to
			// consumeListener.
			billingHelper.consumeAsync(
					inventory.getPurchase("undo_recharge"),
					consumeListener);
		}
	}

	void refreshFragments() {
		// Refresh all fragments
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		// The support FragmentManager can return null when no fragment was ever added. instanceof
		// also skips any null entries in the list and fragments of other types.
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				if (fragment instanceof PagerFragments) {
					((PagerFragments) fragment).refresh();
				}
			}
		}
	}

	void disposeBilling() {
		// The null check and the reset below make a second call harmless.
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		billingHelper = null;
	}

	void bindBillingService() {
		// Setup billing service
		Intent serviceIntent =
				new Intent(
						"com.android.vending.billing" +
						".InAppBillingService.BIND");
		// Recent Android releases reject binding a service through an implicit intent, so the
		// intent is pinned to the store package.
		serviceIntent.setPackage("com.android.vending");
		bindService(
				serviceIntent, serviceConnection,
				BIND_AUTO_CREATE);
	}

	void unbindBillingService() {
		if (billingService != null) {
			unbindService(serviceConnection);
		}
	}

	@Override
	public void purchaseItem(final int value, final String item) {
		// Only one helper operation may run at a time. While one is in progress the user sees a
		// short toast and no purchase flow starts.
		if (!billingHelper.isAsyncInProgress()) {
			billingHelper.launchPurchaseFlow(this, item,
							4097, purchaseFinishedListener);
		} else {
			Toast.makeText(this,
						   R.string.inapp_async_in_progress_msg,
						   Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Marks the item as owned in preferences without asking the store, then refreshes the pages so
	 * they show it.
	 */
	void consumeItem(String item) {
		AdRemovalChecker.markPurchased(this, item);
		refreshFragments();
	}

}
