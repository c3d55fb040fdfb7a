/*
 * Part of the plain stand-in for the SDK's server (see StandInServer): the account APIs.
 */
package com.dornebex.standin;

final class AccountApis {

    private AccountApis() {
    }

    static void register(StandInServer server) {
    }
}
