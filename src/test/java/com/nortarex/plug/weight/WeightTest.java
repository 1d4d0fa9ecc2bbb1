/*
 * Robolectric tests of the weight page. WeightTestActivity reads a height in cm and a weight in kg
 * from two fields, plus a sex chosen with radio buttons. Its test button shows a standard weight,
 * a BMI state sentence and, for states other than normal, help links that open the question page,
 * ThinInformationActivity or a recipe list with set extras. WeightTool's band bounds and
 * standard-weight values are checked directly. The helpers fill both fields and click, read the
 * next started activity, and read a view's text.
 */
package com.nortarex.plug.weight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortarex.plug.common.util.WeightTool;
import com.nortarex.plug.food.CookbookListActivity;
import com.nortarex.plug.food.HealthFoodHomeActivity;
import com.nortarex.plug.food.HealthFoodTypeActivity;
import com.nortarex.plug.question.QuestionOnlineAvtivity;
import com.syratec.www.hma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeightTest {

    @Test
    public void heightWeightAndSexGiveTheStandardWeightTheStateAndTheAdvice() {
        // The same instance serves all three inputs below, so the sex chosen at rbWoman holds for
        // both later calls.
        WeightTestActivity activity = Robolectric.buildActivity(WeightTestActivity.class).setup().get();
        assertEquals(activity.getString(R.string.weight_title), text(activity, R.id.tvTitle));
        // 65 kg at 170 cm is a BMI of about 22.5 (65 / 1.7²), inside the normal band, so the help
        // row stays hidden.
        test(activity, "170", "65");
        // For the default sex the standard weight is 170 − 105 = 65.0, the same value
        // WeightTool.getWeight gives for 男 at 170 cm below.
        assertEquals("65.0", text(activity, R.id.etStandardWeight));
        assertEquals("您的体重状态：体重正常，请继续保持！", text(activity, R.id.tvResult));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llResult).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llHelp).getVisibility());

        activity.findViewById(R.id.rbWoman).performClick();
        test(activity, "160", "45");
        // For 女 the asserted standard weights fit height − 107.5: 160 gives 52.5 here, and 170
        // gives 62.5 in the WeightTool test.
        assertEquals("52.5", text(activity, R.id.etStandardWeight));
        // 45 kg at 160 cm is a BMI of about 17.6 (45 / 2.56), at or under 18.5, so the state is
        // underweight and the help row appears.
        assertEquals("您的体重状态：体重过轻，建议合理饮食，适当运动。", text(activity, R.id.tvResult));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llHelp).getVisibility());
        // tvHelp02's text depends on the state: weight_result03 for underweight here,
        // weight_result05 for the very-fat case below.
        assertEquals(activity.getString(R.string.weight_result03), text(activity, R.id.tvHelp02));
        activity.findViewById(R.id.tvHelp01).performClick();
        // next() consumes the recorded intent, so each click is checked against exactly the
        // activity it started.
        assertEquals(QuestionOnlineAvtivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.tvHelp02).performClick();
        Intent thin = next(activity);
        // For underweight, tvHelp02 opens ThinInformationActivity and passes on the inputs as
        // doubles, the chosen sex and the bare state name taken from the result sentence.
        assertEquals(ThinInformationActivity.class.getName(), thin.getComponent().getClassName());
        assertEquals(160.0, thin.getDoubleExtra("height", 0), 0);
        assertEquals(45.0, thin.getDoubleExtra("weight", 0), 0);
        assertEquals("女", thin.getStringExtra("sex"));
        assertEquals("体重过轻", thin.getStringExtra("bmiState"));

        // 90 kg at 160 cm is a BMI of about 35.2, above 32, so the state is the highest one and
        // tvHelp02 now leads to recipes.
        test(activity, "160", "90");
        assertEquals("您的体重状态：非常肥胖，建议合理饮食，适当运动。", text(activity, R.id.tvResult));
        assertEquals(activity.getString(R.string.weight_result05), text(activity, R.id.tvHelp02));
        activity.findViewById(R.id.tvHelp02).performClick();
        Intent recipes = next(activity);
        assertEquals(CookbookListActivity.class.getName(), recipes.getComponent().getClassName());
        // The recipe list opens with fixed extras; none of them carries the height or weight.
        assertEquals(HealthFoodHomeActivity.cookbook, recipes.getStringExtra("title"));
        assertEquals("减肥", recipes.getStringExtra("item"));
        assertEquals("美容养颜", recipes.getStringExtra("subtitle"));
        assertEquals("全部", recipes.getStringExtra("datasType"));
    }

    @Test
    public void anEmptyOrZeroFieldGivesTheToast() {
        WeightTestActivity activity = Robolectric.buildActivity(WeightTestActivity.class).setup().get();
        // a lone decimal point, which the number field lets through, as well
        String[][] cases = {{"", "60"}, {"170", ""}, {"0", "60"}, {"170", "0"}, {".", "60"}, {"170", "."}};
        // Every case runs on the same activity, which has never shown a result, so the GONE check
        // proves that bad input reveals nothing, not that it hides an earlier result.
        for (String[] values : cases) {
            // The toast record is cleared for each case, so the latest toast can only come from
            // this case's click.
            ShadowToast.reset();
            test(activity, values[0], values[1]);
            assertEquals(activity.getString(R.string.weight_prompt01), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.findViewById(R.id.llResult).getVisibility());
        }
    }

    @Test
    public void weightToolStatesChangeAtTheirBounds() {
        // at 100 cm the BMI is the weight itself
        assertEquals(WeightTool.UNDER_WWIGHT, WeightTool.getBMIState(100, 18.5));
        // Each pair pins a band's upper bound, which belongs to the lower state: up to 18.5 is
        // underweight, up to 25 normal, up to 28 overweight, up to 32 obesity, and anything higher
        // is the last state.
        assertEquals(WeightTool.NORMAL_WWIGHT, WeightTool.getBMIState(100, 18.51));
        assertEquals(WeightTool.NORMAL_WWIGHT, WeightTool.getBMIState(100, 25));
        assertEquals(WeightTool.OVER_WWIGHT, WeightTool.getBMIState(100, 25.01));
        assertEquals(WeightTool.OVER_WWIGHT, WeightTool.getBMIState(100, 28));
        assertEquals(WeightTool.OBESITY_WWIGHT, WeightTool.getBMIState(100, 28.01));
        assertEquals(WeightTool.OBESITY_WWIGHT, WeightTool.getBMIState(100, 32));
        assertEquals(WeightTool.VERY_FAT_WWIGHT, WeightTool.getBMIState(100, 32.01));
        // With a delta of 0, the standard weight must match exactly.
        assertEquals(65.0, WeightTool.getWeight("男", 170), 0);
        assertEquals(62.5, WeightTool.getWeight("女", 170), 0);
    }

    @Test
    public void theThinPageLeadsToTheQuestionAndTheFoodForTheThin() {
        // The double literals match how the forwarded height is read back; an int extra would give
        // getDoubleExtra's default of 0 instead.
        Intent intent = new Intent().putExtra("height", 160.0).putExtra("weight", 45.0).putExtra("sex", "女")
                .putExtra("bmiState", "体重过轻");
        ThinInformationActivity activity = Robolectric.buildActivity(ThinInformationActivity.class, intent)
                .setup().get();
        assertEquals(activity.getString(R.string.weight_thin), text(activity, R.id.tvTitle));
        activity.findViewById(R.id.tvConsult).performClick();
        Intent question = next(activity);
        assertEquals(QuestionOnlineAvtivity.class.getName(), question.getComponent().getClassName());
        // The consult link passes on the height it was given, 160.0, to the question page.
        assertEquals(160.0, question.getDoubleExtra("height", 0), 0);
        activity.findViewById(R.id.tvNeedFood).performClick();
        Intent food = next(activity);
        // The food link opens the type page, not the recipe list that the very-fat case opens, and
        // it has its own fixed extras.
        assertEquals(HealthFoodTypeActivity.class.getName(), food.getComponent().getClassName());
        assertEquals(HealthFoodHomeActivity.cookbook, food.getStringExtra("title"));
        assertEquals("体虚", food.getStringExtra("item"));
        assertEquals("其它", food.getStringExtra("subtitle"));
    }

    /**
     * Both fields are overwritten before each click, so values from an earlier call never mix into
     * this one.
     */
    private static void test(WeightTestActivity activity, String height, String weight) {
        ((EditText) activity.findViewById(R.id.etHeight)).setText(height);
        ((EditText) activity.findViewById(R.id.etWeight)).setText(weight);
        activity.findViewById(R.id.btnTest).performClick();
    }

    /**
     * Returns null when no activity was started since the last read.
     */
    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Also reads the EditText fields, since EditText is a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
