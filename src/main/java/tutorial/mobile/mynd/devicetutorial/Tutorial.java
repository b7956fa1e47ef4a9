package tutorial.mobile.mynd.devicetutorial;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The steps of checking an installation, from the front screen to the saved photo.
 */
public class Tutorial extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
    }
}
