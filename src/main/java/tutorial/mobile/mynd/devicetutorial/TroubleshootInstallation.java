/*
 * Lets a user enter a device IMEI and run troubleshooting requests for it against a remote XML
 * service. The button handlers check that a network is connected and that the IMEI field holds
 * exactly 15 characters, except checkWireIssues, which checks neither. Each passing handler then
 * starts a one-shot AsyncTask. Every task shows a blocking progress dialog and builds a URL from
 * CheckInstallationInfo.serviceUrl() plus the IMEI. It fetches and parses the XML reply off the UI
 * thread, pulls out one or more element texts, and hands that text, or a fixed failure message, to
 * startDialog after dismissing the progress dialog.
 */
package tutorial.mobile.mynd.devicetutorial;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class TroubleshootInstallation extends AppCompatActivity {
    /**
     * Bound in onCreate; every task reads it on the UI thread while building its URL, so no
     * handler or task may run before onCreate has set it.
     */
    EditText _imeiText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_troubleshoot_installation);
        _imeiText = findViewById(R.id.imei);
    }

    /**
     * Starts the firmware check only when both gates pass, otherwise shows a toast and starts
     * nothing. Only the length is tested, so a 14- or 16-character entry is rejected while any 15
     * characters, digits or not, are accepted.
     */
    public void checkFirmware(View v) {
        if (isNetworkAvailable()) {
            // toString().length() here and getText().length() in the sibling handlers count the
            // same characters, so all the gated handlers apply the same 15-character rule.
            if (_imeiText.getText().toString().length() == 15) {
                // A fresh task object is created per click because an AsyncTask instance can be
                // executed only once.
                new CheckFirmware().execute();
            } else {
                Toast.makeText(getApplicationContext(), "Please check IMEI number", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please check Internet connection ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same network and 15-character gating as checkFirmware, then sends the push command handled
     * by UpdateFirmware.
     */
    public void updateFirmware(View v) {
        if (isNetworkAvailable()) {
            if (_imeiText.getText().length() == 15) {
                new UpdateFirmware().execute();
            } else {
                Toast.makeText(getApplicationContext(), "Please check IMEI number", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please check Internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same gating as checkFirmware; on success runs CheckConfiguration, which reads the Result
     * element of the ConfigurationCheck reply.
     */
    public void checkConfiguration(View v) {
        if (isNetworkAvailable()) {
            if (_imeiText.getText().length() == 15) {
                new CheckConfiguration().execute();
            } else {
                Toast.makeText(getApplicationContext(), "Please check IMEI number", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please check Internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same gating as checkFirmware; on success runs UpdateConfiguration.
     */
    public void updateConfiguration(View v) {
        if (isNetworkAvailable()) {
            if (_imeiText.getText().length() == 15) {
                new UpdateConfiguration().execute();
            } else {
                Toast.makeText(getApplicationContext(), "Please check IMEI number", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please check Internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same gating as checkFirmware; on success runs UpdateIP.
     */
    public void updateIP(View v) {
        if (isNetworkAvailable()) {
            if (_imeiText.getText().length() == 15) {
                new UpdateIP().execute();
            } else {
                Toast.makeText(getApplicationContext(), "Please check IMEI number", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please check Internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same gating as checkFirmware; on success runs ChangePort.
     */
    public void changePort(View v) {
        if (isNetworkAvailable()) {
            if (_imeiText.getText().length() == 15) {
                new ChangePort().execute();
            } else {
                Toast.makeText(getApplicationContext(), "Please check IMEI number", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please check Internet connection", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Starts CheckWireIssues with no connectivity or IMEI-length check, so the field text is sent
     * as it stands, even if empty. Any network or parse failure ends in that task's catch and its
     * failure message.
     */
    public void checkWireIssues(View v) {

        new CheckWireIssues().execute();
    }
    /**
     * Requests FirmwareCheck for the current IMEI and keeps the first Result text. urlString is
     * set by a field initializer, so the IMEI is read when checkFirmware constructs the task,
     * before execute is called.
     */
    private class CheckFirmware extends AsyncTask<Void, Void, Void> {
        String urlString = CheckInstallationInfo.serviceUrl() + "FirmwareCheck?IMEI=" + _imeiText.getText().toString();
        private ProgressDialog _progress;
        /**
         * Starts empty. It is written on the background thread and read in onPostExecute, which
         * AsyncTask runs on the UI thread only after doInBackground has returned, so the dialog
         * sees the final value.
         */
        String result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _progress = new ProgressDialog(TroubleshootInstallation.this);
            _progress.setMessage("Please wait...");
            // Not cancelable, so back or an outside tap cannot close it; it stays until
            // onPostExecute dismisses it.
            _progress.setCancelable(false);
            _progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                System.out.println("urlString " + urlString);
                URL url = new URL(urlString);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Entity references in the reply stay as reference nodes instead of being replaced
                // by their replacement text.
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                // openStream performs the HTTP request. A connection error, a non-XML body and a
                // parse error all throw and land in the catch below.
                Document doc = db.parse(new InputSource(url.openStream()));
                // Merges adjacent text nodes so each element's text is held in a single node
                // before it is read.
                doc.getDocumentElement().normalize();


                if (doc != null) {
                    // Only the first Result element is read. If the reply has none, item(0)
                    // returns null and this line throws. The catch below then sets result to a
                    // failure message, which the dialog shows.
                    result = doc.getElementsByTagName("Result").item(0).getTextContent().toString();
                }
            } catch (Exception e) {
                System.out.println("XML Pasing Excpetion = " + e);
                // Any exception, not just a parse error, replaces result with this message, so a
                // failed request still produces a readable dialog rather than an empty one.
                result = "Request failed, please try again";
            }
            // The task is typed Void, so the outcome travels to onPostExecute through the result
            // field rather than through the return value.
            return null;
        }


        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // The spinner is closed first, and only then is the text shown in an alert.
            _progress.dismiss();

            startDialog(result);

        }
    }

    /**
     * Sends PushCommand with Cmdtype=2 and reports the first PushCommandResult text. Unlike
     * CheckFirmware, the URL is built in onPreExecute, which also runs on the UI thread before
     * doInBackground, so the IMEI is read at execute time.
     */
    private class UpdateFirmware extends AsyncTask<Void, Void, Void> {
        String urlString = "";
        private ProgressDialog _progress;
        String result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _progress = new ProgressDialog(TroubleshootInstallation.this);
            _progress.setMessage("Please wait...");
            _progress.setCancelable(false);
            // Cmdtype is the only difference between this URL and those built by
            // UpdateConfiguration (1), UpdateIP (3), CheckWireIssues (4) and ChangePort (5).
            urlString = CheckInstallationInfo.serviceUrl() + "PushCommand?IMEI=" + _imeiText.getText().toString() + "&Cmdtype=2";
            _progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                System.out.println("urlString " + urlString);
                URL url = new URL(urlString);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(url.openStream()));
                doc.getDocumentElement().normalize();


                if (doc != null) {
                    // As in CheckFirmware, a reply without PushCommandResult makes item(0) null,
                    // the call throws, and the catch supplies the failure message.
                    result = doc.getElementsByTagName("PushCommandResult").item(0).getTextContent().toString();
                }
            } catch (Exception e) {
                System.out.println("XML Pasing Excpetion = " + e);
                result = "Request failed, please try again";
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            _progress.dismiss();

            startDialog(result);

        }
    }

    /**
     * Calls ConfigurationCheck and reads Result like CheckFirmware.
     */
    private class CheckConfiguration extends AsyncTask<Void, Void, Void> {
        /**
         * Built when checkConfiguration constructs the task, so later edits to the field do not
         * change this request.
         */
        String urlString = CheckInstallationInfo.serviceUrl() + "ConfigurationCheck?IMEI=" + _imeiText.getText().toString();
        private ProgressDialog _progress;
        String result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _progress = new ProgressDialog(TroubleshootInstallation.this);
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
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(url.openStream()));
                doc.getDocumentElement().normalize();


                if (doc != null) {
                    result = doc.getElementsByTagName("Result").item(0).getTextContent().toString();
                }
            } catch (Exception e) {
                System.out.println("XML Pasing Excpetion = " + e);
                result = "Request failed, please try again";
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            _progress.dismiss();

            startDialog(result);

        }
    }
    /**
     * Identical to UpdateFirmware except that it pushes Cmdtype=1, and it reads the same
     * PushCommandResult element.
     */
    private class UpdateConfiguration extends AsyncTask<Void, Void, Void> {
        String urlString = "";
        private ProgressDialog _progress;
        String result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _progress = new ProgressDialog(TroubleshootInstallation.this);
            _progress.setMessage("Please wait...");
            _progress.setCancelable(false);
            urlString = CheckInstallationInfo.serviceUrl() + "PushCommand?IMEI=" + _imeiText.getText().toString() + "&Cmdtype=1";
            _progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                System.out.println("urlString " + urlString);
                URL url = new URL(urlString);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(url.openStream()));
                doc.getDocumentElement().normalize();


                if (doc != null) {
                    result = doc.getElementsByTagName("PushCommandResult").item(0).getTextContent().toString();
                }
            } catch (Exception e) {
                System.out.println("XML Pasing Excpetion = " + e);
                result = "Request failed, please try again";
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            _progress.dismiss();

            startDialog(result);

        }
    }
    /**
     * Identical to UpdateFirmware except that it pushes Cmdtype=3.
     */
    private class UpdateIP extends AsyncTask<Void, Void, Void> {
        String urlString = "";
        private ProgressDialog _progress;
        String result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _progress = new ProgressDialog(TroubleshootInstallation.this);
            _progress.setMessage("Please wait...");
            _progress.setCancelable(false);
            urlString = CheckInstallationInfo.serviceUrl() + "PushCommand?IMEI=" + _imeiText.getText().toString() + "&Cmdtype=3";
            _progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                System.out.println("urlString " + urlString);
                URL url = new URL(urlString);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(url.openStream()));
                doc.getDocumentElement().normalize();


                if (doc != null) {
                    result = doc.getElementsByTagName("PushCommandResult").item(0).getTextContent().toString();
                }
            } catch (Exception e) {
                System.out.println("XML Pasing Excpetion = " + e);
                result = "Request failed, please try again";
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            _progress.dismiss();

            startDialog(result);

        }
    }
    /**
     * Identical to UpdateFirmware except that it pushes Cmdtype=5.
     */
    private class ChangePort extends AsyncTask<Void, Void, Void> {
        String urlString = "";
        private ProgressDialog _progress;
        String result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _progress = new ProgressDialog(TroubleshootInstallation.this);
            _progress.setMessage("Please wait...");
            _progress.setCancelable(false);
            urlString = CheckInstallationInfo.serviceUrl() + "PushCommand?IMEI=" + _imeiText.getText().toString() + "&Cmdtype=5";
            _progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                System.out.println("urlString " + urlString);
                URL url = new URL(urlString);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(url.openStream()));
                doc.getDocumentElement().normalize();


                if (doc != null) {
                    result = doc.getElementsByTagName("PushCommandResult").item(0).getTextContent().toString();
                }
            } catch (Exception e) {
                System.out.println("XML Pasing Excpetion = " + e);
                result = "Request failed, please try again";
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            _progress.dismiss();

            startDialog(result);

        }
    }

    /**
     * Pushes Cmdtype=4 and, unlike the other push tasks, reads six elements from the reply, so the
     * dialog shows all of them as one pipe-joined line.
     */
    private class CheckWireIssues extends AsyncTask<Void, Void, Void> {
        String urlString = "";
        private ProgressDialog _progress;
        String result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _progress = new ProgressDialog(TroubleshootInstallation.this);
            _progress.setMessage("Please wait...");
            _progress.setCancelable(false);
            // Built here, at execute time, from whatever the field holds, because checkWireIssues
            // performs no length check first.
            urlString = CheckInstallationInfo.serviceUrl() + "PushCommand?IMEI=" + _imeiText.getText().toString() + "&Cmdtype=4";
            _progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                System.out.println("urlString " + urlString);
                URL url = new URL(urlString);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(url.openStream()));
                doc.getDocumentElement().normalize();


                if (doc != null) {
                    // The six values are joined with "|" in a fixed order: PushCommandResult,
                    // MovingTest, StopTest, PowerCheck, ConfigCheck, FirmwareCheck. Values a to f
                    // give "a|b|c|d|e|f". If any one element is absent, item(0) returns null, the
                    // whole expression throws, and the catch below sets the failure message.
                    result = doc.getElementsByTagName("PushCommandResult").item(0).getTextContent().toString()+
                    "|"+doc.getElementsByTagName("MovingTest").item(0).getTextContent().toString()+
                            "|"+doc.getElementsByTagName("StopTest").item(0).getTextContent().toString()+"|"+doc.getElementsByTagName("PowerCheck").item(0).getTextContent().toString()+
                            "|"+doc.getElementsByTagName("ConfigCheck").item(0).getTextContent().toString()+"|"+doc.getElementsByTagName("FirmwareCheck").item(0).getTextContent().toString();
                    // These log lines repeat the six lookups. They run only after the join above
                    // has succeeded, so every element they read is already known to exist and they
                    // cannot throw.
                    System.out.println("1 => "+doc.getElementsByTagName("PushCommandResult").item(0).getTextContent().toString());
                    System.out.println("1 => "+doc.getElementsByTagName("MovingTest").item(0).getTextContent().toString());
                    System.out.println("1 => "+doc.getElementsByTagName("StopTest").item(0).getTextContent().toString());
                    System.out.println("1 => "+doc.getElementsByTagName("PowerCheck").item(0).getTextContent().toString());
                    System.out.println("1 => "+doc.getElementsByTagName("ConfigCheck").item(0).getTextContent().toString());
                    System.out.println("1 => "+doc.getElementsByTagName("FirmwareCheck").item(0).getTextContent().toString());
                }
            } catch (Exception e) {
                System.out.println("XML Pasing Excpetion = " + e);
                result = "Request failed, please try again";
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            _progress.dismiss();

            // Shows either the pipe-joined values exactly as the service returned them or the
            // failure message; nothing splits or formats the joined string first.
            startDialog(result);

        }
    }
    /**
     * Shows message in a plain alert with a single OK button. The listener is empty, but clicking
     * still closes the dialog because AlertDialog buttons dismiss it by default. Every task ends
     * here, from onPostExecute on the UI thread.
     */
    private void startDialog(String message) {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        myAlertDialog.setMessage(message);
        myAlertDialog.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {


                    }
                });
        myAlertDialog.show();
    }

    /**
     * True only when an active network exists and reports itself connected. With no active network
     * getActiveNetworkInfo returns null, which gives false. It does not test whether the service
     * itself is reachable, so a request can still fail later and fall into a task's catch.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo =
                connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnected();
    }
}
