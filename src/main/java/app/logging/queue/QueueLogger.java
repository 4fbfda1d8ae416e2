/*
 * Logger that records calls instead of printing them. Each trace or warn call builds a LogEvent
 * with the current time and thread name, tags it with the delegate SubstituteLogger, and adds it
 * to the queue given at construction.
 */
package app.logging.queue;

import java.util.Queue;

import logging.Logger;
import org.slf4j.Marker;

import org.slf4j.helpers.SubstituteLogger;

public class QueueLogger implements Logger {
	String loggerName;
	Queue events;
	SubstituteLogger delegate;

	public QueueLogger(SubstituteLogger delegate, Queue events) {
		this.delegate = delegate;
		// The delegate must be non-null, because its name is read here at construction.
		this.loggerName = delegate.getName();
		this.events = events;
	}

	private void record(LogLevel level, Marker marker, String message, Object[] arguments, Throwable throwable) {
		final LogEvent event = new LogEvent();
		event.setTimestamp(System.currentTimeMillis());
		event.setLevel(level);
		event.setLogger(this.delegate);
		event.setLoggerName(this.loggerName);
		event.setMarker(marker);
		event.setMessage(message);
		event.setThreadName(Thread.currentThread().getName());
		event.setArguments(arguments);
		event.setThrowable(throwable);
		this.events.add(event);
	}

	private void takeNoteOfThrowable(LogLevel level, Marker marker, String message, Throwable throwable) {
		record(level, marker, message, null, throwable);
	}

	@Override
	public String getName() {
		return this.loggerName;
	}

	@Override
	public void trace(String message) {
		// Trace and warn pass no arguments or throwable, so those event fields stay null.
		takeNoteOfThrowable(LogLevel.TRACE, null, message, null);
	}

	@Override
	public void warn(String message) {
		takeNoteOfThrowable(LogLevel.WARN, null, message, null);
	}
}
