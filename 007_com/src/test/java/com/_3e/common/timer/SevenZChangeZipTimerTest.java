package com._3e.common.timer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com._3e.dao.LessonDao;
import com._3e.entity.ResPackage;
import com.bravetor.stubs.threee.QiniuStub;
import com.mobile.common.queues.TaskConcurrentVipLinkedQueue;
import com.mobile.common.queues.TaskExecute;
import com.mobile.common.utils.ServerConfig;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The nightly SevenZChangeZipTimer queues a ResPackageTask per resource package; two pool threads take them at once, each
 * downloads its package's password-protected 7z from Qiniu (the stand-in serves the shipped books/EN7A.zip and books/EN8A.zip
 * to signed URLs), unpacks it with 3E_7ZPWD and packs it again as ZIPPATH/books_EN7A_9.zip and books_EN8A_9.zip.
 */
class SevenZChangeZipTimerTest {

	@Test
	void packagesBecomeZipsAtOnce() throws Exception {
		List<File> zips = List.of(new File(ServerConfig.getValue("ZIPPATH"), "books_EN7A_9.zip"), new File(ServerConfig.getValue("ZIPPATH"), "books_EN8A_9.zip"));
		zips.forEach(File::delete);
		LessonDao lessonDao = mock(LessonDao.class);
		when(lessonDao.findAllLessonPack()).thenReturn(List.of(pack("books/EN7A.zip"), pack("books/EN8A.zip")));
		SevenZChangeZipTimer timer = new SevenZChangeZipTimer();
		ReflectionTestUtils.setField(timer, "lessonDao", lessonDao);
		try (QiniuStub qiniu = new QiniuStub(8090, Path.of("../stubs/3e-remote-stubs/qiniu"), "local-access-key", "local-secret-key")) {
			qiniu.start();
			timer.process();
			ExecutorService pool = Executors.newFixedThreadPool(2);
			for (TaskExecute task; (task = TaskConcurrentVipLinkedQueue.getInstance().poll()) != null;) {
				TaskExecute t = task;
				pool.submit(() -> {
					t.execute();
					return null;
				});
			}
			pool.shutdown();
			pool.awaitTermination(30, TimeUnit.SECONDS);
		}
		for (File zip : zips) {
			try (ZipFile z = new ZipFile(zip)) {
				assertEquals("Unit 1: Hello!\n", new String(z.getInputStream(z.getEntry("unit1.txt")).readAllBytes()));
			}
		}
	}

	private static ResPackage pack(String name) {
		ResPackage pack = new ResPackage();
		pack.setPackagename(name);
		pack.setVersion("9");
		return pack;
	}
}
