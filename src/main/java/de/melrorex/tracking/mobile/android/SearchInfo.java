/*
 * Captures one search as an immutable value: the query that was sent, the result that came back,
 * and a start flag. Callers fill the mutable Builder through its query and result sub-objects,
 * whose setters each return the Builder so calls can chain, and then call build(isStart). The
 * SearchInfo constructor passes the Builder to the Query and Result constructors. These read the
 * sub-builders' getters and copy each attr map into an unmodifiable snapshot, so later Builder
 * edits never reach a built instance. A Builder can also be seeded from an existing SearchInfo to
 * derive a changed copy.
 */
package de.melrorex.tracking.mobile.android;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public final class SearchInfo {
    /**
     * toString returns the constant's name, so STD prints as "STD".
     */
    public enum SearchType { STD, RAD, INV, CAT;
        @Override public String toString() {
            return name();
        }
    }

    public final boolean isStart;
    public final Query query;
    public final Result result;

    /**
     * Private, so instances come only from Builder.build; Query and Result both read the same
     * Builder, each taking its own part of it.
     */
    private SearchInfo(boolean isStart, final Builder builder) {
        this.isStart = isStart;
        this.query = new Query(builder);
        this.result = new Result(builder);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || SearchInfo.class != o.getClass()) return false;

        final SearchInfo that = (SearchInfo) o;

        // isStart is checked first, then Query and Result by their own value equality; two
        // searches with identical query and result but different isStart are unequal.
        if (this.isStart != that.isStart) return false;
        if (!this.query.equals(that.query)) return false;
        return this.result.equals(that.result);
    }

    @Override
    public int hashCode() {
        // Combines the same three parts that equals compares, so equal instances hash alike;
        // isStart contributes 1 or 0.
        int result = this.query.hashCode();
        result = 31 * result + this.result.hashCode();
        result = 31 * result + (this.isStart ? 1 : 0);
        return result;
    }

    /**
     * Immutable snapshot of the query fields; any field may be null when it was never set or was
     * normalized to null by the Builder.
     */
    public static final class Query {
        public final SearchType type;
        public final String cat;
        public final String term;
        public final String loc;
        public final String locId;
        public final Double locX;
        public final Double locY;
        public final Boolean isUserLoc;
        public final Integer radius;
        public final Map<String, String> attr;

        /**
         * Each value is read from Builder.query. Because the Builder setters turn empty strings
         * and NaN into null, an empty value and an unset one end up equal here.
         */
        private Query(final Builder builder) {
            this.type = builder.query.type();
            this.cat = builder.query.cat();
            this.term = builder.query.term();
            this.loc = builder.query.loc();
            this.locId = builder.query.locId();
            this.locX = builder.query.locX();
            this.locY = builder.query.locY();
            this.isUserLoc = builder.query.userLoc();
            this.radius = builder.query.radius();
            // Copying before wrapping means the Builder's map can keep changing without affecting
            // this instance, and callers cannot modify attr through this field.
            this.attr = Collections.unmodifiableMap(new HashMap<>(builder.query.attr()));
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || Query.class != o.getClass()) return false;

            final Query query = (Query) o;

            // type is an enum, so reference comparison is value comparison.
            if (this.type != query.type) return false;
            // Each nullable field follows the same pattern: the fields match when both are null or
            // when equals holds.
            if (this.cat != null ? !this.cat.equals(query.cat) : query.cat != null) return false;
            if (this.term != null ? !this.term.equals(query.term) : query.term != null) return false;
            if (this.loc != null ? !this.loc.equals(query.loc) : query.loc != null) return false;
            if (this.locId != null ? !this.locId.equals(query.locId) : query.locId != null)
                return false;
            if (this.locX != null ? !this.locX.equals(query.locX) : query.locX != null) return false;
            if (this.locY != null ? !this.locY.equals(query.locY) : query.locY != null) return false;
            if (this.isUserLoc != null ? !this.isUserLoc.equals(query.isUserLoc) : query.isUserLoc != null) return false;
            if (this.radius != null ? !this.radius.equals(query.radius) : query.radius != null)
                return false;
            return this.attr.equals(query.attr);
        }

        @Override
        public int hashCode() {
            // Hashes the same fields equals compares, in a different order, which keeps hashCode
            // consistent with equals; null fields contribute 0.
            int result = this.term != null ? this.term.hashCode() : 0;
            result = 31 * result + (this.type != null ? this.type.hashCode() : 0);
            result = 31 * result + (this.cat != null ? this.cat.hashCode() : 0);
            result = 31 * result + (this.locId != null ? this.locId.hashCode() : 0);
            result = 31 * result + (this.loc != null ? this.loc.hashCode() : 0);
            result = 31 * result + (this.locX != null ? this.locX.hashCode() : 0);
            result = 31 * result + (this.locY != null ? this.locY.hashCode() : 0);
            result = 31 * result + (this.radius != null ? this.radius.hashCode() : 0);
            result = 31 * result + (this.isUserLoc != null ? this.isUserLoc.hashCode() : 0);
            result = 31 * result + this.attr.hashCode();
            return result;
        }
    }

    /**
     * Immutable snapshot of the result paging data; as with Query, each boxed field is null when
     * unset.
     */
    public static final class Result {
        public final Integer total;
        public final Integer page;
        public final Integer perPage;
        public final Integer from;
        public final Boolean isRefinement;
        public final Map<String, String> attr;

        private Result(final Builder builder) {
            this.page = builder.result.page();
            this.from = builder.result.from();
            this.perPage = builder.result.perPage();
            this.total = builder.result.total();
            this.isRefinement = builder.result.refinement();
            this.attr = Collections.unmodifiableMap(new HashMap<>(builder.result.attr()));
        }

        @Override
        @SuppressWarnings("SimplifiableIfStatement")
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || Result.class != o.getClass()) return false;

            final Result result = (Result) o;

            // attr is compared first; it is never null, since the constructor always builds a map.
            if (!this.attr.equals(result.attr)) return false;
            if (this.from != null ? !this.from.equals(result.from) : result.from != null)
                return false;
            if (this.isRefinement != null ? !this.isRefinement.equals(result.isRefinement) : result.isRefinement != null)
                return false;
            if (this.page != null ? !this.page.equals(result.page) : result.page != null)
                return false;
            if (this.perPage != null ? !this.perPage.equals(result.perPage) : result.perPage != null)
                return false;
            return this.total != null ? this.total.equals(result.total) : result.total == null;
        }

        @Override
        public int hashCode() {
            int result = this.page != null ? this.page.hashCode() : 0;
            result = 31 * result + (this.from != null ? this.from.hashCode() : 0);
            result = 31 * result + (this.perPage != null ? this.perPage.hashCode() : 0);
            result = 31 * result + (this.total != null ? this.total.hashCode() : 0);
            result = 31 * result + (this.isRefinement != null ? this.isRefinement.hashCode() : 0);
            result = 31 * result + this.attr.hashCode();
            return result;
        }
    }

    /**
     * Mutable and reusable: build may be called repeatedly, and each call snapshots the current
     * state. The public query and result fields are the entry points for setting values.
     */
    public static final class Builder {
        public final Query query = new Query();
        public final Result result = new Result();

        public Builder() {
        }

        public Builder(final SearchInfo searchInfo) {
            // A null searchInfo yields an empty Builder, because both parts are passed on as null.
            this(searchInfo != null ? searchInfo.query : null, searchInfo != null ? searchInfo.result : null);
        }

        /**
         * The parameters name SearchInfo.Query and SearchInfo.Result because inside Builder the
         * bare names refer to the nested builder classes. Either argument may be null to leave
         * that part at its defaults. Values pass through the setters, so the same normalization
         * applies.
         */
        public Builder(final SearchInfo.Query query, final SearchInfo.Result result) {
            if (query != null) {
                this.query.type(query.type);
                this.query.cat(query.cat);
                this.query.term(query.term);
                this.query.loc(query.loc);
                this.query.locId(query.locId);
                this.query.locX(query.locX);
                this.query.locY(query.locY);
                // Assigned to the field directly, as Builder.Query exposes only a getter for
                // userLoc.
                this.query.userLoc = query.isUserLoc;
                this.query.radius(query.radius);
                // A fresh mutable HashMap replaces the default, since the source map is
                // unmodifiable and callers add entries through attr().
                this.query.attr = new HashMap<>(query.attr);
            }

            if (result != null) {
                this.result.total(result.total);
                this.result.page(result.page);
                this.result.perPage(result.perPage);
                this.result.from(result.from);
                this.result.refinement(result.isRefinement);
                this.result.attr = new HashMap<>(result.attr);
            }
        }

        /**
         * isStart is not held by the Builder, so one Builder can produce both a start and a
         * non-start SearchInfo.
         */
        public SearchInfo build(boolean isStart) {
            return new SearchInfo(isStart, this);
        }

        /**
         * A non-static inner class, so each setter can return the enclosing Builder via
         * Builder.this and let chains switch parts, e.g.
         * builder.query.term("x").result.page(2).build(false).
         */
        public class Query {
            private SearchType type = null;
            private String cat = null;
            private String term = null;
            private String loc = null;
            private String locId = null;
            private Double locX = null;
            private Double locY = null;
            private Boolean userLoc = null;
            private Integer radius = null;
            private Map<String, String> attr = new HashMap<>();

            private Query(){}

            public SearchType type(){ return this.type; }
            public Builder type(final SearchType type) {
                this.type = type;
                return Builder.this;
            }

            public String cat(){ return this.cat; }
            public Builder cat(final String cat) {
                // Empty strings become null, e.g. cat("") leaves cat null, so "" and unset compare
                // equal after build; term, loc and locId follow the same rule.
                this.cat = cat == null || cat.length() == 0 ? null : cat;
                return Builder.this;
            }

            public String term(){ return this.term; }
            public Builder term(final String term) {
                this.term = term == null || term.length() == 0 ? null : term;
                return Builder.this;
            }

            public String loc(){ return this.loc; }
            public Builder loc(final String loc) {
                this.loc = loc == null || loc.length() == 0 ? null : loc;
                return Builder.this;
            }

            public String locId(){ return this.locId; }
            public Builder locId(final String locId) {
                this.locId = locId == null || locId.length() == 0 ? null : locId;
                return Builder.this;
            }

            public Double locX(){ return this.locX; }
            public Builder locX(final Double locX) {
                // NaN becomes null, e.g. locX(Double.NaN) stores null, keeping NaN out of equals
                // and hashCode; locY does the same.
                this.locX = locX == null || Double.isNaN(locX) ? null : locX;
                return Builder.this;
            }

            public Double locY(){ return this.locY; }
            public Builder locY(final Double locY) {
                this.locY = locY == null || Double.isNaN(locY) ? null : locY;
                return Builder.this;
            }

            public Boolean userLoc() { return userLoc; }

            public Integer radius(){ return this.radius; }
            public Builder radius(final Integer radius) {
                // Stored as given, with no normalization, so 0 stays 0 rather than becoming null.
                this.radius = radius;
                return Builder.this;
            }

            /**
             * Returns the live map, not a copy; entries put into it appear in the next build.
             */
            public Map<String, String> attr(){ return this.attr; }
        }

        /**
         * Unlike Builder.Query, these setters store values exactly as given, with no
         * normalization.
         */
        public class Result {
            private Integer total = null;
            private Integer page = null;
            private Integer perPage = null;
            private Integer from = null;
            private Boolean isRefinement = null;
            private Map<String, String> attr = new HashMap<>();

            private Result(){}

            public Integer total(){ return this.total; }
            public Builder total(final Integer total) {
                this.total = total;
                return Builder.this;
            }

            public Integer page(){ return this.page; }
            public Builder page(final Integer page) {
                this.page = page;
                return Builder.this;
            }

            public Integer perPage(){ return this.perPage; }
            public Builder perPage(final Integer perPage) {
                this.perPage = perPage;
                return Builder.this;
            }

            public Integer from(){ return this.from; }
            public Builder from(final Integer from) {
                this.from = from;
                return Builder.this;
            }

            public Boolean refinement(){ return this.isRefinement; }
            public Builder refinement(final Boolean isRefinement) {
                this.isRefinement = isRefinement;
                return Builder.this;
            }

            /**
             * Also the live map; entries must be added here before build to be included.
             */
            public Map<String, String> attr(){ return this.attr; }
        }
    }
}
