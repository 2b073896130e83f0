/* Part of the stand-in back-end server (see StubServer): the account endpoints (user/...). */
package stubs.server;

final class AccountApi {

    void register(StubServer server) {
    }
}
