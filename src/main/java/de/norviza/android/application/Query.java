/*
 * Defines three Parcelable query kinds that serve as repository keys and as data sources, each
 * answering the same questions (request, client info, location, data-source URL and interface) in
 * its own way. QueryOe wraps a search request: on construction it snapshots the request's
 * parameters as name/value entries and serializes the request to bytes, and getSearch rebuilds a
 * request from those bytes. QueryLt carries client info plus an optional stored position, and
 * LocalQuery is identified by a process-wide counter id alone. Equality and hashing use only the
 * identity fields named in each equals, and each writeToParcel writes fields in the exact order
 * its CREATOR reads them back.
 */
package de.norviza.android.application;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import de.norviza.android.data.QueryClientInfo;
import de.norviza.android.libraries.utilities.Nullsafe;
import de.norviza.android.localtops.EDDatasource;
import de.norviza.android.location.GeoLocationInfo;
import de.norviza.android.location.LocationService;
import de.norviza.android.tools.Utils;
import de.cyrilin.localtops.client.model.Conspicuity;
import de.mellalor.search_service.IRequest;
import de.mellalor.search_service.IResult;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public interface Query<P, L> extends HitlistRepository.RepositoryKey, EDDatasource {

	Object getSearch();
	
	QueryClientInfo.Value getSearchInfo();

	GeoLocationInfo getLocationInfoForLastLTSearchFromHere();

	/**
	 * Two instances are equal when their parameter lists, uri and client info match; the wrapped
	 * request object and its byte copy take no part in equality.
	 */
	class QueryOe<P extends IResult, L> implements Query<P, L> {

		/** Converts a request parameter into a name/value entry. */
		public static final Function<Parameter, AbstractMap.SimpleImmutableEntry<String, String>> convert = new Function<Parameter, AbstractMap.SimpleImmutableEntry<String, String>>() {

			public AbstractMap.SimpleImmutableEntry<String, String> apply(Parameter input) {
				return new AbstractMap.SimpleImmutableEntry<>(input.get_name(), input.get_value());
			}

		};

		/**
		 * Reads uri, request bytes and client info in the order writeToParcel writes them; the
		 * constructor then recomputes the parameters and the byte copy from the rebuilt request.
		 */
		public static final Parcelable.Creator<Query.QueryOe> CREATOR = new Parcelable.Creator<Query.QueryOe>() {
			@Override
			public Query.QueryOe createFromParcel(Parcel source) {
				String uri = source.readString();
				byte[] wrappedCopy = source.createByteArray();
				IRequest request = (IRequest) Utils.INSTANCE.deserialize(wrappedCopy);
				QueryClientInfo.Interface clientInfo = (QueryClientInfo.Value)source.readSerializable();
				return new QueryOe(request, clientInfo, uri);
			}

			@Override
			public Query.QueryOe[] newArray(int size) {
				return new Query.QueryOe[size];
			}
		};

		public final QueryClientInfo.Value clientInfo;
		public final IRequest<P> wrapped;
		public final ImmutableList<AbstractMap.SimpleImmutableEntry<String, String>> parameters;
		public final String uri;
		public final byte[] wrappedCopy;
		public int precalculatedHash = 0;

		/**
		 * Only reorders the arguments for the private constructor, which does all the work.
		 */
		public QueryOe(IRequest<P> search, QueryClientInfo.Interface clientInfo, String urlDebug) {
			this(urlDebug, search, clientInfo);
		}

		/**
		 * search must not be null, since its parameters are read and it is serialized right here;
		 * a null clientInfo becomes QueryClientInfo.empty, so clientInfo is never null afterwards.
		 */
		private QueryOe(String urlDebug, IRequest<P> search, QueryClientInfo.Interface clientInfo) {
			this.clientInfo = clientInfo == null ? QueryClientInfo.empty : clientInfo.value();
			wrapped = search;
			uri = urlDebug;

			// Lists.transform gives a lazy view; copyOf fixes the converted entries once, so
			// equals and hashCode see a list that cannot change later.
			this.parameters = ImmutableList.copyOf(Lists.transform(search.createParameters(), convert));

			// getSearch rebuilds the request from these bytes instead of returning wrapped.
			this.wrappedCopy = Utils.INSTANCE.serialize(wrapped);
		}

		/**
		 * Keeps request and uri but swaps the client info; because clientInfo is part of equals,
		 * the result is a different key unless the info is equal.
		 */
		public QueryOe<P, L> withSearchInfo(QueryClientInfo.Interface clientInfo) {
			return new QueryOe<P, L>(wrapped,clientInfo,uri);
		}

		@Override
		public IRequest<P> getSearch() {
			return (IRequest) Utils.INSTANCE.deserialize(wrappedCopy);
		}

		public QueryClientInfo.Value getSearchInfo() {
			return clientInfo;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null || getClass() != obj.getClass()) return false;

			QueryOe<?, ?> other = (QueryOe<?, ?>) obj;

			// List equality is order-sensitive: parameters a=1,b=2 and b=2,a=1 make two unequal
			// queries.
			if (!parameters.equals(other.parameters)) return false;
			if (!Objects.equals(uri, other.uri)) return false;
			if (!clientInfo.equals(other.clientInfo)) return false;

			return true;
		}

		@Override
		public int hashCode() {
			// precalculatedHash caches the result; it is safe to reuse because every field that is
			// hashed is final.
			if (precalculatedHash != 0) return precalculatedHash;

			int hash = 0;
			int hash1 = clientInfo.hashCode();
			int hash2 = parameters.hashCode();
			int hash3 = Objects.hashCode(uri);

			// Example: with hash1=1, hash2=2, hash3=3 the result is ((0*31+1)*31+2)*31+3 = 1026.
			hash = hash * 31 + hash1;
			hash = hash * 31 + hash2;
			hash = hash * 31 + hash3;

			// 0 marks a not yet computed hash, so a real 0 is stored as 1
			if (hash == 0) hash = 1;

			precalculatedHash = hash;
			return hash;
		}

		@Override
		public String toString() {
			return parameters + "#" + hashCode();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The order uri, bytes, client info must stay in step with CREATOR.createFromParcel.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(uri);
			dest.writeByteArray(wrappedCopy);
			dest.writeSerializable(clientInfo);
		}

		@Override
		public String getEdUrl() {
			return uri;
		}

		@Override
		public Conspicuity.InterfaceEnum getEdInterface() {
			return Conspicuity.InterfaceEnum.DIRECTORY_WEB_SERVICE;
		}

		/**
		 * A null predicate keeps every parameter, and null entries are skipped. The result is a
		 * set, so duplicate name/value pairs collapse into one entry; for example, a predicate
		 * accepting only "q" keeps just the entries named q.
		 */
		public ImmutableSet<Map.Entry<String, String>> getParameterSubset(Predicate<String> paramNamesOrNull) {
			final Predicate<String> paramNames = (paramNamesOrNull != null) ? paramNamesOrNull : Predicates.<String>alwaysTrue();
			return ImmutableSet.copyOf(Iterables.filter(parameters, entry -> entry != null && paramNames.apply(entry.getKey())));
		}

		@Override public EDDatasource withUrlFallback(String fromLink) {
			// Falls back only when this query has no usable uri and the link does; otherwise the
			// query itself stays the data source.
			if (Nullsafe.isNullOrBlank(uri) && !Nullsafe.isNullOrBlank(fromLink)) {
				return EDDatasource.Companion.of(fromLink, getEdInterface());
			}
			return this;
		}

		@Override
		public GeoLocationInfo getLocationInfoForLastLTSearchFromHere() {
			// This query kind stores no position, so callers get null here.
			return null;
		}
	}

	/**
	 * The url is fixed and never part of a parcel, so the identity of a QueryLt comes from its
	 * client info alone; lat, lon and the bytes are extra data that survive parceling but not
	 * equality.
	 */
	class QueryLt<G, I> implements Query {

		public static final Parcelable.Creator<Query.QueryLt> CREATOR = new Parcelable.Creator<Query.QueryLt>() {
			@Override
			public Query.QueryLt createFromParcel(Parcel source) {
				// Reads bytes, client info, then lat and lon, matching writeToParcel.
				byte[] wrapped = source.createByteArray();
				QueryClientInfo.Value clientInfo = (QueryClientInfo.Value)source.readSerializable();
				Double lat = (Double) source.readValue(Double.class.getClassLoader());
				Double lon = (Double) source.readValue(Double.class.getClassLoader());
				// lat and lon are applied after construction through setLatLon, the same way
				// callers set them.
				return new Query.QueryLt(clientInfo,wrapped).setLatLon(lat, lon);
			}

			@Override
			public Query.QueryLt[] newArray(int size) {
				return new Query.QueryLt[size];
			}
		};

		public final QueryClientInfo.Value clientInfo;
		public final String url = "";
		public final byte[] wrapped;
		public Double lat = null;
		public Double lon = null;
		public int precalculatedHash = 0;

		/**
		 * Used by CREATOR to restore parceled bytes; the public constructor passes null here.
		 */
		private QueryLt(QueryClientInfo.Interface clientInfo, byte[] wrapped) {
			this.clientInfo = clientInfo == null ? QueryClientInfo.empty : clientInfo.value();
			this.wrapped = wrapped;
		}

		@Override
		public String toString() {
			return "#" + hashCode();
		}

		public QueryLt(QueryClientInfo.Interface clientInfo) {
			this(clientInfo, null);
		}

		/**
		 * Mutates this instance and returns it for chaining; since lat and lon are not hashed,
		 * changing them never changes the key's hash or equality.
		 */
		public QueryLt<G, I> setLatLon(Double lat, Double lon) {
			this.lat = lat;
			this.lon = lon;
			return this;
		}

		@Override
		public QueryClientInfo.Value getSearchInfo() {
			return clientInfo;
		}

		@Override
		public GeoLocationInfo getLocationInfoForLastLTSearchFromHere() {
			// Only lat is tested: when set, the stored pair is returned as a fixed position;
			// otherwise the location service is asked at call time.
			if ( lat != null) {
				return new GeoLocationInfo(lat, lon, "");
			} else {
				return LocationService.INSTANCE.getCurrentlyUsedLocation();
			}
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null || getClass() != obj.getClass()) return false;

			QueryLt other = (QueryLt) obj;

			// url is the same constant on every instance, so two QueryLt are equal exactly when
			// their client infos are equal.
			if (!url.equals(other.url)) return false;
			if (!Objects.equals(clientInfo, other.clientInfo)) return false;

			return true;
		}

		@Override
		public int hashCode() {
			if (precalculatedHash != 0) return precalculatedHash;

			int hash = 0;
			// Example: the hash is simply clientInfo.hashCode(), except that a result of 0 is
			// stored and returned as 1.
			int hash1 = clientInfo != null ? clientInfo.hashCode() : 0;

			hash = hash * 31 + hash1;

			// 0 marks a not yet computed hash, so a real 0 is stored as 1
			if (hash == 0) hash = 1;

			precalculatedHash = hash;
			return hash;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// wrapped may be null from the public constructor; Parcel's byte-array methods carry
			// null through, and writeValue does the same for null lat or lon.
			dest.writeByteArray(wrapped);
			dest.writeSerializable(clientInfo);
			dest.writeValue(lat);
			dest.writeValue(lon);
		}

		@Override
		public String getEdUrl() {
			return url;
		}

		@Override
		public Conspicuity.InterfaceEnum getEdInterface() {
			return Conspicuity.InterfaceEnum.LOCAL_TOPS;
		}

		@Override
		public Void getSearch() {
			// This query kind holds no request object.
			return null;
		}

		@Override public EDDatasource withUrlFallback(String fromLink) {
			if (Nullsafe.isNullOrBlank(url) && !Nullsafe.isNullOrBlank(fromLink)) {
				return EDDatasource.Companion.of(fromLink, getEdInterface());
			}
			return this;
		}

	}

	/**
	 * Each instance is identified by its id alone; there is no request to reload, and the client
	 * info is always empty.
	 */
	class LocalQuery<P, L> implements Query<P, L> {

		/**
		 * Each call draws a fresh id, so queries made this way are unequal to one another.
		 */
		public static <I, L> Query<I, L> localQuery() {
			return new LocalQuery<>();
		}

		/**
		 * Restores the parceled id, so an unparceled copy equals and hashes like the original.
		 */
		public static final Parcelable.Creator<Query.LocalQuery> CREATOR = new Parcelable.Creator<Query.LocalQuery>() {
			@Override
			public Query.LocalQuery createFromParcel(Parcel source) {
				int id = source.readInt();
				return new Query.LocalQuery(id);
			}

			@Override
			public Query.LocalQuery[] newArray(int size) {
				return new Query.LocalQuery[size];
			}
		};

		/**
		 * Shared counter, safe across threads. It starts at the clock (ms, cast to int), so a new
		 * process hands out ids past those of queries an earlier process parceled, unless that one
		 * made more queries than milliseconds passed between the two starts (the cast int repeats
		 * only every 49 days).
		 */
		public static final AtomicInteger nextId = new AtomicInteger((int) System.currentTimeMillis());

		public final int id;

		public LocalQuery() {
			// getAndIncrement hands each new query a distinct id even when several threads create
			// queries at once.
			this(nextId.getAndIncrement());
		}

		private LocalQuery(int id) {
			this.id = id;
		}

		public QueryClientInfo.Value getSearchInfo() {
			return QueryClientInfo.empty;
		}

		@Override
		public GeoLocationInfo getLocationInfoForLastLTSearchFromHere() {
			return LocationService.INSTANCE.getCurrentlyUsedLocation();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null || getClass() != obj.getClass()) return false;

			Query.LocalQuery other = (LocalQuery) obj;

			if (id != other.id) return false;

			return true;
		}

		@Override
		public int hashCode() {
			// The id is the hash, which is consistent with equals comparing ids only.
			return id;
		}

		@Override
		public String toString() {
			return "<nonreloadable>" + '#' + hashCode();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
		}

		@Override
		public String getEdUrl() {
			return null;
		}

		@Override
		public Conspicuity.InterfaceEnum getEdInterface() {
			return Conspicuity.InterfaceEnum.SYSTEM;
		}

		@Override
		public IRequest<?> getSearch() {
			return null;
		}

		@Override public EDDatasource withUrlFallback(String fromLink) {
			// Unlike the other kinds, this falls back for any non-blank link, because this query
			// never has a URL of its own.
			if (!Nullsafe.isNullOrBlank(fromLink)) {
				return EDDatasource.Companion.of(fromLink, getEdInterface());
			}
			return this;
		}

	}

}
