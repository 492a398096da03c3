/*
 * Runs DataBaseDocUtil.exportDbFile against a live MySQL or MariaDB database and reads the single
 * file it writes. Before all tests it recreates two commented tables plus a QRTZ_LOCKS table and
 * fills one shared DataSourceConfig. The tests then check the HTML output for default version and
 * description text and the Markdown output for caller-given ones.
 */
package com.dortera.std.tool.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.smallbun.screw.core.engine.EngineFileType;

import com.dortera.std.tool.core.common.DataSourceConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Needs a MariaDB or MySQL database; .ci/run starts one that matches the defaults below.
 */
class DataBaseDocUtilTest {

    /**
     * Each setting can be overridden with a -Ddb.url, -Ddb.username or -Ddb.password system
     * property.
     */
    private static final String URL = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/std_tool_test");
    private static final String USERNAME = System.getProperty("db.username", "std_tool");
    private static final String PASSWORD = System.getProperty("db.password", "std_tool");

    /**
     * Shared by both tests and filled only once, in createTables.
     */
    private static final DataSourceConfig CONFIG = new DataSourceConfig();

    @BeforeAll
    static void createTables() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL, USERNAME, PASSWORD);
             Statement statement = connection.createStatement()) {
            // Dropping first lets the tests run again on the same database without failing on
            // existing tables.
            for (String table : new String[]{"doc_user", "doc_order", "QRTZ_LOCKS"}) {
                statement.execute("DROP TABLE IF EXISTS " + table);
            }
            statement.execute("CREATE TABLE doc_user (id BIGINT PRIMARY KEY COMMENT '用户编号',"
                    + " user_name VARCHAR(64) COMMENT '用户姓名') COMMENT = '用户表'");
            statement.execute("CREATE TABLE doc_order (id BIGINT PRIMARY KEY,"
                    + " order_amount DECIMAL(10, 2) COMMENT '订单金额') COMMENT = '订单表'");
            // Created only so the HTML test can check that it is left out of the document.
            statement.execute("CREATE TABLE QRTZ_LOCKS (lock_name VARCHAR(40) PRIMARY KEY)");
            // The catalog is the database named in the URL, for example std_tool_test with the
            // default URL.
            CONFIG.setSchema(connection.getCatalog());
        }
        CONFIG.setDriver("com.mysql.cj.jdbc.Driver");
        CONFIG.setUrl(URL);
        CONFIG.setUsername(USERNAME);
        CONFIG.setPassword(PASSWORD);
    }

    /**
     * Fails unless "db-doc" holds exactly one file whose name is 数据库文档_ followed by 32 lowercase
     * hex characters and the given extension, then returns that file's text.
     */
    private static String readOnlyFile(Path dir, String extension) throws Exception {
        File[] files = dir.resolve("db-doc").toFile().listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("数据库文档_[0-9a-f]{32}\\." + extension), files[0].getName());
        return Files.readString(files[0].toPath(), StandardCharsets.UTF_8);
    }

    @Test
    void htmlWithDefaultVersionLeavesOutIgnoredTables(@TempDir Path dir) throws Exception {
        // The short overload is expected to fill in the default version "1.0.0" and the default
        // description "文档描述".
        DataBaseDocUtil.exportDbFile(dir.toString(), EngineFileType.HTML, CONFIG);

        String html = readOnlyFile(dir, "html");
        for (String expected : new String[]{"doc_user", "用户表", "user_name", "用户姓名", "doc_order", "订单表",
                "订单金额", "1.0.0", "文档描述"}) {
            assertTrue(html.contains(expected), expected);
        }
        assertFalse(html.contains("QRTZ_LOCKS"));
    }

    @Test
    void markdownWithOwnVersionAndDescription(@TempDir Path dir) throws Exception {
        // A version and description given by the caller replace the defaults, so "1.0.0" must be
        // absent.
        DataBaseDocUtil.exportDbFile(dir.toString(), EngineFileType.MD, CONFIG, "2.3.4", "测试库说明");

        String markdown = readOnlyFile(dir, "md");
        for (String expected : new String[]{"2.3.4", "测试库说明", "doc_user", "用户表"}) {
            assertTrue(markdown.contains(expected), expected);
        }
        assertFalse(markdown.contains("1.0.0"));
    }
}
