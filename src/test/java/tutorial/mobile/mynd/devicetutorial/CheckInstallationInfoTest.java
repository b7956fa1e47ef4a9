/*
 * Robolectric tests that drive CheckInstallationInfo against a LocalDeviceCheckService whose
 * replies depend on which IMEI ends the call. The check helper fills in the IMEI, sets the boxes,
 * clicks "Check" and runs the queued tasks, and the tests then read the report dialog, alert or
 * toast that results. setUp creates the service before the activity, and tearDown closes it after
 * each test.
 */
package tutorial.mobile.mynd.devicetutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckInstallationInfoTest {

    /**
     * Each IMEI picks a different reply from the service function in setUp; any other IMEI gets
     * "<r/>".
     */
    static final String PASSING = "356938035643809";
    static final String FAILING = "356938035643817";
    static final String NO_FIRMWARE_RESULT = "356938035643825";

    private CheckInstallationInfo screen;
    private LocalDeviceCheckService service;

    @Before
    public void setUp() throws Exception {
        // The call is the text after the service path, such as "CheckDeviceInstalation?IMEI="
        // followed by the IMEI, so endsWith matches the IMEI at the end of the query. FAILING gets
        // "1", "0", "1", "0", "0", and NO_FIRMWARE_RESULT gets an empty FirmwareCheck.
        service = new LocalDeviceCheckService(call -> call.endsWith(PASSING)
                ? answer("until 2027-12-31", "1", "1", "1", "1", "1")
                : call.endsWith(FAILING) ? answer("N/A", "1", "0", "1", "0", "0")
                : call.endsWith(NO_FIRMWARE_RESULT) ? answer("N/A", "1", "1", "1", "1", "") : "<r/>");
        screen = Robolectric.setupActivity(CheckInstallationInfo.class);
    }

    @After
    public void tearDown() {
        service.close();
    }

    /**
     * tests[0] to tests[4] fill MovingTest through FirmwareCheck in that order; any further values
     * are not read.
     */
    private static String answer(String valid, String... tests) {
        return "<r><Valid>" + valid + "</Valid><MovingTest>" + tests[0] + "</MovingTest><StopTest>" + tests[1]
                + "</StopTest><PowerCheck>" + tests[2] + "</PowerCheck><ConfigCheck>" + tests[3]
                + "</ConfigCheck><FirmwareCheck>" + tests[4] + "</FirmwareCheck></r>";
    }

    /** Types the IMEI, ticks every box but the ones given, and presses Check. */
    private void check(String imei, int... unticked) {
        ((EditText) screen.findViewById(R.id.input_imei)).setText(imei);
        // Every box is ticked before the listed ones are cleared, so each call starts from a known
        // state whatever an earlier call left behind.
        for (int id : new int[] {R.id.one, R.id.two, R.id.three, R.id.fure, R.id.five, R.id.six, R.id.eight, R.id.ten}) {
            ((CheckBox) screen.findViewById(id)).setChecked(true);
        }
        for (int id : unticked) {
            ((CheckBox) screen.findViewById(id)).setChecked(false);
        }
        // Without finishTasks neither the request nor its onPostExecute would run, so no report
        // would appear.
        Screen.click(screen.getWindow().getDecorView(), "Check");
        service.finishTasks();
    }

    /**
     * A field that is not VISIBLE comes back as null, which Arrays.toString prints as "null".
     */
    private static String[] shown(Dialog report) {
        int[] ids = {R.id.valid, R.id.movingtest, R.id.stoptest, R.id.powercheck, R.id.configcheck, R.id.firmwarecheck};
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            TextView view = report.findViewById(ids[i]);
            texts[i] = view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
        }
        return texts;
    }

    @Test
    public void reportFollowsTheServiceAndOkOpensSaveImage() {
        check(FAILING);
        Dialog report = ShadowDialog.getLatestDialog();
        // The FAILING reply is 1, 0, 1, 0, 0, which shows as Pass, Fail, Pass, Fail, Fail; the
        // "N/A" validity and its label are hidden.
        assertEquals("[null, Pass, Fail, Pass, Fail, Fail]", Arrays.toString(shown(report)));
        assertEquals(View.GONE, report.findViewById(R.id.textvalid).getVisibility());
        // Cancel closes the report without starting any activity.
        Screen.click(report.getWindow().getDecorView(), "Cancel");
        assertFalse(report.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        check(PASSING);
        report = ShadowDialog.getLatestDialog();
        // A passing reply shows the validity text and five Passes; OK then opens SaveImage with
        // the IMEI under "name".
        assertEquals("[until 2027-12-31, Pass, Pass, Pass, Pass, Pass]", Arrays.toString(shown(report)));
        Screen.click(report.getWindow().getDecorView(), "OK");
        assertFalse(report.isShowing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SaveImage.class.getName(), next.getComponent().getClassName());
        assertEquals(PASSING, next.getStringExtra("name"));
        // Exactly one request per check is recorded, in order, each with the call name and the
        // IMEI query.
        assertEquals("[CheckDeviceInstalation?IMEI=" + FAILING + ", CheckDeviceInstalation?IMEI=" + PASSING + "]",
                service.calls.toString());
    }

    @Test
    public void anEmptyLastResultShowsFailAndAFailedRequestSaysSo() {
        // An empty FirmwareCheck value shows as Fail, not Pass.
        check(NO_FIRMWARE_RESULT);
        assertEquals("[null, Pass, Pass, Pass, Pass, Fail]", Arrays.toString(shown(ShadowDialog.getLatestDialog())));
        // A reply without the check tags
        check("356938035643833");
        assertEquals("Request failed, please try again", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void errorsAreShownAndNothingIsSent() {
        // Clearing a single box, here fure, is enough to block the request.
        check(PASSING, R.id.fure);
        assertEquals("Please check all checkBox", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        check("35693803564380");
        assertEquals("Please Enter valid IMEI Number ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // With no active network, even a valid IMEI with every box ticked gets only a toast.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        check(PASSING);
        assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
        // None of the three rejected checks reached the service.
        assertTrue(service.calls.isEmpty());
    }
}
