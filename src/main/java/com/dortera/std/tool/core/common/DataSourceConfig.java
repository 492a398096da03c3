/*
 * Holds the JDBC settings for one database as plain mutable fields that callers fill through
 * setters before passing the object on, for example to DataBaseDocUtil.exportDbFile. No field is
 * checked or given a default here.
 */
package com.dortera.std.tool.core.common;

/**
 * 数据库配置
 */
public class DataSourceConfig {

    /**
     * 驱动类名
     */
    private String driver;
    /**
     * 连接地址
     */
    private String url;
    /**
     * 用户名
     */
    private String username;
    /**
     * 密码
     */
    private String password;
    /**
     * 数据库名
     */
    private String schema;

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSchema() {
        return schema;
    }

    /**
     * Example sets driver, url, username and password but never the schema, while
     * DataBaseDocUtilTest fills it from the connection's catalog.
     */
    public void setSchema(String schema) {
        this.schema = schema;
    }
}
