/*
 * Stand-in for the org's SOQL engine: reads the query forms this library and its callers send (one
 * object, conditions joined by AND, IN lists, parent paths such as UserRole.ParentRoleId, ORDER BY)
 * and evaluates them against the record store. Keywords and names are case-insensitive; a 15-character
 * id matches its 18-character form.
 */
package stubs.org;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import stubs.org.RecordStore.Record;

public final class Soql {

    /** A query the stand-in cannot read; {@code invalidId} marks an Id compared with a malformed value. */
    public static final class QueryException extends RuntimeException {
        public final boolean invalidId;

        QueryException(String message, boolean invalidId) {
            super(message);
            this.invalidId = invalidId;
        }
    }

    /** A literal: quoted text, or an unquoted word (true, false, a number, a date, THIS_MONTH); null for null. */
    private record Literal(String text, boolean quoted) {
    }

    private record Condition(String path, String op, List<Literal> values) {
    }

    public final String type;
    public final List<String> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();
    private final List<String[]> order = new ArrayList<>();
    private final List<String> tokens;
    private int at;

    private Soql(String text) {
        tokens = tokenize(text);
        expect("select");
        do {
            // Only plain names and dotted paths are read, so COUNT(), subqueries, TYPEOF and
            // FIELDS() fail here though SOQL accepts them.
            fields.add(name());
        } while (accept(","));
        expect("from");
        type = name();
        // Only AND joins conditions; OR, NOT and parentheses fail here.
        if (accept("where")) {
            do {
                condition();
            } while (accept("and"));
        }
        if (accept("order")) {
            expect("by");
            do {
                String path = name();
                boolean desc = accept("desc");
                if (!desc) {
                    accept("asc");
                }
                order.add(new String[] {path, desc ? "desc" : "asc"});
            } while (accept(","));
        }
        // LIMIT, OFFSET, GROUP BY and NULLS FIRST/LAST are rejected here as unexpected tokens,
        // though SOQL supports them.
        if (at < tokens.size()) {
            throw malformed("unexpected token: " + tokens.get(at));
        }
    }

    public static Soql parse(String text) {
        return new Soql(text);
    }

    /** The live records of the queried type that meet every condition, in the requested order. */
    public List<Record> run(RecordStore store) {
        List<Record> rows = store.list(type).stream()
                .filter(record -> conditions.stream().allMatch(c -> test(store, record, c)))
                .collect(Collectors.toList());
        Comparator<Record> sort = (a, b) -> 0;
        for (String[] key : order) {
            Comparator<Record> byKey = (a, b) -> {
                String x = value(store, a, key[0]);
                String y = value(store, b, key[0]);
                return x == null ? (y == null ? 0 : -1) : y == null ? 1 : compare(key[0], x, y);
            };
            sort = sort.thenComparing(key[1].equals("desc") ? byKey.reversed() : byKey);
        }
        rows.sort(sort);
        return rows;
    }

    /** A field of the record, or of a parent reached through its xxxId (or xxx__c) field. */
    public static String value(RecordStore store, Record record, String path) {
        String[] hops = path.split("\\.");
        for (int i = 0; i < hops.length - 1 && record != null; i++) {
            String hop = hops[i];
            record = store.find(record.get(hop.toLowerCase().endsWith("__r")
                    ? hop.substring(0, hop.length() - 1) + "c" : hop + "Id"));
        }
        return record == null ? null : record.get(hops[hops.length - 1]);
    }

    private static boolean test(RecordStore store, Record record, Condition condition) {
        String value = value(store, record, condition.path());
        Literal first = condition.values().get(0);
        switch (condition.op()) {
            case "in":
                return condition.values().stream().anyMatch(l -> equal(condition.path(), value, l));
            case "=":
                return equal(condition.path(), value, first);
            case "!=":
            case "<>":
                return !equal(condition.path(), value, first);
            default:
                if (value == null || first.text() == null) {
                    return false;
                }
                int c = compare(condition.path(), value, first.text());
                switch (condition.op()) {
                    case "<": return c < 0;
                    case ">": return c > 0;
                    case "<=": return c <= 0;
                    default: return c >= 0;
                }
        }
    }

    private static boolean equal(String path, String value, Literal literal) {
        if (literal.quoted() && literal.text().isEmpty()) {
            // '' matches an empty field, which the org stores as no value.
            return value == null || value.isEmpty();
        }
        if (literal.text() == null || value == null) {
            return literal.text() == null && value == null;
        }
        // Other date literals such as TODAY are compared as plain text, and THIS_MONTH works only
        // with =, != and IN, not range operators.
        if (!literal.quoted() && literal.text().equalsIgnoreCase("THIS_MONTH")) {
            return value.startsWith(YearMonth.now().toString());
        }
        return compare(path, value, literal.text()) == 0;
    }

    /** Ids by their first 15 characters, numbers by value, a dateTime against a date by its day, else text ignoring case. */
    private static int compare(String path, String a, String b) {
        String field = path.toLowerCase();
        if ((field.endsWith("id") || field.endsWith("__c")) && isId(a) && isId(b) && a.length() != b.length()) {
            return a.substring(0, 15).compareTo(b.substring(0, 15));
        }
        try {
            // Texts that parse as numbers compare by value, so '007' equals '7' even on a text
            // field.
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (NumberFormatException notNumbers) {
            // compared below
        }
        if (isDate(a) != isDate(b) && a.length() >= 10 && b.length() >= 10) {
            return a.substring(0, 10).compareTo(b.substring(0, 10));
        }
        // Two 15-character ids differing only in case compare equal here, though 15-character ids
        // are case-sensitive.
        return a.compareToIgnoreCase(b);
    }

    static boolean isId(String text) {
        return text != null && (text.length() == 15 || text.length() == 18) && text.chars().allMatch(Character::isLetterOrDigit);
    }

    private static boolean isDate(String text) {
        return text.matches("\\d{4}-\\d{2}-\\d{2}");
    }

    private void condition() {
        String path = name();
        String op = next().toLowerCase();
        List<Literal> values = new ArrayList<>();
        if (op.equals("in")) {
            expect("(");
            do {
                values.add(literal());
            } while (accept(","));
            expect(")");
        } else if (op.matches("=|!=|<>|<|>|<=|>=")) {
            values.add(literal());
        } else {
            throw malformed("unexpected token: " + op);
        }
        String field = path.substring(path.lastIndexOf('.') + 1);
        for (Literal value : values) {
            // Only a field named Id is checked; SOQL also rejects a malformed id compared with a
            // lookup such as AccountId.
            if (field.equalsIgnoreCase("Id") && value.quoted() && !isId(value.text())) {
                throw new QueryException("invalid ID field: " + value.text(), true);
            }
        }
        conditions.add(new Condition(path, op, values));
    }

    private Literal literal() {
        String token = next();
        if (token.startsWith("'")) {
            return new Literal(token.substring(1), true);
        }
        if (token.matches("[(),=<>!].*")) {
            throw malformed("unexpected token: " + token);
        }
        return new Literal(token.equalsIgnoreCase("null") ? null : token, false);
    }

    private String name() {
        String token = next();
        if (!token.matches("[A-Za-z][A-Za-z0-9_.]*")) {
            throw malformed("unexpected token: " + token);
        }
        return token;
    }

    private String next() {
        if (at >= tokens.size()) {
            throw malformed("unexpected end of query");
        }
        return tokens.get(at++);
    }

    private boolean accept(String keyword) {
        if (at < tokens.size() && tokens.get(at).equalsIgnoreCase(keyword)) {
            at++;
            return true;
        }
        return false;
    }

    private void expect(String keyword) {
        if (!accept(keyword)) {
            throw malformed("expected " + keyword.toUpperCase() + (at < tokens.size() ? " at " + tokens.get(at) : ""));
        }
    }

    private static QueryException malformed(String message) {
        return new QueryException(message, false);
    }

    /** Words, operators, punctuation and quoted strings (kept as ' plus their unescaped text). */
    private static List<String> tokenize(String text) {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder quoted = new StringBuilder("'");
                for (i++; i < text.length() && text.charAt(i) != '\''; i++) {
                    // A backslash keeps the next character as is, so \n gives n, where SOQL reads
                    // a newline.
                    if (text.charAt(i) == '\\' && i + 1 < text.length()) {
                        i++;
                    }
                    quoted.append(text.charAt(i));
                }
                if (i++ >= text.length()) {
                    throw malformed("unterminated string");
                }
                tokens.add(quoted.toString());
            } else if ("(),".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
                i++;
            } else {
                int j = i;
                String chars = "=<>!".indexOf(c) >= 0 ? "=<>!" : null;
                while (j < text.length() && (chars != null ? chars.indexOf(text.charAt(j)) >= 0
                        : Character.isLetterOrDigit(text.charAt(j)) || "_.:-+".indexOf(text.charAt(j)) >= 0)) {
                    j++;
                }
                if (j == i) {
                    throw malformed("unexpected character: " + c);
                }
                tokens.add(text.substring(i, j));
                i = j;
            }
        }
        return tokens;
    }
}
