/*
 * Runs a reverse lookup by phone number and hands back the response body unparsed. The constructor
 * fixes the base settings, and createParameters appends po=r and the number as qs after the base
 * entries. parseResult reads the whole stream as UTF-8 text and ignores the parsed XML root.
 */
package de.mellalor.oetb_search.requests.support;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;

import de.norviza.android.debug.ConfigurationsModel;
import de.norviza.android.tools.DeviceInfo;
import de.cyrilin.app.androidlog.Log;
import de.mellalor.search_service.IResult;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.mellalor.xml_accessor.XmlNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class CdTestRawReverseSearch extends BaseSearch<CdTestRawReverseSearch.RawResult> {
	@Override
	public List<Parameter> createParameters() {
		var list = super.createParameters();
		list.add(new Parameter("po", "r"));
		list.add(new Parameter("qs", phoneNumber));
		return list;
	}

	/**
	 * This is just for results, not for requests
	 */
	public static class RawResult implements IResult {
		/**
		 * Exactly one of raw and exception is non-null: raw on success, exception when reading the
		 * stream failed.
		 */
		public final String raw;
		public final IOException exception;

		public RawResult(String raw, IOException exception) {
			this.raw = raw;
			this.exception = exception;
		}
	}

	@Override
	public RawResult parseResult(InputStream stream, XmlNode.Root root) {
		try {
			var raw = CharStreams.toString(new InputStreamReader(stream, Charsets.UTF_8));
			Log.debug(ConfigurationsModel.class.getSimpleName(), "providing fallback XML for cleverdialer test {} {}", new Object[]{phoneNumber, raw});
			return new RawResult(raw, null);
		} catch (IOException e) {
			Log.error(ConfigurationsModel.class.getSimpleName(), "failed to read raw xml for {}", e, new Object[]{phoneNumber});
			// The failure is returned inside the result rather than thrown, so callers must check
			// exception before using raw.
			return new RawResult(null, e);
		}
	}

	public final String phoneNumber;

	/**
	 * With this setup the request includes pagedttf=1, mr=25, ads=mob-hitlist, av, po=r and qs,
	 * plus dres when the device density is known.
	 */
	public CdTestRawReverseSearch(String appVersion, String phoneNumber) {
		this.phoneNumber = phoneNumber;
		set_device_pixel_density(DeviceInfo.getDensityForRequests());
		set_max_results_count(25);
		set_start_index(0);
		set_return_ad_banners(AdBannerKind.MOBILE_HIT_LIST);
		setAppVersion(appVersion);
	}
}
