/*
 * Stand-in for the org's console app (/lightning/console): the console navigation bar (app
 * launcher button, the navigation menu with its selected item and its editor, the workspace tabs),
 * each workspace's subtabs, and a record workspace's pinned region with a related record component
 * per lookup of its record. Each session keeps its open tabs here; a tab shows the org's own page
 * for what it holds (a list view, a record or a related list), as the web UI renders it from the
 * record store, inside the console's frame. The console's URL names the page its active tab
 * shows, as "?tab=/lightning/r/Account/<id>/view"; links to lists and records open as tabs.
 */
package stubs.ui;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubs.StubServer;
import stubs.org.RecordStore;
import stubs.org.RecordStore.Record;
import stubs.ui.UiObjects.Field;
import stubs.ui.UiObjects.UiObject;

import static stubs.ui.WebUi.esc;

/**
 * Keeps one console per session cookie in a map, each holding its workspace tabs, their subtabs,
 * the selected navigation item and the menu's items, and changes it only while holding that
 * console's lock. show applies the query's "do" action to the tab named by "id", stores a list
 * tab's "filterName", then opens "tab" (as a subtab when "in" names a record workspace and the
 * path is not a list). A new session first opens the list of the first object type. Whenever the
 * raw query differs from "tab=" plus the active subtab's path, show answers 302 to that canonical
 * URL, so an action request changes state and the follow-up request renders. page fetches the web
 * UI's own page over HTTP with the same session cookie, puts the console's bar in place of its app
 * navigation and wraps the page's main content with the subtab bar and pinned region, then appends
 * the style, the dialogs and the script.
 */
final class ConsolePage {

    /** Tabs a bar shows before the rest go to its overflow menu. */
    private static final int VISIBLE = 5;
    private static final Map<String, Console> CONSOLES = new ConcurrentHashMap<>();
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /** A workspace tab (its first subtab shows its own page) or a subtab. */
    private static final class Tab {
        final String id;
        final String path;
        /** The list view a list tab shows, as the org's list view picker chose it. */
        String filter;
        final List<Tab> subtabs = new ArrayList<>();
        Tab active;
        String title;
        String icon;
        boolean pinned;

        Tab(String id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    /** One session's console: the selected navigation item, the menu's items and the open tabs. */
    private static final class Console {
        String nav = UiObjects.ALL.values().iterator().next().type;
        List<String> items = UiObjects.ALL.values().stream().map(o -> o.type).collect(Collectors.toList());
        final List<Tab> tabs = new ArrayList<>();
        Tab active;
        boolean subtabFocused;
        int next;

        Stream<Tab> all() {
            return tabs.stream().flatMap(w -> Stream.concat(Stream.of(w), w.subtabs.stream()));
        }

        Tab workspaceOf(Tab tab) {
            return tabs.stream().filter(w -> w == tab || w.subtabs.contains(tab)).findFirst().orElse(null);
        }

        Tab workspace(String path, int at) {
            Tab workspace = new Tab("ctab" + next++, path);
            workspace.active = new Tab(workspace.id + "_" + next++, path);
            workspace.subtabs.add(workspace.active);
            tabs.add(at, workspace);
            return workspace;
        }

        void focus(Tab tab) {
            active = workspaceOf(tab);
            subtabFocused = active != tab;
            if (subtabFocused) {
                active.active = tab;
            }
        }

        /** Focuses the tab showing the path, else opens it: as a subtab of a record workspace, else as a workspace. */
        void open(String path, String in) {
            if (active != null && active.active.path.equals(path)) {
                return;
            }
            if (kind(path).equals("list")) {
                nav = path.split("/")[3];
            }
            Tab found = all().filter(t -> t.path.equals(path)).findFirst().orElse(null);
            Tab parent = all().filter(t -> t.id.equals(in)).findFirst().map(this::workspaceOf).orElse(null);
            if (found != null) {
                focus(found);
            } else if (parent != null && kind(parent.path).equals("record") && !kind(path).equals("list")) {
                Tab subtab = new Tab(parent.id + "_" + next++, path);
                parent.subtabs.add(subtab);
                focus(subtab);
            } else {
                focus(workspace(path, tabs.size()));
            }
        }

        /** Closing a workspace's first subtab closes the workspace; the tab before it takes the focus. */
        void close(Tab tab) {
            Tab workspace = workspaceOf(tab);
            if (workspace == tab || workspace.subtabs.get(0) == tab) {
                int at = tabs.indexOf(workspace);
                tabs.remove(workspace);
                if (active == workspace) {
                    active = tabs.isEmpty() ? null : tabs.get(Math.max(0, at - 1));
                    subtabFocused = false;
                }
            } else {
                int at = workspace.subtabs.indexOf(tab);
                workspace.subtabs.remove(tab);
                if (workspace.active == tab) {
                    workspace.active = workspace.subtabs.get(at - 1);
                }
            }
        }

        /** A subtab becomes a workspace of its own, right after the one it left. */
        void promote(Tab subtab) {
            Tab workspace = workspaceOf(subtab);
            close(subtab);
            focus(workspace(subtab.path, tabs.indexOf(workspace) + 1));
        }
    }

    private ConsolePage() {
    }

    /** Applies the request's action ("do") or opens its "tab", then shows the console at its canonical URL. */
    static void show(HttpExchange exchange, Map<String, String> query, String session) throws IOException {
        boolean fresh = !CONSOLES.containsKey(session);
        Console console = CONSOLES.computeIfAbsent(session, s -> new Console());
        String html;
        synchronized (console) {
            Tab tab = console.all().filter(t -> t.id.equals(query.get("id"))).findFirst().orElse(null);
            String action = query.getOrDefault("do", "");
            if (action.equals("nav")) {
                console.items = Arrays.stream(query.getOrDefault("items", "").split(","))
                        .filter(type -> UiObjects.ALL.containsKey(type.toLowerCase()))
                        .collect(Collectors.toList());
            } else if (tab != null) {
                switch (action) {
                    case "focus": console.focus(tab); break;
                    case "close": console.close(tab); break;
                    case "pin": case "unpin": tab.pinned = action.equals("pin"); break;
                    case "promote": console.promote(tab); break;
                    case "customize":
                        tab.title = query.getOrDefault("title", "").isBlank() ? null : query.get("title").trim();
                        tab.icon = query.getOrDefault("icon", "").isBlank() ? null : query.get("icon").trim();
                        break;
                    default:
                }
            }
            if (query.containsKey("filterName") && console.active != null && kind(console.active.active.path).equals("list")) {
                console.active.active.filter = query.get("filterName");
            }
            if (query.containsKey("tab")) {
                console.open(query.get("tab"), query.get("in"));
            } else if (fresh) {
                console.open("/lightning/o/" + console.nav + "/list", null);
            }
            String canonical = console.active == null ? null : "tab=" + console.active.active.path;
            String raw = exchange.getRequestURI().getRawQuery();
            if (canonical == null ? raw != null : !canonical.equals(raw)) {
                exchange.getResponseHeaders().set("Location", "/lightning/console" + (canonical == null ? "" : "?" + canonical));
                StubServer.send(exchange, 302, null, null);
                return;
            }
            html = page(console, session);
        }
        StubServer.send(exchange, 200, "text/html", html);
    }

    /** The org's page for the active tab, its nav bar swapped for the console's and its content put in the workspace. */
    private static String page(Console console, String session) throws IOException {
        Tab workspace = console.active;
        String filter = workspace == null || workspace.active.filter == null ? ""
                : "?filterName=" + URLEncoder.encode(workspace.active.filter, StandardCharsets.UTF_8);
        String page = fetch(workspace == null ? "/lightning/page/home" : workspace.active.path + filter, session);
        int nav = page.indexOf("<one-appnav"), navEnd = page.indexOf("</one-appnav>") + "</one-appnav>".length();
        int main = page.indexOf("<main"), mainEnd = page.indexOf("</main>");
        String content = workspace == null ? "<p class=\"noTabs\">No tabs are open.</p>"
                : page.substring(page.indexOf('>', main) + 1, mainEnd);
        String body = "<main class=\"oneContent consoleContent\">" + content + "</main>";
        if (workspace != null) {
            String[] path = workspace.active.path.split("/");
            body = "<div class=\"consoleWorkspace\" data-tab-id=\"" + workspace.id + "\" data-type=\"" + type(path)
                    + "\" data-place=\"" + kind(workspace.active.path) + "\">"
                    + bar(workspace.subtabs, workspace.active, console.subtabFocused ? workspace.active : null, false)
                    + pinnedRegion(workspace) + body + "</div>";
        }
        return (page.substring(0, nav) + navigation(console) + page.substring(navEnd, main) + body
                + page.substring(mainEnd + "</main>".length()))
                .replace("</head>", STYLE + "</head>").replace("</body>", MODALS + SCRIPT + "</body>");
    }

    private static String navigation(Console console) {
        StringBuilder menu = new StringBuilder();
        StringBuilder editor = new StringBuilder();
        for (UiObject object : UiObjects.ALL.values()) {
            boolean shown = console.items.contains(object.type);
            if (shown) {
                menu.append("<li><a class=\"navMenuItem\" role=\"menuitem\" title=\"").append(object.navTitle())
                        .append("\" href=\"/lightning/o/").append(object.type).append("/list\">").append(esc(object.plural))
                        .append("</a></li>");
            }
            editor.append("<label class=\"navItemOption\"><input type=\"checkbox\" value=\"").append(object.type)
                    .append(shown ? "\" checked>" : "\">").append(esc(object.plural)).append("</label>");
        }
        Tab focused = console.subtabFocused ? null : console.active;
        return "<div class=\"oneConsoleNav\"><button type=\"button\" class=\"salesforceIdentityAppLauncherHeader\" "
                + "title=\"App Launcher\" onclick=\"ui.launcher()\">&#8942;&#8942;&#8942;</button><span class=\"appName\">Console</span>"
                + "<div class=\"navMenuButton\"><a class=\"selectedListItem\" href=\"/lightning/o/" + console.nav + "/list\">"
                + esc(UiObjects.of(console.nav).plural) + "</a><button type=\"button\" class=\"navMenuTrigger\" "
                + "title=\"Show Navigation Menu\" data-popup>&#9662;</button><ul class=\"navMenu popup\">" + menu
                + "<li><a class=\"navMenuEdit\" role=\"menuitem\" href=\"#\" title=\"Edit\" "
                + "onclick=\"consoleUi.modal('navEditModal'); return false\">Edit</a></li></ul></div>"
                + bar(console.tabs, console.active, focused, true) + "</div>"
                + "<div class=\"uiModal navEditModal\"><div class=\"panel\" role=\"dialog\"><h2 class=\"modalTitle\">"
                + "Edit Console Navigation Items</h2><form>" + editor + "</form><div class=\"forceModalActionContainer\">"
                + "<button type=\"button\" class=\"forceActionButton\" onclick=\"consoleUi.hide(this)\">Cancel</button>"
                + "<button type=\"button\" class=\"forceActionButton\" onclick=\"consoleUi.saveNav(this)\">Save</button>"
                + "</div></div></div>";
    }

    /** A tab bar: pinned tabs first, the tabs past VISIBLE in its overflow menu. */
    private static String bar(List<Tab> tabs, Tab active, Tab focused, boolean workspaces) {
        List<Tab> ordered = tabs.stream().sorted(Comparator.comparing(t -> !t.pinned)).collect(Collectors.toList());
        StringBuilder bar = new StringBuilder("<ul class=\"tabContainer\" role=\"tablist\">");
        StringBuilder more = new StringBuilder();
        for (Tab tab : ordered) {
            String title = title(tab);
            List<String[]> actions = new ArrayList<>();
            actions.add(new String[] {"Refresh Tab", "/lightning/console?do=focus&amp;id=" + tab.id});
            if (workspaces) {
                actions.add(tab.pinned ? new String[] {"Unpin Tab", "/lightning/console?do=unpin&amp;id=" + tab.id}
                        : new String[] {"Pin Tab", "/lightning/console?do=pin&amp;id=" + tab.id});
                actions.add(new String[] {"Customize Tab", "#\" onclick=\"consoleUi.customize(this); return false"});
            } else if (tab != tabs.get(0)) {
                actions.add(new String[] {"Set As Workspace", "/lightning/console?do=promote&amp;id=" + tab.id});
            }
            actions.add(new String[] {"Close Tab", "/lightning/console?do=close&amp;id=" + tab.id});
            (ordered.indexOf(tab) < VISIBLE ? bar : more)
                    .append("<li class=\"tabItem").append(tab == active ? " slds-is-active" : "").append(tab.pinned ? " pinned" : "")
                    .append("\" title=\"").append(esc(title)).append("\" data-tab-id=\"").append(tab.id).append("\" data-icon=\"")
                    .append(esc(icon(tab))).append("\"").append(tab == focused ? " data-focus" : "").append(">")
                    .append("<a class=\"tabHeader\" href=\"/lightning/console?do=focus&amp;id=").append(tab.id).append("\">")
                    .append("<lightning-icon class=\"tabIcon\" icon-name=\"").append(esc(icon(tab))).append("\"></lightning-icon>")
                    .append("<span class=\"tabTitle\">").append(esc(title)).append("</span></a><span class=\"tabMenu\">")
                    .append("<button type=\"button\" class=\"tabActions\" title=\"Actions for ").append(esc(title))
                    .append("\" data-popup>&#9662;</button><ul class=\"tabActionMenu popup\">")
                    .append(actions.stream().map(a -> "<li><a role=\"menuitem\" title=\"" + a[0] + "\" href=\"" + a[1] + "\">"
                            + a[0] + "</a></li>").collect(Collectors.joining()))
                    .append("</ul></span><button type=\"button\" class=\"tabClose\" title=\"Close ").append(esc(title))
                    .append("\" onclick=\"location.href='/lightning/console?do=close&amp;id=").append(tab.id)
                    .append("'\">&#215;</button></li>");
        }
        if (more.length() > 0) {
            bar.append("<li class=\"tabOverflow\"><button type=\"button\" title=\"More Tabs\" data-popup>More &#9662;</button>")
                    .append("<ul class=\"popup\">").append(more).append("</ul></li>");
        }
        return bar.append("</ul>").toString();
    }

    /** A record workspace's pinned region: a related record component with a section per filled lookup of its record. */
    private static String pinnedRegion(Tab workspace) {
        Record record = kind(workspace.path).equals("record") ? RecordStore.get().find(workspace.path.split("/")[4]) : null;
        if (record == null) {
            return "";
        }
        StringBuilder sections = new StringBuilder();
        for (Field field : UiObjects.of(record.type).fields) {
            Record related = field.kind.equals("lookup") ? RecordStore.get().find(record.get(field.name)) : null;
            if (related == null) {
                continue;
            }
            UiObject type = UiObjects.of(related.type);
            String url = "/lightning/r/" + related.type + "/" + related.id() + "/view";
            sections.append("<section class=\"relatedRecord\" title=\"").append(esc(field.label)).append("\" data-type=\"")
                    .append(related.type).append("\" data-id=\"").append(related.id()).append("\"><h3>").append(esc(field.label))
                    .append("</h3><a class=\"relatedRecordName\" href=\"").append(url).append("\">").append(esc(UiObjects.name(related)))
                    .append("</a><button type=\"button\" class=\"inline-edit-trigger\" title=\"Edit ").append(esc(field.label))
                    .append("\" onclick=\"consoleUi.inline(this)\">&#9998;</button><ul class=\"relatedRecordFields\">");
            type.highlights.stream().map(type::field).forEach(f -> sections.append("<li><span>").append(esc(f.label))
                    .append("</span> <span class=\"relatedRecordValue\">").append(esc(UiObjects.display(related, f))).append("</span></li>"));
            sections.append("</ul><div class=\"relatedRecordActions\"><button type=\"button\" title=\"View\" onclick=\"")
                    .append("location.href='/lightning/console?tab=").append(url).append("&amp;in=").append(workspace.id)
                    .append("'\">View</button></div></section>");
        }
        return "<aside class=\"pinnedRegion\"><div class=\"forceRelatedRecord\">"
                + (sections.length() == 0 ? "<p>No related records.</p>" : sections) + "</div></aside>";
    }

    /** "list" (/lightning/o/Type/list), "related" (/lightning/r/Type/id/related/List/view) or "record". */
    private static String kind(String path) {
        String[] parts = path.split("/");
        return parts[2].equals("o") ? "list" : parts.length > 6 ? "related" : "record";
    }

    /** The related list's definition on the parent's layout, or null. */
    private static String[] related(String[] path) {
        return UiObjects.of(path[3]).related.stream().filter(l -> l[0].replace(" ", "").equals(path[6])).findFirst().orElse(null);
    }

    /** The type of the records the page shows: a related list's child type. */
    private static String type(String[] path) {
        String[] list = path.length > 6 ? related(path) : null;
        return list == null ? path[3] : list[1];
    }

    private static String title(Tab tab) {
        if (tab.title != null) {
            return tab.title;
        }
        String[] path = tab.path.split("/");
        if (path.length < 6) {
            return UiObjects.of(path[3]).plural;
        }
        if (path.length > 6) {
            String[] list = related(path);
            return list == null ? path[6] : list[0];
        }
        Record record = RecordStore.get().find(path[4]);
        return record == null ? path[4] : UiObjects.name(record);
    }

    private static String icon(Tab tab) {
        return tab.icon != null ? tab.icon : "standard:" + type(tab.path.split("/")).toLowerCase();
    }

    /** The web UI's page at the path, as the session's browser would get it. */
    private static String fetch(String path, String session) throws IOException {
        try {
            return CLIENT.send(HttpRequest.newBuilder(URI.create(StubServer.httpUrl() + path)).header("Cookie", "sid=" + session)
                    .build(), HttpResponse.BodyHandlers.ofString()).body();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private static final String MODALS = "<div class=\"uiModal customizeModal\"><div class=\"panel\" role=\"dialog\">"
            + "<h2 class=\"modalTitle\">Customize Tab</h2><form><input type=\"hidden\" name=\"id\">"
            + "<label>Label <input type=\"text\" class=\"field-text\" name=\"title\"></label>"
            + "<label>Icon <input type=\"text\" class=\"field-text\" name=\"icon\"></label></form>"
            + "<div class=\"forceModalActionContainer\">"
            + "<button type=\"button\" class=\"forceActionButton\" onclick=\"consoleUi.hide(this)\">Cancel</button>"
            + "<button type=\"button\" class=\"forceActionButton\" onclick=\"consoleUi.customizeSave(this)\">Save</button>"
            + "</div></div></div>";

    private static final String STYLE = """
            <style>
            .oneConsoleNav { display: flex; align-items: center; gap: 12px; padding: 0 16px; background: #fff; border-top: 1px solid #ddd; }
            .navMenuButton, .tabMenu, .tabOverflow { position: relative; }
            .navMenu, .tabActionMenu, .tabOverflow > .popup { position: absolute; z-index: 20; margin: 0; padding: 4px 8px;
                list-style: none; background: #fff; border: 1px solid #ccc; white-space: nowrap; }
            .tabContainer { display: flex; flex: 1; min-height: 34px; gap: 4px; margin: 0; padding: 0; list-style: none; }
            .tabItem { display: flex; align-items: center; gap: 4px; padding: 4px 8px; border: 1px solid #ddd; }
            .tabItem.slds-is-active { border-bottom: 2px solid #0b5cab; font-weight: bold; }
            .tabItem.pinned .tabTitle { display: none; }
            .tabItem.dirty .tabTitle::after { content: " *"; }
            .tabIcon::before { content: "\\25A0"; color: #0b5cab; }
            .tabHeader { padding: 6px 0; }
            .consoleWorkspace { display: flex; flex-wrap: wrap; padding: 8px 16px; }
            .consoleWorkspace > .tabContainer { flex-basis: 100%; }
            .pinnedRegion { width: 260px; margin: 16px 16px 0 0; padding: 12px; background: #fff; }
            .relatedRecordFields { padding: 0; list-style: none; }
            .consoleContent { flex: 1; }
            </style>
            """;

    private static final String SCRIPT = """
            <script>
            var consoleUi = {
                modal: function (name) {
                    return document.querySelector('.' + name).classList.add('active');
                },
                hide: function (button) {
                    button.closest('.uiModal').classList.remove('active');
                },
                saveNav: function (button) {
                    var items = [].map.call(button.closest('.panel').querySelectorAll('input:checked'), function (i) { return i.value; });
                    location.href = '/lightning/console?do=nav&items=' + items.join(',');
                },
                customize: function (link) {
                    var tab = link.closest('.tabItem'), form = document.querySelector('.customizeModal form');
                    form.querySelector('[name=id]').value = tab.dataset.tabId;
                    form.querySelector('[name=title]').value = tab.title;
                    form.querySelector('[name=icon]').value = tab.dataset.icon;
                    consoleUi.modal('customizeModal');
                },
                customizeSave: function (button) {
                    location.href = '/lightning/console?do=customize&' + new URLSearchParams(new FormData(button.closest('.panel').querySelector('form')));
                },
                inline: function (trigger) {
                    var section = trigger.closest('.relatedRecord'), x = new XMLHttpRequest();
                    document.querySelectorAll('.forceRelatedRecord .forceInlineEdit').forEach(function (e) { e.remove(); });
                    x.open('GET', '/ui/form?inline=1&type=' + section.dataset.type + '&id=' + section.dataset.id, false);
                    x.send();
                    section.insertAdjacentHTML('beforeend', x.responseText);
                    var edit = section.querySelector('.forceInlineEdit');
                    edit.querySelector('button[title=Cancel]').onclick = function () { edit.remove(); };
                    edit.querySelector('button[title=Save]').onclick = function () {
                        var params = new URLSearchParams(new FormData(edit.querySelector('form'))), save = new XMLHttpRequest();
                        params.set('_type', edit.dataset.type);
                        params.set('_id', edit.dataset.id);
                        save.open('POST', '/ui/save', false);
                        save.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
                        save.send(params.toString());
                        if (save.status !== 200) {
                            ui.failed(edit, save);
                        } else {
                            location.reload();
                        }
                    };
                }
            };
            // Links to lists and records open as console tabs: from a record workspace as its subtabs.
            document.addEventListener('click', function (e) {
                var a = e.target.closest('a[href^="/lightning/r/"], a[href^="/lightning/o/"]'), ws = e.target.closest('.consoleWorkspace');
                if (a) {
                    e.preventDefault();
                    location.href = '/lightning/console?tab=' + a.getAttribute('href') + (ws ? '&in=' + ws.dataset.tabId : '');
                }
            }, true);
            // Typing into a tab's content makes it dirty until its edit is saved or cancelled.
            document.addEventListener('input', function (e) {
                if (e.target.closest('.consoleWorkspace')) {
                    document.querySelectorAll('.tabItem.slds-is-active').forEach(function (t) { t.classList.add('dirty'); });
                }
            });
            document.addEventListener('click', function (e) {
                if (e.target.closest('.forceRecordEditActions') && !document.querySelector('.consoleWorkspace .forceInlineEdit')) {
                    document.querySelectorAll('.tabItem.dirty').forEach(function (t) { t.classList.remove('dirty'); });
                }
            });
            var focused = document.querySelector('.tabItem[data-focus] .tabHeader');
            if (focused) {
                focused.focus();
            }
            </script>
            """;
}
