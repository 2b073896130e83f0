/* Part of the stand-in back-end server (see StubServer): top-ups, top-up records, coupons, notices and feedback. */
package stubs.server;

final class WalletApi {

    void register(StubServer server) {
    }
}
