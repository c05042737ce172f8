// Stand-in for the outside wallet SDK (not served by any registry): only the members the SDK calls.
package com.cybavo.wallet.service.auth;

public class UserState {
    public boolean setPin;
    public boolean setSecurityQuestions;
}
