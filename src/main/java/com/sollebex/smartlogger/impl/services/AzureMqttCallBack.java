/*
 * MQTT callback that MqttAzureClient sets on the hub client. Each of its three events is only
 * logged, and the payload of incoming messages is never read.
 */
package com.sollebex.smartlogger.impl.services;

import com.sollebex.smartlogger.impl.utils.Printer;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class AzureMqttCallBack implements MqttCallback {
	@Override
	public void connectionLost(Throwable throwable) {
		throwable.printStackTrace();
		Printer.println("Connection to IOT hub is lost");
	}

	@Override
	public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
		Printer.println("IOTHub MessageArrived");
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		Printer.println("Delivery to IOTHub Completed");
	}
}
