package standin.server;

/**
 * Part of the stand-in backend server (stubs/): one area of the backend (accounts, doctors,
 * orders...), one class each. StandInServer.modules() lists them; each registers its handlers.
 */
public interface Routes {
    void register(Router router, State state);
}
