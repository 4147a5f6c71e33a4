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
	
		WebView wview = new WebView(this);
		setContentView(wview);
		// 0 selects the English page, including when getCountry returns an empty string.
		int r = 0;
		if(country.equals("JP")){
			r=1;
		}
		// These three regions share the CN help page.
		if(country.equals("HK") || country.equals("CN") || country.equals("TW")){
			r=2;
		}
		switch (r){
		case 1:
			wview.loadUrl("file:///android_asset/help_PanecalPlus_JP.html");
			break;
		case 2:
			wview.loadUrl("file:///android_asset/help_PanecalPlus_CN.html");
			break;
		default:
			wview.loadUrl("file:///android_asset/help_PanecalPlus_EN.html");
		}
	}
}
