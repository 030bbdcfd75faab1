/*
 * Builds and parses the app's deep-link URIs, which use SCHEME, HOST and one of the path
 * constants. The build methods put an id, or a date and an object type, into the query. The parse
 * and isValid methods first check scheme, host and path prefix in lower case through the
 * getLowerCase helpers, and only then read the query. When the check fails or a value is bad, the
 * id parsers return ILLEGAL_ID, the string parsers return an empty string and parseTopObjTypeParam
 * returns null.
 */
package com.telnenor.bluestone.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.telnenor.bluestone.model.ObjType;

import java.util.Locale;

public final class UriUtils {

    /**
     * Each path ends in a slash and is matched with startsWith on the lower-cased path, so
     * /auction/detail/123 matches but /auction/detail without the slash does not.
     */
    public static final String AUCTION_DETAIL_PATH = "/auction/detail/";
    public static final String STYLE_DETAIL_PATH = "/style/detail/";
    public static final String ALBUM_DETAIL_PATH = "/collect/detail/";
    public static final String TOP_PATH = "/top/";
    public static final String MOHE_PATH = "/mohe/";
    public static final String SQUARE_PATH = "/square/";
    public static final String SCHEME = "aitaobao";
    public static final String HOST = "deeplink.example";
    public static final String ACTION_VIEW_PUSH = "aitaobao.intent.action.VIEW_PUSH";
    /**
     * Returned by the id parsers for a URI that fails the checks or has no parseable id.
     */
    public static final long ILLEGAL_ID = -1L;
    private static final String TAG = UriUtils.class.getSimpleName();

    /**
     * For id 42 the result has scheme aitaobao, path /auction/detail/ and query id=42, which
     * parseAuctionId turns back into 42.
     */
    public static final Uri buildAuctionUri(long auctionId) {
        return new Uri.Builder().scheme(SCHEME)
                .authority(HOST)
                .path(AUCTION_DETAIL_PATH)
                .appendQueryParameter("id", String.valueOf(auctionId))
                .build();
    }

    public static final Uri buildStyleUri(long styleId) {
        return new Uri.Builder().scheme(SCHEME)
                .authority(HOST)
                .path(STYLE_DETAIL_PATH)
                .appendQueryParameter("id", String.valueOf(styleId))
                .build();
    }

    public static final Uri buildAlbumUri(long albumId) {
        return new Uri.Builder().scheme(SCHEME)
                .authority(HOST)
                .path(ALBUM_DETAIL_PATH)
                .appendQueryParameter("id", String.valueOf(albumId))
                .build();
    }

    /**
     * date is stored unchanged; objtype holds the numeric type value that parseTopObjTypeParam
     * turns back into an ObjType.
     */
    public static final Uri buildTopUri(String date, ObjType objType) {
        return new Uri.Builder().scheme(SCHEME)
                .authority(HOST)
                .path(TOP_PATH)
                .appendQueryParameter("date", date)
                .appendQueryParameter("objtype", String.valueOf(objType.getTypeValue()))
                .build();
    }

    /**
     * Lower-cases the whole string, query included, so the returned page is lower case; empty
     * input returns an empty string without parsing.
     */
    public static String parseMohePage(String uriString) {
        return TextUtils.isEmpty(uriString) ?
                "" :
                parseMohePage(parseWithoutCaseSentisive(uriString));
    }

    /**
     * A Uri passed directly keeps its query's case, unlike a Uri from the String overload.
     */
    public static String parseMohePage(Uri uri) {
        if (!isMoheUriValid(uri)) {
            return "";
        }
        String result = uri.getQueryParameter("page");
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    public static long parseAuctionId(Uri uri) {
        long result = ILLEGAL_ID;
        // Scheme, host and path are compared in lower case, but the id value is read as given.
        if (uri != null && getLowerCaseScheme(uri).equals(SCHEME) &&
                getLowerCaseHost(uri).equals(HOST) &&
                getLowerCasePath(uri).startsWith(AUCTION_DETAIL_PATH)
                ) {
            String idStr = uri.getQueryParameter("id");
            if (!TextUtils.isEmpty(idStr)) {
                try {
                    // A value such as 12a, or one beyond the long range, throws
                    // NumberFormatException, which is logged and leaves ILLEGAL_ID.
                    result = Long.parseLong(idStr);
                } catch (NumberFormatException e) {
                    AliLog.LogE(TAG, e.toString());
                }
            }
        }
        return result;
    }

    public static long parseStyleId(Uri uri) {
        long result = ILLEGAL_ID;
        if (uri != null && getLowerCaseScheme(uri).equals(SCHEME) &&
                getLowerCaseHost(uri).equals(HOST) &&
                getLowerCasePath(uri).startsWith(STYLE_DETAIL_PATH)
                ) {
            // Same checks and fallback as parseAuctionId, against the style path.
            String idStr = uri.getQueryParameter("id");
            if (!TextUtils.isEmpty(idStr)) {
                try {
                    result = Long.parseLong(idStr);
                } catch (NumberFormatException e) {
                    AliLog.LogE(TAG, e.toString());
                }
            }
        }
        return result;
    }

    public static long parseAlbumId(Uri uri) {
        long result = ILLEGAL_ID;
        if (uri != null && getLowerCaseScheme(uri).equals(SCHEME) &&
                getLowerCaseHost(uri).equals(HOST) &&
                getLowerCasePath(uri).startsWith(ALBUM_DETAIL_PATH)
                ) {
            // Same checks and fallback as parseAuctionId, against the album path.
            String idStr = uri.getQueryParameter("id");
            if (!TextUtils.isEmpty(idStr)) {
                try {
                    result = Long.parseLong(idStr);
                } catch (NumberFormatException e) {
                    AliLog.LogE(TAG, e.toString());
                }
            }
        }
        return result;
    }

    public static String parseTopDateParam(Uri uri) {
        if (!isTopUriValid(uri)) {
            return "";
        }
        String result = "";
        try {
            result = uri.getQueryParameter("date");
            // A missing date parameter reads as null and becomes an empty string, so callers never
            // get null.
            if (result == null) {
                result = "";
            }
        } catch (Exception e) {
            AliLog.LogE(TAG, e.toString());
        }
        return result;
    }

    public static ObjType parseTopObjTypeParam(Uri uri) {
        ObjType result = null;
        if (isTopUriValid(uri)) {
            try {
                String objTypeStr = uri.getQueryParameter("objtype");
                if (!TextUtils.isEmpty(objTypeStr)) {
                    // ObjType.getObjType decides what an unknown number maps to. A non-numeric
                    // objtype makes parseInt throw, which is logged and leaves null.
                    result = ObjType.getObjType(Integer.parseInt(objTypeStr));
                }
            } catch (Exception e) {
                AliLog.LogE(TAG, e.toString());
            }
        }
        return result;
    }

    public static boolean isMoheUriValid(String uriString) {
        // Empty input is invalid; any other string is lower-cased before the Uri checks.
        return TextUtils.isEmpty(uriString) ? false : isMoheUriValid
                (parseWithoutCaseSentisive(uriString));
    }

    public static boolean isMoheUriValid(Uri uri) {
        return uri != null && getLowerCaseScheme(uri).equals(SCHEME) &&
                getLowerCaseHost(uri).equals(HOST) &&
                getLowerCasePath(uri).startsWith(MOHE_PATH);
    }

    public static boolean isTopUriValid(Uri uri) {
        return uri != null && getLowerCaseScheme(uri).equals(SCHEME) &&
                getLowerCaseHost(uri).equals(HOST) &&
                getLowerCasePath(uri).startsWith(TOP_PATH);
    }

    public static boolean isSquareUriValid(Uri uri) {
        return uri != null && getLowerCaseScheme(uri).equals(SCHEME) &&
                getLowerCaseHost(uri).equals(HOST) &&
                getLowerCasePath(uri).startsWith(SQUARE_PATH);
    }

    public static Uri parseWithoutCaseSentisive(String uriString) {
        // Null or empty strings are parsed as given, without toLowerCase. Locale.US keeps
        // lower-casing independent of the device language, as in the helpers below.
        return TextUtils.isEmpty(uriString) ? Uri.parse(uriString) : Uri.parse(uriString
                .toLowerCase(Locale.US));
    }

    private static String getLowerCaseScheme(Uri uri) {
        // These helpers turn a missing part into an empty string, so the equals and startsWith
        // checks fail rather than throw.
        return uri == null || uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale
                .US);
    }

    private static String getLowerCaseHost(Uri uri) {
        return uri == null || uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.US);
    }

    private static String getLowerCasePath(Uri uri) {
        return uri == null || uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.US);
    }
}
