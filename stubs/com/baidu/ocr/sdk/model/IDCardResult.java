/* Stand-in for the Baidu OCR SDK (not served): members as the app calls them. */
package com.baidu.ocr.sdk.model;

/** The back of a card as read: sign date, expiry date and issuing authority. */
public class IDCardResult {
    private final Word signDate;
    private final Word expiryDate;
    private final Word issueAuthority;

    public IDCardResult(Word signDate, Word expiryDate, Word issueAuthority) {
        this.signDate = signDate;
        this.expiryDate = expiryDate;
        this.issueAuthority = issueAuthority;
    }

    public Word getSignDate() {
        return signDate;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }

    public Word getIssueAuthority() {
        return issueAuthority;
    }
}
