/*
 * Replacement server: the Health Center portal (www.hcportal.example) that joins this app to the companion
 * app 健康中心: UserInterface.php makes automatic accounts (auto_register: a new account number and password,
 * kept until unregister) and serves the companion's apk (a small stand-in file) for its download.
 */
package stubserver;

import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

class HealthCenter {

    /** The accounts handed out: account -> {user_id, password}. */
    private static final Map<String, String[]> ACCOUNTS = new LinkedHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int issued;

    static void register() {
        ReplacementServer.route("/interface/hma/UserInterface.php", request ->
                "www.hcportal.example".equals(request.host) && request.param("data") != null
                        ? user(Json.object(request.param("data"))) : null);
        // The companion's apk: the portal's link (HealthCenterManager) and the download host's (checkVersion).
        ReplacementServer.route("/download/hc/HealthCenter.apk", request ->
                Files.exists(ReplacementServer.data("healthcenter_apk.txt"))
                        ? Files.readAllBytes(ReplacementServer.data("healthcenter_apk.txt")) : null);
    }

    private static synchronized String user(Map<String, Object> data) throws Exception {
        Map<String, Object> settings = Json.object(ReplacementServer.read("healthcenter.json"));
        Map<String, Object> reply = new LinkedHashMap<>();
        if ("auto_register".equals(data.get("type"))) {
            if (ACCOUNTS.size() >= ((Number) settings.get("max_accounts")).intValue()) {
                reply.put("auto_register", "no");
                reply.put("msg", settings.get("full_msg"));
            } else {
                String account = String.valueOf(((Number) settings.get("first_account")).longValue() + issued++);
                StringBuilder password = new StringBuilder();
                for (int i = ((Number) settings.get("password_digits")).intValue(); i > 0; i--) {
                    password.append(RANDOM.nextInt(10));
                }
                ACCOUNTS.put(account, new String[] {String.valueOf(issued), password.toString()});
                reply.put("auto_register", "yes");
                reply.put("user_id", String.valueOf(issued));
                reply.put("account", account);
                reply.put("password", password.toString());
            }
        } else if ("unregister".equals(data.get("type"))) {
            String[] user = ACCOUNTS.get(String.valueOf(data.get("account")));
            if (user != null && user[1].equals(data.get("password"))) {
                ACCOUNTS.remove(String.valueOf(data.get("account")));
                reply.put("unregister", "yes");
            } else {
                reply.put("unregister", "no");
                reply.put("msg", settings.get("wrong_msg"));
            }
        } else {
            return null;
        }
        return Json.write(reply);
    }
}
