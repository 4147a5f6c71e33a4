/*
 * Activity that shows a bundled HTML help page in a full-screen WebView, chosen by the device
 * locale's country code.
 */
package jp.ne.veltenia.Panecal;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.Locale;

public class Help extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String country = Locale.getDefault().getCountry();
	
		WebView webView = new WebView(this);
		setContentView(webView);
		// Page 0 means English; JP selects 1, and HK, CN or TW select 2, so an empty or any other
		// country code falls to the English page.
		int page = 0;
		if(country.equals("JP")){
			page=1;
		}
		if(country.equals("HK") || country.equals("CN") || country.equals("TW")){
			page=2;
		}
		switch (page){
		case 1:
			webView.loadUrl("file:///android_asset/help_PanecalPlus_JP.html");
			break;
		case 2:
			webView.loadUrl("file:///android_asset/help_PanecalPlus_CN.html");
			break;
		default:
			webView.loadUrl("file:///android_asset/help_PanecalPlus_EN.html");
		}
	}
}
