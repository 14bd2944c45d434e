/*
 * Starts the Cordova activity, forces the app's resource locale to Simplified Chinese, then loads
 * the launch URL together with a left menu fragment.
 */
package com.sydario.arrowlock;

import android.content.res.Configuration;
import android.os.Bundle;

import com.calneza.plugin.slidemenuplugin.MenuFragmentLeft;

import java.util.Locale;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		/** 修改手机框架语言 **/
		Configuration config = getResources().getConfiguration();

		config.locale = Locale.SIMPLIFIED_CHINESE;
		// The locale is applied before the page and menu load, so resources they read afterwards
		// resolve in Chinese.
		getResources().updateConfiguration(config,
				getResources().getDisplayMetrics());
		loadDrawerLayoutUrl(this.launchUrl,new MenuFragmentLeft());
    }
}
