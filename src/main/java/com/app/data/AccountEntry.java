package com.app.data;

/**
 * A channel that stands for a social account of one type; the account is null while unlinked.
 */
public interface AccountEntry extends ChannelInfo {
    AccountRef getAccount();

    AccountType getAccountType();
}
