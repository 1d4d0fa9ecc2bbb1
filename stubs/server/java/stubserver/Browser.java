/* Replacement server: the hospital site's own operations (main_url), for the browser shell. */
package stubserver;

class Browser {

    static void register() {
        ReplacementServer.route("/interface/hma/get.php", request -> "configure_info".equals(request.param("part"))
                ? Json.write(Json.parse(ReplacementServer.read("configure_info.json"))) : null);
    }
}
