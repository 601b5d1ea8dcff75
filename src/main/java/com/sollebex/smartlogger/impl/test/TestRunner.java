/*
 * Standalone entry point that builds an MqttAzureClient from a connection string and publishes one
 * text message. Any exception is printed as a stack trace.
 */
package com.sollebex.smartlogger.impl.test;

import com.sollebex.smartlogger.impl.services.MqttAzureClient;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class TestRunner {

	public static void main(String[] args) {
		
		try{
			String connection = "HostName=iot-hub.example;DeviceId=RobotArm;SharedAccessKey=<shared-access-key>";
			MqttAzureClient client = new MqttAzureClient(connection);
			
			client.publish(new MqttMessage("hej med dig".getBytes()));		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
