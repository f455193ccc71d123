/*
 * Pairs a social network type with its login token; both fields are final and stored as given,
 * without checks. Each network constant carries the lowercase string used for it, e.g. GOOGLE_PLUS
 * gives "google".
 */
package de.norviza.android.libraries.userplatform;

public class SocialLoginData {
    public final ESocialNetwork socialNetworkType;
    public final String socialNetworkToken;

    public enum ESocialNetwork {
        FACEBOOK("facebook"),
        GOOGLE_PLUS("google");

        public final String strType;

        ESocialNetwork(String strType) {
            this.strType = strType;
        }

        public String getTypeAsString() {
            return strType;
        }
    }

    public SocialLoginData(ESocialNetwork socialNetworkType, String socialNetworkToken) {
        this.socialNetworkType = socialNetworkType;
        this.socialNetworkToken = socialNetworkToken;
    }

    public ESocialNetwork type() {
        return socialNetworkType;
    }

    public String token() {
        return socialNetworkToken;
    }
}
