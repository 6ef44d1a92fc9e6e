/*
 * Stand-in for the org's web pages: the login page, the app shell (header, nav bar with the open
 * object's dropdown and the nav item editor, app launcher), the object homes with their list views,
 * the new and edit record forms with their page errors, the record pages with highlights, details,
 * inline edit, actions and related lists, the related list pages and global search with its
 * results page. Plain server-rendered HTML from the record store, plus the small script in
 * webui/app.js; it holds the DOM that the page objects' selectors name, and nothing more.
 * Records saved here go into the same store the SOAP and REST stand-ins read.
 */
package stubs.ui;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.json.JSONObject;

import stubs.StubServer;
import stubs.org.RecordStore;
import stubs.org.RecordStore.Record;
import stubs.ui.UiObjects.Field;
import stubs.ui.UiObjects.UiObject;

/**
 * Answers every web page request by its path: the login page and its POST, the script and
 * stylesheet read from the /webui resources, and, once the sid cookie names a session the store
 * knows, each lightning/, ui/ and /logout route. page() dispatches those routes on their path
 * segments and wraps most of them in shell(). Pages are HTML strings built from the record store
 * and the UiObjects layouts; ui/form answers a bare form fragment, while ui/save and ui/delete
 * answer JSON naming the URL to go to next. Two static maps, shared by every instance, carry state
 * between requests. TOASTS keeps one message per session: delete puts one, save puts one when
 * _toast is 1, and the next shell() render removes it. VIEWED keeps each user's record ids, latest
 * first; record page views add to it, and the Recently Viewed list and the bare
 * /lightning/r/<type> route read it.
 */
public final class WebUi implements HttpHandler {

    /** The toast each session shows on its next page. */
    private static final Map<String, String> TOASTS = new ConcurrentHashMap<>();
    /** Each user's recently viewed record ids, the latest first. */
    private static final Map<String, LinkedList<String>> VIEWED = new ConcurrentHashMap<>();

    private final RecordStore store = RecordStore.get();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = StubServer.path(exchange);
        boolean post = exchange.getRequestMethod().equals("POST");
        if (path.equals("/")) {
            html(exchange, 200, loginPage(null));
        } else if (path.equals("/login") && post) {
            Map<String, String> form = StubServer.params(StubServer.body(exchange));
            String session = store.login(form.get("username"), form.get("pw"));
            if (session == null) {
                html(exchange, 200, loginPage("Please check your username and password."));
            } else {
                exchange.getResponseHeaders().add("Set-Cookie", "sid=" + session + "; Path=/; HttpOnly");
                redirect(exchange, "/lightning/page/home");
            }
        } else if (path.equals("/ui/app.js") || path.equals("/ui/app.css")) {
            try (InputStream in = WebUi.class.getResourceAsStream("/webui" + path.substring(3))) {
                StubServer.send(exchange, 200, path.endsWith("js") ? "text/javascript" : "text/css",
                        new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } else if (path.startsWith("/lightning/") || path.startsWith("/ui/") || path.equals("/logout")) {
            String session = session(exchange);
            String user = store.userOfSession(session);
            if (user == null) {
                redirect(exchange, "/");
            } else if (path.equals("/logout")) {
                store.logout(session);
                redirect(exchange, "/");
            } else {
                page(exchange, path.substring(1).split("/"), post, session, user);
            }
        } else {
            StubServer.send(exchange, 404, "text/plain", "No page at " + path);
        }
    }

    private void page(HttpExchange exchange, String[] path, boolean post, String session, String user)
            throws IOException {
        Map<String, String> query = StubServer.params(exchange.getRequestURI().getRawQuery());
        String route = String.join("/", path);
        UiObject object = path.length > 2 && path[0].equals("lightning") ? UiObjects.of(path[2]) : null;
        Record record = path.length > 3 ? store.find(path[3]) : null;
        if (route.equals("lightning/page/home")) {
            html(exchange, 200, shell(session, user, "Home", homePage(user)));
        } else if (path.length == 4 && path[1].equals("o") && path[3].equals("home")) {
            redirect(exchange, "/lightning/o/" + path[2] + "/list");
        } else if (path.length == 4 && path[1].equals("o") && path[3].equals("list")) {
            html(exchange, 200, shell(session, user, object.plural, objectHome(object, query.get("filterName"), user), object));
        } else if (path.length == 3 && path[1].equals("r")) {
            LinkedList<String> viewed = VIEWED.getOrDefault(user, new LinkedList<>());
            List<Record> records = store.list(object.type);
            Record latest = viewed.stream().map(store::find).filter(r -> r != null && r.type.equalsIgnoreCase(object.type))
                    .findFirst().orElse(records.isEmpty() ? null : records.get(records.size() - 1));
            if (latest == null) {
                html(exchange, 404, shell(session, user, "Not found", "<h1>No " + esc(object.plural) + " yet</h1>"));
            } else {
                redirect(exchange, recordUrl(latest));
            }
        } else if (record != null && path[1].equals("r") && path.length == 5 && path[4].equals("view")) {
            VIEWED.computeIfAbsent(user, u -> new LinkedList<>()).remove(record.id());
            VIEWED.get(user).addFirst(record.id());
            html(exchange, 200, shell(session, user, UiObjects.name(record), recordPage(UiObjects.of(record.type), record)));
        } else if (record != null && path[1].equals("r") && path.length == 7 && path[4].equals("related")) {
            String[] related = UiObjects.of(record.type).related.stream()
                    .filter(r -> r[0].replace(" ", "").equals(path[5])).findFirst().orElse(null);
            html(exchange, related == null ? 404 : 200,
                    shell(session, user, path[5], related == null ? "<h1>No such list</h1>" : relatedPage(record, related)));
        } else if (route.equals("ui/form")) {
            Record edited = store.find(query.get("id"));
            StubServer.send(exchange, 200, "text/html", form(UiObjects.of(query.get("type")), edited,
                    query.containsKey("clone"), query.containsKey("inline"), query.get("field"), query.get("value")));
        } else if (route.equals("ui/save") && post) {
            save(exchange, StubServer.params(StubServer.body(exchange)), session, user);
        } else if (route.equals("ui/delete") && post) {
            Record deleted = store.find(StubServer.params(StubServer.body(exchange)).get("_id"));
            if (deleted == null || !store.delete(deleted.id())) {
                StubServer.send(exchange, 404, "text/plain", "The record was not found.");
                return;
            }
            UiObject type = UiObjects.of(deleted.type);
            TOASTS.put(session, type.label + " \"" + UiObjects.name(deleted) + "\" was deleted.");
            StubServer.send(exchange, 200, "application/json",
                    new JSONObject().put("url", "/lightning/o/" + type.type + "/list").toString());
        } else if (route.equals("ui/search")) {
            StubServer.send(exchange, 200, "text/html", found(query.get("q")).stream()
                    .limit(10).map(r -> "<li><a title=\"" + esc(searchName(r)) + "\" href=\""
                            + (r.type.equalsIgnoreCase("User") ? SetupPages.userUrl(r) : recordUrl(r)) + "\">"
                            + esc(searchName(r)) + " <small>" + esc(UiObjects.of(r.type).label) + "</small></a></li>")
                    .collect(Collectors.joining()));
        } else if (route.equals("lightning/search")) {
            html(exchange, 200, shell(session, user, "Search Results", searchPage(found(query.get("q")))));
        } else if (route.startsWith("lightning/setup/") || route.startsWith("ui/setup/")) {
            SetupPages.handle(exchange, route, query, post, user, content -> shell(session, user, "Setup", content));
        } else if (route.startsWith("ui/pipeline")) {
            new PipelinePages().handle(exchange, route, query, post, user);
        } else if (route.equals("lightning/console")) {
            ConsolePage.show(exchange, query, session);
        } else {
            html(exchange, 404, shell(session, user, "Not found", "<h1>Page not found</h1>"));
        }
    }

    /** Creates (no _id) or updates a record from a form; answers its page URL and the toast text. */
    private void save(HttpExchange exchange, Map<String, String> form, String session, String user) throws IOException {
        UiObject object = UiObjects.of(form.get("_type"));
        Record old = store.find(form.get("_id"));
        Map<String, String> fields = new LinkedHashMap<>();
        for (Field field : object.fields) {
            if (form.containsKey(field.name)) {
                String value = form.get(field.name).trim();
                fields.put(field.name, value.isEmpty() ? null : value);
            }
        }
        if (form.get("RecordTypeId") != null && !form.get("RecordTypeId").isEmpty()) {
            fields.put("RecordTypeId", form.get("RecordTypeId"));
        }
        // The layout names a single required field, and on an update it is checked only when the
        // form sends that field, so this message names one field at most. A real org's page layout
        // may mark several fields required and lists every missing one in this message.
        if (object.required != null && (fields.containsKey(object.required) || old == null)
                && fields.get(object.required) == null) {
            StubServer.send(exchange, 400, "text/plain",
                    "These required fields must be completed: " + object.field(object.required).label);
            return;
        }
        Record saved = old == null ? store.insert(object.type, fields, user) : store.update(old.id(), fields, user);
        String message = object.label + " \"" + UiObjects.name(saved) + "\" was " + (old == null ? "created." : "saved.");
        if ("1".equals(form.get("_toast"))) {
            TOASTS.put(session, message);
        }
        StubServer.send(exchange, 200, "application/json", new JSONObject().put("id", saved.id())
                .put("url", recordUrl(saved)).put("message", message).toString());
    }

    // ---- pages ----

    private static String loginPage(String error) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Login | Stand-in Org</title>"
                + "<link rel=\"stylesheet\" href=\"/ui/app.css\"></head><body class=\"loginPage\"><div id=\"content\">"
                + "<h1>Stand-in Org</h1><form method=\"post\" action=\"/login\" novalidate>"
                + "<label>Username <input type=\"email\" name=\"username\" id=\"username\"></label>"
                + "<label>Password <input type=\"password\" name=\"pw\" id=\"password\"></label>"
                + "<input type=\"submit\" id=\"Login\" value=\"Log In\"></form>"
                + (error == null ? "" : "<div id=\"error\" class=\"loginError\">" + esc(error) + "</div>")
                + "</div></body></html>";
    }

    /** The app shell around every page: header, nav bar, app launcher, the page, and a pending toast. */
    private String shell(String session, String user, String title, String content) {
        return shell(session, user, title, content, null);
    }

    /** The app shell; the nav bar item of the open object home carries its dropdown. */
    private String shell(String session, String user, String title, String content, UiObject open) {
        Record me = store.find(user);
        StringBuilder create = new StringBuilder();
        StringBuilder nav = new StringBuilder("<li class=\"navItem\"><a href=\"/lightning/page/home\" title=\"Home\">Home</a></li>");
        StringBuilder launcher = new StringBuilder();
        for (UiObject object : UiObjects.ALL.values()) {
            String link = "<a href=\"/lightning/o/" + object.type + "/list\" title=\"" + object.navTitle() + "\">"
                    + esc(object.plural) + "</a>";
            nav.append("<li class=\"navItem\">").append(link).append(object == open ? navDropdown(object) : "").append("</li>");
            launcher.append("<li class=\"appLauncherItem\">").append(link).append("</li>");
            create.append(menuItem("New " + object.label, "ui.form('type=" + object.type + "')"));
        }
        String toast = TOASTS.remove(session);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + " | Stand-in Org</title>"
                + "<link rel=\"stylesheet\" href=\"/ui/app.css\"><script src=\"/ui/app.js\"></script><script src=\"/ui/pipeline.js\"></script></head><body>"
                + "<header class=\"oneHeader\"><div class=\"logo\">Stand-in Org</div>"
                + "<div class=\"forceSearchInputDesktop\"><input type=\"search\" placeholder=\"Search...\" autocomplete=\"off\" data-popup>"
                + "<ul class=\"searchResults popup\"></ul></div><ul class=\"headerButtons\">"
                + dropdown("globalCreateTrigger", "Global Actions", "+",
                        "<ul class=\"forceActionsDropDownMenuList popup\">" + create + "</ul>")
                + dropdown("helpTrigger", "Help", "?", "<div class=\"forceActionsDropDownMenuList popup\">"
                        + "<p>This org is a stand-in: its pages hold what the tests need.</p></div>")
                + dropdown("setupGearTrigger", "Setup", "&#9881;", "<ul class=\"uiMenuList popup\">"
                        + "<li class=\"onesetupSetupMenuItem\"><a href=\"/lightning/setup/SetupOneHome/home\" target=\"_blank\">Setup</a></li></ul>")
                + dropdown("notificationsTrigger", "Notifications", "&#128276;",
                        "<div class=\"forceActionsDropDownMenuList popup\"><p>No new notifications.</p></div>")
                + dropdown("userProfileTrigger", "View profile", "&#128100;", "<div class=\"userProfilePanel popup\"><p>"
                        + esc(me.get("Name")) + "</p><p>" + esc(me.get("Username")) + "</p><a class=\"logout\" href=\"/logout\">Log Out</a></div>")
                + "</ul></header><one-appnav class=\"oneAppNavContainer\"><div class=\"slds-context-bar\">"
                + "<div class=\"appLauncher\"><button type=\"button\" title=\"App Launcher\" onclick=\"ui.launcher()\">&#8942;&#8942;&#8942;</button></div>"
                + "<span class=\"appName\">Sales</span><nav><ul>" + nav + "<li class=\"editGlobalNav\"><button type=\"button\" "
                + "title=\"Edit nav items\" onclick=\"ui.editNav()\">&#9998;</button></li></ul></nav></div></one-appnav>"
                + "<div class=\"appLauncherMenu\" hidden><h2>App Launcher</h2>"
                + "<input type=\"search\" placeholder=\"Search apps and items...\"><ul>" + launcher + "</ul></div>"
                + "<main class=\"oneContent\">" + content + "</main>" + (toast == null ? "" : toastHtml(toast)) + "</body></html>";
    }

    private String homePage(String user) {
        return "<h1>Home</h1><div class=\"systemMessages\"><div class=\"systemMessage\" data-message-id=\"welcome\">"
                + "Welcome, " + esc(store.find(user).get("Name")) + ". "
                + "<a class=\"systemMessageLink\" href=\"#\" onclick=\"this.closest('.systemMessage').remove(); return false\">Dismiss</a>"
                + "</div></div>";
    }

    private String objectHome(UiObject object, String filter, String user) {
        List<Record> records = store.list(object.type);
        String current = filter == null ? "All" : filter;
        if (current.equals("Mine")) {
            records.removeIf(r -> !user.equals(r.get("OwnerId")));
        } else if (current.equals("Recent")) {
            List<String> viewed = VIEWED.getOrDefault(user, new LinkedList<>());
            records = viewed.stream().map(store::find).filter(r -> r != null && r.type.equalsIgnoreCase(object.type))
                    .collect(Collectors.toList());
        }
        Map<String, String> views = listViews(object);
        String options = views.entrySet().stream().map(v -> "<li class=\"forceVirtualAutocompleteMenuOption\">"
                + "<a href=\"?filterName=" + v.getKey() + "\" title=\"" + esc(v.getValue()) + "\">" + esc(v.getValue()) + "</a></li>")
                .collect(Collectors.joining());
        List<String[]> buttons = UiObjects.ALL.containsKey(object.type.toLowerCase())
                ? Collections.singletonList(new String[] {"New", "ui.form('type=" + object.type + "')"})
                : Collections.emptyList();
        return "<div class=\"forceObjectHomeDesktop\"><div class=\"forceListViewManager\">"
                + breadcrumb(new String[] {object.plural, "/lightning/o/" + object.type + "/list"})
                + "<div class=\"listViewPickerWrap\"><div class=\"forceListViewPicker\" data-popup><h1 class=\"listViewTitle\">"
                + esc(views.getOrDefault(current, views.get("All"))) + " &#9662;</h1></div>"
                + "<div class=\"listViewPickerPanel popup\"><ul>" + options + "</ul></div></div>"
                + actions(buttons, Collections.singletonList(new String[] {"Refresh", "location.reload()"}))
                + table(object, records) + "</div></div>";
    }

    /** An object's list views: filter name, label. */
    private static Map<String, String> listViews(UiObject object) {
        Map<String, String> views = new LinkedHashMap<>();
        views.put("Recent", "Recently Viewed");
        views.put("All", "All " + object.plural);
        views.put("Mine", "My " + object.plural);
        return views;
    }

    /** The dropdown of an object's nav bar item: its new-record action and its list views. */
    private static String navDropdown(UiObject object) {
        return "<one-app-nav-bar-item-dropdown><button type=\"button\" title=\"" + esc(object.plural) + " List\" data-popup>"
                + "&#9662;</button><div class=\"navItemDropdown popup\"><a href=\"#\" onclick=\"ui.form('type=" + object.type
                + "'); return false\">New " + esc(object.label) + "</a>" + listViews(object).entrySet().stream()
                .map(v -> "<a href=\"/lightning/o/" + object.type + "/list?filterName=" + v.getKey() + "\">" + esc(v.getValue()) + "</a>")
                .collect(Collectors.joining()) + "</div></one-app-nav-bar-item-dropdown>";
    }

    /** The records the global search finds: a name (or a user's username) holding the query. */
    private List<Record> found(String query) {
        String q = query == null ? "" : query.trim().toLowerCase();
        // Only records with a Name or Title take part, and they match when the query is a
        // substring of that name, or for users of the name plus username. The real org's global
        // search also matches other searchable fields, such as email and phone.
        return q.isEmpty() ? Collections.emptyList() : store.all().stream()
                .filter(r -> (r.get("Name") != null || r.get("Title") != null) && searchName(r).toLowerCase().contains(q))
                .collect(Collectors.toList());
    }

    /** A record as search results name it; a user's carries the username. */
    private static String searchName(Record record) {
        return UiObjects.name(record) + (record.type.equalsIgnoreCase("User") ? " (" + record.get("Username") + ")" : "");
    }

    /** The search results page: per object type, a list with a search results grid of the records found. */
    private String searchPage(List<Record> records) {
        StringBuilder html = new StringBuilder("<h1>Search Results</h1>");
        records.stream().collect(Collectors.groupingBy(r -> r.type, LinkedHashMap::new, Collectors.toList()))
                .forEach((type, found) -> html.append("<div class=\"forceListViewManager\"><h2 class=\"listViewTitle\">")
                        .append(esc(UiObjects.of(type).plural)).append("</h2><div class=\"forceSearchResultsGridLVM\">")
                        .append(table(UiObjects.of(type), found)).append("</div></div>"));
        return records.isEmpty() ? html.append("<p>No results.</p>").toString() : html.toString();
    }

    private String recordPage(UiObject object, Record record) {
        StringBuilder secondary = new StringBuilder();
        for (String name : object.highlights) {
            Field field = object.field(name);
            secondary.append("<li class=\"slds-form-element\"><p class=\"slds-form-element__label\">").append(esc(field.label))
                    .append("</p><div class=\"slds-form-element__control\">").append(esc(UiObjects.display(record, field)))
                    .append("</div></li>");
        }
        boolean editable = UiObjects.ALL.containsKey(object.type.toLowerCase());
        String query = "type=" + object.type + "&amp;id=" + record.id();
        String actions = !editable ? "" : actions(Arrays.asList(new String[] {"Edit", "ui.form('" + query + "')"},
                        new String[] {"Delete", "ui.confirmDelete('" + record.id() + "')"}),
                Collections.singletonList(new String[] {"Clone", "ui.form('" + query + "&amp;clone=1')"}));
        StringBuilder related = new StringBuilder();
        for (String[] list : object.related) {
            List<Record> children = children(record, list);
            String url = recordUrl(record).replace("/view", "/related/" + list[0].replace(" ", "") + "/view");
            List<String[]> buttons = UiObjects.ALL.containsKey(list[1].toLowerCase())
                    ? Collections.singletonList(new String[] {"New",
                            "ui.form('type=" + list[1] + "&amp;field=" + list[2] + "&amp;value=" + record.id() + "')"})
                    : PipelinePages.actions(record, list);
            related.append("<div class=\"forceRelatedListSingleContainer\"><article class=\"forceRelatedListCardDesktop\">")
                    .append("<div class=\"cardHeader\"><a class=\"baseCard__header-title-container\" href=\"").append(url)
                    .append("\"><h2>").append(esc(list[0])).append(" (").append(children.size()).append(")</h2></a>")
                    .append(actions(buttons, Collections.singletonList(new String[] {"View", "location.href='" + url + "'"})))
                    .append("</div><ul class=\"cardBody\">")
                    .append(children.stream().map(c -> "<li>" + link(c) + "</li>").collect(Collectors.joining()))
                    .append("</ul></article></div>");
        }
        StringBuilder view = new StringBuilder("<div class=\"test-id__record-layout-container\">");
        for (Field field : object.fields) {
            String value = UiObjects.display(record, field);
            view.append("<div class=\"slds-form-element viewRow\"><span class=\"viewLabel\">").append(esc(field.label)).append("</span>")
                    .append(field.kind.equals("lookup") && record.get(field.name) != null && store.find(record.get(field.name)) != null
                            ? "<a class=\"field-text\" href=\"" + recordUrl(store.find(record.get(field.name))) + "\">" + esc(value) + "</a>"
                            : "<span class=\"field-" + field.viewKind() + "\">" + esc(value) + "</span>")
                    .append(editable ? "<button type=\"button\" class=\"inline-edit-trigger\" title=\"Edit " + esc(field.label)
                            + "\" onclick=\"ui.inline(this)\">&#9998;</button>" : "")
                    .append("</div>");
        }
        return "<div class=\"forceRecordHomeDesktop\" data-type=\"" + object.type + "\" data-id=\"" + record.id() + "\">"
                + "<div class=\"forceHighlightsStencilDesktop\"><div class=\"primaryFieldRow\"><div class=\"entityNameTitle\">"
                + esc(object.label) + "</div><h1><span class=\"uiOutputText\">" + esc(UiObjects.name(record)) + "</span></h1>"
                + actions + "</div><ul class=\"secondaryFields\">" + secondary + "</ul></div>"
                + "<div class=\"uiTabset\"><ul class=\"tabs__nav\">"
                + "<li class=\"tabs__item uiTabItem active\"><a href=\"#\" title=\"Related\" onclick=\"ui.tab(this, 0); return false\">Related</a></li>"
                + "<li class=\"tabs__item uiTabItem\"><a href=\"#\" title=\"Details\" onclick=\"ui.tab(this, 1); return false\">Details</a></li></ul>"
                + "<section class=\"tabs__content\"><div class=\"forceRelatedListContainer\">" + related + "</div></section>"
                + "<section class=\"tabs__content\" hidden><div class=\"forceDetailPanelDesktop\">" + view + "</div></div></section>"
                + "</div></div>";
    }

    private String relatedPage(Record parent, String[] list) {
        UiObject parentType = UiObjects.of(parent.type);
        List<String[]> buttons = UiObjects.ALL.containsKey(list[1].toLowerCase())
                ? Collections.singletonList(new String[] {"New",
                        "ui.form('type=" + list[1] + "&amp;field=" + list[2] + "&amp;value=" + parent.id() + "')"})
                : Collections.emptyList();
        return "<div class=\"forceRelatedListDesktop\"><div class=\"forceListViewManager\">"
                + breadcrumb(new String[] {parentType.plural, "/lightning/o/" + parentType.type + "/list"},
                        new String[] {UiObjects.name(parent), recordUrl(parent)})
                + "<h1 class=\"listViewTitle\">" + esc(list[0]) + "</h1>" + actions(buttons, Collections.emptyList())
                + table(UiObjects.of(list[1]), children(parent, list)) + "</div></div>";
    }

    /** The new, edit or clone form in a modal (with the record type picker first where the object has types), or inline. */
    private String form(UiObject object, Record record, boolean clone, boolean inline, String presetField, String presetValue) {
        StringBuilder fields = new StringBuilder();
        for (Field field : object.fields) {
            String value = record != null ? record.get(field.name) : field.name.equals(presetField) ? presetValue : null;
            fields.append("<div class=\"slds-form-element\"><label>").append(esc(field.label))
                    .append(field.name.equals(object.required) ? " *" : "").append("</label>").append(control(field, value))
                    .append("</div>");
        }
        boolean creating = record == null || clone;
        List<Record> types = !creating || clone ? Collections.emptyList() : store.list("RecordType").stream()
                .filter(t -> object.type.equalsIgnoreCase(t.get("SobjectType")) && !"false".equalsIgnoreCase(t.get("IsActive")))
                .collect(Collectors.toList());
        String hidden = types.isEmpty() ? "" : " hidden";
        String form = "<form class=\"recordEditForm\" onsubmit=\"return false\"" + hidden + ">"
                + "<input type=\"hidden\" name=\"RecordTypeId\" value=\"" + esc(record == null ? "" : record.get("RecordTypeId")) + "\">"
                + "<div class=\"forcePageError\"><div class=\"genericNotification\">Review the errors on this page.</div>"
                + "<ul class=\"errorsList pageErrors\"></ul></div><div class=\"forceRecordLayout\">" + fields + "</div></form>";
        if (inline) {
            return "<div class=\"forceInlineEdit\" data-type=\"" + object.type + "\" data-id=\"" + record.id() + "\">" + form
                    + "<div class=\"forceRecordEditActions\"><button type=\"button\" title=\"Cancel\" onclick=\"ui.cancelInline(this)\">Cancel</button>"
                    + "<button type=\"button\" title=\"Save\" onclick=\"ui.saveInline(this)\">Save</button></div></div>";
        }
        StringBuilder picker = new StringBuilder();
        if (!types.isEmpty()) {
            picker.append("<div class=\"forceChangeRecordType\"><p>Select a record type</p>");
            for (Record type : types) {
                picker.append("<label class=\"changeRecordTypeOptionLeftColumn\"><input type=\"radio\" name=\"recordTypeChoice\" value=\"")
                        .append(type.id()).append(type == types.get(0) ? "\" checked>" : "\">").append(esc(type.get("Name")))
                        .append("</label>");
            }
            picker.append("<div class=\"forceChangeRecordTypeFooter\">")
                    .append("<button type=\"button\" class=\"uiButton\" onclick=\"ui.closeModal(this)\">Cancel</button>")
                    .append("<button type=\"button\" class=\"uiButton\" onclick=\"ui.next(this)\">Next</button></div></div>");
        }
        return "<div class=\"uiModal active\" data-type=\"" + object.type + "\" data-id=\"" + (creating ? "" : record.id()) + "\">"
                + "<div class=\"panel\" role=\"dialog\"><h2 class=\"modalTitle\">"
                + esc(creating ? "New " + object.label : "Edit " + UiObjects.name(record)) + "</h2>" + picker + form
                + "<div class=\"forceModalActionContainer\"" + hidden + ">"
                + "<button type=\"button\" class=\"forceActionButton\" onclick=\"ui.closeModal(this)\">Cancel</button>"
                + "<button type=\"button\" class=\"forceActionButton\" onclick=\"ui.save(this, true)\">Save &amp; New</button>"
                + "<button type=\"button\" class=\"forceActionButton submit\" onclick=\"ui.save(this, false)\">Save</button>"
                + "</div></div></div>";
    }

    /** One form control of the field's kind, holding the value; each carries the field name (lower case) as a class. */
    private String control(Field field, String value) {
        String v = value == null ? "" : value;
        String named = " " + field.name.toLowerCase() + "\" name=\"" + field.name + "\"";
        switch (field.kind) {
            case "textarea":
                return "<textarea class=\"field-textarea" + named + ">" + esc(v) + "</textarea>";
            case "select":
                return "<select class=\"field-select" + named + "><option value=\"\">--None--</option>" + field.options.stream()
                        .map(o -> "<option" + (o.equals(v) ? " selected>" : ">") + esc(o) + "</option>").collect(Collectors.joining())
                        + "</select>";
            case "picklist":
                List<String> options = new ArrayList<>(Collections.singletonList("--None--"));
                options.addAll(field.options);
                return "<div class=\"picklist\"><button type=\"button\" class=\"field-picklist " + field.name.toLowerCase()
                        + "\" data-popup>" + esc(v.isEmpty() ? "--None--" : v) + "</button><input type=\"hidden\" name=\""
                        + field.name + "\" value=\"" + esc(v) + "\"><ul class=\"picklist-options popup\">" + options.stream()
                        .map(o -> "<li class=\"picklist-option\" title=\"" + esc(o) + "\" data-value=\""
                                + (o.equals("--None--") ? "" : esc(o)) + "\">" + esc(o) + "</li>").collect(Collectors.joining())
                        + "</ul></div>";
            case "lookup":
                Record target = store.find(v);
                return "<div class=\"field-lookup " + field.name.toLowerCase() + "\"><input type=\"text\" class=\"lookup-input\" "
                        + "autocomplete=\"off\" data-popup value=\"" + esc(target == null ? "" : UiObjects.name(target)) + "\">"
                        + "<input type=\"hidden\" name=\"" + field.name + "\" value=\"" + esc(v) + "\">"
                        + "<button type=\"button\" class=\"lookup-clear\" title=\"Clear Selection\"" + (target == null ? " hidden" : "")
                        + ">&#215;</button><ul class=\"lookup-options popup\">" + store.list(field.options.get(0)).stream()
                        .map(r -> "<li class=\"lookup-option\" data-id=\"" + r.id() + "\" title=\"" + esc(UiObjects.name(r)) + "\">"
                                + esc(UiObjects.name(r)) + "</li>").collect(Collectors.joining()) + "</ul></div>";
            case "date":
                return "<div class=\"field-date " + field.name.toLowerCase() + "\"><input type=\"text\" name=\"" + field.name
                        + "\" value=\"" + esc(v) + "\" readonly data-popup placeholder=\"YYYY-MM-DD\">"
                        + "<div class=\"datepicker popup\"><button type=\"button\" class=\"today\">Today</button></div></div>";
            default:
                return "<input type=\"text\" class=\"field-" + field.kind + named + " value=\"" + esc(v) + "\">";
        }
    }

    // ---- shared pieces ----

    /** Action buttons, then the overflow menu with the rest; each action is {label, script}. */
    private static String actions(List<String[]> buttons, List<String[]> menu) {
        StringBuilder html = new StringBuilder("<div class=\"forceActionsContainer\">");
        for (String[] button : buttons) {
            html.append("<button type=\"button\" class=\"forceActionLink\" title=\"").append(esc(button[0]))
                    .append("\" onclick=\"").append(button[1]).append("\">").append(esc(button[0])).append("</button>");
        }
        if (!menu.isEmpty()) {
            html.append("<div class=\"overflowMenu\"><button type=\"button\" class=\"forceActionsMenuTrigger\" ")
                    .append("title=\"Show more actions\" data-popup>&#9662;</button><ul class=\"forceActionsDropDownMenuList popup\">");
            menu.forEach(item -> html.append(menuItem(item[0], item[1])));
            html.append("</ul></div>");
        }
        return html.append("</div>").toString();
    }

    private static String menuItem(String label, String script) {
        return "<li><a role=\"menuitem\" href=\"#\" title=\"" + esc(label) + "\" onclick=\"" + script + "; return false\">"
                + esc(label) + "</a></li>";
    }

    private static String dropdown(String buttonClass, String title, String icon, String panel) {
        return "<li class=\"slds-dropdown-trigger\"><button type=\"button\" class=\"" + buttonClass + "\" title=\"" + title
                + "\" data-popup>" + icon + "</button>" + panel + "</li>";
    }

    private static String breadcrumb(String[]... crumbs) {
        return "<nav><ol class=\"slds-breadcrumb\">" + Arrays.stream(crumbs).map(c -> "<li><a class=\"forceBreadCrumbItem\" href=\""
                + c[1] + "\">" + esc(c[0]) + "</a></li>").collect(Collectors.joining()) + "</ol></nav>";
    }

    /** The list view grid: the record's name linking to its page, then its highlights fields. */
    private static String table(UiObject object, List<Record> records) {
        List<Field> columns = object.highlights.stream().map(object::field).collect(Collectors.toList());
        StringBuilder html = new StringBuilder("<table class=\"forceListViewManagerGrid\"><thead><tr><th title=\"Name\">Name</th>");
        columns.forEach(c -> html.append("<th title=\"").append(esc(c.label)).append("\">").append(esc(c.label)).append("</th>"));
        html.append("</tr></thead><tbody>");
        for (Record record : records) {
            html.append("<tr><td>").append(link(record)).append("</td>");
            columns.forEach(c -> html.append("<td>").append(esc(UiObjects.display(record, c))).append("</td>"));
            html.append("</tr>");
        }
        return html.append("</tbody></table><p class=\"listViewCount\">").append(records.size()).append(" items</p>").toString();
    }

    private static String link(Record record) {
        return "<a class=\"outputLookupLink\" title=\"" + esc(UiObjects.name(record)) + "\" href=\"" + recordUrl(record) + "\">"
                + esc(UiObjects.name(record)) + "</a>";
    }

    private static String toastHtml(String message) {
        return "<div class=\"forceToastMessage\" role=\"alert\"><span class=\"toastMessage\">" + esc(message) + "</span>"
                + "<button type=\"button\" class=\"toastClose\" title=\"Close\" onclick=\"this.parentNode.remove()\">&#215;</button></div>";
    }

    private List<Record> children(Record parent, String[] list) {
        return store.list(list[1]).stream().filter(c -> c.get(list[2]) != null && c.get(list[2]).length() >= 15
                && parent.id().startsWith(c.get(list[2]))).collect(Collectors.toList());
    }

    private static String recordUrl(Record record) {
        return "/lightning/r/" + record.type + "/" + record.id() + "/view";
    }

    static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String session(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String cookie : header.split(";\\s*")) {
                if (cookie.startsWith("sid=")) {
                    return cookie.substring(4);
                }
            }
        }
        return null;
    }

    private static void html(HttpExchange exchange, int status, String page) throws IOException {
        StubServer.send(exchange, status, "text/html", page);
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        StubServer.send(exchange, 302, null, null);
    }
}
