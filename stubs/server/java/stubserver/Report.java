/*
 * Replacement server: the lab-report operations (ReportInterface.php on www.cms-host.example,
 * www.report-api.example and https www.health-portal.example, one store behind all three). The exam
 * catalogue is data/report_catalogue.json; its top-level names are the app's arrays listspecial,
 * listexamine and list_morecheck. Submitted reports are kept in memory per username.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Report {

    private static final Set<String> HOSTS =
            Set.of("www.cms-host.example", "www.report-api.example", "www.health-portal.example");

    /** username -> report name -> submitted rows. */
    private static final Map<String, Map<String, List<Map<String, Object>>>> KEPT = new LinkedHashMap<>();

    static void register() {
        ReplacementServer.route("/interface/hma/ReportInterface.php", request -> {
            if (!HOSTS.contains(request.host) || request.param("part") == null) {
                return null;
            }
            Map<String, Object> part = Json.object(request.param("part"));
            String username = String.valueOf(part.get("username"));
            switch (String.valueOf(part.get("type"))) {
            case "report_examine":
                return examine((String) part.get("classify_id"), (String) part.get("type_name"));
            case "report":
                return report(username, list(part.get("report_name")));
            case "gain_report_name":
                return names(username);
            case "history_report_name":
                return history(username, (String) part.get("history_report_name"));
            default:
                return null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object value) {
        return value instanceof List ? (List<Map<String, Object>>) value : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> catalogue() throws Exception {
        return Json.object(ReplacementServer.read("report_catalogue.json"));
    }

    /** A category's sub-categories or exams, or an exam's items; by classify_id, else by name. */
    @SuppressWarnings("unchecked")
    private static String examine(String id, String name) throws Exception {
        Map<String, Object> node = id == null ? (Map<String, Object>) catalogue().get(name)
                : find(new ArrayList<>(catalogue().values()), id);
        Map<String, Object> reply = new LinkedHashMap<>();
        List<Object> rows = new ArrayList<>();
        if (node != null && (node.containsKey("classify") || node.containsKey("exams"))) {
            boolean classify = node.containsKey("classify");
            String type = classify ? "report_classify" : "report_examine";
            for (Map<String, Object> child : list(node.get(classify ? "classify" : "exams"))) {
                rows.add(Map.of("classify_id", child.get("id"), classify ? "type_name" : "examine_name", child.get("name")));
            }
            reply.put("type", type);
            reply.put(type, rows);
            return Json.write(reply);
        }
        for (Map<String, Object> item : node == null ? List.<Map<String, Object>>of() : list(node.get("items"))) {
            Map<String, Object> row = new LinkedHashMap<>(item);
            row.keySet().removeAll(List.of("high", "low", "abnormal"));
            row.put("examine_name", node.containsKey("name") ? node.get("name") : name);
            rows.add(row);
        }
        reply.put("type", "report_project");
        reply.put("report_project", rows);
        return Json.write(reply);
    }

    /** The node with this id among the given nodes and their children. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> find(List<Object> nodes, String id) {
        for (Object o : nodes) {
            Map<String, Object> node = (Map<String, Object>) o;
            if (id.equals(node.get("id"))) {
                return node;
            }
            for (String key : new String[] {"classify", "exams"}) {
                Map<String, Object> found = node.containsKey(key) ? find((List<Object>) node.get(key), id) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every exam (a node with items) with its name, by item code. */
    @SuppressWarnings("unchecked")
    private static void items(Object nodes, String exam, Map<String, Object[]> into) {
        for (Object o : (List<Object>) nodes) {
            Map<String, Object> node = (Map<String, Object>) o;
            String name = node.containsKey("name") ? (String) node.get("name") : exam;
            for (Map<String, Object> item : list(node.get("items"))) {
                into.put((String) item.get("code"), new Object[] {name, item});
            }
            for (String key : new String[] {"classify", "exams"}) {
                if (node.containsKey(key)) {
                    items(node.get(key), name, into);
                }
            }
        }
    }

    private static final Pattern RANGE = Pattern.compile("(-?[\\d.]+)\\s*[～~\\-]\\s*(-?[\\d.]+)");
    private static final Pattern BOUND = Pattern.compile("([<>≤≥])\\s*(-?[\\d.]+)");

    /** Judges each row against its reference, keeps the report and returns the diagnosis. */
    @SuppressWarnings("unchecked")
    private static String report(String username, List<Map<String, Object>> rows) throws Exception {
        Map<String, Object[]> byCode = new LinkedHashMap<>();
        for (Map.Entry<String, Object> top : catalogue().entrySet()) {
            items(List.of(top.getValue()), top.getKey(), byCode);
        }
        StringBuilder diagnose = new StringBuilder();
        String exam = null;
        for (Map<String, Object> row : rows) {
            Object[] known = byCode.get(String.valueOf(row.get("code")));
            Map<String, Object> item = known == null ? Map.of() : (Map<String, Object>) known[1];
            exam = exam != null ? exam : known == null ? null : (String) known[0];
            String verdict = judge(String.valueOf(row.get("result")).trim(), String.valueOf(row.get("reference_value")),
                    (String) item.get("normal_value"));
            if (verdict != null) {
                Object advice = item.get(verdict);
                diagnose.append("<b>").append(row.get("project_name")).append("</b>：").append(row.get("result"))
                        .append(row.get("unit") == null ? "" : " " + row.get("unit")).append("，")
                        .append(verdict.equals("high") ? "偏高" : verdict.equals("low") ? "偏低" : "异常")
                        .append(advice == null ? "" : "。" + advice).append("<br/>");
            }
        }
        String name = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + (exam == null ? "报告单" : exam);
        synchronized (KEPT) {
            KEPT.computeIfAbsent(username, u -> new LinkedHashMap<>()).put(name, rows);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", true);
        reply.put("diagnose", diagnose.toString());
        return Json.write(reply);
    }

    /**
     * "high", "low" or "abnormal" when the result is out of its reference, null when it is within
     * (or cannot be judged). A numeric result is held to a range "a～b" or a bound "<x", "≤x", ">x",
     * "≥x"; any other result must equal the item's normal value, or else the reference text.
     */
    static String judge(String result, String reference, String normal) {
        String ref = reference.replaceAll("^.*[：:]", "");
        if (result.matches("-?[\\d.]+")) {
            double value = Double.parseDouble(result);
            Matcher m = RANGE.matcher(ref);
            if (m.find()) {
                return value < Double.parseDouble(m.group(1)) ? "low" : value > Double.parseDouble(m.group(2)) ? "high" : null;
            }
            m = BOUND.matcher(ref);
            if (m.find()) {
                double bound = Double.parseDouble(m.group(2));
                switch (m.group(1)) {
                case "<": return value < bound ? null : "high";
                case "≤": return value <= bound ? null : "high";
                case ">": return value > bound ? null : "low";
                default: return value >= bound ? null : "low";
                }
            }
        }
        String expected = normal != null && !normal.isEmpty() ? normal : "无".equals(ref) ? "" : ref.trim();
        return expected.isEmpty() || expected.equals(result) ? null : "abnormal";
    }

    /** The names of the user's kept reports, newest first. */
    private static String names(String username) {
        List<Object> rows = new ArrayList<>();
        synchronized (KEPT) {
            for (String name : KEPT.getOrDefault(username, Map.of()).keySet()) {
                rows.add(0, Map.of("report_name", name));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("type", "history_report_name");
        reply.put("history_report_name", rows);
        return Json.write(reply);
    }

    /** One kept report's rows. */
    private static String history(String username, String name) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("type", "history_report");
        synchronized (KEPT) {
            reply.put("history_report", KEPT.getOrDefault(username, Map.of()).getOrDefault(name, List.of()));
        }
        return Json.write(reply);
    }
}
