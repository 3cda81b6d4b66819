/*
 * Base for a text command link to a device over Telnet on the control port, with the same listener
 * and handler events as the binary link. Connect, teardown and every write run on one thread, in
 * the order asked. pollReceive does one blocking read and passes it to processResponse, which
 * gathers text across reads until it ends with the OK prompt built from the selected device's
 * name. It then strips the prompts, checks the hex-text frame and hands its bytes to every
 * listener.
 */
package device.command;

import android.os.Handler;
import android.text.TextUtils;

import app.listener.ByteArrayCallback;
import app.remote.RemoteConstants;
import app.util.DebugLog;
import app.util.NetworkUtils;

import org.apache.commons.net.telnet.TelnetClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class TextConnection implements CommandSender {
	/**
	 * One thread, so a send asked right after connect waits until the connection attempt has
	 * finished.
	 */
	protected ExecutorService executor = Executors.newFixedThreadPool(1);
	private List<ByteArrayCallback> listeners;
	private OutputStream outputStream;
	private InputStream inputStream;
	private Vector<byte[]> sendQueue;
	protected Handler handler = null;
	private TelnetClient client;

	abstract void onConnected();

	protected abstract void onDisconnect();

	public TextConnection() {
		this.sendQueue = new Vector<byte[]>();
		this.listeners = new java.util.concurrent.CopyOnWriteArrayList<ByteArrayCallback>();
		this.rawBuffer = new StringBuilder();
	}

	@Override
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void sendBytes(byte[] bytes) {
		if (RemoteConstants.SIMULATE_MODE) {
			return;
		}
		// Not queued: each frame is written when the executor reaches it, without waiting for a
		// reply.
		sendCommand(bytes);
	}

	@Override
	public void disconnect() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				onDisconnect();
				sendQueue.clear();
				clearListeners();
				closeStreams();
			}
		});
	}

	@Override
	public void addListener(ByteArrayCallback target) {
		if (listeners != null) {
			listeners.add(target);
		}
	}

	@Override
	public void removeListener(ByteArrayCallback target) {
		if (listeners != null) {
			listeners.remove(target);
		}
	}

	private void clearListeners() {
		if (listeners != null) {
			listeners.clear();
		}
	}

	private void notifyListeners(byte[] bytes) {
		if (listeners != null) {
			for (ByteArrayCallback target : listeners) {
				if (target != null) {
					target.onData(bytes);
				}
			}
		}
	}

	@Override
	public void connect(final String ipAddress) {
		if (ipAddress == null || TextUtils.isEmpty(ipAddress)) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				closeStreams();
				client = new TelnetClient();
				try {
					// The client applies this 30000 ms timeout to the socket it opens.
					client.setDefaultTimeout(30000);
					int serverPort = RemoteConstants.CONTROL_PORT;
					client.connect(ipAddress, serverPort);
					outputStream = client.getOutputStream();
					inputStream = client.getInputStream();
					handler.sendEmptyMessage(RemoteConstants.EVENT_CONNECTED);
					onConnected();
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(RemoteConstants.EVENT_CONNECT_TIMEOUT);
					DebugLog.logInfo("connect device", "fail");
				}
			}
		});
	}

	/**
	 * Nulls each field after closing, so a later send finds no stream and skips the write without
	 * an event.
	 */
	private void closeStreams() {
		try {
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
			if (client != null) {
				client.disconnect();
				client = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void sendCommand(final byte[] bytes) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (outputStream != null && bytes != null && bytes.length > 0) {
						outputStream.write(bytes);
						outputStream.flush();
						DebugLog.logBytes("send command", bytes);
					}
				} catch (IOException e) {
					handler.sendEmptyMessage(RemoteConstants.EVENT_SEND_FAILED);
					e.printStackTrace();
					DebugLog.logInfo("send command", "fail");
				}
			}
		});
	}

	/**
	 * Returns the raw bytes of one read, or null at end of stream or when no stream is open; all
	 * framing is left to processResponse.
	 */
	protected byte[] readResponse() {
		byte[] resultBytes = null;
		if (inputStream != null) {
			int count = 0;
			byte[] tempBytes = new byte[RemoteConstants.BUFFER_SIZE];
			try {
				count = inputStream.read(tempBytes);
			} catch (final IOException e) {
				handler.sendEmptyMessage(RemoteConstants.EVENT_RECEIVE_FAILED);
				e.printStackTrace();
				DebugLog.logInfo("receive command", "fail");
			}
			if (count == -1) {
				return null;
			}
			resultBytes = new byte[count];
			System.arraycopy(tempBytes, 0, resultBytes, 0, count);
		}
		return resultBytes;
	}

	/**
	 * 当收到数据时，进行处理等操作
	 */
	protected void pollReceive() {
		if (NetworkUtils.isWifiConnected()) {
			byte[] receiveBytes = readResponse();
			if (receiveBytes != null && receiveBytes.length > 0) {
				processResponse(receiveBytes);
			}
		} else {
			handler.sendEmptyMessage(RemoteConstants.EVENT_NOT_CONNECTED);
		}

	}

	// Collects the text reply until the "OK:<name>>" prompt arrives, then checks and dispatches it
	private void processResponse(byte[] receiveBytes) {
		// Decodes with the platform default charset and drops CRLF pairs, so a reply split across
		// reads is joined with no line breaks.
		lastResponse = new String(receiveBytes);
		String[] lines = lastResponse.split("\r\n");
		lineBuffer = new StringBuilder();
		for (String it : lines) {
			lineBuffer.append(it);
		}
		System.out.println("1rxtrace = " + lineBuffer.toString());
		// responseBuffer keeps its text across calls and is emptied only once the prompt is seen.
		responseBuffer.append(lineBuffer.toString());
		// Compared in upper case after trimming; with the name box, a buffer ending in ok:box>
		// matches OK:BOX>.
		if (responseBuffer.toString().trim().toUpperCase().endsWith(expectedPrompt())) {
			// Removes both the OK prompt and a bare name prompt, leaving the upper-case hex text.
			String result = String
					.valueOf(responseBuffer.toString().toUpperCase().replace(expectedPrompt(), "").replace(RemoteConstants.selectedDevice.getFriendlyName2().toUpperCase() + ">", "")).trim();
			responseBuffer.setLength(0);
			System.out.println("================================rxtrace8 = " + result);
			if (isValidResponse(result)) {
				System.out.println("================================5rxtrace = " + result);
				notifyListeners(result.getBytes());
			}
		}
	}

	private String expectedPrompt() {
		return ("OK:" + RemoteConstants.selectedDevice.getFriendlyName2() + ">").toUpperCase();
	}

	/**
	 * Reads the reply as hex text: it must begin with 21 and end with 0D, the digits at positions
	 * 8 and 9 are parsed as a decimal count, and the text from position 10 must be exactly (count
	 * + 1) * 2 characters long. Example: count 03 needs 8 characters from position 10, an
	 * 18-character reply; count 00 gives 12 characters and fails the 14-character minimum.
	 */
	private boolean isValidResponse(String result) {
		if (TextUtils.isEmpty(result)) {
			return false;
		}
		int length = result.length();
		if (length < 14) {
			return false;
		}
		String start = result.substring(0, 2);
		if (!"21".equalsIgnoreCase(start)) {
			return false;
		}
		String end = result.substring(length - 2, length);
		if (!"0D".equalsIgnoreCase(end)) {
			return false;
		}
		int count;
		try {
			count = Integer.parseInt(result.substring(8, 10));
		} catch (NumberFormatException e) {
			return false;
		}
		String data = result.substring(10);
		int dataLength = data.length();
		if (dataLength != (count + 1) * 2) {
			return false;
		}
		return true;
	}

	StringBuilder rawBuffer;
	/**
	 * Rebuilt on each processResponse call from the lines of one read.
	 */
	StringBuilder lineBuffer;
	/**
	 * Text of the most recent read.
	 */
	String lastResponse = null;
	private StringBuilder responseBuffer = new StringBuilder();

	private void ignoreLines(String[] lines) {
	}
}
