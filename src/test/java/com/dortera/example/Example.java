/*
 * Starts a Spring context that scans the common package together with this one and prints which
 * class answers the bean name "greeter". Then, only when four arguments are given, it exports an
 * HTML database document and lists the files written.
 */
package com.dortera.example;

import cn.smallbun.screw.core.engine.EngineFileType;

import com.dortera.std.tool.annotation.OrderTag;
import com.dortera.std.tool.core.common.DataSourceConfig;
import com.dortera.std.tool.util.DataBaseDocUtil;

import java.io.File;
import java.io.IOException;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Component;

/**
 * 示例：用OrderTag替换bean，并导出数据库文档。
 * 参数：JDBC地址 用户名 密码 导出目录（不给参数时只演示bean替换）
 */
public class Example {

    /**
     * The plain bean that owns the name "greeter".
     */
    @Component("greeter")
    public static class Greeter {
    }

    /**
     * Tagged subclass; OrderTagTest shows that a tagged subclass is registered under its parent's
     * bean name, so "greeter" is expected to resolve to this class.
     */
    @OrderTag
    @Component
    public static class LoudGreeter extends Greeter {
    }

    public static void main(String[] args) throws IOException {
        // Scanning the common package is what brings in the OrderTag post processor; without it
        // both classes would stay separate beans.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(
                "com.dortera.std.tool.core.common", "com.dortera.example")) {
            System.out.println("bean greeter -> " + context.getBean("greeter").getClass().getName());
        }
        // With fewer than four arguments only the bean demo runs.
        if (args.length < 4) {
            return;
        }
        // The schema field is left unset here.
        DataSourceConfig config = new DataSourceConfig();
        config.setDriver("com.mysql.cj.jdbc.Driver");
        config.setUrl(args[0]);
        config.setUsername(args[1]);
        config.setPassword(args[2]);
        DataBaseDocUtil.exportDbFile(args[3], EngineFileType.HTML, config);
        // exportDbFile writes into a "db-doc" folder under the given directory, which is where
        // DataBaseDocUtilTest also looks for its output.
        for (File file : new File(args[3], "db-doc").listFiles()) {
            System.out.println("document -> " + file.getAbsolutePath());
        }
    }
}
