/*
 * Supplies the user's scope, consent and protection flags and the two privacy strings; MeldeZo
 * keeps one instance, and getPrivacyState returns null until initialize or updatePrivacy sets it.
 */
package com.meldezo.sdk;

import androidx.annotation.Nullable;

/**
 * The user's privacy answers, sent with every ad request.
 */
public interface PrivacyState {

    boolean isUserInGdprScope();

    boolean isUserInCcpaScope();

    boolean isUserHasConsent();

    boolean isUserGdprProtected();

    boolean isUserCcpaProtected();

    boolean isUserProtected();

    boolean isUserAgeRestricted();

    @Nullable
    String getIabConsentString();

    @Nullable
    String getUSPrivacyString();
}
