/*
 * Opens SaveImage with an IMEI under "name", clicks "Take photo" and checks that the camera
 * capture intent was started. The camera app never runs: receiveResult delivers a 64×48 bitmap as
 * its answer. The saved file is then decoded to confirm that the bitmap was written.
 */
package tutorial.mobile.mynd.devicetutorial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveImageTest {

    @Test
    public void photoHandedBackIsSavedUnderTheImei() {
        String imei = "356938035643809";
        // SaveImage builds the file name from this extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SaveImage.class).putExtra("name", imei);
        SaveImage screen = Robolectric.buildActivity(SaveImage.class, open).setup().get();
        Screen.click(screen.getWindow().getDecorView(), "Take photo");
        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // RESULT_OK together with the "data" extra is the case that SaveImage handles; any other
        // result would save nothing.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        // The path is rebuilt the same way SaveImage builds it; if no file were written,
        // decodeFile would return null and the next line would throw.
        File file = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), imei + ".jpg");
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // Matching width and height shows that the file holds the bitmap that was handed back.
        assertEquals(64, saved.getWidth());
        assertEquals(48, saved.getHeight());
    }
}
