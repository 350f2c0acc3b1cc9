/*
 * Downloads a properties file off the UI thread and hands it to its OnlineProperties.
 * runInBackground loads the URL in params[0] and turns every failure into null; onResult applies
 * and caches a non-null result and, in every case, marks loading finished so waiters and status
 * checks stop waiting.
 */
package game;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

class PropertiesFetcher extends SimplerAsyncTask<String, Properties> {

  final OnlineProperties onlineProperties;

  PropertiesFetcher(OnlineProperties onlineProperties) {
    super();
    this.onlineProperties = onlineProperties;
  }

  private Properties downloadProperties(final String urlstr) throws IOException {
    final URL url = new URL(urlstr);
    final Properties props = new Properties();
    // The finally closes the stream even when parsing throws.
    final InputStream urlStream = url.openStream();
    try {
      props.load(urlStream);
    } finally {
      urlStream.close();
    }
    return props;
  }

  @Override
  protected Properties runInBackground(String... params) {
    Properties props = null;
    try {
      Thread.currentThread().setName("NetworkThreadPoolExecutor-OnlineProp");
      final String filen = params[0];
      if (Logger.infoEnabled) {
        Logger.info("GameStudio", "Using online-property file: " + filen);
      }
      props = downloadProperties(filen);
    } catch (IOException ioe) {
      if (Logger.infoEnabled) {
        Logger.warn("GameStudio", "IOError ocurred fetching online-property file", ioe);
      }
    } catch (Exception e) {
      if (Logger.errorsEnabled) {
        Logger.error("GameStudio", "Error ocurred fetching online-property file", e);
      }
    }
    return props;
  }

  @Override
  protected void onResult(Properties result) {
    ThreadChecker.assertOnUiThread();
    if (result != null) {
      // Applying first lets listeners see the new values; storing then caches them and resets the
      // refresh time, replacing the five-minute retry time.
      onlineProperties.applyProperties(result, true);
      onlineProperties.storeProperties(result);
      if (Logger.infoEnabled) {
        Logger.info("GameStudio", "Downloaded online properties: " + result);
      }
    }
    onlineProperties.setFinishedLoading(true);
  }

}
