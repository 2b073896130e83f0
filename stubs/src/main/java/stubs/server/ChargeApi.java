/* Part of the stand-in back-end server (see StubServer): scanning a plug, starting, watching and ending a charge, charge records, the show window and the lottery page. */
package stubs.server;

final class ChargeApi {

    void register(StubServer server) {
    }
}
