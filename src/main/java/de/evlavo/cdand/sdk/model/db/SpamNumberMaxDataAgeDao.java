/*
 * Adds an age check to the inherited spam lookup. Before each isSpam query it compares the stored
 * time of the last spam-list update with now. If that time is more than seven days (604,800,000
 * ms) ago, the stored numbers are replaced by an empty list, and only then does the inherited
 * lookup run.
 */
package de.evlavo.cdand.sdk.model.db;

import android.content.Context;

import de.evlavo.cdand.model.api.SpamNumberAO;
import de.evlavo.cdand.model.db.SpamNumberDao;
import de.evlavo.cdand.sdk.controller.PreferencesManager;

import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import rx.Observable;

@EBean(scope = EBean.Scope.Singleton)
public class SpamNumberMaxDataAgeDao extends SpamNumberDao {

    private static final int MAX_AGE_IN_DAYS = 7;
    private static final SpamNumberAO[] EMPTY_LIST = new SpamNumberAO[0];

    @Bean
    protected PreferencesManager mPrefManager;


    public SpamNumberMaxDataAgeDao(Context context) {
        super(context);
    }

    @Override public Observable<Boolean> isSpam(String phoneNumber) {

        // remove all entries if data is too old
        if (mPrefManager.lastSpamNumberUpdate() < System.currentTimeMillis() - TimeUnit.DAYS.toMillis(MAX_AGE_IN_DAYS)) {
            updateSpamNumbers(EMPTY_LIST);
        }

        return super.isSpam(phoneNumber);
    }
}
