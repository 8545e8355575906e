/*
 * Runs KmUserInfoJob inside the full Spring Boot context, with the data-centre URL option pointing
 * at a local DataCenterStub, and checks the reader rows the job writes. The options are changed
 * through JobOptions, and the library code is put back in finally blocks because the context is
 * shared. The second test also resets the job's static pageNumber before and after, and runs the
 * job twice to reach a student who comes after a page of administrators.
 */
package com.bravetor.opac.quartz;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bravetor.stubs.notify.DataCenterStub;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

/** Reader sync: a student the data centre holds becomes a reader, with the class and phone of the student record. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class KmUserInfoJobTest {

    @Autowired
    private ApplicationContext ctx;

    @Autowired
    private KmUserInfoJob job;

    @Test
    void dataCentreStudentBecomesReader() throws Exception {
        // try-with-resources closes the stub even when an assertion fails.
        try (DataCenterStub centre = new DataCenterStub(0).add("530102200001011234", "王五", "学生", "13900000003",
                "计科1班", "男", "计算机科学", "信息学院", "2020")) {
            JobOptions.set(ctx, "kmDataCenterUrl", centre.url());
            JobOptions.set(ctx, "GLOBAL_LIBRARY_CODE", "U2YN0871066");
            try {
                job.doJob();
            } finally {
                JobOptions.set(ctx, "GLOBAL_LIBRARY_CODE", "TC_TEST_LIB");
            }
            // The row map's keys are the upper-case column labels checked below.
            Map<String, Object> reader = ctx.getBean(JdbcTemplate.class)
                    .queryForMap("select rdname, rdlib, class_num, rdphone from reader where rdid = '530102200001011234'");
            assertEquals("王五", reader.get("RDNAME"));
            assertEquals("WXTSG", reader.get("RDLIB"));
            assertEquals("计科1班", reader.get("CLASS_NUM"));
            assertEquals("13900000003", reader.get("RDPHONE"));
        }
    }

    @Test
    void pageOfAdministratorsIsFollowedByTheNextPage() throws Exception {
        DataCenterStub stub = new DataCenterStub(0);
        // Twenty administrator records are added first, so the student comes after them.
        for (int i = 0; i < 20; i++) {
            stub.add("ADMIN" + i, "管理员" + i, "管理员");
        }
        // add returns the stub itself, so the chained call is the same object as stub and it is
        // closed by this try.
        try (DataCenterStub centre = stub.add("530102200002021234", "赵六", "学生", "13900000004")) {
            JobOptions.set(ctx, "kmDataCenterUrl", centre.url());
            JobOptions.set(ctx, "GLOBAL_LIBRARY_CODE", "U2YN0871066");
            // pageNumber is static and survives between runs, so it is set to 1 before the test
            // and again afterwards.
            ReflectionTestUtils.setField(KmUserInfoJob.class, "pageNumber", 1);
            try {
                job.doJob();
                // The first run reads the page of administrators and the second reads the next
                // page; the student must then exist exactly once.
                job.doJob();
            } finally {
                JobOptions.set(ctx, "GLOBAL_LIBRARY_CODE", "TC_TEST_LIB");
                ReflectionTestUtils.setField(KmUserInfoJob.class, "pageNumber", 1);
            }
            assertEquals(1, ctx.getBean(JdbcTemplate.class)
                    .queryForObject("select count(*) from reader where rdid = '530102200002021234'", Integer.class));
        }
    }
}
