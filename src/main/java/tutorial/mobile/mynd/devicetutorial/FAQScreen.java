package tutorial.mobile.mynd.devicetutorial;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Questions and answers on checking and troubleshooting an installation.
 */
public class FAQScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_screen);
    }
}
