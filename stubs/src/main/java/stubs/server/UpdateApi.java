/* Part of the stand-in back-end server (see StubServer): the app update check and the APK download. */
package stubs.server;

final class UpdateApi {

    void register(StubServer server) {
    }
}
