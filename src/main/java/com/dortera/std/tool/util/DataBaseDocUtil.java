/*
 * Generates database schema documentation with the screw library. Both public overloads build a
 * unique file name and call doExportFile. doExportFile opens a Hikari pool from the given
 * DataSourceConfig, assembles a screw Configuration from the version, description, engine and
 * process settings, and runs DocumentationExecute. A new pool is created for each export and
 * closed when generation ends. Output goes to a db-doc subfolder of the given directory, and
 * tables prefixed QRTZ_ or ACT_ are left out.
 */
package com.dortera.std.tool.util;

import cn.hutool.core.util.IdUtil;
import cn.smallbun.screw.core.Configuration;
import cn.smallbun.screw.core.engine.EngineConfig;
import cn.smallbun.screw.core.engine.EngineFileType;
import cn.smallbun.screw.core.engine.EngineTemplateType;
import cn.smallbun.screw.core.execute.DocumentationExecute;
import cn.smallbun.screw.core.process.ProcessConfig;

import com.dortera.std.tool.core.common.DataSourceConfig;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class DataBaseDocUtil {

    /**
     * 文档名称
     */
    private static final String DOC_FILE_NAME = "数据库文档";
    /**
     * 文档版本
     */
    private static final String DOC_VERSION = "1.0.0";
    /**
     * 文档描述
     */
    private static final String DOC_DESCRIPTION = "文档描述";

    /**
     * 导出数据库文档工具类
     *
     * @param fileDir           文档导出路径
     * @param fileOutputType    文档导出格式 Markdown、HTML、WORD
     * @param dataSourceConfig  数据库配置
     */
    public static void exportDbFile(String fileDir, EngineFileType fileOutputType, DataSourceConfig dataSourceConfig) throws IOException {
        // fastSimpleUUID yields a 32-character hex UUID without hyphens, so names look like 数据库文档_
        // followed by 32 hex digits, and repeated exports into the same folder do not overwrite
        // each other.
        String docFileName = DOC_FILE_NAME + "_" + IdUtil.fastSimpleUUID();
        doExportFile(fileOutputType, fileDir, docFileName, dataSourceConfig, DOC_VERSION, DOC_DESCRIPTION);
    }

    /**
     * 导出数据库文档工具类
     *
     * @param fileDir           文档导出路径
     * @param fileOutputType    文档导出格式 Markdown、HTML、WORD
     * @param dataSourceConfig  数据库配置
     * @param version           版本
     * @param description       文档描述
     */
    public static void exportDbFile(String fileDir, EngineFileType fileOutputType, DataSourceConfig dataSourceConfig, String version, String description) throws IOException {
        // The file is named the same way as in the default overload; only the version and
        // description come from the caller.
        String docFileName = DOC_FILE_NAME + "_" + IdUtil.fastSimpleUUID();
        doExportFile(fileOutputType, fileDir, docFileName, dataSourceConfig, version, description);
    }

    /**
     * 文档 Markdown、HTML、WORD
     *
     * @param fileOutputType 文档导出格式 Markdown、HTML、WORD
     * @param fileDir        文档导出路径
     * @param fileName       文档文件名称
     */
    private static void doExportFile(EngineFileType fileOutputType,
                              String fileDir,
                              String fileName,
                              DataSourceConfig dataSourceConfig,
                              String version,
                              String description) {
        // try-with-resources closes the pool and its connections once generation finishes or
        // throws.
        try (final HikariDataSource dataSource = buildDataSource(dataSourceConfig)) {
            Configuration config = Configuration.builder()
                    .version(version)
                    .description(description)
                    .dataSource(dataSource)
                    .engineConfig(buildEngineConfig(fileOutputType, fileDir, fileName))
                    .produceConfig(buildProcessConfig())
                    .build();
            // 执行文档生成
            new DocumentationExecute(config).execute();
        }
    }

    /**
     * 创建数据源
     * @return {@link HikariDataSource}
     */
    private static HikariDataSource buildDataSource(DataSourceConfig dataSourceConfig) {
        HikariConfig config = new HikariConfig();
        config.setDriverClassName(dataSourceConfig.getDriver());
        config.setJdbcUrl(dataSourceConfig.getUrl());
        config.setUsername(dataSourceConfig.getUsername());
        config.setPassword(dataSourceConfig.getPassword());
        config.setSchema(dataSourceConfig.getSchema());
        // Passed through to the JDBC driver as a connection property; with MySQL Connector/J it
        // makes metadata queries read information_schema, which is how table and column comments
        // are returned.
        config.addDataSourceProperty("useInformationSchema", "true");
        return new HikariDataSource(config);
    }

    /**
     * 生成配置
     * @return {@link EngineConfig}
     */
    private static EngineConfig buildEngineConfig(EngineFileType fileOutputType, String fileDir, String docFileName) {
        // Example: fileDir "/tmp/out" gives the output folder "/tmp/out/db-doc" on a system whose
        // separator is "/".
        return EngineConfig.builder()
                // 生成文件路径
                .fileOutputDir(fileDir + File.separator + "db-doc")
                // 不打开输出目录
                .openOutputDir(false)
                // 文件类型
                .fileType(fileOutputType)
                // 生成模板实现
                .produceType(EngineTemplateType.freemarker)
                // 自定义文件名称
                .fileName(docFileName).build();
    }

    /**
     * 忽略表
     * @return {@link ProcessConfig}
     */
    private static ProcessConfig buildProcessConfig() {
        // Tables whose names start with either prefix are excluded from the generated document.
        return ProcessConfig.builder()
                // 忽略表名前缀
                .ignoreTablePrefix(Arrays.asList("QRTZ_"/*定时任务表*/, "ACT_"/*工作流表*/))
                .build();
    }



}
