/*
 * Holds an OAuth2 token response parsed by Gson, binding snake_case JSON keys such as access_token
 * and expires_in to camelCase fields. Only the lifetime and the token string have getters. equals,
 * hashCode and toString cover all six fields.
 */
package de.mellalor.goupclient.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class OAuth2AccessToken implements Serializable
{
    /**
     * Integer rather than int, so a response without expires_in leaves it null. OAuth2 defines the
     * value as a lifetime in seconds from issuance, and this class keeps no receipt time, so an
     * absolute expiry must be worked out by the caller.
     */
    @SerializedName ("expires_in")
    private Integer expiresIn = null;

    /**
     * The token string itself; it stays null if the response lacks access_token.
     */
    @SerializedName ("access_token")
    private String accessToken = null;

    @SerializedName ("scope")
    private String scope = null;

    @SerializedName ("token_type")
    private String tokenType = null;

    @SerializedName ("organization")
    private String organization = null;

    @SerializedName ("jti")
    private String jti = null;


    public Integer getExpiresIn ()
    {
        return expiresIn;
    }


    public String getAccessToken ()
    {
        return accessToken;
    }


    private static final long serialVersionUID = 1L;

    @Override
    public boolean equals (java.lang.Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // Accepts the receiver's runtime class or a subclass of it, and rejects null and other
        // types before casting.
        if ((obj == null) || !(getClass () .isAssignableFrom (obj.getClass ())))
        {
            return false;
        }

        de.mellalor.goupclient.model.OAuth2AccessToken oAuth2AccessToken = (de.mellalor.goupclient.model.OAuth2AccessToken)obj;

        // Tokens are equal only when all six fields match under null-tolerant Objects.equals, so
        // two responses with the same token but a different expires_in differ.
        return Objects.equals (expiresIn, oAuth2AccessToken.expiresIn) &&
               Objects.equals (accessToken, oAuth2AccessToken.accessToken) &&
               Objects.equals (scope, oAuth2AccessToken.scope) &&
               Objects.equals (tokenType, oAuth2AccessToken.tokenType) &&
               Objects.equals (organization, oAuth2AccessToken.organization) &&
               Objects.equals (jti, oAuth2AccessToken.jti);
    }


    @Override
    public int hashCode ()
    {
        // Hashes the same six fields equals compares, so equal tokens hash alike.
        return Objects.hash (expiresIn, accessToken, scope, tokenType, organization, jti);
    }


    @Override
    public java.lang.String toString ()
    {
        java.lang.StringBuilder stringBuilder = new java.lang.StringBuilder ();
        stringBuilder.append ("class OAuth2AccessToken {\n");

        stringBuilder.append ("    expiresIn: ").append (toIndentedString (expiresIn)) .append ("\n");
        stringBuilder.append ("    accessToken: ").append (toIndentedString (accessToken)) .append ("\n");
        stringBuilder.append ("    scope: ").append (toIndentedString (scope)) .append ("\n");
        stringBuilder.append ("    tokenType: ").append (toIndentedString (tokenType)) .append ("\n");
        stringBuilder.append ("    organization: ").append (toIndentedString (organization)) .append ("\n");
        stringBuilder.append ("    jti: ").append (toIndentedString (jti)) .append ("\n");
        stringBuilder.append ("}");
        return stringBuilder.toString ();
    }


    /**
     * Returns "null" for null; otherwise it indents any continuation lines of the value's text by
     * four spaces to match the field layout of toString.
     */
    public final java.lang.String toIndentedString (java.lang.Object object)
    {
        if (object == null)
        {
            return "null";
        }

        return object.toString ().replace ("\n", "\n    ");
    }
}
