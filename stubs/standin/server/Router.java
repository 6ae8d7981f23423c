package standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in backend server (stubs/): finds the handler of a request by method and path.
 * Templates are paths without the leading "/": literal segments, "{name}" for one segment
 * (Request.param("name")), and a last segment "*" for the rest of the path (Request.param("*")).
 * Templates without "*" are tried first, then "*" templates, the longest first.
 */
public final class Router {
    /** Computes the answer from the request and the state. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.segments = template.split("/", -1);
            this.handler = handler;
        }

        boolean wild() {
            return segments[segments.length - 1].equals("*");
        }

        boolean matches(Request request) {
            if (!method.equals(request.method)) {
                return false;
            }
            String[] parts = request.path.split("/", -1);
            int fixed = wild() ? segments.length - 1 : segments.length;
            if (wild() ? parts.length < fixed : parts.length != fixed) {
                return false;
            }
            for (int i = 0; i < fixed; i++) {
                String s = segments[i];
                boolean var = s.startsWith("{") && s.endsWith("}");
                if (var) {
                    request.vars.put(s.substring(1, s.length() - 1), parts[i]);
                } else if (!s.equals(parts[i])) {
                    return false;
                }
            }
            if (wild()) {
                request.vars.put("*", String.join("/", List.of(parts).subList(fixed, parts.length)));
            }
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public void get(String template, Handler handler) {
        add("GET", template, handler);
    }

    public void post(String template, Handler handler) {
        add("POST", template, handler);
    }

    private void add(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
        routes.sort(Comparator.comparing((Route r) -> r.wild()).thenComparing(r -> -r.segments.length));
    }

    Reply dispatch(Request request) throws Exception {
        for (Route route : routes) {
            request.vars.clear();
            if (route.matches(request)) {
                try {
                    return route.handler.handle(request);
                } catch (Reply.Stop stop) {
                    return stop.reply;
                }
            }
        }
        System.err.println("stand-in server: no route for " + request.method + " /" + request.path);
        return Reply.aError(404, "no route: " + request.method + " /" + request.path).status(404);
    }
}
