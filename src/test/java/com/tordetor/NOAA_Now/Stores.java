package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

// Test helpers: app stores installed in Robolectric's package manager, and TitleView's options menu.
final class Stores {
    private Stores() {
    }

    // Google Play: an activity for market: links (what TitleView queries) and the billing service the billing
    // library binds to.
    static void play() throws Exception {
        ShadowPackageManager pm = viewActivity("com.android.vending", "market");
        ComponentName billing = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        pm.addServiceIfNotPresent(billing);
        pm.addIntentFilterForService(billing, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
    }

    // Amazon Appstore: an activity for amzn: links.
    static void amazon() throws Exception {
        viewActivity("com.amazon.venezia", "amzn");
    }

    private static ShadowPackageManager viewActivity(String pkg, String scheme) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName store = new ComponentName(pkg, pkg + ".Store");
        pm.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter("android.intent.action.VIEW");
        filter.addCategory("android.intent.category.DEFAULT");
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(store, filter);
        return pm;
    }

    // The action bar's menu as AppCompat built and prepared it.
    static Menu menu(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    static List<String> titles(Activity activity) {
        Menu menu = menu(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    static MenuItem item(Activity activity, int titleId) {
        Menu menu = menu(activity);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(activity.getString(titleId))) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    // Taps the item titled `titleId` as the action bar would; false when it is disabled.
    static boolean select(Activity activity, int titleId) {
        boolean done = ((androidx.appcompat.view.menu.MenuBuilder) menu(activity)).performItemAction(item(activity, titleId), 0);
        shadowOf(Looper.getMainLooper()).idle();
        return done;
    }
}
