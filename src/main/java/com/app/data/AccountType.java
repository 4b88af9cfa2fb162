package com.app.data;

/**
 * Social networks an account can be linked from; value is the number the server uses.
 */
public enum AccountType {
    ACCOUNT_TYPE_FACEBOOK(1),
    ACCOUNT_TYPE_TWITTER(2),
    ACCOUNT_TYPE_YOUTUBE(3),
    ACCOUNT_TYPE_GPLUS(4);

    final int value;

    private AccountType(int value) {
        this.value = value;
    }

    static AccountType fromValue(int value) {
        for (AccountType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
