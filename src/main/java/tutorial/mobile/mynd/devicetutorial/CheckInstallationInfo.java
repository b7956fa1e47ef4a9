/*
 * Checks a device installation against a remote service. saveText checks, in order, for a
 * connection, a 15-character IMEI and eight ticked boxes, then starts SendImeiNumberToServer. That
 * task shows a progress dialog, fetches an XML reply, joins six of its values into one
 * '|'-separated string, and on finishing shows either an error alert or showReportDialog. The
 * report's OK button opens SaveImage with the IMEI. _imeiText is set only by onCreate's
 * ButterKnife.inject call, and the task reads it when it is constructed.
 */
package tutorial.mobile.mynd.devicetutorial;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class CheckInstallationInfo extends AppCompatActivity {


    /**
     * Looked up in onCreate; saveText sends nothing unless every one of these eight is checked.
     */
    CheckBox one, two, three, four, five, six, eight, ten;

    @InjectView(R.id.input_imei)
    EditText _imeiText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_installation_info);


        one = findViewById(R.id.one);
        two = findViewById(R.id.two);
        three = findViewById(R.id.three);
        four = findViewById(R.id.fure);
        five = findViewById(R.id.five);
        six = findViewById(R.id.six);
        eight = findViewById(R.id.eight);
        ten = findViewById(R.id.ten);
        // Must follow setContentView, because injection finds input_imei in the inflated layout,
        // and the required-view lookup fails if it is not there yet.
        ButterKnife.inject(this);

    }


    /**
     * Each failed check stops the chain: no connection shows a toast, while a bad IMEI or an
     * unticked box shows an alert. Only when all checks pass does a request start.
     */
    public void saveText(View v) {

        if (isNetworkAvailable()) {
            // Length is the only IMEI check here: any text of exactly 15 characters passes.
            if (_imeiText.getText().length() == 15) {

                if (one.isChecked() && two.isChecked() && three.isChecked()
                        && four.isChecked() && five.isChecked() && six.isChecked()
                        && eight.isChecked() && ten.isChecked()) {
                    // A fresh task on every send, since an AsyncTask instance can be executed only
                    // once.
                    new SendImeiNumberToServer().execute();

                } else {
                    startDialog("Please check all checkBox");
                }
            } else {
                startDialog("Please Enter valid IMEI Number ");
            }
        } else {
            Toast.makeText(getApplication(), "Please check internet connection", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Alert titled "About Form" with a single OK button. The listener is empty, but the builder's
     * buttons dismiss the dialog on click anyway.
     */
    private void startDialog(String message ) {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        myAlertDialog.setTitle("About Form");
        myAlertDialog.setMessage(message);
        myAlertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });
        myAlertDialog.show();
    }

    // Shows the report built from the '|'-separated check results
    private void showReportDialog(String result) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dilogbox);
        dialog.setTitle("Report ...");
        // Not cancelable, so neither back nor an outside tap closes it; only the two buttons wired
        // below do.
        dialog.setCancelable(false);
        // The pipe is escaped because split takes a regex. Field order is Valid, MovingTest,
        // StopTest, PowerCheck, ConfigCheck, FirmwareCheck, matching how doInBackground joins
        // them. The limit -1 keeps empty trailing values, so an empty FirmwareCheck is still read.
        String[] fields = result.split("\\|", -1);

        TextView  valid =dialog.findViewById(R.id.valid);
        TextView textvalid =dialog.findViewById(R.id.textvalid);

        TextView movingtest =dialog.findViewById(R.id.movingtest);
        TextView stoptest =dialog.findViewById(R.id.stoptest);
        TextView powercheck =dialog.findViewById(R.id.powercheck);
        TextView configcheck =dialog.findViewById(R.id.configcheck);
        TextView firmwarecheck =dialog.findViewById(R.id.firmwarecheck);

        // The Valid value and its label row are hidden unless the value is longer than four
        // characters. For example, a 4-character value hides both, while a 10-character value is
        // shown.
        if(fields[0].length()>(4))
           valid.setText(fields[0]);
        else {
            valid.setVisibility(View.GONE);
            textvalid.setVisibility(View.GONE);

        }

       // Only the exact string "1" counts as Pass; "0", an empty string or any other text shows
       // Fail.
       if(fields[1].equals("1")) movingtest.setText("Pass"); else movingtest.setText("Fail");

       if(fields[2].equals("1")) stoptest.setText("Pass"); else stoptest.setText("Fail");

        if(fields[3].equals("1")) powercheck.setText("Pass"); else powercheck.setText("Fail");

        if(fields[4].equals("1")) configcheck.setText("Pass"); else configcheck.setText("Fail");

        if(fields[5].equals("1")) firmwarecheck.setText("Pass"); else firmwarecheck.setText("Fail");



        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        // close the dialog and continue to SaveImage with the entered IMEI
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(CheckInstallationInfo.this, SaveImage.class);
                intent.putExtra("name",_imeiText.getText().toString());
                startActivity(intent);

            }
        });
        // Closes the report and stays on this screen without opening SaveImage.
        Button no = dialog.findViewById(R.id.btn_no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();


    }

    /**
     * The network call and parsing run off the UI thread, while onPreExecute and onPostExecute run
     * on it. result is written in doInBackground and read in onPostExecute; an empty result means
     * the request failed.
     */
    private class SendImeiNumberToServer extends AsyncTask<Void, Void, Void> {
        private ProgressDialog _progress;
        String urlString;
        String result = "";

        /**
         * Built on the UI thread when the task is created, so the IMEI is captured then, appended
         * to the query exactly as typed.
         */
        public SendImeiNumberToServer() {
            urlString = serviceUrl() + "CheckDeviceInstalation?IMEI=" + _imeiText.getText().toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the screen is blocked until onPostExecute dismisses it.
            _progress = new ProgressDialog(CheckInstallationInfo.this);
            _progress.setMessage("Please wait...");
            _progress.setCancelable(false);
            _progress.show();
        }


        @Override
        protected Void doInBackground(Void... params) {

            try {
                System.out.println("urlString " + urlString);

                URL url = new URL(urlString);


                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // keep external entities out of the server response
                try {
                    // If a parser does not support this feature, the exception is ignored and
                    // parsing continues with only the entity-expansion setting below.
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();

                // openStream performs the HTTP request, and parse reads the whole response into a
                // DOM tree.
                Document doc = db.parse(new InputSource(url.openStream()));
                // Merges adjacent text nodes and drops empty ones throughout the tree.
                doc.getDocumentElement().normalize();

                if (doc != null) {

                    // Takes the first element with each tag name anywhere in the document. A
                    // missing tag makes item(0) null, and the resulting NullPointerException is
                    // caught below. result is assigned only after all six reads succeed, so it is
                    // never left partial, e.g. "X|1|1|0|1|1".
                    result = doc.getElementsByTagName("Valid").item(0).getTextContent().toString() + "|" +
                            doc.getElementsByTagName("MovingTest").item(0).getTextContent().toString() + "|" +
                            doc.getElementsByTagName("StopTest").item(0).getTextContent().toString() + "|" +
                            doc.getElementsByTagName("PowerCheck").item(0).getTextContent().toString() + "|" +
                            doc.getElementsByTagName("ConfigCheck").item(0).getTextContent().toString() + "|" +
                            doc.getElementsByTagName("FirmwareCheck").item(0).getTextContent().toString();

                    System.out.println("1 => " + doc.getElementsByTagName("Valid").item(0).getTextContent().toString());
                    System.out.println("1 => " + doc.getElementsByTagName("MovingTest").item(0).getTextContent().toString());
                    System.out.println("1 => " + doc.getElementsByTagName("StopTest").item(0).getTextContent().toString());
                    System.out.println("1 => " + doc.getElementsByTagName("PowerCheck").item(0).getTextContent().toString());
                    System.out.println("1 => " + doc.getElementsByTagName("ConfigCheck").item(0).getTextContent().toString());
                    System.out.println("1 => " + doc.getElementsByTagName("FirmwareCheck").item(0).getTextContent().toString());
                }

            } catch (Exception e) {
                // Any failure here, such as a bad URL, network error, malformed XML or missing
                // tag, is only logged, so result stays empty for onPostExecute.
                System.out.println("XML Pasing Excpetion = " + e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A successful parse always holds five '|' separators, so result can be empty only
            // when doInBackground threw.
            _progress.dismiss();
            // result stays empty when the request or the reply failed.
            if (result.isEmpty()) startDialog("Request failed, please try again"); else showReportDialog(result);
        }

    }

    /**
     * Base address of the device-check service, which every request URL starts with: the system
     * property devicecheck.url, read each time a URL is built.
     */
    static String serviceUrl() {
        // Falls back to the built-in address when the property is unset. Path segments are
        // appended directly, so the base must end with '/'.
        return System.getProperty("devicecheck.url", "https://devicecheck.example/DeviceCheckAPI.svc/");
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active; otherwise isConnected says
        // whether it is actually connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
