/*
 * Connects to an Azure IoT hub as a single device over MQTT 3.1.1 on TLS port 8883, authenticating
 * with a shared access signature token derived from the connection string's key. The constructor
 * parses the connection string, builds the token through GetSASToken and getHMAC256, connects,
 * waits for completion and subscribes to the device's inbound topic. After that, publish sends to
 * the device's events topic. MQTT failures and timeouts during connection are logged rather than
 * thrown, which leaves isConnected false, and BackgroundLoggerService is told whether publishing
 * is possible.
 */
package com.sollebex.smartlogger.impl.services;

import com.sollebex.smartlogger.impl.server.RobotInfo;
import com.sollebex.smartlogger.impl.utils.Printer;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttAzureClient {

	/**
	 * The token expires one week after it is made: with an epoch of 1000 seconds, the expiry is
	 * 1000 + 604800 = 605800. The signed text is the URL-encoded resource URI, a newline and that
	 * expiry. The token then carries the encoded signature, the expiry and the encoded URI. Null
	 * is returned if encoding or signing fails.
	 */
	private static String GetSASToken(String resourceUri, String key) {
		long epoch = System.currentTimeMillis() / 1000L;
		int week = 60 * 60 * 24 * 7;
		String expiry = Long.toString(epoch + week);

		String sasToken = null;
		try {
			String stringToSign = URLEncoder.encode(resourceUri, "UTF-8") + "\n" + expiry;
			String signature = getHMAC256(key, stringToSign);
			sasToken = String.format("SharedAccessSignature sig=%s&se=%s&sr=%s", URLEncoder.encode(signature, "UTF-8"), expiry, URLEncoder.encode(resourceUri, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sasToken;
	}

	/**
	 * Decodes the key from Base64 before using it as the HMAC-SHA256 secret, and returns the
	 * digest Base64-encoded. Any of the caught exceptions makes it return null.
	 */
	public static String getHMAC256(String key, String input) {
		Mac sha256_HMAC = null;
		String hash = null;
		try {
			Base64 base64 = new Base64();
			sha256_HMAC = Mac.getInstance("HmacSHA256");
			SecretKeySpec secret_key = new SecretKeySpec(base64.decode(key.getBytes()), "HmacSHA256");
			sha256_HMAC.init(secret_key);

			hash = new String(base64.encode(sha256_HMAC.doFinal(input.getBytes("UTF-8"))));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return hash;
	}

	/**
	 * Builds a TLS socket factory whose key store holds only the X.509 certificate read from the
	 * named classpath resource.
	 */
	private SSLSocketFactory getSocketFactory(String certificateName) throws Exception {
		InputStream certStream = getClass().getResourceAsStream(certificateName);
		CertificateFactory certFactory = CertificateFactory.getInstance("X509");
		Certificate certificate = certFactory.generateCertificate(certStream);

		// Create an SSLContext that trusts the given certificate
		SSLContext sslContext = SSLContext.getInstance("TLSv1");
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with null creates an empty key store; setCertificateEntry throws on a store that
		// was never loaded.
		keyStore.load(null);
		keyStore.setCertificateEntry("", certificate);
		trustManagerFactory.init(keyStore);
		sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
		return sslContext.getSocketFactory();
	}


	/**
	 * Both topics are built from the machine name when the object is created; the constructor
	 * builds them again from the device id in the connection string, the device the hub admits.
	 */
	private String deviceId = RobotInfo.INSTANCE.getMachineName();
	private String hubTopicPublish = "devices/" + this.deviceId + "/messages/events/";
	private String hubTopicSubscribe = "devices/" + this.deviceId + "/messages/devicebound/#";
	private Gson gson = new Gson();
	private MqttAsyncClient client = null;
	private static MqttAzureClient mqttAzureClient = null;

	/**
	 * Sends to the events topic with the message's own QoS. Without a client nothing happens, and
	 * a failed publish is only logged.
	 */
	public void publish(MqttMessage message) {
		if (client != null) {
			try {
				client.publish(hubTopicPublish, message);
			} catch (Exception e) {
				Printer.println("Nothing published.");
			}
		}
	}

	/**
	 * Splits the query on '&' and each pair at its first '=', URL-decoding both sides; for
	 * example, a=1&b=x%20y gives {a=1, b=x y}. The LinkedHashMap keeps the query order, and a
	 * repeated key keeps its last value.
	 */
	public static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
		Map<String, String> query_pairs = new LinkedHashMap<String, String>();
		String query = url.getQuery();
		String[] pairs = query.split("&");
		for (String pair : pairs) {
			int idx = pair.indexOf("=");
			query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
		}
		return query_pairs;
	}

	public MqttAzureClient(String connectionString) {
		if (connectionString == null) {
			Printer.println("Connectionstring is empty cant initialize MqttClient");
			return;
		}
		// Parsing depends on the order of the fields and on '='. Example:
		// HostName=h;DeviceId=d;SharedAccessKey=k= splits into HostName, h;DeviceId,
		// d;SharedAccessKey and k, since split drops the trailing empty string, which gives hub h
		// and device d.
		String[] splitted = connectionString.split("=");
		try {
			String hubAddress = splitted[1].split(";")[0];
			deviceId = splitted[2].split(";")[0];
			hubTopicPublish = "devices/" + deviceId + "/messages/events/";
			hubTopicSubscribe = "devices/" + deviceId + "/messages/devicebound/#";
			// Restores the one trailing '=' that the split removed from the Base64 key, so k
			// becomes k= again.
			String sharedAccessKey = splitted[splitted.length - 1] + "=";
			Printer.println("HubAddress: " + hubAddress);
			Printer.println("deviceId: " + deviceId);
			String brokerUri = hubAddress;
			String clientId = deviceId;
			final String sharedKey = sharedAccessKey;
			System.out.println("Connecting to " + brokerUri + " as "+ clientId);
			final String sasToken = MqttAzureClient.GetSASToken(brokerUri + "/devices/" + clientId, sharedKey);
			// Uses the hub host on port 8883, the port for MQTT over TLS.
			String fullUri = String.format("ssl://%s:8883", brokerUri);
			client = new MqttAsyncClient(fullUri, clientId);
			if (client != null) {
				final MqttConnectOptions options = new MqttConnectOptions();
				// The callback is set before connecting, so events from the first connection reach
				// it.
				this.client.setCallback(new AzureMqttCallBack());
				// The hub expects the user name in the form host/device/api-version, with the SAS
				// token as the password.
				final String username = String.format("%s/%s/%s", brokerUri, deviceId, "api-version=2016-11-14");
				// MQTT 3.1.1
				options.setAutomaticReconnect(true);
				options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
				options.setConnectionTimeout(5000);
				options.setKeepAliveInterval(1000);
				options.setCleanSession(true);
				options.setUserName(username);
				options.setPassword(sasToken.toCharArray());
				IMqttToken token = client.connect(options);
				// Blocks for at most 5000 ms before the connection state is checked below.
				token.waitForCompletion(5000);
				if (client.isConnected()) {
					// Subscribes to cloud-to-device messages at QoS 1; they reach
					// AzureMqttCallBack, which only logs them.
					client.subscribe(hubTopicSubscribe, 1);
					Printer.println("Successfully connected to azure iot hub! congratulations!");
					BackgroundLoggerService.Companion.setPublish(true);
				} else {
					System.out.println("Could not connect to Azure IoT hub, timed-out");
				}
			}
		} catch (MqttException e) {
			// A failure in the client's constructor leaves it null; then there is nothing to dump.
			if (this.client != null) {
				this.client.getDebug().dumpBaseDebug();
			}
			if (e.getReasonCode() == MqttException.REASON_CODE_INVALID_PROTOCOL_VERSION) {
				System.out.println("Invalid protocol version");
			}
			// Any MQTT failure here tells the background logger that publishing is off.
			BackgroundLoggerService.Companion.setPublish(false);
			e.printStackTrace();
		}
	}

	/**
	 * Also returns false when the constructor returned early or failed before the client was
	 * created.
	 */
	public boolean isConnected() {
		return client != null && client.isConnected();
	}


	/**
	 * Takes the default socket factory of a fresh options object, opens a socket to ip:port with
	 * it and returns the factory. It returns null if either step throws, and the opened socket is
	 * not kept.
	 */
	public SocketFactory setProxy(String ip, int port) {
		try {
			MqttConnectOptions connectOptions = new MqttConnectOptions();
			SocketFactory socketFactory = connectOptions.getSocketFactory();
			socketFactory.createSocket(InetAddress.getByName(ip), port);
			return socketFactory;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Waits at most 5 seconds for the disconnect to finish, so a new client with the same id
	 * does not lose its persistence folder to this one's close.
	 * Errors on disconnect are swallowed on purpose, so stopping cannot fail.
	 */
	public void disconnect() {
		try {
			client.disconnect().waitForCompletion(5000);
			Printer.println("Disconnected MqttClient");
		} catch (Exception e) {
		}
	}

}
