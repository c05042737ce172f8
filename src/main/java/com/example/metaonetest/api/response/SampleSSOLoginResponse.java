/*
 * Gson-mapped login response with a response code and token, plus a static XOR decoder used
 * elsewhere.
 */
package com.example.metaonetest.api.response;

import com.google.gson.annotations.SerializedName;

public class SampleSSOLoginResponse {
    @SerializedName("responseCode")
    private String responseCode;
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
    public String getResponseCode() {
        return responseCode;
    }

    // Walks the string from the end, XOR-ing characters alternately with 0x21 and 0x0f.
    public static String decodeXor(String input) {

            char[] decoded = new char[input.length()];
            for (int i = input.length() - 1; i >= 0; i--) {
                char c = input.charAt(i);
                // Stepping i inside the body pairs the characters: for length 3, position 2 uses
                // 33, position 1 uses 15, then position 0 uses 33 and i drops below zero.
                --i;
                decoded[i + 1] = (char) (c ^ 33);
                if (i < 0) {
                    break;
                }
                decoded[i] = (char) (input.charAt(i) ^ 15);
            }
            return new String(decoded);

    }
}
