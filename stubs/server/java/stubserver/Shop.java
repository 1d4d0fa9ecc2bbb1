/*
 * Replacement server: the CMS host's shop thumbnails (ImageUrl.imageThumbs,
 * http://www.cms-host.example/shop/thumbs/N.png) for the points shop's goods grid. Each is looked
 * up by its name in the data folder (shop_thumb_N.png, a solid placeholder colour each).
 */
package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;

class Shop {

    static void register() {
        ReplacementServer.route(".png", request -> {
            if (!request.path.matches("/shop/thumbs/\\d+\\.png")) {
                return null;
            }
            Path file = ReplacementServer.data("shop_thumb_" + request.path.substring("/shop/thumbs/".length()));
            return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        });
    }
}
