/*
 * Checks the text of the CALL statements that DataBaseSqlUtil builds for column and index changes,
 * above all how quotes inside the values are escaped, and the statement its main method prints.
 */
package com.dortera.std.tool.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dortera.std.tool.core.common.OperateTypeEnum;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class DataBaseSqlUtilTest {

    @Test
    void columnSqlDoublesTheQuoteThatWrapsEachValue() {
        // Values wrapped in single quotes get their single quotes doubled. The column definition
        // is wrapped in double quotes, so only its double quotes are doubled and the 'b' inside it
        // stays as it is.
        assertEquals("CALL update_tb_column('o''rder','na''me',\"varchar(20) comment \"\"a 'b'\"\"\",'"
                        + OperateTypeEnum.COLUMN_MODIFY.getCode() + "');",
                DataBaseSqlUtil.generateColumnSql("o'rder", OperateTypeEnum.COLUMN_MODIFY, "na'me",
                        "varchar(20) comment \"a 'b'\""));
    }

    @Test
    void addIndexSqlJoinsColumnsIntoOneArgument() {
        // The column list becomes one quoted argument joined by commas, so a,b'c turns into
        // 'a,b''c'.
        assertEquals("CALL add_tb_index('o''rder','idx_name','a,b''c');",
                DataBaseSqlUtil.generateAddIndexSql("o'rder", "idx_name", List.of("a", "b'c")));
    }

    @Test
    void dropColumnSql() {
        assertEquals("CALL drop_tb_column('o''rder','na''me');",
                DataBaseSqlUtil.generateDropColumnSql("o'rder", "na'me"));
    }

    @Test
    void dropIndexSql() {
        assertEquals("CALL drop_tb_index('o''rder','idx''name');",
                DataBaseSqlUtil.generateDropIndexSql("o'rder", "idx'name"));
    }

    @Test
    void mainPrintsTheAddColumnStatement() {
        // Standard output is captured and restored in finally, so a failing main cannot leave
        // System.out redirected for later tests.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            DataBaseSqlUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // main builds an add statement for table "test", column "test" with definition
        // varchar(255).
        assertEquals("CALL update_tb_column('test','test',\"varchar(255)\",'"
                + OperateTypeEnum.COLUMN_ADD.getCode() + "');", printed.toString().trim());
    }
}
