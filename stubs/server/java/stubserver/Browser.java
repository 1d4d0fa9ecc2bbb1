/* Replacement server: the hospital site's own operations (main_url), for the browser shell. */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers get.php parts (configure_info, search_article, article_info), the version XML, the apk
 * text, the portal, chat and article pages, reading their JSON data files on each request. Three
 * handlers share the get.php route, and each returns null unless its part matches. searchArticle
 * pages its matches like the doctor list, so page 2 with 15 rows covers matches 15 to 29, and an
 * empty page gives code 1. An article id found in the data becomes an HTML page built by page, and
 * an unknown id gives null.
 */
class Browser {

    static void register() {
        ReplacementServer.route("/interface/hma/get.php", request -> "configure_info".equals(request.param("part"))
                ? Json.write(Json.parse(ReplacementServer.read("configure_info.json"))) : null);
        ReplacementServer.route("/interface/hma/get.php", request -> "search_article".equals(request.param("part"))
                ? searchArticle(request) : null);
        ReplacementServer.route("/interface/hma/get.php", request -> "article_info".equals(request.param("part"))
                ? articleInfo(request.param("articleId")) : null);
        ReplacementServer.route("/apk/HMA_Version.xml", request -> version());
        ReplacementServer.route("/apk/HMA.apk", request -> ReplacementServer.read("browser_apk.txt").getBytes("UTF-8"));
        ReplacementServer.route("/app", request -> portal());
        ReplacementServer.route("/chat", request -> page("在线咨询", "<p>您好，请留下您的问题，医生会尽快回复。</p>"
                + "<p>咨询电话：<a href=\"tel:" + config().get("tel") + "\">" + config().get("tel") + "</a></p>"));
        ReplacementServer.route("", request -> request.path.startsWith("/article/") ? article(request.path.substring(9)) : null);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> articles() throws Exception {
        return (List<Map<String, Object>>) Json.parse(ReplacementServer.read("browser_articles.json"));
    }

    private static Map<String, Object> config() throws Exception {
        return Json.object(ReplacementServer.read("configure_info.json"));
    }

    private static Map<String, Object> find(String id) throws Exception {
        for (Map<String, Object> article : articles()) {
            if (article.get("articleId").equals(id)) {
                return article;
            }
        }
        return null;
    }

    /** The articles whose title, description or text hold the keyword, one page of rows; code 1 when none. */
    private static String searchArticle(ReplacementServer.Request request) throws Exception {
        String keyword = request.param("keyword") == null ? "" : request.param("keyword").trim();
        int page = Integer.parseInt(request.params.getOrDefault("page", "1"));
        int rows = Integer.parseInt(request.params.getOrDefault("rows", "15"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> article : articles()) {
            if ((article.get("title") + " " + article.get("description") + " " + article.get("content")).contains(keyword)) {
                found.add(article);
            }
        }
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * rows; i >= 0 && i < found.size() && i < page * rows; i++) {
            Map<String, Object> article = found.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[] {"articleId", "title", "description"}) {
                row.put(key, article.get(key));
            }
            row.put("url", "http://" + request.host + "/article/" + article.get("articleId"));
            row.put("date", article.get("date"));
            data.add(row);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", data.isEmpty() ? 1 : 0);
        reply.put("msg", data.isEmpty() ? (page > 1 ? "没有更多文章了" : "没有找到相关文章") : "成功");
        reply.put("data", data);
        return Json.write(reply);
    }

    /** One article by id; an unknown id gives code "1". */
    private static String articleInfo(String id) throws Exception {
        Map<String, Object> article = find(id);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", article == null ? "1" : "0");
        if (article == null) {
            reply.put("msg", "文章不存在");
        } else {
            for (String key : new String[] {"title", "author", "date", "content"}) {
                reply.put(key, article.get(key));
            }
        }
        return Json.write(reply);
    }

    private static String version() throws Exception {
        Map<String, Object> version = Json.object(ReplacementServer.read("browser_version.json"));
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n  <version>" + version.get("version")
                + "</version>\n  <url>" + version.get("url") + "</url>\n  <description>"
                + version.get("description") + "</description>\n</info>\n";
    }

    /** The portal's start page: the latest articles and the hospital's phone. */
    private static String portal() throws Exception {
        StringBuilder body = new StringBuilder("<ul>");
        for (Map<String, Object> article : articles()) {
            body.append("<li><a href=\"/article/").append(article.get("articleId")).append("\">")
                    .append(article.get("title")).append("</a></li>");
        }
        Map<String, Object> config = config();
        body.append("</ul><p>").append(config.get("address_hos")).append(" 电话：<a href=\"tel:")
                .append(config.get("tel")).append("\">").append(config.get("tel")).append("</a></p>");
        return page("HMA 健康门户", body.toString());
    }

    private static String article(String id) throws Exception {
        Map<String, Object> article = find(id);
        return article == null ? null : page((String) article.get("title"), "<p>" + article.get("author") + " "
                + article.get("date") + "</p>" + article.get("content"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }
}
