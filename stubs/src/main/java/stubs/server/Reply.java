/* Part of the stand-in back-end server (see StubServer): a refusal, answered as ret "-1" or "-2". */
package stubs.server;

public final class Reply extends RuntimeException {
    final String ret;

    private Reply(String ret, String message) {
        super(message);
        this.ret = ret;
    }

    /** ret "-1": the app shows the message. */
    public static Reply fail(String message) {
        return new Reply("-1", message);
    }

    /** ret "-2": the session is invalid and the app sends the user to log in. */
    public static Reply session() {
        return new Reply("-2", "登录已失效，请重新登录");
    }
}
