/*
 * Builds the query for an ATM search on top of the special-topic base search and parses the reply
 * into an AtmSearchResult. createParameters takes the base list and appends the search type "atm"
 * and the group code of the chosen AtmKind. AtmKind maps each kind to an int and a group string,
 * and resolves ints back to kinds through a lazily built map.
 */
package de.mellalor.oetb_search.requests;

import de.mellalor.oetb_search.requests.support.BaseSpecialTopicSearch;
import de.mellalor.oetb_search.results.AtmSearchResult;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused", "UnusedReturnValue"})
public final class AtmSearch  extends BaseSpecialTopicSearch<AtmSearchResult> {
  private static final long serialVersionUID = 2138568825694560242L;

  // Defaults to ALL, so an unset search asks for the group "all".
  public AtmKind _atm_kind = AtmKind.ALL;




  @Override
  public List<Parameter> createParameters() {
    // The base class builds the list first, and this method appends to it, so the base parameters
    // come before po and atmgrp.
    List<Parameter> list = super.createParameters();
    list.add(new Parameter("po", "atm"));
    list.add(new Parameter("atmgrp", _atm_kind.grp));
    return list;
  }

  @Override
  public AtmSearchResult parseResult(InputStream inputStream, XmlNode.Root root) {
    return new AtmSearchResult(inputStream, root);
  }

  public void set_atm_kind(AtmKind _atm_kind) {
    this._atm_kind = _atm_kind;
  }

  // Each kind carries a numeric id for lookup by forValue and the group string that is sent to the
  // server.
  public enum AtmKind {

    /**
     * UNKNOWN has the group "", so choosing it sends an empty atmgrp value.
     */
    UNKNOWN(0, ""),
    ALL(1,"all"),
    CASHGROUP(2,"cashgroup"),
    CASHPOOL(3,"cashpool"),
    VOLKS_RAIFFEISEN_BANK(4,"vr"),
    SPARKASSE(5,"sparkasse"),
    DIBA(6,"diba"),
    INDEPENDENT(7,"independent");

    public final int intValue;
    public final String grp;
    public static com.google.common.collect.ImmutableMap<Integer, AtmKind> mappings;
    public static com.google.common.collect.ImmutableMap<Integer, AtmKind> getMappings() {
      // Locking on the class means two threads on first use cannot both build and assign the map.
      synchronized (AtmKind.class) {
        if (mappings == null) {
          com.google.common.collect.ImmutableMap.Builder<Integer, AtmKind> builder = com.google.common.collect.ImmutableMap.builder();
          // ImmutableMap.Builder.build() throws on duplicate keys, so every intValue must stay
          // distinct.
          for (AtmKind e : values())
            builder.put(e.getValue(), e);
          mappings = builder.build();
        }
        return mappings;
      }
    }

    AtmKind(int intValue, String grp) {
      this.intValue = intValue;
      this.grp = grp;
    }

    public int getValue() {
      return intValue;
    }
    /**
     * Returns null for an int with no kind, for example forValue(9), while forValue(4) gives
     * VOLKS_RAIFFEISEN_BANK.
     */
    public static AtmKind forValue(int value) {
      return getMappings().get(value);
    }
  }
}
