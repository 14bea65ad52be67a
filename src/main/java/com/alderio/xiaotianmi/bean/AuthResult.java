/*
 * Holds an authorization result. The constructor copies the three known keys out of the raw map
 * and ignores any others. It then splits result on '&' and each part at its first '=' to pick out
 * result_code and auth_code. Every field stays null when the map is null or lacks the matching
 * key.
 */
package com.alderio.xiaotianmi.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * Result of an authorization, read from the map the payment SDK returns (keys resultStatus, result,
 * memo); result is a "key=value&key=value" string holding result_code and auth_code.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    /**
     * removeBrackets strips the quotes that wrap the values inside result.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
        if (result == null) {
            return;
        }
        // For example, a=1&result_code="ok"&auth_code="xyz" with removeBrackets set gives
        // resultCode ok and authCode xyz; the a part is read and ignored.
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // A part with no '=' is skipped. A repeated name overwrites the earlier value, and
            // only the first '=' splits, so the value may itself contain '='.
            if (eq < 0) {
                continue;
            }
            String name = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // Only a value that both starts and ends with a quote loses them. A value that is a
            // single quote character is left as it is.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (name.equals("result_code")) {
                resultCode = value;
            } else if (name.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
