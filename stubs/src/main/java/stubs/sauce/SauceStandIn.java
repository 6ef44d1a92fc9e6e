/*
 * Stand-in for the Sauce Labs REST API as TestCaseExtension uses it through saucerest:
 * PUT /rest/v1/{user}/jobs/{jobId} with {"passed":true|false}. Basic auth is checked against the
 * Sauce users of mail-sauce-accounts.json (401 otherwise, and for another user's path); the job's
 * status is kept and the job returned as JSON. Jobs are the ones opened by newJob, as a remote
 * browser session would open them; an unknown job gets 404.
 */
package stubs.sauce;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.StubServer;
import stubs.mail.Mailboxes;

public final class SauceStandIn implements HttpHandler {

    private static final String JOB_PATH = "^/rest/v1/([^/]+)/jobs/([^/]+)$";
    private static final Map<String, Job> JOBS = new ConcurrentHashMap<>();

    /** One job: its owner and, once reported, whether it passed. */
    public static final class Job {
        public final String id = UUID.randomUUID().toString().replace("-", "");
        public final String owner;
        public volatile Boolean passed;

        Job(String owner) {
            this.owner = owner;
        }

        JSONObject toJson() {
            return new JSONObject().put("id", id).put("owner", owner).put("passed", passed == null ? JSONObject.NULL : passed);
        }
    }

    /** Opens a job for the user, as starting a remote browser session does, and returns it. */
    public static Job newJob(String owner) {
        Job job = new Job(owner);
        JOBS.put(job.id, job);
        return job;
    }

    public static Job job(String id) {
        return JOBS.get(id);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = StubServer.body(exchange);
        if (!path.matches(JOB_PATH) || !"PUT".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 404, "application/json", "{\"message\":\"Not found\"}");
            return;
        }
        String user = path.replaceAll(JOB_PATH, "$1");
        if (!authorised(exchange.getRequestHeaders().getFirst("Authorization"), user)) {
            StubServer.send(exchange, 401, "application/json", "{\"message\":\"Not authorized\"}");
            return;
        }
        Job job = JOBS.get(path.replaceAll(JOB_PATH, "$2"));
        if (job == null || !job.owner.equals(user)) {
            StubServer.send(exchange, 404, "application/json", "{\"message\":\"Job not found\"}");
            return;
        }
        try {
            JSONObject update = new JSONObject(body);
            if (update.has("passed")) {
                job.passed = update.getBoolean("passed");
            }
        } catch (JSONException e) {
            StubServer.send(exchange, 400, "application/json", new JSONObject().put("message", e.getMessage()).toString());
            return;
        }
        StubServer.send(exchange, 200, "application/json", job.toJson().toString());
    }

    /** Whether the Basic credentials are those of the path's user. */
    private static boolean authorised(String auth, String user) {
        if (auth == null || !auth.startsWith("Basic ")) {
            return false;
        }
        String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        JSONObject users = Mailboxes.accounts().getJSONObject("sauce");
        return users.has(user) && pair.equals(user + ":" + users.getString(user));
    }
}
