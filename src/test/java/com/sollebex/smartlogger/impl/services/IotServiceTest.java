/*
 * Publishes through the IotService singleton to an MQTT broker over TLS and reads back what a Paho
 * subscriber receives on the device's events topic. The broker script's output is loaded as
 * properties to get the truststore path and password. These are set as system properties before
 * any connection. Tests share the singleton, the static connection string and the receive queue.
 * After each test, publishing is stopped, its thread joined and the queue cleared. The Order(1)
 * test runs before the unannotated ones.
 */
package com.sollebex.smartlogger.impl.services;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollebex.smartlogger.impl.dtos.DTILogDTO;
import com.sollebex.smartlogger.impl.dtos.LogBackgroundDTO;
import com.sollebex.smartlogger.impl.server.RobotInfo;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * IotService against the IoT hub stand-in (mosquitto on 127.0.0.1:8883, started with
 * stubs/mosquitto/mosquitto.sh if it is not running, and left running). A subscriber in the test reads
 * devices/<device id of the connection string>/messages/events/ (the machine name differs from it).
 * Removes the client folder Paho leaves in the working directory.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IotServiceTest {

	/**
	 * A time-based suffix keeps this run's machine, device and subscriber ids apart from earlier
	 * runs on the same broker.
	 */
	private static final String MACHINE = "iotTest" + System.nanoTime() % 1000000;
	private static final String DEVICE = MACHINE + "Device";
	/**
	 * The subscriber's callback thread fills this queue, and tests wait on it with a timeout.
	 */
	private static final BlockingQueue<String> received = new LinkedBlockingQueue<>();
	private static MqttClient subscriber;

	@BeforeAll
	static void startBrokerAndSubscribe() throws Exception {
		Process script = new ProcessBuilder("stubs/mosquitto/mosquitto.sh", "start").redirectErrorStream(true).start();
		String out = new String(script.getInputStream().readAllBytes(), UTF_8);
		assertEquals(0, script.waitFor(), out);
		Properties settings = new Properties();
		settings.load(new StringReader(out));
		// TLS to the broker needs these JVM-wide properties, so they are set before the service or
		// the subscriber connects.
		System.setProperty("javax.net.ssl.trustStore", settings.getProperty("MQTT_TRUSTSTORE"));
		System.setProperty("javax.net.ssl.trustStorePassword", settings.getProperty("MQTT_TRUSTSTORE_PASSWORD"));

		RobotInfo.INSTANCE.setMachineName(MACHINE);
		CloudConnection connection = new CloudConnection();
		connection.name = "stand-in hub";
		// The device id in the connection string decides the topic, which is why the subscriber
		// uses DEVICE and not MACHINE.
		connection.connectionString = "HostName=localhost;DeviceId=" + DEVICE + ";SharedAccessKey=c2MhywP8KBxrrPCob3UgbYOfbZY=";
		IotService.connString = connection;

		subscriber = new MqttClient("ssl://localhost:8883", MACHINE + "Subscriber", new MemoryPersistence());
		subscriber.connect();
		// QoS 1 asks for at least one delivery of each message to this subscriber.
		subscriber.subscribe("devices/" + DEVICE + "/messages/events/", 1,
				(topic, message) -> received.add(new String(message.getPayload(), UTF_8)));
	}

	@AfterEach
	void stopPublishing() throws InterruptedException {
		IotService.getIotService().stopPublishData();
		// Joining the publisher before clearing keeps a late message from one test out of the next
		// one's queue.
		IotService.getIotService().current_thread.join(5000);
		received.clear();
	}

	@AfterAll
	static void cleanUp() throws Exception {
		subscriber.disconnect();
		subscriber.close();
		RobotInfo.INSTANCE.setMachineName(null);
		// Folders in the working directory whose names start with the device id and a dash are
		// removed with their files.
		File[] left = new File(".").listFiles((dir, name) -> name.startsWith(DEVICE + "-"));
		for (File folder : left) {
			for (File f : folder.listFiles()) {
				f.delete();
			}
			folder.delete();
		}
	}

	private static JsonArray nextMessage(long seconds) throws InterruptedException {
		String payload = received.poll(seconds, TimeUnit.SECONDS);
		// Answers null on timeout; otherwise the payload parsed as a JSON array, since each
		// message carries a batch of items.
		return payload == null ? null : new Gson().fromJson(payload, JsonArray.class);
	}

	@Test
	void startPublishesProgramLogAndStateEventsAndStopEndsIt() throws Exception {
		IotService iot = IotService.getIotService();
		iot.publishData();
		assertTrue(iot.isConnected());

		DTILogDTO programLog = new DTILogDTO();
		programLog.name = "run";
		programLog.origin = "dti_program_log";
		programLog.line_name1 = "count";
		programLog.line_value1 = 42;
		iot.addToQueue(programLog);
		LogBackgroundDTO state = new LogBackgroundDTO();
		state.origin = "dti_background_state_log";
		state.name = "robot_state";
		state.value = "RUNNING";
		iot.addToQueue(state);

		List<JsonObject> items = new ArrayList<>();
		// The two items may come in one message or in several, so messages are read until two
		// items are collected.
		while (items.size() < 2) {
			JsonArray message = nextMessage(10);
			assertNotNull(message, "only " + items + " arrived");
			message.forEach(e -> items.add(e.getAsJsonObject()));
		}
		// Items keep queue order: the program log first, then the state event, which also carries
		// a timestamp.
		assertEquals("run", items.get(0).get("name").getAsString());
		assertEquals("count", items.get(0).get("line_name1").getAsString());
		assertEquals(42, items.get(0).get("line_value1").getAsInt());
		assertEquals("RUNNING", items.get(1).get("value").getAsString());
		assertTrue(items.get(1).has("timestamp"));

		iot.stopPublishData();
		assertTrue(!iot.isConnected());
		LogBackgroundDTO afterStop = new LogBackgroundDTO();
		afterStop.name = "after_stop";
		iot.addToQueue(afterStop);
		// Once publishing is stopped, a newly queued item is not sent, so nothing arrives within 2
		// s.
		assertNull(nextMessage(2));
	}

	/** First, while no client was ever made: a start with a connection string that makes none. */
	@Test
	@Order(1)
	void aFailedStartKeepsItsQueueAndCanBeStoppedAndStartedAgain() throws Exception {
		IotService iot = IotService.getIotService();
		CloudConnection good = IotService.connString;
		CloudConnection broken = new CloudConnection();
		broken.name = "broken";
		broken.connectionString = "no keys";
		LogBackgroundDTO state = new LogBackgroundDTO();
		state.name = "queued_before_start";
		// This item is queued before any start and must survive both the failed start and the
		// stop.
		iot.addToQueue(state);
		try {
			IotService.connString = broken;
			iot.publishData();
			Thread.sleep(1000);
			// After the failed connection the publisher thread keeps running instead of ending.
			assertTrue(iot.current_thread.isAlive(), "publisher thread died");
			iot.stopPublishData();
			iot.current_thread.join(5000);
		} finally {
			// The working connection string is restored even when an assertion fails, since later
			// tests share it.
			IotService.connString = good;
		}
		iot.publishData();
		JsonArray message = nextMessage(10);
		assertNotNull(message);
		// The first message after the good start still carries the item queued before the failed
		// start.
		assertEquals("queued_before_start", message.get(0).getAsJsonObject().get("name").getAsString());
	}

	@Test
	void batchOver250kBIsSplitIntoSeveralMessages() throws Exception {
		IotService iot = IotService.getIotService();
		// a small head item makes the whole queue one batch of about 600 kB
		LogBackgroundDTO head = new LogBackgroundDTO();
		head.name = "item0";
		iot.addToQueue(head);
		// 30 items of 20,000 characters each, plus the head, make about 600,000 bytes. That is
		// over the 250,000-byte limit, so the batch must be split.
		char[] big = new char[20000];
		java.util.Arrays.fill(big, 'x');
		for (int i = 1; i <= 30; i++) {
			LogBackgroundDTO dto = new LogBackgroundDTO();
			dto.name = "item" + i;
			dto.value = new String(big);
			iot.addToQueue(dto);
		}
		iot.publishData();

		Set<String> names = new HashSet<>();
		int messages = 0;
		// Names go into a set, so an item delivered twice is counted once, and all 31 must arrive.
		while (names.size() < 31) {
			String payload = received.poll(10, TimeUnit.SECONDS);
			assertNotNull(payload, "only " + names.size() + " items arrived in " + messages + " messages");
			// Each message must be at most 250,000 bytes once encoded as UTF-8.
			assertTrue(payload.getBytes(UTF_8).length <= 250000, "message of " + payload.length() + " bytes");
			messages++;
			for (JsonElement e : new Gson().fromJson(payload, JsonArray.class)) {
				names.add(e.getAsJsonObject().get("name").getAsString());
			}
		}
		assertEquals(31, names.size());
		// More than one message proves the batch was split, not sent whole.
		assertTrue(messages > 1, messages + " message(s)");
	}
}
