/*
 * Robolectric tests of TroubleshootInstallation's buttons against a LocalDeviceCheckService that
 * echoes each call inside Result and PushCommandResult. press types an IMEI, clicks a button, runs
 * the queued tasks and returns the latest alert's message, so each assertion compares that message
 * with the call the screen sent. One test also checks that a bad IMEI or a missing network sends
 * nothing.
 */
package tutorial.mobile.mynd.devicetutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TroubleshootInstallationTest {

    static final String IMEI = "356938035643817";
    /**
     * These six buttons each send a request; "Check wire issues" is tested on its own.
     */
    static final String[] REQUEST_BUTTONS = {"Check firmware", "Update firmware", "Check configuration",
            "Update configuration", "Update IP", "Change port"};

    private TroubleshootInstallation screen;
    private View view;
    // Echoes each call, so that a dialog shows which call, IMEI and command were sent.
    private LocalDeviceCheckService service;

    @Before
    public void setUp() throws Exception {
        service = new LocalDeviceCheckService(call -> {
            // Escaping & keeps an echoed query such as "...&Cmdtype=1" valid inside the XML.
            String echo = call.replace("&", "&amp;");
            // The fixed test values 1, 0, 1, 0, 1 are what the wire check shows after its command.
            return "<r><Result>" + echo + "</Result><PushCommandResult>" + echo + "</PushCommandResult>"
                    + "<MovingTest>1</MovingTest><StopTest>0</StopTest><PowerCheck>1</PowerCheck>"
                    + "<ConfigCheck>0</ConfigCheck><FirmwareCheck>1</FirmwareCheck></r>";
        });
        screen = Robolectric.setupActivity(TroubleshootInstallation.class);
        view = screen.getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        service.close();
    }

    /**
     * The service records every call, but these tests judge only by the message shown.
     */
    private String press(String imei, String button) {
        ((EditText) screen.findViewById(R.id.imei)).setText(imei);
        Screen.click(view, button);
        service.finishTasks();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void checksShowTheResultForTheImei() {
        // A check shows the Result text, here the call name and the IMEI query that was sent.
        assertEquals("FirmwareCheck?IMEI=" + IMEI, press(IMEI, "Check firmware"));
        assertEquals("ConfigurationCheck?IMEI=" + IMEI, press(IMEI, "Check configuration"));
    }

    @Test
    public void eachPushSendsItsCommand() {
        // Each push button sends its own Cmdtype: configuration 1, firmware 2, IP 3, port 5.
        String[][] pushes = {{"Update configuration", "1"}, {"Update firmware", "2"}, {"Update IP", "3"}, {"Change port", "5"}};
        for (String[] push : pushes) {
            assertEquals("PushCommand?IMEI=" + IMEI + "&Cmdtype=" + push[1], press(IMEI, push[0]));
        }
    }

    @Test
    public void checkWireIssuesShowsTheTests() {
        // Cmdtype 4 echoes as "PushCommand?IMEI=...&Cmdtype=4", and the five test values 1, 0, 1,
        // 0, 1 follow it, each after a "|".
        assertEquals("PushCommand?IMEI=" + IMEI + "&Cmdtype=4|1|0|1|0|1", press(IMEI, "Check wire issues"));
    }

    @Test
    public void offlineOrAWrongImeiSendsNothing() {
        ((EditText) screen.findViewById(R.id.imei)).setText("35693803564381");
        // A 14-digit IMEI makes each button toast the IMEI message instead of sending.
        for (String button : REQUEST_BUTTONS) {
            Screen.click(view, button);
            assertEquals(button, "Please check IMEI number", ShadowToast.getTextOfLatestToast());
        }
        // Removing the active network makes even a valid IMEI end in the internet toast.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) screen.findViewById(R.id.imei)).setText(IMEI);
        for (String button : REQUEST_BUTTONS) {
            Screen.click(view, button);
            // trim allows for surrounding whitespace in the toast text.
            assertEquals(button, "Please check Internet connection", ShadowToast.getTextOfLatestToast().trim());
        }
        // Running the queued tasks first shows that no request was even started, not just that
        // none had run yet.
        service.finishTasks();
        assertTrue(service.calls.isEmpty());
    }
}
