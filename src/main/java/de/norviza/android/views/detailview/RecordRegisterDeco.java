/*
 * Appends a record-registration block to a detail container: it inflates the layout into the
 * container, hides the logo and headline, shows the item name and the no_offers_currently text,
 * and, when the item carries a registration, adds a directory-details link and a favourite
 * control.
 */
package de.norviza.android.views.detailview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.activities.NorviZaActivity;
import de.norviza.android.data.hititems.RecordRegistrationItem;
import de.norviza.android.fragments.DetailsFragment;
import de.norviza.android.tracking.Wipe;
import de.cyrilin.app.localtops.parser.RecordRegistration;
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberDetails;

import java.util.Map;

public class RecordRegisterDeco {

	public void deco(RecordRegistrationItem item, ViewGroup ll, DetailsFragment.FragmentDetailViewListener detailViewListener, Wipe.DetailTrackItem trackItem, ClickBlocker clickBlocker, Map<String, SubscriberDetails> searchResult) {
		// Inflating with a root attaches the layout and returns that root, so v is ll itself and
		// the lookups below search the whole container, which should hold these ids only from this
		// layout.
		final View v = View.inflate(ll.getContext(), R.layout.layout_record_registration, ll);
		final Context context = ll.getContext();

		((ImageView) v.findViewById(R.id.logo)).setVisibility(View.GONE);
		((TextView) v.findViewById(R.id.company_name)).setText(item.name());
		((TextView) v.findViewById(R.id.headline)).setVisibility(View.GONE);
		((TextView) v.findViewById(R.id.body)).setText(context.getString(R.string.no_offers_currently));
		RecordRegistration recordRegistration = item.getRecordRegistration();
		if (recordRegistration != null) {
			// Both decorators cast the container's context to NorviZaActivity, so this block must
			// be placed inside that activity or the cast fails.
			LinkToDirectoryDetailsDeco.deco(recordRegistration.getId(), searchResult, ll, (NorviZaActivity) ll.getContext(), trackItem);
			new AddToFavDeco((NorviZaActivity) context, ll, detailViewListener, clickBlocker).deco(recordRegistration, trackItem, item, item.isFav());
		}
		// The spacer is inflated last so it follows any link and favourite views added above.
		View.inflate(context, R.layout.layout_detail_spacer, ll);
	}
}
