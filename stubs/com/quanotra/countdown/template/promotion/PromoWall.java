/*
 * Stand-in for the maker's cross-promotion wall, an ad service that is not here. MainScreen and
 * the grids start it only when has_more_apps is 1 (the app ships 2); it is an empty screen.
 */
package com.quanotra.countdown.template.promotion;

import android.app.Activity;

public class PromoWall extends Activity {
}
