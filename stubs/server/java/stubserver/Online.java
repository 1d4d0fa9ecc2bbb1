/*
 * Replacement server: the online question (在线问答), OnlineInterface.php on www.cms-host.example. The
 * form field part holds the question as JSON (type online); it is kept with its department,
 * description, age, gender and photo (Base64), and an asker without an account gets a new one (the
 * server's one account store, in HealthCenter). Reply: {"online":"yes"|"no","msg":..,"user":{user_id,account,password}}.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Online {

    /** The questions kept, each with its photo decoded. */
    private static final List<Map<String, Object>> QUESTIONS = new ArrayList<>();

    static void register() {
        ReplacementServer.route("/interface/hma/OnlineInterface.php", request -> {
            String part = request.param("part");
            Map<String, Object> question = part == null || !part.startsWith("{") ? null : Json.object(part);
            // It hands out accounts, so it answers over https only.
            return request.secure && question != null && "online".equals(question.get("type")) ? ask(question) : null;
        });
    }

    private static synchronized String ask(Map<String, Object> question) throws Exception {
        Map<String, Object> out = new LinkedHashMap<>();
        if (isEmpty(question.get("title")) || isEmpty(question.get("description"))) {
            out.put("online", "no");
            out.put("msg", "问题和描述不能为空");
            return Json.write(out);
        }
        Map<String, Object> kept = new LinkedHashMap<>();
        for (String key : new String[] {"title", "departments", "description", "age", "gender", "hospital"}) {
            kept.put(key, question.get(key));
        }
        byte[] photo = isEmpty(question.get("img_url")) ? null
                : Base64.getMimeDecoder().decode((String) question.get("img_url"));
        kept.put("photo", photo);
        Map<String, Object> user = HealthCenter.account(String.valueOf(question.get("user_id")));
        kept.put("user_id", user.get("user_id"));
        QUESTIONS.add(kept);
        out.put("online", "yes");
        out.put("msg", "第" + QUESTIONS.size() + "个问题已收到（" + kept.get("departments") + "，"
                + (photo == null ? "无图片" : "图片" + photo.length + "字节") + "）");
        out.put("user", user);
        return Json.write(out);
    }

    private static boolean isEmpty(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }
}
