/*
 * Queues log and real-time DTOs in a bounded in-memory buffer and publishes them to an Azure IoT
 * hub over MQTT from one background thread. publishData sets the shared publish flag, builds the
 * client through initClient and starts that thread. The thread drains the queue in batches sized
 * by getObjects, serialises each batch with Gson into one message, and passes any message over
 * MAX_BYTES to sendBigData for splitting. stopPublishData clears the flag, interrupts the thread
 * and disconnects. The client, the connection settings and the single instance are static and
 * reached through getIotService.
 */
package com.sollebex.smartlogger.impl.services;

import com.sollebex.smartlogger.impl.dtos.DTILogDTO;
import com.sollebex.smartlogger.impl.dtos.LogBackgroundDTO;
import com.sollebex.smartlogger.impl.dtos.RobotRealTimeDTO;
import com.sollebex.smartlogger.impl.server.RobotInfo;
import com.sollebex.smartlogger.impl.utils.Printer;
import com.google.gson.Gson;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.collections.Buffer;
import org.apache.commons.collections.BufferUtils;
import org.apache.commons.collections.buffer.CircularFifoBuffer;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class IotService {

	/**
	 * initClient reads this connection string. If it is still null, the resulting exception is
	 * caught and the client stays uninitialised.
	 */
	public static CloudConnection connString;
	private static String deviceId = RobotInfo.INSTANCE.getMachineName();
	private static MqttAzureClient client;

	private static IotService singleton;
	/**
	 * This is the largest payload, in bytes, sent in one message; larger batches are split.
	 */
	private static int MAX_BYTES = 250000;
	/**
	 * initClient sets this flag and a throwing publish clears it. sendData refuses to send while
	 * it is false.
	 */
	public boolean clientInitialized = false;
	public boolean processingAction = false;
	private static Gson gson = new Gson();

	private Buffer iotQueue;
	/**
	 * The field is volatile because the publisher thread reads it on every loop pass while other
	 * threads set it.
	 */
	private volatile boolean publish = false;
	ReentrantLock queueLock = new ReentrantLock();
	public Object lockobj = new Object();

	Thread current_thread;

	//Generates an id for a message to be sent, ids increase and wrap around below 10000
	private static final int LIMIT = 10000;
	private static int last = 0;

	/**
	 * Example: if the clock gives 17 but last is 42, the id becomes 43, so consecutive ids differ.
	 */
	public static int getUniqueNumberId() {
		int id = (int) System.currentTimeMillis() % LIMIT;
		if (id <= last) {
			id = (last + 1) % LIMIT;
		}
		last = id;
		return id;
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static IotService getIotService() {
		if (singleton == null) {
			singleton = new IotService();
		}
		return singleton;
	}

	/**
	 * The buffer holds at most 5000 items, and adding to a full one drops the oldest. The
	 * synchronized wrapper lets producers and the publisher thread share it.
	 */
	public IotService() {
		// init queue
		iotQueue = BufferUtils.synchronizedBuffer(new CircularFifoBuffer(5000));
	}

	public boolean isConnected() {
		return client.isConnected();
	}

	/**
	 * Checks run in order: first whether IoT is enabled on the robot, then whether a client was
	 * built. A publish that throws marks the client uninitialised, so later sends stop until
	 * initClient runs again.
	 */
	public void sendData(MqttMessage msg) {
		if (!RobotInfo.INSTANCE.getEnableIot()) {
			Printer.println("IoT Hub disabled");
			return;
		}
		if (!clientInitialized) {
			System.out.println("Failed to initialize IOTHubClient, is the connection_string correct?");
			return;
		}
		deviceId = RobotInfo.INSTANCE.getMachineName();
		try {
			client.publish(msg);
		} catch (Exception e) {
			System.out.println("Error Couldn't send client online:" + clientInitialized);
			clientInitialized = false;
			e.printStackTrace();
		}
	}

	/**
	 * A new formatter is made on each call because SimpleDateFormat is not thread-safe. Timestamps
	 * use the default time zone with millisecond precision.
	 */
	public String getTimestamp() {
		Date date = new Date();
		SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return dateFormate.format(date);
	}

	public void addToQueue(DTILogDTO dto) {
		// Only this overload checks the connection. The other two overloads enqueue even while
		// offline and rely on the buffer's size limit.
		if (clientInitialized == true && client.isConnected()) {
			Printer.println("Adding to DTO log to IOT queue");
			dto.timestamp = getTimestamp();
			addToQueueGeneric(dto);
		} else {
			Printer.println("Not added to IOT queue");
		}
	}

	public void addToQueue(RobotRealTimeDTO dto) {
		dto.timestamp = getTimestamp();
		addToQueueGeneric(dto);
	}

	public void addToQueue(LogBackgroundDTO dto) {
		dto.timestamp = getTimestamp();
		addToQueueGeneric(dto);
	}

	public void addToQueueGeneric(Object logs) {
		iotQueue.add(logs);
	}

	/**
	 * Builds a new client on each call. The MqttAzureClient constructor connects and waits, but it
	 * logs MQTT failures and timeouts instead of throwing, so a true flag here does not by itself
	 * mean the client is connected.
	 */
	public void initClient() {

		try {
			client = new MqttAzureClient(connString.connectionString);
			clientInitialized = true;
		} catch (Exception e) {
			e.printStackTrace();
			clientInitialized = false;
		}
	}

	public static boolean pingInternet() {
		return true;
	}

	/**
	 * Any lookup or reachability error counts as unreachable and is logged together with the
	 * message below.
	 */
	public static boolean isIpReachable(String ip, int timeout) {

		boolean state = true;

		try {
			InetAddress inetAddress = InetAddress.getByName(ip);
			state = inetAddress.isReachable(timeout);
		} catch (Exception e) {
			e.printStackTrace();
			state = false;
		}

		if (!state) Printer.println("Unable to ping internet, make sure you are connected to the internet and isn't blocked by firewall and proxy");
		return state;
	}

	/**
	 * The order matters: publish is set before initClient so that a second call returns early, and
	 * the client exists before the thread starts.
	 */
	public void publishData() {
		if (this.processingAction) {
			Printer.println("Is busy shutting down publisher...");
			return;
		}
		if (publish) {
			Printer.println("Cloud publisher already started!");
			return;
		}
		publish = true;
		initClient();

		BackgroundLoggerService.Companion.setPublish(publish);
		Printer.println("Publishing data to IOTHub!");
		current_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop runs until stopPublishData clears publish. An empty queue is checked
				// again without pausing.
				while (publish) {
					if (!iotQueue.isEmpty()) {
						// Items stay queued while the client is down, and the loop retries every
						// 500 ms.
						if (client != null && client.isConnected() && pingInternet()) {
							List<Object> objects = getObjects();
							MqttMessage msg = toMessage(objects);
							int bytes = msg.getPayload().length;
							Printer.println("Size of message " + bytes / 1000.0 + "kb");
							Printer.println("To " + connString.name);
							// Example: a 300000-byte batch exceeds the 250000-byte limit and is
							// split, while a 100000-byte batch goes out as one message.
							if (bytes > MAX_BYTES) {
								sendBigData(objects);
								System.out.println("Big data successfully resolved!");
							} else {
								sendData(msg);
							}
							try {
								// An interrupt from stopPublishData lands here and the interrupt
								// flag is restored. The loop then exits because publish is already
								// false.
								Thread.sleep(100);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
								Printer.println("Interrupted IOT service thread");
							}
						} else {
							Printer.println("Client not connected! won't publish data.");
							Printer.println("Queue has " + iotQueue.size() + " elements");
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
								Printer.println("Interrupted IOT service thread");
							}
						}
					}
				}
				Printer.println("Robot stopped publishing to IOTHub!");
				// Clearing this flag lets publishData and stopPublishData act again.
				processingAction = false;
			}
		});
		current_thread.start();
	}

	/**
	 * Halves the list recursively until each part fits or holds a single item. For example, four
	 * items totalling 600000 bytes go out as two pairs if each pair fits, and a lone oversized
	 * item is sent whole. Each part is serialised again at every level.
	 */
	public void sendBigData(List<Object> objects) {
		Printer.println("Data too big, splitting it");
		MqttMessage msg = toMessage(objects);
		int bytes = msg.getPayload().length;
		if (bytes > MAX_BYTES && objects.size() > 1) {
			List<Object> head = objects.subList(0, objects.size() / 2);
			List<Object> tail = objects.subList(objects.size() / 2, objects.size());
			if (!head.isEmpty()) {
				sendBigData(head);
			}
			if (!tail.isEmpty()) {
				sendBigData(tail);
			}
		} else {
			sendData(msg);
		}
	}

	public List<Object> getObjects() {
		// get only peeks at the head without removing it; the loop below does all the removing.
		MqttMessage mes = toMessage(iotQueue.get());
		// The batch size is guessed from the size of the head item. With a 1000-byte head item,
		// 250000/1000 gives 250 items. A head item over 250000 bytes is taken alone.
		int number_Objects = Math.max(1, MAX_BYTES / mes.getPayload().length);
		final List<Object> objects = new ArrayList<>();
		// The loop stops early if the queue empties, so a batch can be smaller than the estimate.
		while (!iotQueue.isEmpty() && number_Objects != 0) {
			objects.add(iotQueue.remove());
			number_Objects -= 1;
		}
		return objects;
	}

	/**
	 * Each message gets a fresh id and QoS 1, so the broker delivers it at least once. The payload
	 * bytes use the platform's default charset.
	 */
	public MqttMessage toMessage(Object logs) {
		String json = gson.toJson(logs);
		MqttMessage msg = new MqttMessage();
		msg.setId(getUniqueNumberId());
		msg.setPayload(json.getBytes());
		msg.setQos(1);
		return msg;
	}

	public String toJson(Object logs) {
		return gson.toJson(logs);
	}

	public void stopPublishData() {
		if (this.processingAction) {
			Printer.println("Is busy shutting down publisher...");
			return;
		}
		// publish, not clientInitialized: a failed start or publish clears clientInitialized while
		// the publisher thread still runs.
		if (publish) {
			Printer.println("Stopping... publishing data...");
			publish = false;
			BackgroundLoggerService.Companion.setPublish(publish);
			try {
				// The interrupt wakes the thread from its sleep so it sees the cleared flag
				// sooner.
				current_thread.interrupt();
				client.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Printer.println("Publisher already shutdown.");
		}
	}

}
