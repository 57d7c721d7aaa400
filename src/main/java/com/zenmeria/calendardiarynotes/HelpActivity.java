package com.zenmeria.calendardiarynotes;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Shows the help page in a WebView with an adaptive banner underneath.
 */
public class HelpActivity extends Activity {

	AdView mAdView;
	AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_help);
		
		WebView webview=findViewById(R.id.webview);
		String url=getString(R.string.item_helpUrl);
		webview.setWebViewClient(new MyBrowser());
		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.loadUrl(url);

		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		// The banner is built in code and placed inside the layout's adView container, so its size
		// can be computed at runtime.
		mAdView = findViewById(R.id.adView);

		//BANER ADRESS
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.admob_cdnhelp));
		mAdView.addView(adView);

		AdRequest adRequest= new AdRequest.Builder().build();

		// Both the unit id and the size must be set before loadAd.
		AdSize adSize = getAdSize();
		// Set the adSize (width and height) that you calculated earlier on the adView
		adView.setAdSize(adSize);
		// request a new banner ad
		adView.loadAd(adRequest);
	}

	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Width in dp, truncated; for example, 1080 px at density 2.625 gives 411.
		int adWidth = (int) (widthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * Returning true after loadUrl keeps every followed link inside this WebView instead of
	 * handing it to an external browser.
	 */
	private class MyBrowser extends WebViewClient{
		public boolean shouldOverrideUrlLoading(WebView webview,String url){
			webview.loadUrl(url);
			return true;
		}
	}
}
