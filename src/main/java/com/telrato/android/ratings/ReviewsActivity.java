/*
 * Activity with no behaviour beyond the platform Activity.
 */
package com.telrato.android.ratings;

import android.app.Activity;

public class ReviewsActivity extends Activity {

}
