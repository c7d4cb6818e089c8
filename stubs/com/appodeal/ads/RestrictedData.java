// Stand-in for the host mediation SDK: the user's privacy answers. A user in a
// scope without consent is protected there.
package com.appodeal.ads;

import androidx.annotation.Nullable;

public class RestrictedData {

    private final boolean inGdprScope;
    private final boolean inCcpaScope;
    private final boolean hasConsent;
    private final boolean ageRestricted;
    @Nullable
    private final String iabConsentString;
    @Nullable
    private final String usPrivacyString;

    public RestrictedData(boolean inGdprScope, boolean inCcpaScope, boolean hasConsent, boolean ageRestricted,
                          @Nullable String iabConsentString, @Nullable String usPrivacyString) {
        this.inGdprScope = inGdprScope;
        this.inCcpaScope = inCcpaScope;
        this.hasConsent = hasConsent;
        this.ageRestricted = ageRestricted;
        this.iabConsentString = iabConsentString;
        this.usPrivacyString = usPrivacyString;
    }

    public boolean isUserInGdprScope() {
        return inGdprScope;
    }

    public boolean isUserInCcpaScope() {
        return inCcpaScope;
    }

    public boolean isUserHasConsent() {
        return hasConsent;
    }

    public boolean isUserGdprProtected() {
        return inGdprScope && !hasConsent;
    }

    public boolean isUserCcpaProtected() {
        return inCcpaScope && !hasConsent;
    }

    public boolean isUserProtected() {
        return isUserGdprProtected() || isUserCcpaProtected();
    }

    public boolean isUserAgeRestricted() {
        return ageRestricted;
    }

    @Nullable
    public String getIabConsentString() {
        return iabConsentString;
    }

    @Nullable
    public String getUSPrivacyString() {
        return usPrivacyString;
    }
}
