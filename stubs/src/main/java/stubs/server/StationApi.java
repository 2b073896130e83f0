/* Part of the stand-in back-end server (see StubServer): the station search and favourites. */
package stubs.server;

final class StationApi {

    void register(StubServer server) {
    }
}
