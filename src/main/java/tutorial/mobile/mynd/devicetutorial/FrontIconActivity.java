/*
 * Home screen. Each public method taking a View starts one activity (installation check,
 * troubleshooting, FAQ or tutorial) with a plain intent and no extras, so this screen stays on the
 * back stack beneath it.
 */
package tutorial.mobile.mynd.devicetutorial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class FrontIconActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front_icon);

    }

    public void checkInstallation(View v) {
        Intent intent = new Intent(this, CheckInstallationInfo.class);
        startActivity(intent);

    }

    public void troubleshootInstallation(View v) {
        Intent intent = new Intent(this, TroubleshootInstallation.class);
        startActivity(intent);
    }

    public void faq(View v){
        Intent intent = new Intent(this, FAQScreen.class);
        startActivity(intent);
    }

    public void tutorial(View v){
        Intent intent = new Intent(this, Tutorial.class);
        startActivity(intent);
    }

}
