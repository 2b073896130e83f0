/* Part of the stand-in back-end server (see StubServer): charging cards: online card info and NFC card top-up records. */
package stubs.server;

final class CardApi {

    void register(StubServer server) {
    }
}
