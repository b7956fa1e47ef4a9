/*
 * Clicks each of the front screen's four buttons and checks that it starts the expected activity.
 * The started screen is then built from that same intent and must show a known line of text.
 */
package tutorial.mobile.mynd.devicetutorial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrontIconActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        FrontIconActivity front = Robolectric.setupActivity(FrontIconActivity.class);
        // Each row holds the button label, the activity class it must start, and a text that
        // Screen.find must match exactly once on the opened screen, either as the whole text or as
        // one line of it.
        Object[][] screens = {
                {"Check installation", CheckInstallationInfo.class, "Device mounted firmly"},
                {"Troubleshoot installation", TroubleshootInstallation.class, "Check wire issues"},
                {"FAQ", FAQScreen.class, "Which number do I type?"},
                {"Tutorial", Tutorial.class, "2. Type the device's 15-character IMEI."},
        };
        for (Object[] screen : screens) {
            Screen.click(front.getWindow().getDecorView(), (String) screen[0]);
            // getNextStartedActivity removes the intent from the queue, so each pass sees only the
            // intent that its own click started.
            Intent started = shadowOf(front).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), started.getComponent().getClassName());
            // The cast is unchecked because the row holds a Class<?>; building from started hands
            // the new screen the intent's extras.
            @SuppressWarnings("unchecked")
            Activity opened = Robolectric.buildActivity((Class<Activity>) screen[1], started).setup().get();
            Screen.find(opened.getWindow().getDecorView(), (String) screen[2]);
        }
    }
}
