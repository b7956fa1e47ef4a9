// Stand-in for the Android device and its launcher: it starts FrontIconActivity in Robolectric, the
// app's host here, and lets a person use the app from a terminal. It prints the screen on top (a
// dialog over its screen) and the latest toast, then takes one command a line:
//     type TEXT      types TEXT into the screen's field
//     click LABEL    clicks the button or checklist box that shows LABEL
//     back           closes the dialog or screen on top
// The camera is a device too: when the app asks for a photo, the host hands back a plain grey one.
// Started by JUnit from the README's start command; Maven's test run leaves it out.

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import tutorial.mobile.mynd.devicetutorial.FrontIconActivity;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private final Map<String, View> labelled = new HashMap<>();
    private EditText field;

    @Test
    public void run() throws Exception {
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        Deque<Activity> screens = new ArrayDeque<>();
        screens.push(Robolectric.setupActivity(FrontIconActivity.class));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        Toast toast = null;
        for (String line = ""; line != null; line = in.readLine()) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean onDialog = dialog != null && dialog.isShowing();
            String[] command = line.trim().split(" ", 2);
            if (command[0].equals("type") && field != null) {
                field.setText(command.length > 1 ? command[1] : "");
            } else if (command[0].equals("click") && command.length > 1 && labelled.containsKey(command[1])) {
                labelled.get(command[1]).performClick();
            } else if (command[0].equals("back") && onDialog) {
                dialog.dismiss();
            } else if (command[0].equals("back")) {
                screens.pop().finish();
                if (screens.isEmpty()) {
                    return;
                }
            } else if (!line.isEmpty()) {
                System.out.println("Commands: type TEXT, click LABEL, back");
            }
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent started; (started = shadowOf(screens.peek()).getNextStartedActivity()) != null; ) {
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction())) {
                    Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                    photo.eraseColor(Color.GRAY);
                    shadowOf(screens.peek()).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("data", photo));
                } else {
                    Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                    screens.push(Robolectric.buildActivity(screen, started).setup().get());
                }
            }
            dialog = ShadowDialog.getLatestDialog();
            onDialog = dialog != null && dialog.isShowing();
            System.out.println("\n== " + screens.peek().getTitle() + (onDialog ? ", dialog" : ""));
            labelled.clear();
            field = null;
            print((onDialog ? dialog.getWindow() : screens.peek().getWindow()).getDecorView());
            if (ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof EditText) {
            field = (EditText) view;
            System.out.println("[" + field.getText() + "] " + (field.length() == 0 ? field.getHint() : ""));
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            String text = ((TextView) view).getText().toString();
            labelled.put(text, view);
            if (view instanceof CheckBox) {
                System.out.println((((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + text);
            } else {
                System.out.println(view instanceof Button ? "<" + text + ">" : text);
            }
        }
    }
}
