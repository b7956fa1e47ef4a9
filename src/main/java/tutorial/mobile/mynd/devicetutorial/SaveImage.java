/*
 * Takes a photo through the device's camera app and writes the returned bitmap as a JPEG into the
 * app's external pictures folder. takePhoto starts the capture under REQUEST_IMAGE_CAPTURE, and
 * the answer arrives later in onActivityResult, which shows the bitmap in image, then compresses
 * it to the file and toasts its name. onCreate must run first so that image is set before any
 * result arrives.
 */
package tutorial.mobile.mynd.devicetutorial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photographs the installation and saves the photo as <IMEI>.jpg; CheckInstallationInfo hands
 * on the IMEI under the key "name".
 */
public class SaveImage extends AppCompatActivity {

    /**
     * onActivityResult uses this code to tell this capture's result from any other; any value
     * works as long as both places use the same one.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;

    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_image);
        image = findViewById(R.id.image);
    }

    /**
     * The result does not come back here but later in onActivityResult.
     */
    public void takePhoto(View v) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a result for another request code is ignored, so the image view
        // and the files are left untouched.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // Without an output URI the camera app hands back a thumbnail in the "data" extra.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            image.setImageBitmap(photo);
            // If the intent has no "name" extra, the concatenation gives "null.jpg"; an existing
            // file of the same name is overwritten.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), getIntent().getStringExtra("name") + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The stream is closed by try-with-resources after either the toast or the
                // exception.
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                Toast.makeText(getApplicationContext(), "Image saved as " + file.getName(), Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                // On an IOException the user sees no toast; the error goes only to standard
                // output.
                System.out.println("Image Saving Exception = " + e);
            }
        }
    }
}
