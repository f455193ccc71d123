/*
 * Callbacks through which detail views hand user actions on an entry to their host. These include
 * opening related screens, maps, routes, media and subscriptions, dialing, and saving. Each method
 * passes the item, URL or number the action concerns, and the host decides how to carry it out.
 * AddReviewTipView, for one, forwards its review button to shouldShowRatingMainView.
 */
package de.norviza.android.views.detailview;

import de.norviza.android.data.MediaCollection;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.data.hititems.HitListBase;
import de.norviza.android.data.hititems.IHitItemBase;
import de.norviza.android.data.hititems.LocalMessageItem;
import de.cyrilin.app.localtops.parser.Cinema;
import de.cyrilin.app.localtops.parser.FuelStation;
import de.cyrilin.app.localtops.parser.RecordRegistration;

public interface DetailViewListener {
    void shouldShowImpressum(HitItem item);
    void shouldShowMap(IHitItemBase item);
    void shouldShowWebsite(HitItem item, String url);
    void shouldShowRatingMainView(HitItem item);
    void onSavingToAddressBook();
    void shouldShowBigGallery(int currentType, MediaCollection items);
    void shouldShowPanorama(String url);
    void shouldShowVideo(String videoUrl);
    void shouldShowRoute(IHitItemBase item);
    void shouldSaveToNotPad(HitItem item);
    void shouldSearchFromHere(IHitItemBase item);
    void shouldStartVnavi(IHitItemBase item);
    /**
     * The flag is passed through unchanged; implementers decide what a changed subscription size
     * means for them.
     */
    void shouldShowCinemaAbo(final Cinema cinema, final boolean wasAboSizeChanged);
    void shouldShowSubEntriesView(HitListBase<?> hitList, int currentPosition);
    void shouldDial(String number);
    void shouldSendContact(IHitItemBase item);
    void searchOfferSource(LocalMessageItem item);
    void shouldShowItemAbo(final RecordRegistration registration);
    void shouldShowFuelAbo(final FuelStation station, final boolean wasAboSizeChanged);
    void onFreeCall(String number, HitItem item);
}
