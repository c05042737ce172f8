// Stand-in for the outside wallet SDK (not served by any registry): only the members the SDK calls.
package com.cybavo.wallet.service.auth;

/** A security question and its answer; the SDK reads it from JSON. */
public class BackupChallenge {
    public String question;
    public String answer;

    public BackupChallenge(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}
