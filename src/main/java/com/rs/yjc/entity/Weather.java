/*
 * Read-only weather for one city: name, two temperature strings and a description, which
 * WeatherActivity joins as temp1~temp2.
 */
package com.rs.yjc.entity;

public class Weather {
	private String city;
	private String temp1;
	private String temp2;
	private String weather;

	public String getCity() {
		return city;
	}

	public String getTemp1() {
		return temp1;
	}

	public String getTemp2() {
		return temp2;
	}

	public String getWeather() {
		return weather;
	}
}
