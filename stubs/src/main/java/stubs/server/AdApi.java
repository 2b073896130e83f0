/* Part of the stand-in back-end server (see StubServer): the ad host's walk-through (splash ad) endpoint and image. */
package stubs.server;

final class AdApi {

    void register(StubServer server) {
    }
}
