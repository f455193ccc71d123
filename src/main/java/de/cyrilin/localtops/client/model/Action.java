/*
 * Holds one action record with a display text, an ActionEnum key, a url and a params string, each
 * mapped to the JSON key of the same name through Gson's SerializedName. Each field has a chaining
 * method that sets it and returns the instance, plus a getter and a plain setter. equals, hashCode
 * and toString all use the same four fields. The nested Modifiable subclass narrows the chaining
 * return types and can copy another Action field by field.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class Action implements Serializable {
    /**
     * Fixed at 1, so Java serialization uses this value instead of one computed from the class
     * shape.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("display")
    private String display = null;

    @SerializedName("key")
    private ActionEnum key = null;

    @SerializedName("url")
    private String url = null;

    @SerializedName("params")
    private String params = null;

    /**
     * Chaining setter: assigns the value and returns this, so calls can be joined, e.g. new
     * Action().display(d).url(u).
     */
    public Action display(String display) {
        this.display = display;
        return this;
    }

    
    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public Action key(ActionEnum key) {
        this.key = key;
        return this;
    }

    
    public ActionEnum getKey() {
        return key;
    }

    public void setKey(ActionEnum key) {
        this.key = key;
    }

    public Action url(String url) {
        this.url = url;
        return this;
    }

    
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Action params(String params) {
        this.params = params;
        return this;
    }

    
    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
        return true;
        }
        // A base instance and a Modifiable with the same fields are equal in both directions.
        if (!(o instanceof Action)) {
        return false;
        }
        Action action = (Action) o;
        // Objects.equals treats two nulls as equal, so two fresh instances with all fields null
        // compare equal.
        return Objects.equals(display, action.display) && 
        Objects.equals(key, action.key) && 
        Objects.equals(url, action.url) && 
        Objects.equals(params, action.params);
    }

    @Override
    public int hashCode() {
        // Built from the same four fields that equals compares, so equal instances always hash
        // alike.
        return Objects.hash(display, key, url, params);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("class Action {\n");
        sb.append("    display: ").append(toIndentedString(display)).append("\n");
        sb.append("    key: ").append(toIndentedString(key)).append("\n");
        sb.append("    url: ").append(toIndentedString(url)).append("\n");
        sb.append("    params: ").append(toIndentedString(params)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
        return "null";
        }
        // For instance, the text a, newline, b comes out as a, newline, four spaces, b, which
        // keeps a multi-line value under its label; a null field prints as the word null.
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Modifiable variant, with a copy constructor.
     */
    public static class Modifiable extends Action {

        /**
         * The overrides only narrow the return type to Modifiable so that chains keep the subclass
         * type; the assignment itself still happens in Action.
         */
        @Override
        public Modifiable display(String display) {
            super.display(display);
            return this;
        }
        @Override
        public void setDisplay(String display) {
            super.setDisplay(display);
        }
        @Override
        public Modifiable key(ActionEnum key) {
            super.key(key);
            return this;
        }
        @Override
        public void setKey(ActionEnum key) {
            super.setKey(key);
        }
        @Override
        public Modifiable url(String url) {
            super.url(url);
            return this;
        }
        @Override
        public void setUrl(String url) {
            super.setUrl(url);
        }
        @Override
        public Modifiable params(String params) {
            super.params(params);
            return this;
        }
        @Override
        public void setParams(String params) {
            super.setParams(params);
        }

        public Modifiable() {
            super();
        }

        /**
         * Copies the four field references, so the new instance shares the same strings and enum
         * constant as the source.
         */
        public Modifiable(Action action) {
            // A null source leaves every field null instead of throwing.
            if (action == null) {
                return;
            }
            setDisplay(action.getDisplay());
            setKey(action.getKey());
            setUrl(action.getUrl());
            setParams(action.getParams());
        }
    }
}
