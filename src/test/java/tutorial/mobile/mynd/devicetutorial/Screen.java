package tutorial.mobile.mynd.devicetutorial;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/** Finds views by the text that they show, as a person would. */
final class Screen {

    /** The one view shown under root that has this text as its whole text, or as one of its lines. */
    static TextView find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !view.isShown()
                || !Arrays.asList(((TextView) view).getText().toString().split("\n")).contains(text));
        assertEquals(text, 1, found.size());
        return (TextView) found.get(0);
    }

    static void click(View root, String text) {
        find(root, text).performClick();
    }
}
