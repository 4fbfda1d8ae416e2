/*
 * Mutable record of one log call, filled through setters and read back through getters for level,
 * message and logger. Logger name, thread name, timestamp, arguments and throwable are stored but
 * have no getter here, and the marker is dropped.
 */
package app.logging.queue;

import org.slf4j.Marker;

import org.slf4j.helpers.SubstituteLogger;

public class LogEvent implements LoggedEvent {
	/**
	 * The fields are package-private, so classes in this package can read them directly.
	 */
	LogLevel level;
	String loggerName;
	SubstituteLogger logger;
	String message;
	String threadName;
	long timestamp;
	Object[] arguments;
	Throwable throwable;

	public SubstituteLogger getLogger() {
		return this.logger;
	}

	public LogLevel getLevel() {
		return this.level;
	}

	public String getMessage() {
		return this.message;
	}


	public void setArguments(Object[] arguments) {
		this.arguments = arguments;
	}


	public void setLevel(LogLevel level) {
		this.level = level;
	}


	public void setLogger(SubstituteLogger logger) {
		this.logger = logger;
	}


	public void setLoggerName(String loggerName) {
		this.loggerName = loggerName;
	}

	// The marker is not stored.
	public void setMarker(Marker marker) {
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}


	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}


	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
