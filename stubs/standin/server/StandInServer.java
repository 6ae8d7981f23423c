package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for every backend of the app (stubs/): hospital REST, health news, face gateway, H5 and
 * agreement pages, image hosts and Qiniu uploads (shared/API.md §0), as one HTTP server on this
 * machine. The app reaches it through the system property patients.server. Its state is in memory
 * (State), seeded at start from the JSON files in stubs/standin/data/.
 *
 * Alone: mvn -q compile exec:java -Dexec.mainClass=standin.server.StandInServer -Dexec.args=8089
 * In tests: StandInServer server = StandInServer.start(0); ... server.url() ... server.stop();
 */
public final class StandInServer {
    public static final int DEFAULT_PORT = 8089;

    /** The areas of the backend, one Routes class each; a new area adds its line here. */
    private static Routes[] modules() {
        return new Routes[] {
                new AccountRoutes(),
                new AppRoutes(),
                new FileRoutes(),
                new NewsRoutes(),
                new PageRoutes(),
                new HealthRoutes(),
                new DeviceRoutes(),
                new HomeRoutes(),
                new DoctorRoutes(),
                new CommentRoutes(),
                new OrderRoutes(),
                new ConsultRoutes(),
                new EvaluateRoutes(),
                new RecipeRoutes(),
                new AddressRoutes(),
                new RightsRoutes(),
                new MessageRoutes(),
                new ImRoutes(),
        };
    }

    public final State state;
    private final HttpServer http;
    private final Router router = new Router();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        state = new State(new File(System.getProperty("standin.data", "stubs/standin/data")), url);
        for (Routes routes : modules()) {
            routes.register(router, state);
        }
        http.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1 at the port (0 = a free one), with fresh seeded state. */
    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL, e.g. "http://127.0.0.1:8089/", for the patients.server property. */
    public String url() {
        return state.url;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange, state);
            synchronized (state) {
                reply = router.dispatch(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.aError(500, "stand-in server: " + e).status(500);
        }
        reply.send(exchange);
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in server: " + server.url());
    }
}
