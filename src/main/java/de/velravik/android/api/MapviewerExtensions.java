package de.velravik.android.api;

import de.velravik.android.api.enums.ComputationSite;

import java.util.ArrayList;
import java.util.List;

/**
 * Extensions for the mapviewer class.
 * 
 */
public class MapviewerExtensions {
	/**
	 * The log tag of the MapviewerExtensions..
	 */
	private static final String TAG = "MapviewerExtensions";

	/**
	 * Sets the visibility setting of passed PoiSources.
	 * 
	 * @param view
	 *            Mapviewer for which the setting should be changed
	 * @param poiSources
	 *            List of the PoiSources
	 * @return True if the PoiSources could be set visible else false
	 */
	public static boolean showPoiSources(Mapviewer view, List<String> poiSources) {
		// The source list is fetched before the null check on view, so a null view still triggers
		// the lookup but then returns false.
		Iterable<PoiSource> poiSrc = PoiSource.getPoiSources();

		if (poiSrc == null) {
			return false;
		}

		boolean foundPoiSources = false;

		if (view == null) {
			return false;
		}

		for (PoiSource tempPoiSource : poiSrc) {
			String currentSourceName = tempPoiSource.getName();

			Log.d(TAG, "showPoiSources: Map: " + view.getName() + "Sources: " + currentSourceName + " visible: "
					+ view.isPoiSourceVisible(tempPoiSource) + " initialized " + tempPoiSource.getIsInitialized()); // $NON-NLS-1$

			// Names are matched exactly and case-sensitively; a name in poiSources that matches no
			// top-level or child source is silently ignored.
			for (final String poiSourceString : poiSources) {
				if (currentSourceName.compareTo(poiSourceString) == 0) {
					ComputationSite src = tempPoiSource.getAllowedDataSites();
					// A source whose allowed data sites are NONE is switched to OFFBOARD before
					// being shown, so this call can change the source itself as well as the view.
					if (src == ComputationSite.NONE) {
						tempPoiSource.setAllowedDataSites(ComputationSite.OFFBOARD);
					}

					Log.d(TAG, "showPoiSources: setVisible Map: " + view.getName() + " Sources: " + currentSourceName); // $NON-NLS-1$
					view.showPoiSource(tempPoiSource, true);

					foundPoiSources = true;
					break;
				}
			}
			// Child sources are checked even when the parent name did not match, so a child can be
			// shown while its parent stays hidden.
			if (tempPoiSource.getChildSources() != null && tempPoiSource.getChildSources().iterator().hasNext()) {
				for (final PoiSource childPoiSource : tempPoiSource.getChildSources()) {
					for (final String poiSourceString : poiSources) {
						if (childPoiSource.getName().compareTo(poiSourceString) == 0) {
							view.showPoiSource(childPoiSource, true);
							foundPoiSources = true;
							break;
						}
					}
				}
			}
		}
		return foundPoiSources;
	}

	/**
	 * Shows the PoiSource with the passed name and all of its child sources.
	 * 
	 * @param view
	 *            Mapviewer for which the setting should be changed
	 * @param poiSource
	 *            Name of the PoiSource
	 * @return Always false
	 */
	public static boolean showPoiSource(Mapviewer view, String poiSource) {
		if (view == null) {
			return false;
		}

		Iterable<PoiSource> poiSrc = PoiSource.getPoiSources();
		String currentSourceName;

		if (poiSrc == null) {
			return false;
		}

		// Every top-level source with the given name is shown, not only the first one.
		for (PoiSource tempPoiSource : poiSrc) {
			currentSourceName = tempPoiSource.getName();
			if (currentSourceName.equals(poiSource)) {
				view.showPoiSource(tempPoiSource, true);
				// Each child source is shown directly.
				for (PoiSource temp : tempPoiSource.getChildSources()) {
					view.showPoiSource(temp, true);
				}

			}
		}
		// The result is always false, so callers cannot tell from it whether anything was shown.
		return false;
	}

	/**
	 * Sets the visibility of the PoiCategories for the passed Mapviewer.
	 * 
	 * @param view
	 *            Mapviewer for which the PoiCategories should be shown
	 * @param catId
	 *            Category-ID
	 */
	public static void showPoisOfCategory(Mapviewer view, String catId) {
		PoiCategory rootCategory = PoiCategory.getToplevelCategory();

		showPoisOfCategory(view, rootCategory, catId);

	}

	/**
	 * The match uses contains on the type id string, so a catId of "1" also matches ids such as
	 * "10" or "21". Once a category matches, its subcategories are not visited.
	 */
	private static void showPoisOfCategory(Mapviewer view, PoiCategory rootCategory, String catId) {
		if (rootCategory.getTypeIdStr().contains(catId)) {
			view.showPoiCategory(rootCategory, true);
		} else if (rootCategory.hasSubCategories()) {
			for (final PoiCategory subCat : rootCategory.getSubCategories()) {
				showPoisOfCategory(view, subCat, catId);
			}
		}
	}

	/**
	 * Returns a List of the names of all PoiCategories that are visible for the
	 * passed Mapviewer.
	 * 
	 * @param view
	 *            Mapviewer for which the PoiCategories should be investigated
	 * @return A List of the names of the visible PoiCategories.
	 */
	public static List<String> getVisiblePoiCategoryNames(Mapviewer view) {
		PoiCategory rootCategory = PoiCategory.getCurrentlyVisibleCategory(view);
		List<String> visibleCategories = new ArrayList<String>();

		// Only the direct subcategories of the visible category are listed; deeper levels are not
		// included.
		for (final PoiCategory poiCategory : rootCategory.getSubCategories()) {
			visibleCategories.add(poiCategory.getName());
		}
		return visibleCategories;
	}

	/**
	 * Returns a List of the ids of all PoiCategories that are visible for the
	 * passed Mapviewer.
	 * 
	 * @param view
	 *            Mapviewer for which the PoiCategories should be investigated
	 * @return A List of the ids of the visible PoiCategories.
	 */
	public static List<String> getVisiblePoiCategoryIds(Mapviewer view) {
		PoiCategory rootCategory = PoiCategory.getCurrentlyVisibleCategory(view);
		List<String> visibleCategories = new ArrayList<String>();

		for (final PoiCategory poiCategory : rootCategory.getSubCategories()) {
			visibleCategories.add(poiCategory.getTypeIdStr());
		}
		return visibleCategories;
	}

	/**
	 * Returns a List of the names of all PoiSources that are visible for the
	 * passed Mapviewer.
	 * 
	 * @param view
	 *            Mapviewer for which the PoiSources should be investigated
	 * @return A List of the names of the visible PoiSources.
	 */
	public static List<String> getVisiblePoiSourceNames(Mapviewer view) {
		List<String> visiblePoiSourceNames = new ArrayList<String>();
		Iterable<PoiSource> poiSources = PoiSource.getPoiSources();
		// A null source list yields an empty result.
		if (poiSources == null) {
			return visiblePoiSourceNames;
		}
		for (final PoiSource poiSource : poiSources) {
			Log.d(TAG, "getVisiblePoiSourceNames PoiSource: " + poiSource.getName() + " isVisible: " //$NON-NLS-1$
					+ view.isPoiSourceVisible(poiSource));
			if (view.isPoiSourceVisible(poiSource)) {
				visiblePoiSourceNames.add(poiSource.getName());
			}
			// Only one level of child sources is inspected; grandchildren are not reported.
			if (poiSource.getChildSources().iterator().hasNext()) {
				for (final PoiSource childPoiSource : poiSource.getChildSources()) {
					Log.d(TAG, "getVisiblePoiSourceNames ChildPoiSource: " + poiSource.getName() + " isVisible: " //$NON-NLS-1$
							+ view.isPoiSourceVisible(poiSource));
					if (view.isPoiSourceVisible(childPoiSource)) {
						visiblePoiSourceNames.add(childPoiSource.getName());
					}
				}
			}
		}
		return visiblePoiSourceNames;
	}

	/**
	 * Sets the Mapcontent to the passed Integer-Value if map content was found.
	 * 
	 * @param view
	 * @param type
	 */
	public static void setMapContent(Mapviewer view, int type) {
		Iterable<MapContent> mapContents = MapContent.getMapContentList();
		// Every content whose type value equals type is applied in turn, so if several match, the
		// last one wins. If none match, the view is left unchanged.
		for (final MapContent mapContent : mapContents) {
			if (mapContent.getType().getIntVal() == type) {
				view.setMapContent(mapContent);
			}
		}
	}

	/**
	 * Sets the passed PoiCategories and matching sub categories as visible.
	 * 
	 * @param view
	 * @param listOfPoiCategories
	 * @return true if at least one category was found.
	 */
	public static boolean showPoiCategories(Mapviewer view, List<String> listOfPoiCategories) {
		PoiCategory categoryTopLevel = PoiCategory.getToplevelCategory();

		Iterable<PoiCategory> pois = categoryTopLevel.getSubCategories();

		if (view == null) {
			return false;
		}

		if (pois == null) {
			return false;
		}

		boolean isFound = false;

		for (PoiCategory cat : pois) {

			Log.d(TAG, "showPoiCategories: Map: " + view.getName() + " Cats: " + cat.getName() + " visible: " //$NON-NLS-1$
					+ view.isPoiCategoryVisible(cat));

			for (String catId : listOfPoiCategories) {

				Log.v(TAG, "showPoiCategories: catId " + catId + " Map: " + view.getName() + " Cats: " + cat.getName() + " visible: " //$NON-NLS-1$
						+ view.isPoiCategoryVisible(cat));

				// Categories are matched by name here, while showPoisOfCategory matches by type
				// id.
				if (cat.getName().compareTo(catId) == 0) {
					// This is a top level category
					view.showPoiCategory(cat, true);
					isFound = true;
					break;
				}
			}
			// Subcategories are checked whether or not the parent matched, and only one level
			// deep.
			if (cat.hasSubCategories()) {

				for (PoiCategory subCat : cat.getSubCategories()) {
					Log.d(TAG, "showPoiCategories: subCategory Map: " + view.getName() + "Cats: " + subCat.getName() + " visible: " //$NON-NLS-1$
							+ view.isPoiCategoryVisible(subCat));
					for (String category : listOfPoiCategories) {
						if (subCat.getName().compareTo(category) == 0) {
							view.showPoiCategory(subCat, true);
							isFound = true;
							break;
						}
					}
				}
			}
		}
		return isFound;
	}
}
