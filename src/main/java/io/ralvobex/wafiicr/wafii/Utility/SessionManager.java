/*
 * Keeps the session behind typed getters and setters, one key per value. Each setter puts its
 * value through the shared editor and applies it at once, so the new value is visible to getters
 * right after the call while the disk write finishes in the background. A missing key yields the
 * default: empty for strings, false for flags, and its own marker for the phone number.
 */
package io.ralvobex.wafiicr.wafii.Utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored session: tokens, the user's details, the logged-in and card flags, and the flags of
 * the pop-ups shown once. Everything lives in one private SharedPreferences file, so every
 * instance reads what any other instance wrote.
 */
public class SessionManager {

    /**
     * Changing this name means the old file is no longer read, so every user starts with an empty
     * session.
     */
    private static final String PREF_NAME = "WafiiSession";

    /**
     * These key strings are what is stored on disk; renaming one loses the value already saved
     * under it.
     */
    private static final String KEY_SESSION_TOKEN = "sessiontoken";
    private static final String KEY_REFRESH_TOKEN = "refreshtoken";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_USER_PHONE = "userPhone";
    /**
     * Separate from KEY_USER_PHONE: each has its own setter, and nothing here copies one into the
     * other.
     */
    private static final String KEY_USER_PHONE_NUMBER = "userPhoneNumber";
    private static final String KEY_BIRTHDATE = "birthdate";
    private static final String KEY_IS_LOGGED = "isUserLogged";
    private static final String KEY_HAS_WAFII_CARD = "hasWafiiCard";
    private static final String KEY_ADD_P_METHODS_POPUP = "didDisplayAddPMethodsCashbackPopUp";
    private static final String KEY_ROUND_UPS_POPUP = "didDisplayRoundUps";
    private static final String KEY_WAFII_POINTS_POPUP = "didDisplayWafiiPointsPopUp";

    private SharedPreferences pref;
    /**
     * One editor kept for the object's whole life. Every setter puts a single value and applies it
     * straight away, so no change is left pending between calls.
     */
    private SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public String getSessionToken() {
        // Empty when no session is stored; OkHttp3Connection still sends it as the header value.
        return pref.getString(KEY_SESSION_TOKEN, "");
    }

    public void setSessionToken(String sessionToken) {
        // UtilityMethods.refreshToken overwrites this after each successful refresh.
        editor.putString(KEY_SESSION_TOKEN, sessionToken).apply();
    }

    public String getRefreshToken() {
        // UtilityMethods.refreshToken compares this value before and after its request to tell
        // whether another refresh has replaced it.
        return pref.getString(KEY_REFRESH_TOKEN, "");
    }

    public void setRefreshToken(String refreshToken) {
        editor.putString(KEY_REFRESH_TOKEN, refreshToken).apply();
    }

    public void setUserId(String userId) {
        editor.putString(KEY_USER_ID, userId).apply();
    }

    public String getUserName() {
        return pref.getString(KEY_USER_NAME, "");
    }

    public void setUserName(String userName) {
        editor.putString(KEY_USER_NAME, userName).apply();
    }

    public void setUserPhone(String userPhone) {
        editor.putString(KEY_USER_PHONE, userPhone).apply();
    }

    public void setBirthdate(String birthdate) {
        editor.putString(KEY_BIRTHDATE, birthdate).apply();
    }

    /**
     * The number typed at login or registration, kept for the OTP screen. "0000" means none is
     * stored.
     */
    public String getUserPhoneNumber() {
        return pref.getString(KEY_USER_PHONE_NUMBER, "0000");
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        editor.putString(KEY_USER_PHONE_NUMBER, userPhoneNumber).apply();
    }

    public boolean isUserLogged() {
        // A refused token refresh clears this flag but leaves the stored tokens in place.
        return pref.getBoolean(KEY_IS_LOGGED, false);
    }

    public void setIsUserLogged(boolean isUserLogged) {
        editor.putBoolean(KEY_IS_LOGGED, isUserLogged).apply();
    }

    public boolean getHasWafiiCard() {
        return pref.getBoolean(KEY_HAS_WAFII_CARD, false);
    }

    public void setHasWafiiCard(boolean hasWafiiCard) {
        editor.putBoolean(KEY_HAS_WAFII_CARD, hasWafiiCard).apply();
    }

    /**
     * All three pop-up flags start as false, so a pop-up counts as not yet shown until its setter
     * stores true.
     */
    public boolean didDisplayAddPMethodsCashbackPopUp() {
        return pref.getBoolean(KEY_ADD_P_METHODS_POPUP, false);
    }

    public void setDisplayAddPMethodsCashbackPopUp(boolean didDisplay) {
        editor.putBoolean(KEY_ADD_P_METHODS_POPUP, didDisplay).apply();
    }

    public boolean didDisplayRoundUps() {
        return pref.getBoolean(KEY_ROUND_UPS_POPUP, false);
    }

    public void setDidDisplayRoundUps(boolean didDisplay) {
        editor.putBoolean(KEY_ROUND_UPS_POPUP, didDisplay).apply();
    }

    public boolean didDisplayWafiiPointsPopUp() {
        return pref.getBoolean(KEY_WAFII_POINTS_POPUP, false);
    }

    public void setdidDisplayWafiiPointsPopUp(boolean didDisplay) {
        editor.putBoolean(KEY_WAFII_POINTS_POPUP, didDisplay).apply();
    }
}
