/*
 * Extends the subscriber search with a radius in meters. The radius is appended as the last
 * request parameter, after everything the parent classes build.
 */
package de.mellalor.oetb_search.requests.support;

import de.mellalor.oetb_search.requests.support.interfaces.IRadiusLimitedSearch;
import de.mellalor.search_service.IResult;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;

import java.util.List;

public abstract class BaseRadiusSearch<P extends IResult> extends BaseSubscribersSearch<P> implements IRadiusLimitedSearch
{
	private static final long serialVersionUID = 3889784075006526303L;

	public int _radius_meters = 0;

	@Override
	public List<Parameter> createParameters()
	{
		var parameters = super.createParameters();

		// The radius is always sent, even at the default 0, unlike the optional counts in
		// BaseSearch.
		parameters.add(new Parameter("cr", Integer.toString(_radius_meters)));

		return parameters;
	}

	public final int get_radius_meters()
	{
		return _radius_meters;
	}

	@Override
	public final void set_radius_meters(int value)
	{
		_radius_meters = value;
	}
}
