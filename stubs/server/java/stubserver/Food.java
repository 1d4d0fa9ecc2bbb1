/*
 * Replacement server: the diet interface (FoodTherapyInterface.php on food.example and
 * food-service.example) for the food part. The form field "part" holds the app's single-quoted
 * request; the replies are read from data/food.json: food_therapy lists a disease's recipes (all,
 * or those of one classtype), food_context gives one recipe with up to three others of its
 * disease, food_contraindicated gives the foods to eat and avoid, or the body false.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Food {

    static void register() {
        ReplacementServer.route("/interface/hma/FoodTherapyInterface.php", request -> {
            String part = request.param("part");
            if (part == null) {
                return null;
            }
            Map<String, Object> ask = Json.object(part);
            Map<String, Object> data = Json.object(ReplacementServer.read("food.json"));
            switch (String.valueOf(ask.get("type"))) {
            case "food_therapy":
                return therapy(recipes(data), ask);
            case "food_context":
                return context(recipes(data), ask);
            case "food_contraindicated":
                Object foods = ((Map<?, ?>) data.get("taboo")).get(ask.get("context"));
                return foods == null ? "false" : Json.write(foods);
            default:
                return null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> recipes(Map<String, Object> data) {
        return (List<Map<String, Object>>) data.get("recipes");
    }

    /** {"<diseasename>":[{"id","food_name"}...]}: the disease's recipes, all for 全部. */
    private static String therapy(List<Map<String, Object>> recipes, Map<String, Object> ask) {
        String disease = String.valueOf(ask.get("diseasename"));
        String classtype = String.valueOf(ask.get("classtype"));
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> recipe : recipes) {
            if (recipe.get("diseasename").equals(disease)
                    && ("全部".equals(classtype) || recipe.get("classtype").equals(classtype))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", recipe.get("id"));
                row.put("food_name", recipe.get("food_name"));
                found.add(row);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put(disease, found);
        return Json.write(reply);
    }

    /** The recipe by id (or by name), with up to three other recipes of the same disease. */
    private static String context(List<Map<String, Object>> recipes, Map<String, Object> ask) {
        Map<String, Object> recipe = null;
        for (Map<String, Object> each : recipes) {
            if (each.get("id").equals(ask.get("id"))
                    || recipe == null && each.get("food_name").equals(ask.get("food_name"))) {
                recipe = each;
            }
        }
        if (recipe == null) {
            return null;
        }
        List<Object> names = new ArrayList<>();
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> each : recipes) {
            if (each != recipe && each.get("diseasename").equals(recipe.get("diseasename")) && ids.size() < 3) {
                names.add(each.get("food_name"));
                ids.add(each.get("id"));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        for (String key : new String[] {"food_name", "material", "make", "usage", "forbidden"}) {
            reply.put(key, recipe.get(key));
        }
        reply.put("same_food_name", names);
        reply.put("same_food_id", ids);
        return Json.write(reply);
    }
}
