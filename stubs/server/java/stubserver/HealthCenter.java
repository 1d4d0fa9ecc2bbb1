/*
 * Replacement server: the Health Center portal (www.hcportal.example) that joins this app to the companion
 * app 健康中心: UserInterface.php makes automatic accounts (auto_register: a new account number and password)
 * and serves the companion's apk (a small stand-in file) for its download. It keeps the server's one account
 * store, which the appointments and the online questions use too: one user_id across the hospital's servers.
 */
package stubserver;

import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

class HealthCenter {

    /** The accounts handed out: user_id -> {user_id, account, password}. */
    private static final Map<String, Map<String, Object>> ACCOUNTS = new LinkedHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        // Accounts and passwords go over https only.
        ReplacementServer.route("/interface/hma/UserInterface.php", request -> request.secure
                && "www.hcportal.example".equals(request.host) && request.param("data") != null
                        ? user(Json.object(request.param("data"))) : null);
        // The companion's apk, on any host: the download host's https link (HealthCenterManager, checkVersion).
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
                reply.put("auto_register", "yes");
                reply.putAll(account(null));
            }
        } else {
            return null;
        }
        return Json.write(reply);
    }

    static synchronized boolean known(String userId) {
        return ACCOUNTS.containsKey(userId);
    }

    /** The account of user_id, or a new one (the next account number, a random password) when there is none. */
    static synchronized Map<String, Object> account(String userId) throws Exception {
        Map<String, Object> user = ACCOUNTS.get(userId);
        if (user == null) {
            Map<String, Object> settings = Json.object(ReplacementServer.read("healthcenter.json"));
            String id = String.valueOf(ACCOUNTS.size() + 1);
            StringBuilder password = new StringBuilder();
            for (int i = ((Number) settings.get("password_digits")).intValue(); i > 0; i--) {
                password.append(RANDOM.nextInt(10));
            }
            user = new LinkedHashMap<>();
            user.put("user_id", id);
            user.put("account", String.valueOf(((Number) settings.get("first_account")).longValue() + ACCOUNTS.size()));
            user.put("password", password.toString());
            ACCOUNTS.put(id, user);
        }
        return user;
    }
}
