/*
 * Receives the text of one successful or failed module operation.
 */
package com.example.metaonetest;

public interface UnityCallback {
    void onSuccess(String message);
    void onFailure(String errorMessage);
}
