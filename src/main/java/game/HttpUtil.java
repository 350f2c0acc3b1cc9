/*
 * Blocking HTTP helpers that return the whole response body with a newline appended after every
 * line, including the last.
 */
package game;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

/**
 * Encapsulates some http utils
 */
public class HttpUtil {

	public static StringBuffer fetch(final URL url) throws IOException {
		if (Logger.verbose) {Logger.log("Tinyforge", url.toString());}
		BufferedReader in = null;
		in = new BufferedReader(new InputStreamReader(url.openStream()), 1024);
		StringBuffer remoteResult = new StringBuffer();
		String inputLine;
		try
		{
			while ((inputLine = in.readLine()) != null) {
			    remoteResult.append(inputLine);
			    remoteResult.append("\n");
			}
		}
		finally
		{
			// The reader is closed even if reading fails partway.
			in.close();
		}
		if (Logger.verbose) {Logger.log("Tinyforge", remoteResult.toString());}

		return remoteResult;
	}
	
	public static StringBuffer post(final URL url, String urlParams) throws IOException {
		OutputStreamWriter wr = null;
		if (Logger.verbose) {Logger.log("Tinyforge", url.toString());}

		/* Read result */
		final StringBuffer remoteResult = new StringBuffer();

		BufferedReader rd = null;
		try {
			/* Send data */
			final URLConnection conn = url.openConnection();
			// Enabling output makes the connection send a request body, which for HTTP turns the
			// request into a POST.
			conn.setDoOutput(true);
			// Parameters are written as given in the platform default charset, so callers must
			// supply them already encoded.
			wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(urlParams);
			wr.flush();


			// Reading the response completes the exchange; an HTTP error status surfaces here as
			// an IOException.
			rd = new BufferedReader(new InputStreamReader(conn.getInputStream()), 1024);
			String line;
			while ((line = rd.readLine()) != null) {
				remoteResult.append(line);
				remoteResult.append("\n");
			}
		}
		finally {
			if (wr != null) {
				wr.close();
			}
			if (rd != null) {
				rd.close();
			}
		}
		if (Logger.verbose) {Logger.log("Tinyforge", remoteResult.toString());}

		return remoteResult;
		
	}
	
	
	
	
}
