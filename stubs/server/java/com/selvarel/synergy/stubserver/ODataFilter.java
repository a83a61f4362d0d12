// Stand-in for the app's server, for tests and the start example: evaluates the OData v2 $filter
// subset and $orderby that the app sends (see StubServer).
package com.selvarel.synergy.stubserver;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * $filter: eq ne gt lt ge le, and, or, not, parentheses, 'text' (with '' as quote), guid'..',
 * datetime'..', numbers, true/false/null, substringof/startswith/endswith/tolower/toupper. The
 * tokenizer copes with missing blanks ("5and", "'S'and"). A property no row of the set has is a
 * parameter of the server, not a field: a comparison on it holds (ExcludingJobDetail leaves that
 * job out; a Search* field compared with eq is a case-insensitive "contains").
 */
final class ODataFilter {
	static final Object UNKNOWN = new Object();

	record Guid(String value) { }

	record When(long ms) { }

	interface Node {
		Object eval(Map<String, Object> row);
	}

	record Prop(String name, Set<String> known) implements Node {
		public Object eval(Map<String, Object> row) {
			return known.contains(name) ? row.get(name) : UNKNOWN;
		}
	}

	private final List<Object[]> toks;
	private final Set<String> known;
	private int pos;

	private ODataFilter(String text, Set<String> known) {
		this.toks = lex(text);
		this.known = known;
	}

	static Predicate<Map<String, Object>> parse(String text, Set<String> known) {
		ODataFilter f = new ODataFilter(text, known);
		Node n = f.or();
		return row -> truth(n.eval(row));
	}

	// ---- tokens: {"s", sym} {"w", word} {"v", literal value}
	private static List<Object[]> lex(String s) {
		List<Object[]> out = new ArrayList<>();
		int i = 0, n = s.length();
		while (i < n) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '(' || c == ')' || c == ',') {
				out.add(new Object[]{"s", String.valueOf(c)});
				i++;
			} else if (c == '\'') {
				StringBuilder b = new StringBuilder();
				i = quoted(s, i, b);
				out.add(new Object[]{"v", b.toString()});
			} else if (Character.isDigit(c) || (c == '-' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
				int st = i++;
				while (i < n && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) i++;
				String num = s.substring(st, i);
				if (i < n && "mMdDfFlL".indexOf(s.charAt(i)) >= 0 && (i + 1 >= n || !Character.isLetter(s.charAt(i + 1)))) i++;
				out.add(new Object[]{"v", num.contains(".") ? (Object) Double.valueOf(num) : (Object) Long.valueOf(num)});
			} else if (Character.isLetter(c) || c == '_' || c == '$') {
				int st = i;
				while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || "_./$".indexOf(s.charAt(i)) >= 0)) i++;
				String w = s.substring(st, i);
				if (i < n && s.charAt(i) == '\'') {
					StringBuilder b = new StringBuilder();
					i = quoted(s, i, b);
					String t = w.toLowerCase(Locale.ROOT);
					out.add(new Object[]{"v", t.equals("guid") ? new Guid(normGuid(b.toString()))
							: t.startsWith("datetime") ? new When(parseDate(b.toString())) : b.toString()});
				} else {
					out.add(new Object[]{"w", w});
				}
			} else {
				// A character the tokenizer does not recognise is dropped and lexing goes on,
				// whereas an OData service refuses a $filter it cannot parse with an error
				// response.
				i++;
			}
		}
		return out;
	}

	private static int quoted(String s, int i, StringBuilder b) {
		i++;
		while (i < s.length()) {
			char c = s.charAt(i++);
			if (c == '\'') {
				if (i < s.length() && s.charAt(i) == '\'') {
					b.append('\'');
					i++;
				} else {
					break;
				}
			} else {
				b.append(c);
			}
		}
		return i;
	}

	// ---- parser
	private Object[] peek() {
		return pos < toks.size() ? toks.get(pos) : new Object[]{"e", ""};
	}

	private boolean word(String w) {
		Object[] t = peek();
		return t[0].equals("w") && ((String) t[1]).equalsIgnoreCase(w);
	}

	private boolean sym(String s) {
		Object[] t = peek();
		return t[0].equals("s") && t[1].equals(s);
	}

	private Node or() {
		Node l = and();
		while (word("or")) {
			pos++;
			Node a = l, b = and();
			l = row -> truth(a.eval(row)) || truth(b.eval(row));
		}
		return l;
	}

	private Node and() {
		Node l = unary();
		while (word("and")) {
			pos++;
			Node a = l, b = unary();
			l = row -> truth(a.eval(row)) && truth(b.eval(row));
		}
		return l;
	}

	private Node unary() {
		if (word("not")) {
			pos++;
			Node n = unary();
			return row -> !truth(n.eval(row));
		}
		Node l = primary();
		for (String op : new String[]{"eq", "ne", "gt", "lt", "ge", "le"}) {
			if (word(op)) {
				pos++;
				Node r = primary();
				return row -> compareOp(op, l, r, row);
			}
		}
		return l;
	}

	private Node primary() {
		Object[] t = peek();
		pos++;
		if (t[0].equals("s") && t[1].equals("(")) {
			Node n = or();
			// A missing closing parenthesis is tolerated here and the group simply ends with the
			// input, whereas an OData service rejects such an expression.
			if (sym(")")) pos++;
			return n;
		}
		if (t[0].equals("v")) {
			Object v = t[1];
			return row -> v;
		}
		if (!t[0].equals("w")) return row -> UNKNOWN;
		String w = (String) t[1];
		switch (w.toLowerCase(Locale.ROOT)) {
			case "true": return row -> Boolean.TRUE;
			case "false": return row -> Boolean.FALSE;
			case "null": return row -> null;
			default: break;
		}
		if (sym("(")) {
			pos++;
			List<Node> args = new ArrayList<>();
			while (!sym(")") && pos < toks.size()) {
				args.add(or());
				if (sym(",")) pos++;
			}
			pos++;
			return row -> call(w.toLowerCase(Locale.ROOT), args, row);
		}
		return new Prop(w, known);
	}

	private static Object call(String f, List<Node> args, Map<String, Object> row) {
		List<Object> v = new ArrayList<>();
		for (Node a : args) {
			Object o = a.eval(row);
			if (o == UNKNOWN) return UNKNOWN;
			v.add(o == null ? "" : o);
		}
		String a = v.isEmpty() ? "" : str(v.get(0)).toLowerCase(Locale.ROOT);
		String b = v.size() < 2 ? "" : str(v.get(1)).toLowerCase(Locale.ROOT);
		switch (f) {
			case "substringof": return b.contains(a);
			case "startswith": return a.startsWith(b);
			case "endswith": return a.endsWith(b);
			case "tolower": return a;
			case "toupper": return a.toUpperCase(Locale.ROOT);
			// An unknown function gives UNKNOWN, which truth() counts as true, so the condition
			// lets every row through; an OData service answers a call to an unknown function with
			// an error instead.
			default: return UNKNOWN;
		}
	}

	private static boolean compareOp(String op, Node l, Node r, Map<String, Object> row) {
		Object rv = r.eval(row);
		if (l instanceof Prop p && p.name().equalsIgnoreCase("ExcludingJobDetail")) {
			return rv == null || !same(row.get("JobDetailID"), rv);
		}
		Object lv = l.eval(row);
		if (lv == UNKNOWN || rv == UNKNOWN) return true;
		if (l instanceof Prop p && p.name().startsWith("Search") && op.equals("eq") && lv instanceof String && rv instanceof String) {
			return ((String) lv).toLowerCase(Locale.ROOT).contains(((String) rv).toLowerCase(Locale.ROOT));
		}
		if (lv == null || rv == null) {
			return op.equals("eq") ? lv == rv : op.equals("ne") && lv != rv;
		}
		int c = compare(lv, rv);
		switch (op) {
			case "eq": return c == 0;
			case "ne": return c != 0;
			case "gt": return c > 0;
			case "lt": return c < 0;
			case "ge": return c >= 0;
			default: return c <= 0;
		}
	}

	static boolean same(Object a, Object b) {
		return a != null && b != null && compare(a, b) == 0;
	}

	static boolean truth(Object o) {
		return o == UNKNOWN || Boolean.TRUE.equals(o);
	}

	// ---- values
	static int compare(Object a, Object b) {
		if (a instanceof Guid || b instanceof Guid) return normGuid(str(a)).compareTo(normGuid(str(b)));
		if (a instanceof When || b instanceof When) return Long.compare(ms(a), ms(b));
		if (a instanceof Number || b instanceof Number) {
			Double x = num(a), y = num(b);
			if (x != null && y != null) return Double.compare(x, y);
		}
		if (a instanceof Boolean || b instanceof Boolean) {
			return Boolean.compare(Boolean.parseBoolean(str(a)), Boolean.parseBoolean(str(b)));
		}
		String x = str(a), y = str(b);
		if (x.startsWith("/Date(") && y.startsWith("/Date(")) return Long.compare(ms(x), ms(y));
		return x.compareToIgnoreCase(y);
	}

	static String str(Object o) {
		return o instanceof Guid g ? g.value() : o instanceof When w ? "/Date(" + w.ms() + ")/" : String.valueOf(o);
	}

	private static Double num(Object o) {
		if (o instanceof Number n) return n.doubleValue();
		try {
			return Double.valueOf(str(o).trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String normGuid(String s) {
		return s.replace("{", "").replace("}", "").trim().toLowerCase(Locale.ROOT);
	}

	static long ms(Object o) {
		if (o instanceof When w) return w.ms();
		if (o instanceof Number n) return n.longValue();
		String s = str(o);
		if (s.startsWith("/Date(")) {
			String v = s.substring(6, s.indexOf(')'));
			int sign = Math.max(v.indexOf('+', 1), v.indexOf('-', 1));
			return Long.parseLong(sign > 0 ? v.substring(0, sign) : v);
		}
		return parseDate(s);
	}

	/** Local date-times are taken as UTC, the way the stored "/Date(ms)/" values are. */
	static long parseDate(String s) {
		String t = s.trim().replace(' ', 'T');
		if (t.length() == 10) t += "T00:00:00";
		if (t.length() == 16) t += ":00";
		// Fractional seconds of a datetime literal are cut off here, so the literal is compared as
		// a whole second, although OData v2 datetime literals may carry fractional seconds.
		if (t.length() > 19) t = t.substring(0, 19);
		return LocalDateTime.parse(t).toInstant(ZoneOffset.UTC).toEpochMilli();
	}

	/** "Field [asc|desc], ..." */
	static Comparator<Map<String, Object>> orderBy(String text) {
		Comparator<Map<String, Object>> all = (x, y) -> 0;
		for (String part : text.split(",")) {
			String[] w = part.trim().split("\\s+");
			if (w[0].isEmpty()) continue;
			String f = w[0];
			Comparator<Map<String, Object>> c = (x, y) -> {
				Object a = x.get(f), b = y.get(f);
				return a == null ? (b == null ? 0 : -1) : b == null ? 1 : compare(a, b);
			};
			all = all.thenComparing(w.length > 1 && w[1].equalsIgnoreCase("desc") ? c.reversed() : c);
		}
		return all;
	}
}
