/*
 * Collects the server addresses that the screens hand to the HTTP helpers, grouped by feature;
 * nothing here sends a request. BASE_URL comes from a method call, so none of these strings is a
 * compile-time constant, and reading any of them loads this class. That means the server property
 * has to be set before the first read: once the class has loaded, later changes are not seen.
 */
package io.ralvobex.wafiicr.wafii.Utility;

/**
 * URLs of the backend. The base is read once, when this class loads, from the Java system
 * property "wafii.server" (default http://127.0.0.1:8088/); every constant is base + path.
 */
public class Endpoints {

    /**
     * Must stay the first field. Static initializers run from top to bottom, so a constant placed
     * above it would read null and come out as the text "null" followed by its path.
     */
    public static final String BASE_URL = baseUrl();

    // account
    public static final String LOGIN = BASE_URL + "login";
    public static final String REGISTRATION = BASE_URL + "register";
    public static final String VALIDATE_OTP = BASE_URL + "validateOTP";
    /**
     * UtilityMethods.refreshToken posts here with the current session token in the header and the
     * refresh token in a JSON body.
     */
    public static final String REFRESH_TOKEN = BASE_URL + "refreshToken";
    public static final String SET_LANGUAGE = BASE_URL + "setLanguage";
    /**
     * A route of its own ("fcmToken"), separate from REFRESH_TOKEN above.
     */
    public static final String FCM_REFRESH_TOKEN = BASE_URL + "fcmToken";

    // KYC and card onboarding
    public static final String GET_KYC_STATUS = BASE_URL + "kyc/status";
    /**
     * Sits under "referral/" and not "kyc/", even though it is grouped with the KYC routes.
     */
    public static final String IS_REFERAL_ACTIVE = BASE_URL + "referral/active";
    public static final String GET_TOP_UP_DETAILS = BASE_URL + "kyc/topUpDetails";
    /**
     * The path is kyc/inquiry, so search callers by the constant and not by the path text.
     */
    public static final String PERSONA_ID = BASE_URL + "kyc/inquiry";
    public static final String ADDITIONAL_INFO = BASE_URL + "kyc/additionalInfo";
    public static final String SET_ADDRESS = BASE_URL + "kyc/address";
    public static final String INVITATION_CODE = BASE_URL + "kyc/invitation";

    // payment methods
    public static final String IS_BANK_ACTIVE = BASE_URL + "methods/bank/active";
    public static final String IS_CARD_ACTIVE = BASE_URL + "methods/card/active";
    public static final String IS_EWALLET_ACTIVE = BASE_URL + "methods/ewallet/active";
    public static final String GET_PROVIDERS = BASE_URL + "methods/providers";
    public static final String HAS_LINKED_BANK = BASE_URL + "methods/bank/linked";
    public static final String LINK_BANK_ACCOUNT = BASE_URL + "methods/bank/link";
    public static final String GET_SESSIONID = BASE_URL + "methods/card/session";
    public static final String CREATE_TOKEN = BASE_URL + "methods/card/token";
    /**
     * Version 1 and version 2 of the token route are kept side by side, and each caller picks one.
     */
    public static final String CREATE_TOKEN_V2 = BASE_URL + "v2/methods/card/token";
    public static final String CHECK_3DSECURE = BASE_URL + "methods/card/3dsecure";
    /**
     * This is not the v1 path with a prefix: GET_PAYMENT_METHODS is pay/methods, while this one is
     * v2/methods.
     */
    public static final String GET_PAYMENT_METHODS_V2 = BASE_URL + "v2/methods";
    public static final String SET_DEFAULT_METHOD = BASE_URL + "methods/default";

    // payments
    public static final String INITIATE_PAY_V3 = BASE_URL + "v3/pay/initiate";
    public static final String CONTINUE_PAY_V3 = BASE_URL + "v3/pay/continue";
    /**
     * No v3 complete route is defined here; the newest complete route is this v2 one.
     */
    public static final String COMPLETE_PAY_V2 = BASE_URL + "v2/pay/complete";
    public static final String INITIATE_PAY = BASE_URL + "pay/initiate";
    public static final String GET_PAYMENT_METHODS = BASE_URL + "pay/methods";
    public static final String CONTINUE_PAY = BASE_URL + "pay/continue";
    public static final String COMPLETE_PAY = BASE_URL + "pay/complete";
    public static final String HAS_PAYMENT_REQUEST = BASE_URL + "pay/requests/pending";
    public static final String GET_PAY_REQUESTS = BASE_URL + "pay/requests";
    public static final String DECLINE_PAYMENT_REQUEST = BASE_URL + "pay/requests/decline";
    /**
     * One of three transaction lists: pay/transactions here, card/transactions and
     * subscriptions/transactions below.
     */
    public static final String GET_PAY_TRANSACTIONS = BASE_URL + "pay/transactions";
    public static final String INITIATE_TOPUP_TRANSACTION = BASE_URL + "topup/initiate";
    public static final String INITIATE_DONATION_TRANSACTION = BASE_URL + "donations/initiate";
    public static final String INITIATE_PREPAIDCARD_TRANSACTION = BASE_URL + "prepaid/initiate";
    public static final String INITIATE_VOUCHER_TRANSACTION = BASE_URL + "vouchers/initiate";

    // card account
    public static final String CHECK_PASSCODE = BASE_URL + "card/passcode";
    public static final String GET_CARD_BALANCE = BASE_URL + "card/balance";
    /**
     * Read with a GET by the spending tab, which expects a transactionData array of dated
     * sections.
     */
    public static final String GET_CARD_TRANSACTIONS = BASE_URL + "card/transactions";
    public static final String GET_CARD_PIN = BASE_URL + "card/pin";
    public static final String LOCK_UNLOCK_CARD = BASE_URL + "card/lock";
    /**
     * ActivateCardActivity posts here with a JSON body that holds the four-digit passcode.
     */
    public static final String ACTIVATE_CARD = BASE_URL + "card/activate";
    /**
     * Lives under topup/ even though it is grouped with the card account routes.
     */
    public static final String GET_TOP_UP_METHODS = BASE_URL + "topup/methods";
    public static final String GET_WAFII_CONTACTS = BASE_URL + "card/contacts";
    public static final String SEND_MONEY = BASE_URL + "card/send";
    public static final String GET_CASHBACK_EARNED = BASE_URL + "cashback/earned";

    // catalogues; the prepaid ones get the carrier (and "/" + category) appended
    public static final String GET_SERVICES = BASE_URL + "services";
    public static final String GET_VOUCHERS = BASE_URL + "vouchers";
    public static final String GET_PREPAID_CATEGORIES = BASE_URL + "prepaid/categories/";
    public static final String GET_PREPAID_DENOMINATIONS = BASE_URL + "prepaid/denominations/";
    /**
     * Unlike the two prepaid lists above it, this path has no trailing slash.
     */
    public static final String GET_VOUCHERS_DENOMINATIONS = BASE_URL + "vouchers/denominations";
    public static final String GET_DONATION_DETAILS = BASE_URL + "donations/details";

    // offers and explore
    public static final String GET_OFFERS_V2 = BASE_URL + "v2/offers";
    public static final String GET_TRENDING_OFFERS = BASE_URL + "offers/trending";
    public static final String GET_NEARBY_OFFERS = BASE_URL + "offers/nearby";
    public static final String GET_ACTIVE_OFFER = BASE_URL + "offers/active";
    public static final String GET_LIMITED_OFFERS = BASE_URL + "offers/limited";
    public static final String GET_MORE_OFFERS = BASE_URL + "offers/more";
    public static final String CLAIM_OFFER = BASE_URL + "offers/claim";
    /**
     * Read by the Updates tab, which keeps only the businesses that have a non-empty
     * adDescription.
     */
    public static final String GET_EXPLORE = BASE_URL + "explore";
    public static final String GET_FULL_EXPLORE_V2 = BASE_URL + "v2/explore/full";
    public static final String SEARCH = BASE_URL + "search";
    public static final String GET_BUSINESS_OFFERS_V2 = BASE_URL + "v2/business/offers";
    public static final String GET_BG_IMG_V2 = BASE_URL + "v2/business/background";
    public static final String GET_PROGRAM_V2 = BASE_URL + "v2/business/program";
    public static final String HAS_RATING = BASE_URL + "ratings/pending";
    /**
     * The bare "ratings" route; HAS_RATING is its "pending" child.
     */
    public static final String RATE_BUSINESS = BASE_URL + "ratings";

    // loyalty
    public static final String GET_SUBSCRIPTIONS = BASE_URL + "subscriptions";
    public static final String GET_SUBSCRIPTIONS_V2 = BASE_URL + "v2/subscriptions";
    /**
     * Under subscriptions/, so it is not the card transaction list that the spending tab reads.
     */
    public static final String GET_TRANSACTIONS = BASE_URL + "subscriptions/transactions";
    public static final String CHECK_PROMOTIONS = BASE_URL + "promotions";
    public static final String CHECK_CONFIRMATIONS = BASE_URL + "confirmations";

    private static String baseUrl() {
        // The property is read only here; with none set, the loopback default is used.
        String url = System.getProperty("wafii.server", "http://127.0.0.1:8088/");
        // Every path above is appended without a leading slash, so the base must end in one. A
        // base of host:port becomes host:port/, and a value that already ends in "/" is kept as it
        // is.
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return url;
    }
}
