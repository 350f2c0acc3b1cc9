/*
 * Writes crash reports to files and later posts them to a crash-report server. writeReport puts
 * eight DeviceInfo2 header lines in a fixed order before the stack-trace text, and
 * uploadStacktraces reads each file back by line position, so both must keep the same order. Each
 * file becomes one URL-encoded form POST and is deleted once a response body has been read. Files
 * that fail to send stay on disk for the next pending scan.
 */
package game;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class StacktraceUploader {

    /**
     * info holds the stack-trace text, written after the header lines.
     */
    static void writeReport(StringWriter info, String filename) {
        BufferedWriter bos = null;
        try {
            // FileWriter truncates any existing file of that name; the writer uses an 8 KB buffer.
            bos = new BufferedWriter(new FileWriter(filename), 8 * 1024);
            bos.write(DeviceInfo2.androidRelease + "\n");
            bos.write(DeviceInfo2.appVersion + "\n");
            bos.write(DeviceInfo2.manufacturer + "\n");
            bos.write(DeviceInfo2.model + "\n");
            bos.write(DeviceInfo2.product + "\n");
            bos.write(DeviceInfo2.buildInfo + "\n");
            // The rendering mode is stored as the word "OpenGL" or "Canvas".
            bos.write((DeviceInfo2.openGlRendering ? "OpenGL" : "Canvas") + "\n");
            bos.write(DeviceInfo2.versionType + "\n");
            bos.write(info.toString());
            bos.flush();
            bos.close();
        }
        catch (Exception e) {
            // Write failures go to CrashHandler.report and the log instead of the caller; a file
            // already opened may be left partly written.
            CrashHandler.report(e);
            Log.e("GameStudio", "Failed to write exception" + info.toString());
        }
        finally {
            if (bos != null) {
                try {
                    bos.close();
                }
                catch (IOException e) {
                    // already reported above
                }
            }
        }
    }

    /**
     * Uploads each named file in turn. It reads the file's header lines and trace, posts them as
     * one form, and deletes the file after a response is read.
     */
    public static void uploadStacktraces(String filesPath, String[] stacktraceFiles, String packageName) {
        try {
            // A null list, such as File.list gives for a missing directory, is treated as empty.
            if (stacktraceFiles == null) {
                stacktraceFiles = new String[0];
            }
            Log.w("GameStudio", "Found " + stacktraceFiles.length + " stacktrace(s)");

            if (stacktraceFiles.length > 0) {
                for (int i = 0; i < stacktraceFiles.length; i ++) {
                    List<NameValuePair> values = new ArrayList<NameValuePair>();
                    // File names are relative to filesPath.
                    final String filePathString = filesPath + File.separator + stacktraceFiles[i];

                    Log.w("GameStudio", "Reading stacktrace from filename:" + filePathString);
                    // The part of the name before the first "-" is logged as the version, e.g.
                    // "v12-abc.stacktrace" gives "v12".
                    Log.d("GameStudio", "Stacktrace in file '" + filePathString + "' belongs to version " + stacktraceFiles[i].split("-")[0]);

                    // extract the stacktrace (only once per file)
                    StringBuilder stacktrace = new StringBuilder();
                    // A missing file throws FileNotFoundException, which ends the loop in the
                    // outer IOException catch, so later files are not tried.
                    final BufferedReader in = new BufferedReader(new FileReader(filePathString));
                    String line;
                    String androidRelease = null;
                    String appVersion = null;
                    String manufacturer = null;
                    String model = null;
                    String product = null;
                    String buildInfo = null;
                    String glRendering = null;
                    String appFlavour = null;

                    // Each trace line gets the platform line separator, so the sent trace always
                    // ends with one.
                    String NL = System.getProperty("line.separator");
                    int lineno = 0;
                    try {
                    while ((line = in.readLine()) != null) {
                        switch (lineno) {
                            case 0:
                                androidRelease = line;
                                break;
                            case 1:
                                appVersion = line;
                                break;
                            case 2:
                                manufacturer = line;
                                break;
                            case 3:
                                model = line;
                                break;
                            case 4:
                                product = line;
                                break;
                            case 5:
                                buildInfo = line;
                                break;
                            case 6:
                                glRendering = line;
                                break;
                            case 7:
                                appFlavour = line;
                                break;
                            default:
                                stacktrace.append(line).append(NL);
                                break;
                        }
                        lineno ++;
                    }
                    }
                    finally {
                        // Closes the reader even when reading fails, before anything is sent.
                        in.close();
                    }

                    String stacktraceString = stacktrace.toString();
                    Log.w("GameStudio", "Transmitting stack trace: " + stacktraceString);

                    final DefaultHttpClient httpclient = new DefaultHttpClient();
                    // The game.servers system property can override the host, and the fixed path
                    // is appended to it.
                    final HttpPost httppost = new HttpPost(System.getProperty("game.servers", "http://crashreports.example") + "/stacktraces/server.php");

                    // A header missing from a short file stays null in its pair.
                    values.add(new BasicNameValuePair("package_name", packageName));
                    values.add(new BasicNameValuePair("package_version", appVersion));
                    values.add(new BasicNameValuePair("phone_manuf", manufacturer));
                    values.add(new BasicNameValuePair("phone_model", model));
                    values.add(new BasicNameValuePair("phone_product", product));
                    values.add(new BasicNameValuePair("phone_glrend", buildInfo));
                    values.add(new BasicNameValuePair("game_render", glRendering));
                    values.add(new BasicNameValuePair("android_version", androidRelease));
                    values.add(new BasicNameValuePair("ver_type", appFlavour));
                    values.add(new BasicNameValuePair("stacktrace", stacktraceString));

                    Log.w("GameStudio", "Exception value pairs sent to server: " + values);

                    try {
                        // the entity holds the request
                        final HttpEntity entity = new UrlEncodedFormEntity(values, HTTP.UTF_8);
                        httppost.setEntity(entity);

                        // send the request
                        final HttpResponse r = httpclient.execute(httppost);

                        // print the full request for reference
                        StringBuffer excUrl = new StringBuffer();
                        String excUrlParam;

                        Log.i("GameStudio", "Delete the file containing the reported exception: " + filePathString);
                        Log.i("GameStudio", "ExcUrl: http://crashreports.example/stacktraces/server.php");

                        for (NameValuePair param : values) {
                            excUrlParam = new StringBuilder()
                                    .append(excUrl.length() > 0 ? "&" : "?")
                                    .append(param.getName()).append("=").append(param.getValue())
                                    .toString();
                            Log.i("GameStudio", "ExcUrlParam: " + excUrlParam);
                            excUrl.append(excUrlParam);
                        }

                        // Reading the response body consumes the entity. A failure here falls into
                        // the catch below, and the file is kept.
                        final String response = EntityUtils.toString(r.getEntity(), HTTP.UTF_8);

                        Log.i("GameStudio", "ExcUrlFull: http://crashreports.example/stacktraces/server.php" + excUrl.toString());

                        Log.i("GameStudio", "ExcUrlFull: http://crashreports.example/stacktraces/server.php" + excUrl.toString());
                        Log.i("GameStudio", "ExcResponse: '" + response + "'");

                        // delete this file if it has been reported
                        try {
                            (new File(filePathString)).delete();
                        }
                        catch (Exception e) {
                            // A failed delete is only logged, so the file will be found and sent
                            // again on a later scan.
                            Log.e("GameStudio", "Error removing file: " + filePathString, e);
                        }

                    }
                    catch (Exception e) {
                        // on error just warn, very little we can do anyway...
                        if (CrashReporter2.DEBUG) {
                            // Any send failure leaves the file in place for a later retry.
                            Log.e("GameStudio", "Failed to transmit stacktrace from file: " + filePathString, e);
                        }
                    }
                    finally {
                        // Shuts the client down whether or not the send worked; a new client is
                        // built for each file.
                        httpclient.getConnectionManager().shutdown();
                    }
                }
            }
        }
        catch (IOException e) {
            // Reached only for I/O errors outside the per-file send block, such as opening or
            // reading a file; the remaining files are skipped.
            CrashHandler.report(e);
        }
    }
}
