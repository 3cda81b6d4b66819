/*
 * Base for a binary command link to a device over a TCP socket. Connect and teardown run in order
 * on a single-thread executor and report to the handler, while writes run on a pool. Outgoing
 * frames wait in a queue: only the head is written, and each pollReceive call drops the head and
 * writes the next. So calls to pollReceive drive both receiving and sending. Reads are checked for
 * a start byte, an end byte and at least seven bytes, partial reads are gathered in a byte buffer,
 * and data frames are split and handed to every listener. A miss counter, reset by any received
 * frame and raised by heartBeat, tears the link down on its third tick.
 */
package device.command;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import app.listener.ByteArrayCallback;
import app.remote.AppContext;
import app.remote.RemoteConstants;
import app.util.DebugLog;
import app.util.DeviceUtils;
import app.util.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SocketConnection implements CommandSender {
	/**
	 * The five pool threads can run send tasks at the same time, so the stream fields are shared
	 * with no lock.
	 */
	protected ExecutorService executor = Executors.newFixedThreadPool(5);
	/**
	 * Connect and teardown run on this one thread, in the order they were asked, so a teardown
	 * never closes the socket of a connect asked after it.
	 */
	private ExecutorService connectExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Copy-on-write, so notifyListeners can iterate while other threads add or remove callbacks
	 * without a ConcurrentModificationException.
	 */
	private List<ByteArrayCallback> listeners;
	private Socket socket;
	private OutputStream outputStream;
	private InputStream inputStream;
	/**
	 * The head is the frame awaiting a reply; it stays until pollReceive removes it, and later
	 * frames wait behind it.
	 */
	private Vector<byte[]> sendQueue;
	protected Handler handler = null;
	/**
	 * Holds the bytes of an unfinished frame across reads; readResponse empties it once a whole
	 * frame forms or when it does not begin with the start byte.
	 */
	private List<Byte> receiveBuffer;
	/**
	 * Counts heartBeat calls since the last received frame.
	 */
	protected int heartBeatNum = 0;
	/**
	 * Set once a heartbeat loss has been reported, so later ticks skip the loss branch and only
	 * send; connect clears it.
	 */
	private boolean heartBeatError = false;
	
	/**
	 * Runs on the connect thread after the streams are open and EVENT_CONNECTED has been posted.
	 */
	abstract void onConnected();
	/**
	 * Runs on the connect thread before the queue, listeners and streams are cleared.
	 */
	protected abstract void onDisconnect();
	
	public SocketConnection() {
		this.sendQueue = new Vector<byte[]>();
		this.receiveBuffer = new ArrayList<Byte>();
		this.listeners = new java.util.concurrent.CopyOnWriteArrayList<ByteArrayCallback>();
	}

	@Override
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void sendBytes(byte[] bytes) {
		if(RemoteConstants.SIMULATE_MODE) {
			return;
		}
		// Only a frame entering an empty queue is written here; with one frame already waiting, a
		// second call just queues, and pollReceive writes it after the first reply.
		sendQueue.add(bytes);
		if (sendQueue.size() == 1) {
			sendCommand(bytes);
		}
	}
	
	@Override
	public void disconnect() {
		// Teardown runs on connectExecutor, so it may run before or after sends already queued on
		// the executor.
		connectExecutor.execute(new Runnable() {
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
		if(listeners != null) {
			listeners.add(target);
		}
	}

	@Override
	public void removeListener(ByteArrayCallback target) {
		if(listeners != null) {
			listeners.remove(target);
		}
	}
	
	private void clearListeners(){
		if(listeners != null) {
			listeners.clear();
		}
	}
	private void notifyListeners(byte[] bytes) {
		if(listeners != null) {
			for(ByteArrayCallback target : listeners){
				if(target != null) {
					target.onData(bytes);
				}
			}
		}
	}

	@Override
	public void connect(final String ipAddress) {
		// A null or empty address returns with no handler event.
		if (ipAddress == null || TextUtils.isEmpty(ipAddress)) {
			return;
		}
		connectExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Any earlier socket is closed first, so a reconnect replaces it.
				closeStreams();
				socket = new Socket();
				try {
					// A read that blocks for 30 s throws, which readResponse reports as
					// EVENT_RECEIVE_FAILED.
					socket.setSoTimeout(30000);
					// Legacy models are reached on the control port, others on the default port.
					int serverPort = DeviceUtils.isCurrentLegacyModel() ? RemoteConstants.CONTROL_PORT : RemoteConstants.DEFAULT_PORT;
					final InetSocketAddress address = new InetSocketAddress(ipAddress, serverPort);
					socket.connect(address);
					outputStream = socket.getOutputStream();
					inputStream = socket.getInputStream();
					// setHandler must run before connect, because both the success and the failure
					// path post to handler.
					handler.sendEmptyMessage(RemoteConstants.EVENT_CONNECTED);
					heartBeatError = false;
					resetHeartBeat();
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
	 * Closes output, input, then socket; an IOException from one close skips the closes after it.
	 */
	private void closeStreams() {
		try {
			if (outputStream != null) {
				outputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean isSocketConnected() {
		return socket != null ? socket.isConnected() : false;
	}

	private void appendBuffer(byte[] tempBytes) {
		if (receiveBuffer == null || tempBytes == null || tempBytes.length <= 0) {
			return;
		}
		for (byte b : tempBytes) {
			receiveBuffer.add(b);
		}
	}

	private boolean isCompleteFrame(List<Byte> bufferBytes) {
		return bufferBytes != null
				&& bufferBytes.size() >= 7
				&& bufferBytes.get(0).byteValue() == CommandBuilder.START_BYTE
				&& bufferBytes.get(bufferBytes.size() - 1).byteValue() == CommandBuilder.END_BYTE;
	}

	/**
	 * Returns the first position holding the start byte, or -1 when there is none or the list is
	 * empty.
	 */
	private int indexOfStart(List<Byte> bufferBytes) {
		if (bufferBytes == null || bufferBytes.isEmpty()) {
			return -1;
		}
		for (int i = 0; i < bufferBytes.size(); i++) {
			byte temp = bufferBytes.get(i);
			if (temp == CommandBuilder.START_BYTE) {
				return i;
			}
		}
		return -1;
	}

	private int indexOfEnd(List<Byte> bufferBytes) {
		if (bufferBytes == null || bufferBytes.isEmpty()) {
			return -1;
		}
		for (int i = 0; i < bufferBytes.size(); i++) {
			byte temp = bufferBytes.get(i);
			if (temp == CommandBuilder.END_BYTE) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns null, not an empty array, for a null or empty list, which isValidFrame then rejects.
	 */
	private byte[] toByteArray(List<Byte> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		byte[] bytes = new byte[list.size()];
		for (int i = 0; i < list.size(); i++) {
			bytes[i] = list.get(i).byteValue();
		}
		return bytes;
	}

	private List<Byte> toByteList(byte[] array) {
		List<Byte> list = null;
		if (array == null || array.length <= 0) {
			return list;
		}
		list = new ArrayList<Byte>();
		for (byte b : array) {
			list.add(b);
		}
		return list;
	}
	/**
	 * A write error posts EVENT_SEND_FAILED, but the frame stays at the queue head until
	 * pollReceive removes it.
	 */
	private void sendCommand(final byte[] bytes) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (outputStream != null && bytes != null && bytes.length > 0) {
						outputStream.write(bytes);
						outputStream.flush();
						if (bytes[2] == CommandBuilder.PREFIX_HEARTBEAT[0]) {
							DebugLog.logInfo("send command", "heartbeat");
						} else {
							DebugLog.logBytes("send command", bytes);							
						}						
					}
				} catch (IOException e) {
					handler.sendEmptyMessage(RemoteConstants.EVENT_SEND_FAILED);
					e.printStackTrace();
					DebugLog.logInfo("send command", "fail");
				}
			}
		});
	}

	protected void resetHeartBeat() {
		heartBeatNum = 0;
	}

	/**
	 * Does one blocking read of up to BUFFER_SIZE bytes. A read that alone forms a frame is
	 * returned without touching the buffer; otherwise it is appended and the whole buffer is
	 * tested. Example: a 4-byte read starting with START_BYTE returns null, and a following 3-byte
	 * read ending with END_BYTE returns the joined 7 bytes.
	 */
	protected byte[] readResponse() {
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
			// -1 means end of stream, so nothing is buffered.
			if (count == -1) {
				return null;
			}
			final byte[] resultBytes = new byte[count];
			System.arraycopy(tempBytes, 0, resultBytes, 0, count);
			// 判断是否是完整的指令或者心跳
			if (isValidFrame(resultBytes)) {
				return resultBytes;
			} else {
				// 第一次读是半个帧，则缓冲后再进行判断
				appendBuffer(resultBytes);
				final byte[] bufferArray = toByteArray(receiveBuffer);
				if (isValidFrame(bufferArray)) {
					receiveBuffer.clear();
					return bufferArray;
				}
				if (indexOfStart(receiveBuffer) != 0) {
					// 缓冲不是以帧头开始，无法组成完整的帧，丢弃
					receiveBuffer.clear();
				}
			}
		}
		return null;
	}

	/**
	 * Seven bytes is the smallest accepted frame; only the two end bytes and the length are
	 * checked.
	 */
	private boolean isValidFrame(byte[] bytes) {
		return (bytes != null
				&& bytes.length >= 7
				&& bytes[0] == CommandBuilder.START_BYTE
				&& bytes[bytes.length - 1] == CommandBuilder.END_BYTE) ? true : false;
	}

	/**
	 * 当收到数据时，进行处理等操作
	 */
	protected void pollReceive() {
		// Each call does one read and then advances the send queue whether or not a frame came
		// back, so a partial or failed read also releases the next frame.
		if (NetworkUtils.isWifiConnected()) {
			byte[] receiveBytes = readResponse();
			if (receiveBytes != null && receiveBytes.length > 0) {				
				// Any frame, heartbeat or not, restarts the miss count.
				resetHeartBeat();
				DebugLog.logInfo("receiveMsgOnce()", "mHeartBeatNum = " + heartBeatNum);
				if (receiveBytes[2] == CommandBuilder.PREFIX_HEARTBEAT[0]) {
					DebugLog.logInfo("receive command", "receive heartbeat");
				} else {
					DebugLog.logBytes("receive command", receiveBytes);
				}
				if (receiveBytes.length < 4) {
					// 不健康的命令
				} else {
					// The byte at index 3 must be zero for the frame to be dispatched; other
					// values are only logged.
					byte acByte = receiveBytes[3];
					if (acByte == 0) {
						// 健康的命令
						if(receiveBytes[2] == CommandBuilder.PREFIX_HEARTBEAT[0]) {
							// 不处理心跳
						} else {
							// One read may carry several frames back to back, so each is delivered
							// on its own.
							List<byte[]> result = splitFrames(receiveBytes);
							if(result != null && ! result.isEmpty()) {
								for(byte[] it : result) {
									notifyListeners(it);
								}
							}
						}
					} else {
						// 不健康的命令
						DebugLog.logInfo("receive command", "ac is  not correct , ac = 0x" + Integer.toHexString(acByte));												
					}
				}
			}
			// Drops the frame this poll answered and writes the next, so queued frames go out one
			// per poll.
			if (sendQueue.size() >= 1) {
				sendQueue.remove(0);
			}
			if (sendQueue.size() >= 1) {
				sendCommand(sendQueue.get(0));
			}
		} else {
			handler.sendEmptyMessage(RemoteConstants.EVENT_NOT_CONNECTED);
		}
	}

	// Splits the received bytes into frames that start with 0x21 and end with 0x0D
	private List<byte[]> splitFrames(byte[] bytes) {
		if(bytes == null || bytes.length == 0) {
			return null;
		}
		List<byte[]> result = new ArrayList<byte[]>();
		List<Byte> frame = null;
		int start = -1;
		for(int i = 0; i < bytes.length; i++) {
			// A frame starts at index 0 or right after the 0x0D that ends a frame of at least 7
			// bytes. Index 0 short-circuits, so bytes[i - 1] is never read at -1.
			if(( i == 0 && bytes[i] == CommandBuilder.START_BYTE) 
					|| (bytes[i - 1] == CommandBuilder.END_BYTE && bytes[i] == CommandBuilder.START_BYTE && i - 1 >= (start + 6))) {
				frame = new ArrayList<Byte>();
				start = i;
			}
			frame.add(bytes[i]);
			// Example: a 14-byte input of two 7-byte frames starts frames at 0 and 7, adds the
			// first at its END_BYTE at index 6 because a START_BYTE follows, and the second at
			// index 13 as the last byte. An END_BYTE then START_BYTE pair less than six bytes into
			// a frame does not split it, and trailing bytes without a closing END_BYTE are
			// dropped.
			if(i == bytes.length - 1 && bytes[i] == CommandBuilder.END_BYTE && i >= (start + 6)) {
				// last several bytes
				result.add(toByteArray(frame));
			} else if(bytes[i] == CommandBuilder.END_BYTE && i + 1 < bytes.length && bytes[i + 1] == CommandBuilder.START_BYTE && i >= (start + 6)) {
				result.add(toByteArray(frame));
			}
		}
		return result;
	}
	
	/**
	 * Each call adds one miss; on the third call with no frame received between them the link is
	 * torn down and the loss is posted and broadcast once. Otherwise a heartbeat is queued through
	 * sendBytes, so it waits behind any unanswered frame.
	 */
	protected void heartBeat() {
		heartBeatNum ++;
		DebugLog.logInfo("heartBeatOnce()", "mHeartBeatNum = " + heartBeatNum);		
		if(heartBeatNum > 2 && !heartBeatError) {
			// more than 30 seconds not receive heart beat,clear all
			disconnect();
			handler.sendEmptyMessage(RemoteConstants.EVENT_HEARTBEAT_LOST);
			AppContext.getContext().sendBroadcast(new Intent(RemoteConstants.HEART_BEAT_ERROR));
			DebugLog.logInfo("receive command", "do not receive heartbeat in 30 seconds");	
			heartBeatError = true;
		} else {
			if(NetworkUtils.isWifiConnected()) {
				sendBytes(CommandBuilder.buildHeartbeat());							
			} else {
				handler.sendEmptyMessage(RemoteConstants.EVENT_NOT_CONNECTED);					
			}
		}
	}
}
