/*
 * Maps a topic string to a drawable. A few fixed topics map to specific resources, and any other
 * topic is looked up by a resource name built at runtime, with cat_default as the fallback when no
 * such resource exists.
 */
package de.norviza.android.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import de.norviza.android.R;


public class KategoryIconTool {

	/**
	 * topic must be non-null because equals is called on it. The fixed topics are checked first,
	 * so isPremium has no effect for them.
	 */
	public static Drawable getIcon(Context ctx, String topic, boolean isPremium) {
	    if (topic.equals("cinema"))
	        return ContextCompat.getDrawable(ctx, R.drawable.cat_kinoprogramm);
	    if (topic.equals("fuelstation"))
	        return ContextCompat.getDrawable(ctx, R.drawable.cat_benzinpreise);
        if (topic.equals("standard"))
            return ContextCompat.getDrawable(ctx, R.drawable.pin_standard);
	    if (topic.equals("premium"))
	        return ContextCompat.getDrawable(ctx, R.drawable.pin_premium);
        if (topic.equals("map_flag"))
            return ContextCompat.getDrawable(ctx, R.drawable.map_flag);
	
	    // Builds names such as cat_hotel_premium or cat_hotel_standard. A missing name makes
	    // getIdentifier return 0, getDrawable then throws NotFoundException, and the catch falls
	    // through to cat_default.
	    try {
            if(isPremium){
                return ContextCompat.getDrawable(ctx, ctx.getResources().getIdentifier("cat_"+topic+"_premium", "drawable", ctx.getPackageName()));
            }else {
                return ContextCompat.getDrawable(ctx, ctx.getResources().getIdentifier("cat_"+topic+"_standard", "drawable", ctx.getPackageName()));
            }
	    } catch (Exception e) {
	    	Log.e("KategoryIconTool","TopicIcon not found: "+topic);
	    }
	    return ContextCompat.getDrawable(ctx, R.drawable.cat_default);
	}

	/**
	 * Works like getIcon without the premium or standard suffix, so topic "hotel" looks up
	 * cat_hotel.
	 */
	public static Drawable getTopicIcon(Context ctx, String topic) {
		if (topic.equals("cinema"))
			return ContextCompat.getDrawable(ctx, R.drawable.cat_kinoprogramm);
		if (topic.equals("fuelstation"))
			return ContextCompat.getDrawable(ctx, R.drawable.cat_benzinpreise);

		try {
			return ContextCompat.getDrawable(ctx, ctx.getResources().getIdentifier("cat_"+topic, "drawable", ctx.getPackageName()));
		} catch (Exception e) {
			Log.e("KategoryIconTool","TopicIcon not found: "+topic);
		}
		return ContextCompat.getDrawable(ctx, R.drawable.cat_default);
	}
}
