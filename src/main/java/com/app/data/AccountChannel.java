package com.app.data;

import org.json.JSONObject;

/**
 * The channel of a social account: its "account_type" and the linked account, null while unlinked.
 */
final class AccountChannel extends ChannelModel implements AccountEntry {
    JSONObject account;

    AccountChannel(JSONObject json, String frontId) {
        super(json, frontId);
    }

    @Override
    public AccountRef getAccount() {
        return account != null ? new AccountRef(account) : null;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.fromValue(json.optInt("account_type"));
    }
}
