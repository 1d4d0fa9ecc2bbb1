/*
 * Replacement server: the hospital CMS's self-diagnosis interface (AutognosisInterface.php?c=autognosis, on
 * www.cms.example and cms.example), for com.nortarex.plug.selfdiagnostics. The form field "part" holds the
 * app's single-quoted JSON with a "type"; replies are looked up in data/selfdiag.json (body part -> symptoms,
 * symptom -> accompanying symptom -> diseases, disease -> its four texts).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Autognosis {

    static void register() {
        ReplacementServer.route("/interface/hma/AutognosisInterface.php", Autognosis::answer);
    }

    @SuppressWarnings("unchecked")
    static Object answer(ReplacementServer.Request request) throws Exception {
        if (!"autognosis".equals(request.param("c")) || request.param("part") == null) {
            return null;
        }
        Map<String, Object> ask = Json.object(request.param("part"));
        Map<String, Object> data = Json.object(ReplacementServer.read("selfdiag.json"));
        Map<String, List<String>> parts = (Map<String, List<String>>) data.get("parts");
        Map<String, Map<String, List<String>>> symptoms = (Map<String, Map<String, List<String>>>) data.get("symptoms");
        Map<String, Map<String, String>> diseases = (Map<String, Map<String, String>>) data.get("diseases");
        Map<String, Object> reply = new LinkedHashMap<>();
        switch (String.valueOf(ask.get("type"))) {
        case "part": // the common symptoms of a body part
            reply.put("symptoms", rows("symptom", parts.getOrDefault(str(ask, "part"), Collections.emptyList())));
            return Json.write(reply);
        case "keys": { // the symptoms whose name holds one of the typed words
            Set<String> found = new LinkedHashSet<>();
            for (String word : str(ask, "part").trim().split("[\\s,，、]+")) {
                for (String symptom : symptoms.keySet()) {
                    if (!word.isEmpty() && symptom.contains(word)) {
                        found.add(symptom);
                    }
                }
            }
            reply.put("assSymptoms", rows("name", found));
            return Json.write(reply);
        }
        case "symptom": // the accompanying symptoms of a symptom
            reply.put("assSymptoms", rows("assName",
                    symptoms.getOrDefault(str(ask, "symptom"), Collections.emptyMap()).keySet()));
            return Json.write(reply);
        case "assSymptom": // the diseases that a symptom with an accompanying symptom may point to
            reply.put("sickness", rows("name", symptoms.getOrDefault(str(ask, "symptom"), Collections.emptyMap())
                    .getOrDefault(str(ask, "assSymptom"), Collections.emptyList())));
            return Json.write(reply);
        case "sickness": { // one disease's texts; one not in the table has none
            String name = str(ask, "sickness");
            Map<String, String> content = new LinkedHashMap<>();
            Map<String, String> texts = diseases.getOrDefault(name, Collections.emptyMap());
            for (String section : new String[] {"summarize", "clinical", "examine", "cure"}) {
                content.put(section, texts.getOrDefault(section, ""));
            }
            reply.put("name", name);
            reply.put("content", content);
            return Json.write(reply);
        }
        default:
            return null;
        }
    }

    private static String str(Map<String, Object> ask, String key) {
        return ask.get(key) == null ? "" : ask.get(key).toString().trim();
    }

    private static List<Map<String, String>> rows(String key, Iterable<String> values) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String value : values) {
            rows.add(Collections.singletonMap(key, value));
        }
        return rows;
    }
}
