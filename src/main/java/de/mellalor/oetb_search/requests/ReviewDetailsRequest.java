/*
 * Builds the parameters for fetching the reviews of one detail entry and wraps the response in a
 * ReviewDetailsResult. Only po and did are always sent. Sources, ordering, app version, page size
 * and start index are each added only when they differ from their unset defaults: an empty list,
 * DEFAULT, an empty string and -1.
 */
package de.mellalor.oetb_search.requests;

import de.mellalor.oetb_search.results.ReviewDetailsResult;
import de.mellalor.search_service.IRequest;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ReviewDetailsRequest implements IRequest<ReviewDetailsResult> {
	private static final long serialVersionUID = 757700769476589218L;
	public String _detail_id = "";
	public final List<String> _sources = new ArrayList<String>();
	public ResultOrder _result_order = ResultOrder.DEFAULT;
	public String _appVersion = "";
	/**
	 * -1 means unset for both _total and _start_idx. Zero or any larger value is sent.
	 */
	public int _total = -1;
	public int _start_idx = -1;

	@Override
	public List<Parameter> createParameters() {
		final List<Parameter> result = new ArrayList<Parameter>();
		
		result.add(new Parameter("po", "rtd"));
		result.add(new Parameter("did", this._detail_id));
		
		// Each source is followed by a comma, so the sources a and b produce the value "a,b," with
		// a separator after the last one.
		if (this._sources.size() > 0) {
			String value = "";
			for (final String ele : this._sources) {
				value = value + ele+",";
			}
			result.add(new Parameter("rtsrc", value));
		}
		
		// DEFAULT maps to an empty string and is never sent, so orderby appears only for SOURCE,
		// NEWEST_FIRST or OLDEST_FIRST.
		if (this._result_order != ResultOrder.DEFAULT) {
			result.add(new Parameter("orderby", this._result_order.get_value_as_string()));
		}
		
		if (!this._appVersion.equals("")) {
			result.add(new Parameter("av", this._appVersion));
		}

		if (this._total > -1) {
			result.add(new Parameter("mr", String.valueOf(this._total)));
		}

		if (this._start_idx > -1) {
			result.add(new Parameter("be", String.valueOf(this._start_idx)));
		}
		
		return result;
	}
	
	@Override
	public ReviewDetailsResult parseResult(InputStream stream, XmlNode.Root root) {
		return new ReviewDetailsResult(stream, root);
	}


	public void set_detail_id(String _detail_id) {
		this._detail_id = _detail_id;
	}


	public void set_results_order(ResultOrder res_order) {
		this._result_order = res_order;
	}
	
	public void setAppVersion(String appVersion) {
		_appVersion = appVersion;
	}

	public void set_total(int _total) {
		this._total = _total;
	}

	public void set_start_idx(int _start_idx) {
		this._start_idx = _start_idx;
	}



	/**
	 * Each constant carries the literal text sent as orderby. The two date orders differ only in
	 * their trailing sign.
	 */
	public enum ResultOrder {
		DEFAULT(""), SOURCE("source"), NEWEST_FIRST("date-"), OLDEST_FIRST(
				"date+");

		public final String value_as_string;

		private ResultOrder(final String value_as_string) {
			this.value_as_string = value_as_string;
		}

		public String get_value_as_string() {
			return value_as_string;
		}
	}
}
