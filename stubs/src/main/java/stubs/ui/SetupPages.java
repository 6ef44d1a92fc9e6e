/*
 * Stand-in for the org's Setup app, which the setup gear opens in a new tab: the setup home, the
 * users list and a user's page, each a setup workspace in the app shell (the setup header with its
 * menu, and the classic setup page in a frame). The Login button on a user's page starts a
 * session for that user in this browser, as logging in as another user does.
 */
package stubs.ui;

import static stubs.ui.WebUi.esc;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import stubs.StubServer;
import stubs.org.RecordStore;
import stubs.org.RecordStore.Record;

/**
 * Serves the setup routes that WebUi.page forwards here. The three lightning/setup routes wrap a
 * frame URL in the setup workspace and pass it through the caller's shell function. The
 * ui/setup/frame routes answer bare frame documents built from the record store. The user frame
 * leaves out the Login button for the viewer's own record and for users whose IsActive is "false".
 * Posting that form to ui/setup/login asks the store for a session as that user, sets it as the
 * sid cookie and redirects home, or answers 403 when the store gives none.
 */
final class SetupPages {

    private SetupPages() {
    }

    /** Where a user's setup page is. */
    static String userUrl(Record user) {
        return "/lightning/setup/ManageUsers/page?address=" + URLEncoder.encode("/" + user.id(), StandardCharsets.UTF_8);
    }

    static void handle(HttpExchange exchange, String route, Map<String, String> query, boolean post, String me,
                       Function<String, String> shell) throws IOException {
        RecordStore store = RecordStore.get();
        Record user = store.find(query.getOrDefault("address", "").replaceFirst("^/", ""));
        if (route.equals("lightning/setup/SetupOneHome/home")) {
            html(exchange, 200, shell.apply(workspace("Setup Home", "/ui/setup/frame/home")));
        } else if (route.equals("lightning/setup/ManageUsers/home")) {
            html(exchange, 200, shell.apply(workspace("Users", "/ui/setup/frame/users")));
        } else if (route.equals("lightning/setup/ManageUsers/page") && user != null && user.type.equalsIgnoreCase("User")) {
            html(exchange, 200, shell.apply(workspace("User: " + user.get("Name"), "/ui/setup/frame/user?id=" + user.id())));
        } else if (route.equals("ui/setup/frame/home")) {
            html(exchange, 200, frame("Setup Home", "<p>Welcome to Setup.</p><p><a href=\"/lightning/setup/ManageUsers/home\" "
                    + "target=\"_top\">Manage users</a></p>"));
        } else if (route.equals("ui/setup/frame/users")) {
            html(exchange, 200, frame("All Users", "<table class=\"list\"><tr><th>Full Name</th><th>Username</th><th>Active</th></tr>"
                    + store.list("User").stream().map(u -> "<tr><td><a href=\"" + userUrl(u) + "\" target=\"_top\" title=\""
                            + esc(u.get("Name")) + "\">" + esc(u.get("Name")) + "</a></td><td>" + esc(u.get("Username"))
                            + "</td><td>" + esc(u.get("IsActive")) + "</td></tr>").collect(Collectors.joining()) + "</table>"));
        } else if (route.equals("ui/setup/frame/user") && store.find(query.get("id")) != null) {
            Record shown = store.find(query.get("id"));
            boolean canLogin = !shown.id().equals(me) && !"false".equalsIgnoreCase(shown.get("IsActive"));
            html(exchange, 200, frame("User: " + shown.get("Name"), "<div class=\"pbHeader\"><form method=\"post\" "
                    + "action=\"/ui/setup/login\" target=\"_top\"><input type=\"hidden\" name=\"id\" value=\"" + shown.id() + "\">"
                    + (canLogin ? "<input type=\"submit\" class=\"btn\" name=\"login\" value=\"Login\">" : "") + "</form></div>"
                    + "<table class=\"detailList\"><tr><th>Name</th><td>" + esc(shown.get("Name")) + "</td></tr><tr><th>Username</th><td>"
                    + esc(shown.get("Username")) + "</td></tr><tr><th>Email</th><td>" + esc(shown.get("Email"))
                    + "</td></tr><tr><th>Active</th><td>" + esc(shown.get("IsActive")) + "</td></tr></table>"));
        } else if (route.equals("ui/setup/login") && post) {
            String session = store.loginAs(StubServer.params(StubServer.body(exchange)).get("id"));
            if (session == null) {
                StubServer.send(exchange, 403, "text/plain", "You can't log in as this user.");
                return;
            }
            exchange.getResponseHeaders().add("Set-Cookie", "sid=" + session + "; Path=/; HttpOnly");
            exchange.getResponseHeaders().set("Location", "/lightning/page/home");
            StubServer.send(exchange, 302, null, null);
        } else {
            html(exchange, 404, shell.apply("<h1>Setup page not found</h1>"));
        }
    }

    /** The setup workspace: the setup header with its menu, and the setup page in its frame. */
    private static String workspace(String title, String frame) {
        return "<div class=\"oneWorkspace active\"><div class=\"onesetupSetupComponent\"><div class=\"onesetupSetupHeader\">"
                + "<h1>Setup</h1><span class=\"setupTitle\">" + esc(title) + "</span><ul class=\"headerButtons\">"
                + "<li class=\"slds-dropdown-trigger\"><button type=\"button\" class=\"setupGearTrigger\" title=\"Setup Menu\" "
                + "data-popup>&#9881;</button><ul class=\"uiMenuList popup\">"
                + "<li class=\"onesetupSetupMenuItem\"><a href=\"/lightning/setup/SetupOneHome/home\">Setup Home</a></li>"
                + "<li class=\"onesetupSetupMenuItem\"><a href=\"/lightning/setup/ManageUsers/home\">Users</a></li></ul></li></ul></div>"
                + "<force-aloha-page><iframe src=\"" + frame + "\" title=\"" + esc(title) + "\"></iframe></force-aloha-page></div></div>";
    }

    /** A classic setup page, shown in the workspace's frame. */
    private static String frame(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + "<link rel=\"stylesheet\" href=\"/ui/app.css\"></head><body class=\"setupFrame\"><h2>" + esc(title) + "</h2>"
                + body + "</body></html>";
    }

    private static void html(HttpExchange exchange, int status, String page) throws IOException {
        StubServer.send(exchange, status, "text/html", page);
    }
}
