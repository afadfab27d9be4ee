package unnamed;

import com.renvelor.midlet.OTAM;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.AlertType;

/**
 * Static HTTP helpers. Every request goes to AppSettings.serverUrl with the params appended after
 * "?", so the server address has to be resolved before postData or fetchData is called.
 */
public final class HttpHelper {
	/**
	 * Creating an instance only resolves the server address. The settings server is asked only
	 * while serverUrl is still the empty string.
	 */
	public HttpHelper(final OTAM midlet)
			throws IOException, Exception {
		// set server address
		HttpHelper.initServerAddress(midlet);
	}

	/**
	 * Returns true only for HTTP 200. Exceptions from open, write or the response are rethrown,
	 * and busyState is reset to 0 in every case.
	 */
	public static boolean postData(final byte[] postData,
			final String params) throws IOException,
			Exception {
		// define connection
		HttpConnection conn = null;

		// define output stream
		DataOutputStream dos = null;

		try {
			conn = (HttpConnection) Connector
					.open(AppSettings.serverUrl
							+ "?" + params);
			// set buffer to busy
			Resources.busyState = 1;

			// set method
			conn.setRequestMethod(HttpConnection.POST);

			// set request properties
			conn.setRequestProperty("content-length",
					new StringBuffer()
							.append(postData.length)
							.toString());
			conn.setRequestProperty("user-agent", "OTAM");

			// open output stream
			dos = conn.openDataOutputStream();
			dos.write(postData);
			// the emulator sends the body only when the response is read
			return conn.getResponseCode() == HttpConnection.HTTP_OK;

		} catch (final Exception e) {
			throw e;
		} finally {
			// set buffer to free
			Resources.busyState = 0;

			// The nested finally closes the connection even when flushing or closing the stream
			// throws.
			try {
				// close streams
				if (dos != null) {
					dos.flush();
					dos.close();
				}
			} finally {
				// close connection
				if (conn != null) {
					conn.close();
				}
			}
		}
	}

	/**
	 * Reads the whole body and returns it raw, a "-100" response included. For "-100" the alert
	 * shows the text after the first "|" and busyState stays 1.
	 */
	public static byte[] fetchData(final OTAM midlet,
			final String params) throws IOException,
			Exception {
		// define connection
		HttpConnection conn = null;

		// define return data var
		byte[] returnData = null;

		// define input stream
		DataInputStream dis = null;

		try {
			conn = (HttpConnection) Connector
					.open(AppSettings.serverUrl
							+ "?" + params);
			// set buffer to busy
			Resources.busyState = 1;

			// set method
			conn.setRequestMethod(HttpConnection.GET);

			// set request properties
			conn.setRequestProperty("user-agent", "OTAM");

			// get input stream
			dis = conn.openDataInputStream();

			returnData = HttpHelper.readAll(dis);

			final String response = new String(
					returnData);
			if (response.startsWith("-100")) {
				Resources.busyState = 1;
				// For "-100|Session expired" the alert shows "Session expired". Without a "|",
				// indexOf gives -1 and the whole response is shown.
				midlet.showAlert(
						response.substring(response
								.indexOf("|") + 1),
						AlertType.WARNING,
						midlet.getSignInForm());
			}
		} catch (final IOException e) {
			throw e;
		} finally {
			// set buffer to free, unless a session error keeps it busy
			if (returnData == null || !new String(returnData).startsWith("-100")) {
				Resources.busyState = 0;
			}

			try {
				// close streams
				if (dis != null) {
					dis.close();
				}

				// close connection
				if (conn != null) {
					conn.close();
				}
			} catch (final IOException e) {
				throw e;
			}
		}
		return returnData;
	}

	/**
	 * Reads until end of stream in 512-byte chunks, so Content-Length is not needed. An empty body
	 * gives a zero-length array.
	 */
	private static byte[] readAll(final DataInputStream dis)
			throws IOException {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final byte[] chunk = new byte[512];
		int n;
		while ((n = dis.read(chunk)) != -1) {
			bos.write(chunk, 0, n);
		}
		return bos.toByteArray();
	}

	/**
	 * A response starting with "-2|" is split on "|": field 1 becomes the alert text and field 2
	 * the single option. Any other response is trimmed and stored as serverUrl, and only then is
	 * serverReached set.
	 */
	private static void initServerAddress(
			final OTAM midlet)
			throws IOException,
			Exception {
		// define connection
		HttpConnection conn = null;

		// define input stream
		DataInputStream dis = null;

		// fetch the server address only if it is not yet known
		if ("".equals(AppSettings.serverUrl)) {
			// There is no catch, so failures reach the caller after busyState is freed and the
			// stream and connection are closed.
			try {
				// connect to settings server
				conn = (HttpConnection) Connector
						.open(AppSettings.settingsUrl);
				// set buffer to busy
				Resources.busyState = 1;
				// set GET method
				conn.setRequestMethod(HttpConnection.GET);

				// read data
				dis = conn.openDataInputStream();

				// init buffer
				final byte[] buffer = HttpHelper.readAll(dis);

				// read response text
				final String configuration = new String(
						buffer).trim();

				// check response
				if (configuration.startsWith("-2|")) {
					// split the response string to
					// retrieve the message body
					final Vector response = StringSplitter
							.split(configuration, "|");

					// show alert
					midlet.showCodeAlertWithOptions(
							response.elementAt(1)
									.toString(),
							AlertType.INFO,
							null,
							(short) 24,
							new String[] { response
									.elementAt(2)
									.toString() });
				} else {
					// set config text
					AppSettings.serverUrl = new String(
							buffer).trim();
					// the server is reached
					Resources.serverReached = true;
				}
			} finally {
				// set buffer to free
				Resources.busyState = 0;

				// close input stream and connection
				try {
					if (dis != null) {
						dis.close();
					}

					if (conn != null) {
						conn.close();
					}
				} catch (final IOException e) {
					throw e;
				}
			}
		}
	}
}
