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
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The nightly SevenZChangeZipTimer queues a ResPackageTask per resource package; the task downloads the package's
 * password-protected 7z from Qiniu (the stand-in serves test resource qiniu/res/EN7A.7z to signed URLs), unpacks it
 * with 3E_7ZPWD and packs it again as ZIPPATH/res_EN7A_2.zip.
 */
class SevenZChangeZipTimerTest {

	@Test
	void packageBecomesZip() throws Exception {
		File zip = new File(ServerConfig.getValue("ZIPPATH"), "res_EN7A_2.zip");
		zip.delete();
		ResPackage pack = new ResPackage();
		pack.setPackagename("res/EN7A.7z");
		pack.setVersion("2");
		LessonDao lessonDao = mock(LessonDao.class);
		when(lessonDao.findAllLessonPack()).thenReturn(List.of(pack));
		SevenZChangeZipTimer timer = new SevenZChangeZipTimer();
		ReflectionTestUtils.setField(timer, "lessonDao", lessonDao);
		try (QiniuStub qiniu = new QiniuStub(8090, Path.of("target/test-classes/qiniu"), "local-access-key", "local-secret-key")) {
			qiniu.start();
			timer.process();
			TaskExecute task = TaskConcurrentVipLinkedQueue.getInstance().poll();
			if (task != null) {
				task.execute();
			}
			for (int i = 0; i < 100 && !zip.exists(); i++) {
				Thread.sleep(100);
			}
		}
		try (ZipFile z = new ZipFile(zip)) {
			assertEquals("Unit 1: Hello!\n", new String(z.getInputStream(z.getEntry("unit1.txt")).readAllBytes()));
		}
	}
}
