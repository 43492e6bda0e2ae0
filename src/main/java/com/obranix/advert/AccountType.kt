/*
 * Two account kinds; Settings starts and re-sets Account_Type to ADVERT_ACCOUNT.
 */
package com.obranix.advert

enum class AccountType {
    ADVERT_ACCOUNT,
    WEB_ACCOUNT
}
