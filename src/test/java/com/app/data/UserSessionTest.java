/*
 * Checks that UserSession.parseUtcDate returns correct dates when eight threads call it at the
 * same time, each with its own date text.
 */
package com.app.data;

import static org.junit.Assert.assertEquals;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class UserSessionTest {

	// Login saves activities on the thread pool while the login thread reads "date_joined": both parse at once.
	@Test
	public void utcDatesParsedOnSeveralThreadsAtOnceEachComeOutRight() throws Exception {
		int threads = 8;
		// Each task waits on the latch until all eight have started, so their parsing overlaps.
		CountDownLatch ready = new CountDownLatch(threads);
		List<Callable<Integer>> parsers = new ArrayList<>();
		for (int i = 0; i < threads; i++) {
			// For i = 2 the text is "2020-03-12 02:12:22". The expected date is built separately
			// with java.time as UTC.
			String text = "2020-0" + (i + 1) + "-1" + i + " 0" + i + ":1" + i + ":2" + i;
			Date expected = new Date(LocalDateTime.parse(text.replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli());
			parsers.add(() -> {
				ready.countDown();
				ready.await();
				int wrong = 0;
				for (int n = 0; n < 2000; n++) {
					try {
						wrong += expected.equals(UserSession.parseUtcDate(text)) ? 0 : 1;
					} catch (RuntimeException e) {
						wrong++;
					}
				}
				return wrong;
			});
		}
		ExecutorService pool = Executors.newFixedThreadPool(threads);
		int wrong = 0;
		for (Future<Integer> each : pool.invokeAll(parsers)) {
			wrong += each.get();
		}
		pool.shutdown();
		assertEquals("dates parsed wrong or thrown", 0, wrong);
	}
}
