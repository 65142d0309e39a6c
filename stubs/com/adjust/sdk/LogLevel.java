// Stand-in for the Adjust SDK's log levels (ad attribution service).
package com.adjust.sdk;

public enum LogLevel {
	INFO
}
